/*
 * Holds a checksum and a list of field strings and serializes them as a JSONObject or as a Map.
 * Both forms carry the same five keys: the encryption version from CJPayEncrypt, fixed type1=2 and
 * type2=1 markers, the check value and the fields.
 */
package com.android.ttcjpaysdk.base.encrypt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload implements Serializable {

    public int checksum = 0;
    public ArrayList<String> fields = new ArrayList<>();

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", CJPayEncrypt.getEncryptVersion());
            jsonObject.put("type1", 2);
            jsonObject.put("type2", 1);
            jsonObject.put("check", checksum);
            jsonObject.put("fields",toJsonArray(fields));
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public Map toMap(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", CJPayEncrypt.getEncryptVersion());
        map.put("type1", 2);
        map.put("type2", 1);
        map.put("check", checksum);
        // The map stores fields as a JSONArray, not as the ArrayList.
        map.put("fields", toJsonArray(fields));
        return map;

    }

    /**
     * Copies the strings in list order.
     */
    private JSONArray toJsonArray(ArrayList<String> fields) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < fields.size(); i++) {
            array.put(fields.get(i));
        }
        return array;
    }

}
