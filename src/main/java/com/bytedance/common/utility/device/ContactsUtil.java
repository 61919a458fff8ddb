/*
 * Models a contact and serialises it to JSON in two shapes. It also normalises phone numbers
 * against an ordered list of regex rewrite rules. toJson emits name, id and the numbers as stored,
 * while toMobilesJson emits only SHA-256 digests of the numbers. Both return null unless name, id
 * and the number list are all non-empty. formatNumber removes every character except digits and
 * '+' before trying its rules in order.
 */
package com.bytedance.common.utility.device;

import android.util.Pair;

import com.bytedance.common.utility.ListUtils;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsUtil {

    private ContactsUtil() {}

    private static final String TAG = "ContactsUtil";
    /**
     * Matches any character that is neither a digit nor '+'; for example, "+1 (555) 010-2000" is
     * reduced to "+15550102000".
     */
    private static final Pattern nonDigitPattern = Pattern.compile("[^+0-9]");

    public static class Contact {
        public String contactName;
        public String contactId;
        /**
         * Both constructors start this as an empty list, so it is non-null unless a caller assigns
         * null directly.
         */
        public List<String> mobiles;

        public Contact() {
            mobiles = new ArrayList<String>();
        }

        public Contact(String contactId, String contactName) {
            this.contactId = contactId;
            this.contactName = contactName;
            mobiles = new ArrayList<String>();
        }

        /**
         * Produces {"mobiles":[digest, ...]} with one SHA-256 digest per number. A number whose
         * digest comes back empty is skipped, so the array can be shorter than mobiles. A
         * JSONException is printed, and the partly built object is still returned.
         */
        public JSONObject toMobilesJson() {
            if (StringUtils.isEmpty(contactName) || mobiles.isEmpty() || mobiles.size() == 0 ||
                    StringUtils.isEmpty(contactId))
                return null;
            JSONObject json = new JSONObject();

            try {
                JSONArray arrayJson = new JSONArray();

                for (String mobile : mobiles) {
                    mobile = DigestUtils.sha256(mobile);

                    if (StringUtils.isEmpty(mobile)){
                        continue;
                    }
                    arrayJson.put(mobile);
                }

                json.put("mobiles", arrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Copies the numbers unhashed, in list order, under "contact_number", next to
         * "contact_name" and "contact_id".
         */
        public JSONObject toJson() {
            if (StringUtils.isEmpty(contactName) || ListUtils.isEmpty(mobiles) ||
                    StringUtils.isEmpty(contactId)) {
                return null;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("contact_name", contactName);
                json.put("contact_id", contactId);
                JSONArray arrayJson = new JSONArray();

                for (String mobile : mobiles) {
                    arrayJson.put(mobile);
                }
                json.put("contact_number", arrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Each plan pairs a Pattern that must match the whole cleaned number with a replacement
     * string. The first matching plan wins, and its rewritten number is returned. The method
     * returns null when plans is null or empty, the number is empty, or no plan matches. Example:
     * the plan (^\+?1(\d{10})$, "$1") turns "+1 555-010-2000" into "+15550102000" and then into
     * "5550102000".
     */
    private static String formatNumber(String number, List<Pair<Pattern, String>> plans) {
        plans = (List<Pair<Pattern, String>>) ZeusTransformUtils.wrapperContextForParams(plans, List.class,
                "com.bytedance.minigame.transfer.plugin");
        if (plans == null) {
            return null;
        }
        if (plans.size() == 0 || StringUtils.isEmpty(number)) {
            return null;
        }
        number = nonDigitPattern.matcher(number).replaceAll("");
        for (Object obj : plans) {
            Pair<Pattern, String> plan = (Pair<Pattern, String>) ZeusTransformUtils.preCheckCast(obj, Pair.class,
                    "com.bytedance.minigame.transfer.plugin");
            Matcher m = ((Pattern) ZeusTransformUtils.preCheckCast(plan.first, Pattern.class,
                    "com.bytedance.minigame.transfer.plugin")).matcher(number);
            // matches() requires the entire string to fit the pattern. replaceAll then rewrites
            // that single whole match, so group references such as $1 take effect.
            if (m.matches()) {
                number = m.replaceAll((String) ZeusTransformUtils.preCheckCast(plan.second, String.class,
                        "com.bytedance.minigame.transfer.plugin"));
                return number;
            }
        }
        return null;
    }

}
