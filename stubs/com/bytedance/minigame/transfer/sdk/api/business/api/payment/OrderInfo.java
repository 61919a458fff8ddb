/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the order the host asks the plug-in to pay.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

import org.json.JSONObject;

public class OrderInfo {
    private final String cpOrderNo;
    private final int amount;
    private final String goodId;
    private final String goodName;
    private String zoneId = "";
    private int mode;
    private int env;
    private int currencyType;
    private int goodType;
    private int buyQuantity = 1;
    private String sign = "";
    private String extraInfo = "";
    private JSONObject createOrderExtra = new JSONObject();

    public OrderInfo(String cpOrderNo, int amount, String goodId, String goodName) {
        this.cpOrderNo = cpOrderNo;
        this.amount = amount;
        this.goodId = goodId;
        this.goodName = goodName;
    }

    public OrderInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getCpOrderNo() { return cpOrderNo; }

    public int getAmount() { return amount; }

    public String getGoodId() { return goodId; }

    public String getGoodName() { return goodName; }

    public String getZoneId() { return zoneId; }

    public int getMode() { return mode; }

    public int getEnv() { return env; }

    public int getCurrencyType() { return currencyType; }

    public int getGoodType() { return goodType; }

    public int getBuyQuantity() { return buyQuantity; }

    public String getSign() { return sign; }

    public String getExtraInfo() { return extraInfo; }

    public JSONObject getCreateOrderExtra() { return createOrderExtra; }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderNo=" + cpOrderNo + ", amount=" + amount + ", goodId=" + goodId + "}";
    }
}
