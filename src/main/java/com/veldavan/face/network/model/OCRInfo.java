/*
 * A plain holder of four strings; no code here links the read fields to the confirmed ones.
 */
package com.veldavan.face.network.model;

/**
 * The name and number read from an ID card; certName and certNo are the ones the user confirmed.
 */
public class OCRInfo {
    public String name;
    public String num;
    public String certName;
    public String certNo;
}
