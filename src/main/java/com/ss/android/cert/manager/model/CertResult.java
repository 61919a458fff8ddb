/*
 * Mutable data holder bundling integer codes, a ticket, a message, a JSON extra, a level and
 * string payloads, each read and written through plain getters and setters with no validation. The
 * no-argument constructor leaves every field at Java defaults (zero or null). The Pair constructor
 * fills only code and message and leaves the rest at those defaults.
 */
package com.ss.android.cert.manager.model;

import android.util.Pair;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class CertResult {
    private int attempt;
    private int code;
    private int reason;
    private int step;
    private String ticket;
    private String message;
    private JSONObject extra;
    private int level;
    private String sdkData;
    private String videoPath;

    public CertResult() {

    }

    /**
     * pair.first is passed through ZeusTransformUtils.preCheckCast before unboxing. If that cast
     * yields null, unboxing into the int field throws NullPointerException, and a null pair throws
     * as well.
     */
    public CertResult(Pair<Integer, String> pair) {
        code = (Integer) ZeusTransformUtils.preCheckCast(pair.first, Integer.class, "com.bytedance.minigame.transfer.plugin");
        message = (String) ZeusTransformUtils.preCheckCast(pair.second, String.class, "com.bytedance.minigame.transfer.plugin");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public JSONObject getExtra() {
        return extra;
    }

    /**
     * Stores the caller's JSONObject reference itself, so later changes by the caller show through
     * getExtra.
     */
    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSdkData() {
        return sdkData;
    }

    public void setSdkData(String sdkData) {
        this.sdkData = sdkData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
