/*
 * Runs a face verification request, optionally after uploading files, and chains several such
 * requests through a shared static priority queue. A task first uploads its content files through
 * UploadManager on a ThreadManager thread, then submits its verification parameters to
 * ChainedNetworkHandler; with no content files it submits at once. Results reach callbackProxy,
 * which is stored in the verification parameters and forwards each event to the registered
 * callbacks. startNext pops the highest-priority task and wraps the caller's adapter so that each
 * success starts the next queued task, while other outcomes go back to that adapter.
 */
package com.veldavan.face.task;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.network.a.RequestCallback;
import com.veldavan.face.network.c.UploadManager;
import com.veldavan.face.task2.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerifyTask {

    public static final int PRIORITY_DEFAULT = -1;

    public static final int PRIORITY_HIGH = 2;

    /**
     * Higher values run first; the queue is sorted only inside enqueue, so set this before
     * enqueuing, since later changes don't re-sort.
     */
    public int priority = PRIORITY_DEFAULT;

    /**
     * Static and shared by every task, so one startNext chain consumes tasks queued from anywhere,
     * and release empties it for all of them.
     */
    public static volatile List<VerifyTask> pendingTasks = new CopyOnWriteArrayList<>();

    public static final String TAG = "VerifyTask";

    public UploadParams uploadParams;

    public Map<String, Object> verifyParams;

    public Runnable startAction;

    /**
     * Each event from callbackProxy goes to every entry here in insertion order; startNext appends
     * its chaining adapter at the end.
     */
    public List<RequestCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * setVerifyParams stores this proxy under "zimValidateCallback" so the network layer reports
     * to it, and it forwards each event to callbacks.
     */
    public VerifyCallbackAdapter callbackProxy = new VerifyCallbackAdapter() {
        @Override
        public void onProgress(int progress, String msg) {
            for (RequestCallback callback : callbacks) {
                callback.onProgress(progress, msg);
            }
        }

        @Override
        public void onDetail(String livenessScore, String comparisonScore, String FaceDetectionScore) {
            for (RequestCallback callback : callbacks) {
                callback.onDetail(livenessScore, comparisonScore, FaceDetectionScore);
            }
        }

        @Override
        public boolean onContentUploadFailed(VerifyTask task, List<Pair<Integer, String>> failedFiles) {
            boolean showError = false;
            // Only VerifyCallbackAdapter entries are asked, and each answer overwrites the
            // previous one, so the last adapter decides; answers true then false give false.
            for (RequestCallback callback : callbacks) {
                if (callback instanceof VerifyCallbackAdapter) {
                    showError = ((VerifyCallbackAdapter) callback).onContentUploadFailed(VerifyTask.this, failedFiles);
                }
            }
            return showError;
        }

        @Override
        public boolean onExtraContentUploadFailed() {
            boolean showError = false;
            // Same rule as for content failures: the last VerifyCallbackAdapter's answer is
            // returned.
            for (RequestCallback callback : callbacks) {
                if (callback instanceof VerifyCallbackAdapter) {
                    showError = ((VerifyCallbackAdapter) callback).onExtraContentUploadFailed();
                }
            }
            return showError;
        }

        @Override
        public void onExtraContentUploadSuccess() {
            for (RequestCallback callback : callbacks) {
                if (callback instanceof VerifyCallbackAdapter) {
                    ((VerifyCallbackAdapter) callback).onExtraContentUploadSuccess();
                }
            }
        }

        @Override
        public void onContentUploadSuccess() {
            for (RequestCallback callback : callbacks) {
                if (callback instanceof VerifyCallbackAdapter) {
                    ((VerifyCallbackAdapter) callback).onContentUploadSuccess();
                }
            }
        }

        @Override
        public void onError(String code, String message) {
            for (RequestCallback callback : callbacks) {
                callback.onError(code, message);
            }
        }

        @Override
        public void onServerError(String code, String message) {
            for (RequestCallback callback : callbacks) {
                callback.onServerError(code, message);
            }
        }

        @Override
        public void onSuccess() {
            for (RequestCallback callback : callbacks) {
                callback.onSuccess();
            }
        }
    };

    public static void enqueue(VerifyTask task) {
        if (task == null) {
            return;
        }
        pendingTasks.add(task);
        // The comparator puts higher priority first: a PRIORITY_HIGH task (2) against a default
        // one (-1) gives -1 - 2 = -3, placing the high one ahead, and the stable sort keeps equal
        // priorities in the order they were added.
        if (pendingTasks.size() > 1) {
            Collections.sort(pendingTasks, new Comparator<VerifyTask>() {
                @Override
                public int compare(VerifyTask lhs, VerifyTask rhs) {
                    return rhs.getPriority() - lhs.getPriority();
                }
            });
        }
    }

    /**
     * 执行下一个
     *
     * @return 是否有下一个
     */
    public static boolean startNext(final VerifyCallbackAdapter previous) {
        // Takes the head, which enqueue keeps as the highest priority; with an empty queue nothing
        // runs and false is returned.
        if (pendingTasks.size() > 0) {
            VerifyTask task = pendingTasks.remove(0);
            // The wrapper logs each event with the number of tasks left; progress, detail, error
            // and server error go to previous and then clear the whole queue, upload events are
            // only forwarded, and only onSuccess continues the chain.
            task.addCallback(new VerifyCallbackAdapter() {
                @Override
                public void onProgress(int progress, String msg) {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onNextVerify", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onProgress(progress, msg);
                    }
                    release();
                }

                @Override
                public void onDetail(String livenessScore, String comparisonScore, String FaceDetectionScore) {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onValidateFail", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onDetail(livenessScore, comparisonScore, FaceDetectionScore);
                    }
                    release();
                }

                @Override
                public boolean onContentUploadFailed(VerifyTask task, List<Pair<Integer, String>> failedFiles) {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onContentUploadFailed", "leftTask", String.valueOf(pendingTasks.size()));
                    // With no previous adapter this falls back to the default false, so the upload
                    // failure doesn't stop the verification.
                    return previous != null ? previous.onContentUploadFailed(task, failedFiles) : super.onContentUploadFailed(task, failedFiles);
                }

                @Override
                public boolean onExtraContentUploadFailed() {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onExtraContentUploadFailed", "leftTask", String.valueOf(pendingTasks.size()));
                    return previous != null ? previous.onExtraContentUploadFailed() : super.onExtraContentUploadFailed();
                }

                @Override
                public void onExtraContentUploadSuccess() {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onExtraContentUploadSuccess", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onExtraContentUploadSuccess();
                    }
                    super.onExtraContentUploadSuccess();
                }

                @Override
                public void onContentUploadSuccess() {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onContentUploadSuccess", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onContentUploadSuccess();
                    }
                    super.onContentUploadSuccess();
                }

                @Override
                public void onError(String code, String message) {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onError", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onError(code, message);
                    }
                    release();
                }

                @Override
                public void onServerError(String code, String message) {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onServerError", "leftTask", String.valueOf(pendingTasks.size()));
                    if (previous != null) {
                        previous.onServerError(code, message);
                    }
                    release();
                }

                @Override
                public void onSuccess() {
                    RecordService.getInstance().recordEvent(2, TAG, "status", "onSuccess", "leftTask", String.valueOf(pendingTasks.size()));
                    // Recurses with the same previous adapter, so the caller's onSuccess fires
                    // once, after the last queued task; with three tasks it is called only after
                    // the third succeeds.
                    if (pendingTasks.size() > 0) {
                        VerifyTask.startNext(previous);
                    } else {
                        if (previous != null) {
                            previous.onSuccess();
                        }
                        release();
                    }
                }
            });
            // The wrapper is added before start so it is already in callbacks when the task begins
            // reporting.
            task.start();
            return true;
        }
        return false;
    }

    /**
     * Logs how many tasks are discarded, only when some are, then empties the shared queue.
     */
    public static void release() {
        if (pendingTasks.size() > 0) {
            RecordService.getInstance().recordEvent(2, TAG, "leftTask", String.valueOf(pendingTasks.size()));
        }
        pendingTasks.clear();
    }

    /**
     * 设置开始时候的启动的任务
     */
    public VerifyTask setStartAction(Runnable action) {
        startAction = action;
        return this;
    }

    /**
     * 设置上传文件时候的参数
     */
    public VerifyTask setUploadParams(UploadParams uploadParams) {
        this.uploadParams = uploadParams;
        return this;
    }

    /**
     * 添加回调
     */
    public VerifyTask addCallback(RequestCallback callback) {
        callbacks.add(callback);
        return this;
    }

    /**
     * 设置认证时候的参数
     */
    public VerifyTask setVerifyParams(Map<String, Object> params) {
        verifyParams = params;
        try {
            // A callback the caller stored under "zimValidateCallback" is moved into callbacks,
            // and the entry is then overwritten with callbackProxy, so that callback still gets
            // every event through the proxy; a value that isn't a RequestCallback fails the cast
            // after removal, is recorded and dropped.
            if (verifyParams.containsKey("zimValidateCallback")) {
                RequestCallback callback = (RequestCallback) verifyParams.remove("zimValidateCallback");
                addCallback(callback);
            }
        } catch (Throwable ignore) {
            RecordService.getInstance().recordException(ignore);
        }
        verifyParams.put("zimValidateCallback", callbackProxy);
        return this;
    }

    public Map<String, Object> getVerifyParamsMap() {
        return verifyParams;
    }

    public Runnable getStartAction() {
        return startAction;
    }

    public void start() {
        // With no upload params or no content files the request is submitted on the calling
        // thread; otherwise the upload runs on a ThreadManager thread and submitVerify follows
        // from the upload listener.
        if (uploadParams == null || uploadParams.getContentFiles() == null || uploadParams.getContentFiles().size() <= 0) {
            submitVerify();
        } else {
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    uploadContentFiles();
                }
            });
        }
    }

    public void uploadExtraFiles() {
        if (uploadParams == null) {
            return;
        }
        // clear before all files is uploaded.
        UploadManager.getInstance().release();
        if (uploadParams.getExtraFiles() != null && uploadParams.getExtraFiles().size() > 0) {
            for (UploadManager.UploadTask task : uploadParams.getExtraFiles()) {
                UploadManager.getInstance().addTask(task);
            }
        }

        UploadManager.getInstance().startUpload(new UploadManager.UploadListener() {
            // Starts as Z6004 and is replaced by each failed file's mapped code, so the final log
            // shows the last failure's code.
            public String errCode = "Z6004";

            @Override
            public boolean onFileFailed(int id, String fileName, String url, String reason) {
                errCode = mapErrorCode(id);
                RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", id + "", "fileName", url, "errMsg", reason, "errCode",
                        errCode);
                return false;
            }

            @Override
            public boolean onFileSucceeded(int id, String fileName, String url) {
                return false;
            }

            @Override
            public void onFinished(int successCount, int totalCount, String key, String[] allFiles) {
                // Success needs every file in the batch uploaded; the return value of
                // onExtraContentUploadFailed is ignored here.
                if (successCount == totalCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + totalCount);
                    callbackProxy.onExtraContentUploadSuccess();
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + totalCount, "code", errCode);
                    callbackProxy.onExtraContentUploadFailed();
                }
            }

            @Override
            public void onExtraInfo(String[] failedFiles) {
                if (failedFiles != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", failedFiles);
                }
            }
        });
    }

    private void uploadContentFiles() {
        if (uploadParams == null) {
            RecordService.getInstance().recordEvent(2, TAG, "errMsg", "uploadOSSContentNull");
            return;
        }

        // clear before all files is uploaded.
        UploadManager.getInstance().release();
        if (uploadParams.getContentFiles() != null && uploadParams.getContentFiles().size() > 0) {
            for (UploadManager.UploadTask task : uploadParams.getContentFiles()) {
                UploadManager.getInstance().addTask(task);
            }
        }

        // With forceUpload, extra files join this batch, so a failed extra file also lowers
        // successCount and takes the content failure path.
        if (uploadParams.isForceUpload() && uploadParams.getExtraFiles() != null && uploadParams.getExtraFiles().size() > 0) {
            for (UploadManager.UploadTask task : uploadParams.getExtraFiles()) {
                UploadManager.getInstance().addTask(task);
            }
        }

        UploadManager.getInstance().startUpload(new UploadManager.UploadListener() {
            public String errorCode = "Z6004";

            public List<Pair<Integer, String>> failedFiles = new ArrayList<>();

            public Set<String> errorCodes = new HashSet<>();

            @Override
            public boolean onFileFailed(int id, String fileName, String url, String reason) {
                errorCode = mapErrorCode(id);
                // Each failure is kept as the id plus "/fileName/url", so id 2, fileName "a.jpg"
                // and url "u" give (2, "/a.jpg/u"), later passed to onContentUploadFailed.
                failedFiles.add(new Pair<>(id, "/" + fileName + "/" + url));
                OSSConfig ossConfig = FaceVerifyManager.getInstance().getDtOssConfig();
                // A url starting with the configured chameleonFileNamePrefix overrides the mapped
                // code with Z6005; errorCodes gathers the distinct codes for the failure log.
                if (url != null && ossConfig != null && !TextUtils.isEmpty(ossConfig.chameleonFileNamePrefix) && url.startsWith(ossConfig.chameleonFileNamePrefix)) {
                    errorCode = "Z6005";
                    errorCodes.add("Z6005");
                } else {
                    errorCodes.add(errorCode);
                }
                RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", id + "", "fileName", url, "errMsg", reason, "errCode",
                        errorCode);
                // The reason "InvalidAccessKeyId", in any case, reports Z6003 through onError and
                // returns true, the only true return in this listener.
                if ("InvalidAccessKeyId".equalsIgnoreCase(reason)) {
                    callbackProxy.onError("Z6003", reason);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFileSucceeded(int id, String fileName, String url) {
                return false;
            }

            @Override
            public void onFinished(int successCount, int totalCount, String key, String[] allFiles) {
                if (allFiles != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesForValidate", allFiles);
                }
                // An empty key is replaced with the bucket name before being passed to
                // setErrorCode.
                if (TextUtils.isEmpty(key)) {
                    key = FaceVerifyManager.getInstance().getBucketName();
                }
                FaceVerifyManager.getInstance().setErrorCode(key);

                // When every file uploaded, the face flag is cleared and ossErrorRetry set to
                // false before the request is submitted.
                if (successCount == totalCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + totalCount);
                    callbackProxy.onContentUploadSuccess();
                    uploadParams.getRequest().setFaceFlag(false);
                    if (verifyParams != null) {
                        verifyParams.put("ossErrorRetry", false);
                    }
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + totalCount, "code", errorCodes.toString());
                    // If the deciding adapter returns true, the last mapped code is reported as an
                    // error and no request is sent.
                    if (callbackProxy.onContentUploadFailed(VerifyTask.this, failedFiles)) {
                        callbackProxy.onError(errorCode, null);
                        return;
                    }
                    // Z6004, which mapErrorCode gives for id 0, sets the face flag and
                    // ossErrorRetry to true; after any failure not aborted above the verification
                    // is still submitted.
                    if (errorCodes.contains("Z6004")) {
                        uploadParams.getRequest().setFaceFlag(true);
                        if (verifyParams != null) {
                            verifyParams.put("ossErrorRetry", true);
                        }
                    }
                }
                submitVerify();
            }

            @Override
            public void onExtraInfo(String[] failedFiles) {
                if (failedFiles != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", failedFiles);
                }
            }
        });
    }

    /**
     * Ids 0, 1, 2, 5 and 6 each have their own code; any other id, such as 3, gives Z1012.
     */
    private String mapErrorCode(int id) {
        if (id == 0) {
            return "Z6004";
        }
        if (id == 2) {
            return "Z5113";
        }
        if (id == 1) {
            return "Z5112";
        }
        if (id == 5) {
            return "Z5114";
        }
        if (id == 6) {
            return "Z5116";
        }
        return "Z1012";
    }

    private void submitVerify() {
        // Without parameters there is nothing to send, so Z1027 goes to every callback through the
        // proxy.
        if (verifyParams == null) {
            RecordService.getInstance().recordEvent(2, TAG, "msg", "verifyNull");
            callbackProxy.onError("Z1027", null);
            return;
        }
        // The start action runs synchronously on the current thread, which is the upload thread
        // when files were uploaded first, before the request is handed on.
        if (startAction != null) {
            startAction.run();
        }
        // The API callback is read from the "callback" entry of the same map and cast to
        // APICallback.
        ChainedNetworkHandler.getInstance().onRequestCancel(verifyParams, (APICallback) verifyParams.get("callback"));
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Adds four upload hooks to RequestCallback whose defaults do nothing and return false, so
     * subclasses override only what they need; true from onContentUploadFailed stops the
     * verification with an error.
     */
    public abstract static class VerifyCallbackAdapter implements RequestCallback {

        /**
         * 内容失败后上报，默认不处理
         * @param task VerifyTask
         * @param failedFiles 失败的文件信息
         * @return true：终止认证并回调错误
         */
        public boolean onContentUploadFailed(VerifyTask task, List<Pair<Integer, String>> failedFiles) {
            return false;
        }

        /**
         * 附件失败后上报，默认不处理
         */
        public boolean onExtraContentUploadFailed() {
            return false;
        }

        /**
         * 附件上传成功后回调
         */
        public void onExtraContentUploadSuccess() {

        }

        /**
         * 内容上传成功后回调
         */
        public void onContentUploadSuccess() {

        }

    }
}
