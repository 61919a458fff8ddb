/*
 * Runs two GL passes per frame. prepare builds two programs and an offscreen framebuffer backed by
 * a width x height RGBA texture. renderFilter draws the external camera texture into that
 * framebuffer using the rotation and mirror coordinates and can read the pixels back. renderOutput
 * then draws that texture to the bound target using the crop coordinates. Call prepare,
 * updateTextureCoords and updateCropCoords before rendering, and make every call on the thread
 * that holds the GL context.
 */
package com.ss.android.bytedcert.gl.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ss.android.bytedcert.texture.GlCheckUtils;
import com.ss.android.bytedcert.texture.GlConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Renders the camera's frames: each frame (an external OES texture) is drawn upright into an
 * RGBA texture whose pixels are read back for detection, then that texture is drawn to the
 * screen, cropped to the region the page shows.
 */
public class StGLRender {
    /**
     * A shared vertex shader that passes the position and the texture coordinate through. The two
     * fragment shaders differ only in sampler type, because an external camera texture needs
     * samplerExternalOES and the offscreen texture needs sampler2D.
     */
    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aCoord;varying vec2 vCoord;"
            + "void main(){gl_Position=aPosition;vCoord=aCoord;}";
    private static final String OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vCoord;uniform samplerExternalOES uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vCoord);}";
    private static final String TEX2D = "precision mediump float;varying vec2 vCoord;uniform sampler2D uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vCoord);}";

    /**
     * Quad positions with two floats per vertex. They are drawn as a four-vertex triangle strip,
     * so the order of both coordinate arrays has to match the order here.
     */
    private final FloatBuffer vertices = buffer(GlConstants.VERTEX_COORDS);
    /**
     * Texture coordinates for the camera pass, replaced by updateTextureCoords. The default {0,0,
     * 1,0, 0,1, 1,1} draws the frame unturned.
     */
    private FloatBuffer cameraCoords = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    /**
     * Texture coordinates for the screen pass, replaced by updateCropCoords.
     */
    private FloatBuffer cropCoords = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    private int oesProgram;
    private int program;
    private final int[] frameBuffer = new int[1];
    private final int[] texture = new int[1];
    private int width;
    private int height;
    private int cropShape;
    private float cornerRadius;
    /**
     * The crop region in 0..1 texture units. The default of 0,0 to 1,1 keeps the whole frame.
     */
    private float left = 0f;
    private float top = 0f;
    private float right = 1f;
    private float bottom = 1f;

    private static FloatBuffer buffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order. Each float takes 4 bytes, and the position is reset so GL starts at the first
        // value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int program(String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Sets up for frames of width x height (swapped when the sensor is rotated). */
    public void prepare(boolean rotated, int width, int height) {
        // Frees any earlier framebuffer, texture and programs first, so calling prepare again for
        // a new size does not leave the old objects behind.
        releaseBuffers();
        this.width = width;
        this.height = height;
        oesProgram = program(OES);
        program = program(TEX2D);
        GlCheckUtils.createTextures(width, height, texture, GLES20.GL_TEXTURE_2D);
        // Attaches the texture as the framebuffer's colour target, so drawing while frameBuffer is
        // bound writes into texture[0]. Unbinding afterwards sends later draws back to the default
        // target.
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Turns and mirrors the camera's picture so that it stands upright as the user sees it. */
    public void updateTextureCoords(int orientation, boolean flip) {
        float[] coords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        // Normalises any angle to a quarter-turn count from 0 to 3: -90 becomes 270, which gives 3
        // turns, and 450 becomes 90, which gives 1. Angles that are not multiples of 90 round
        // down, so 100 gives 1.
        int turns = ((orientation % 360) + 360) % 360 / 90;
        for (int t = 0; t < turns; t++) {
            float[] turned = new float[8];
            for (int i = 0; i < 8; i += 2) {
                // Each pass maps (u,v) to (1-v,u), a quarter turn of the sampled image. For
                // example, the first vertex (0,0) becomes (1,0).
                turned[i] = 1f - coords[i + 1];
                turned[i + 1] = coords[i];
            }
            coords = turned;
        }
        if (flip) {
            for (int i = 0; i < 8; i += 2) {
                // Mirroring flips u only, so the image is reversed left to right after the turns
                // are applied.
                coords[i] = 1f - coords[i];
            }
        }
        cameraCoords = buffer(coords);
    }

    public void setCropShape(int shape) {
        cropShape = shape;
    }

    public void setCropRegion(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    /** Fits the frame into a view of viewWidth x viewHeight, keeping the crop region. */
    public void updateCropCoords(int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        float l = left;
        float t = top;
        float r = right;
        float b = bottom;
        // If any size is zero or negative, the crop region is used unchanged.
        if (viewWidth > 0 && viewHeight > 0 && frameWidth > 0 && frameHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float frameRatio = (float) frameWidth / frameHeight;
            // When the frame is wider than the view, only a centred part of the region's width is
            // kept. With a 1280x720 frame, a 1080x1080 view and the full region, keep is 0.5625,
            // so l becomes 0.21875 and r becomes 0.78125.
            if (frameRatio > viewRatio) {
                float keep = viewRatio / frameRatio;
                l = l + (r - l) * (1 - keep) / 2;
                r = l + (right - left) * keep;
            } else if (frameRatio < viewRatio) {
                // When the frame is taller than the view, the same centring is applied to the
                // height. Equal ratios keep the region as it is.
                float keep = frameRatio / viewRatio;
                t = t + (b - t) * (1 - keep) / 2;
                b = t + (bottom - top) * keep;
            }
        }
        // Lists b before t, the reverse of the row order used for cameraCoords, so this pass is
        // flipped vertically relative to the camera pass.
        cropCoords = buffer(new float[]{l, b, r, b, l, t, r, t});
    }

    private void draw(int program, int target, int textureId, FloatBuffer coords) {
        GLES20.glUseProgram(program);
        // Attribute and uniform locations are looked up on every draw. Each draw binds its texture
        // to unit 0 and points uTex at that unit.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    /** Draws the camera frame upright into the RGBA texture and reads its pixels into out. */
    public int renderFilter(int cameraTextureId, ByteBuffer out, float[] matrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The viewport is set to the frame size so the whole offscreen texture is filled. It stays
        // set after this method returns, so a screen draw that follows needs its own viewport.
        GLES20.glViewport(0, 0, width, height);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId, cameraCoords);
        if (out != null) {
            // out has to hold width*height*4 bytes. Rewinding makes glReadPixels fill it from the
            // start on every frame.
            out.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, out);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Returns the offscreen texture, which is meant to be passed to renderOutput.
        return texture[0];
    }

    /** Draws the upright frame to the screen, cropped. */
    public void renderOutput(int textureId, int orientation) {
        // Draws into whatever framebuffer and viewport are current. After renderFilter that is the
        // default framebuffer, but the viewport is still the frame size.
        draw(program, GLES20.GL_TEXTURE_2D, textureId, cropCoords);
    }

    public void releaseBuffers() {
        // Each id is zeroed once it is deleted, so a second call, or the call at the start of the
        // first prepare, deletes nothing.
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
        if (texture[0] != 0) {
            GLES20.glDeleteTextures(1, texture, 0);
            texture[0] = 0;
        }
        // Both programs are created together in prepare, so the single check on program covers
        // both of them.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteProgram(oesProgram);
            program = 0;
            oesProgram = 0;
        }
    }
}
