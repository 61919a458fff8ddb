/*
 * Holds the raw protocol string and, after parse, its parsed content; isValid is true only once
 * parsing has produced an object.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSON;

import android.text.TextUtils;

/**
 * The run's protocol from the init answer: its content comes as a JSON string.
 */
public class Protocol {
    public String content;
    public String zimId;
    public String extParams;
    public ProtocolContent protocolContent;

    public void parse(String zimId) {
        this.zimId = zimId;
        // Parses only once: later calls update zimId but keep the content already parsed, and
        // empty content leaves protocolContent null.
        if (protocolContent == null && !TextUtils.isEmpty(content)) {
            protocolContent = JSON.parseObject(content, ProtocolContent.class);
        }
    }

    public void parseExtParams(String extParams) {
        this.extParams = extParams;
    }

    public boolean isValid() {
        return protocolContent != null;
    }
}
