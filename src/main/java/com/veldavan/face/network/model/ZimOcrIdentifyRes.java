/*
 * Holds the OCR call's answer. isValid needs Code "200" and a ResultObject, but it does not check
 * that OcrInfo is present.
 */
package com.veldavan.face.network.model;

/**
 * The answer to the OCR call.
 */
public class ZimOcrIdentifyRes {
    public String Code;
    public String Message;
    public ResultObject ResultObject;

    public static class ResultObject {
        public String RetCodeSub;
        public String RetMessageSub;
        public OCRInfo OcrInfo;
    }

    public boolean isValid() {
        return "200".equals(Code) && ResultObject != null;
    }
}
