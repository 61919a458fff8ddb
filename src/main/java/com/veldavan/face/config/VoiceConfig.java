/*
 * Only whether voice is on for the face step.
 */
package com.veldavan.face.config;

public class VoiceConfig {
    public boolean enable;
}
