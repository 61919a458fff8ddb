/*
 * Plain holder for one verification's outcome, filled in by the callback that ZIMFacade.verify
 * registers.
 */
package com.alipay.face.api;

/**
 * The end of one face verification: code 1000 is a pass; reason is the face SDK's result code.
 */
public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
    public String deviceToken;
    public String videoFilePath;
}
