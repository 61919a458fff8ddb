/*
 * Holds the verify call's answer; isValid needs Code "200" and a ResultObject.
 */
package com.veldavan.face.network.model;

/**
 * The answer to the verify call.
 */
public class ZimValidateRes {
    public String Code;
    public String Message;
    public ResultObject ResultObject;

    public static class ResultObject {
        public String RetCodeSub;
        public String RetMessageSub;
        public String ProductRetCode;
        public String ValidationRetCode;
    }

    public boolean isValid() {
        return "200".equals(Code) && ResultObject != null;
    }

    /**
     * Reads ResultObject without a null check, so call this and getRetMessageSub only after
     * isValid() returned true.
     */
    public String getRetCodeSub() {
        return ResultObject.RetCodeSub;
    }

    public String getRetMessageSub() {
        return ResultObject.RetMessageSub;
    }
}
