/*
 * Inherits all behaviour from ToygerActivity and adds none of its own.
 */
package com.veldavan.face.ui;

public class ToygerPortActivity extends ToygerActivity {
}
