/*
 * Scene data of the client config; only its time field is held.
 */
package com.veldavan.face.config;

public class SceneEnv {
    /** The server's time in milliseconds, as a string. */
    public String sysTime;
}
