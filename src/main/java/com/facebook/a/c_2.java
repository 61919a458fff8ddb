/*
 * File-backed byte source: size, streams and full reads consult the file anew on each call.
 * Equality and hashing follow the wrapped File, so two instances over equal paths compare equal.
 */
package com.facebook.a;

import com.facebook.common.internal.Files;
import com.facebook.common.internal.Preconditions;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class c_2 implements a_2 {

    /**
     * A null file returns null instead of reaching the private constructor, where checkNotNull
     * would reject it.
     */
    public static c_2 ak(File file){
        return file != null ? new c_2(file) : null;
    }

    private final File aLH;


    public File brp() {
        return aLH;
    }

    private c_2(File file) {
        this.aLH = (File) ZeusTransformUtils.preCheckCast(Preconditions.checkNotNull(file), File.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Each call opens a new FileInputStream that the caller must close; a missing file throws
     * FileNotFoundException.
     */
    @Override
    public InputStream brn() throws FileNotFoundException {
        return new FileInputStream(this.aLH);
    }

    @Override
    public long size() {
        // File.length returns 0 when the file does not exist, so zero does not prove the file is
        // empty.
        return this.aLH.length();
    }

    @Override
    public byte[] bro() throws IOException {
        return Files.toByteArray(this.aLH);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && ZeusTransformUtils.instanceOf(o, c_2.class)) {
            c_2 other = (c_2) ZeusTransformUtils.preCheckCast(o, c_2.class, "com.bytedance.minigame.transfer.plugin");
            return this.aLH.equals(other.aLH);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.aLH.hashCode();
    }
}
