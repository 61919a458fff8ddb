/*
 * A plain holder of a name and a number, both null until set.
 */
package com.veldavan.face.network.model;

public class NfcInfo {
    public String name;
    public String num;
}
