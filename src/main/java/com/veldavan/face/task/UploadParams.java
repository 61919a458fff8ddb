/*
 * Collects what one verification upload needs: a type and tag, two lists of upload tasks (content
 * files and extra files), optional named counts, the request object, and a flag for sending extra
 * files with the content files. VerifyTask reads the lists to fill UploadManager and later updates
 * the request from the upload result. Setters that return this can be chained; the add methods
 * return nothing.
 */
package com.veldavan.face.task;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.b.RequestParams;
import com.veldavan.face.network.c.UploadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadParams {

    public String type;

    public String tag;

    /**
     * Copy-on-write, so tasks can be added while another thread walks the list during an upload.
     */
    public List<UploadManager.UploadTask> contentFiles;

    public List<UploadManager.UploadTask> extraFiles;

    /**
     * Created lazily by addExtra, so getExtras returns null until the first extra is added.
     */
    public List<Pair<String, Integer>> extras;

    public RequestParams request;

    /**
     * When true, VerifyTask puts the extra files into the same upload batch as the content files.
     */
    public boolean forceUpload;

    /**
     * A null or empty type returns before any field is set, leaving type, tag and both file lists
     * null, which is why findFileName checks the lists for null.
     */
    public UploadParams(String type, String tag) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        this.type = type;
        this.tag = tag;
        contentFiles = new CopyOnWriteArrayList<>();
        extraFiles = new CopyOnWriteArrayList<>();
    }

    public UploadParams setRequest(RequestParams request) {
        this.request = request;
        return this;
    }

    public UploadParams addExtra(String key, int count) {
        if (extras == null) {
            // Double-checked locking, so two threads adding the first extra at once create only
            // one list.
            synchronized (this) {
                if (extras == null) {
                    extras = new CopyOnWriteArrayList<>();
                }
            }
        }
        extras.add(new Pair<String, Integer>(key, count));
        return this;
    }

    public void addContentFile(UploadManager.UploadTask task) {
        if (task == null) {
            return;
        }
        contentFiles.add(task);
    }

    public void addExtraFile(UploadManager.UploadTask task) {
        if (task == null) {
            return;
        }
        extraFiles.add(task);
    }

    /**
     * 上传内容文件的列表
     */
    public List<UploadManager.UploadTask> getContentFiles() {
        return contentFiles;
    }

    /**
     * 上传附件文件的列表
     */
    public List<UploadManager.UploadTask> getExtraFiles() {
        return extraFiles;
    }

    public List<Pair<String, Integer>> getExtras() {
        return extras;
    }

    public RequestParams getRequest() {
        return request;
    }

    /**
     * 是否在上传内容文件时一并上传附件文件
     * @return 是否一并上传附件文件
     */
    public boolean isForceUpload() {
        return forceUpload;
    }

    /**
     * @param forceUpload true:上传内容文件时一并上传附件文件
     * @return UploadParams
     */
    public UploadParams setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
        return this;
    }

    /**
     * 通过id找到文件的描述
     *
     * @param id 文件的id标识
     * @return id对应的文件描述
     */
    public String findFileName(int id) {
        // 找到对应的 fileName
        if (contentFiles != null) {
            // Content files are searched before extra files and the first matching id wins; with
            // content ids 1 and 2 and an extra id 2, id 2 yields the content file's name, and an
            // unknown id yields an empty string.
            for (UploadManager.UploadTask task : contentFiles) {
                if (task.id == id) {
                    return task.fileName;
                }
            }
        }
        if (extraFiles != null) {
            for (UploadManager.UploadTask task : extraFiles) {
                if (task.id == id) {
                    return task.fileName;
                }
            }
        }
        return "";
    }

    /**
     * Unlike the task overload, this builds the UploadTask from its parts and adds it without a
     * null check.
     */
    public void addContentFile(int id, String filePath, String fileName, byte[] ticket, OSSConfig config, boolean forceUpload) {
        contentFiles.add(new UploadManager.UploadTask(id, filePath, fileName, ticket, config, forceUpload));
    }

    public void addExtraFile(int id, String filePath, String fileName, byte[] ticket, OSSConfig config, boolean extraForceUpload) {
        extraFiles.add(new UploadManager.UploadTask(id, filePath, fileName, ticket, config, extraForceUpload));
    }

}
