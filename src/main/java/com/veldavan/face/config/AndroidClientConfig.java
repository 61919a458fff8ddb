/*
 * A plain holder of the face step's settings with public fields and getters that return the stored
 * references unchanged, so a caller that edits a returned list or JSON object edits the config
 * itself. Fields stay null, or 0 for ui, until they are filled; nothing here checks them.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The face step's settings, as the init answer's protocol carries them.
 */
public class AndroidClientConfig {
    public String token;
    public String clientExtParamStr;
    public HashMap<String, String> suitable;
    public JSONObject algorithm;
    public JSONObject simpleFlags;
    public Coll coll;
    public NavigatePage navi;
    public SceneEnv sceneEnv;
    public ArrayList<SDKAction> sdkActionList;
    public int ui;
    public Upload upload;
    public VoiceConfig androidVoiceConfig;

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }

    public Coll getColl() {
        return coll;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public ArrayList<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public int getUi() {
        return ui;
    }

    public Upload getUpload() {
        return upload;
    }

    public VoiceConfig getAndroidVoiceConfig() {
        return androidVoiceConfig;
    }
}
