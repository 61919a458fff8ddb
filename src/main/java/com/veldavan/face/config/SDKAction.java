/*
 * Names one entry of the client config's action list.
 */
package com.veldavan.face.config;

public class SDKAction {
    public String actionName;
}
