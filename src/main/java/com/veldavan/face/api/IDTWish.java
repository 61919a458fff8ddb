package com.veldavan.face.api;

/**
 * Marks a face fragment that can run the spoken-wish step.
 */
public interface IDTWish extends IDTFragment {
}
