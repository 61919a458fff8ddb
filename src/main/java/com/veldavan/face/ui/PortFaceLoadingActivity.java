/*
 * Inherits all behaviour from FaceLoadingActivity and adds none of its own.
 */
package com.veldavan.face.ui;

public class PortFaceLoadingActivity extends FaceLoadingActivity {
}
