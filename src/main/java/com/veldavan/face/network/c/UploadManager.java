/*
 * Uploads a batch of files in three ordered phases on a background thread, one file at a time:
 * files whose names start with the config's chameleon prefix, then required files, then optional
 * ones. startUpload sorts the added tasks into phase lists and starts the chain. uploadCallback
 * picks each next phase and, when required files fail, switches to the backup bucket once and
 * reruns them. Failure lists, failedCount and useBackup are shared instance state read by finish
 * for the summary. Only init or release reset the phase lists.
 */
package com.veldavan.face.network.c;

import android.text.TextUtils;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.task2.ThreadManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadManager {


    /**
     * One file to upload: its id, category, name, bytes, storage config and whether it goes to the
     * required phase.
     */
    public static class UploadTask {
        public int id;
        public String category;
        public String fileName;
        public byte[] content = null;
        public OSSConfig ossConfig;
        public boolean required = false;

        public UploadTask(int i, String category, String fileName, byte[] content, OSSConfig ossConfig, boolean required) {
            this.id = i;
            this.category = category;
            this.fileName = fileName;
            this.content = content;
            this.ossConfig = ossConfig;
            this.required = required;
        }
    }

    /**
     * Shared singleton returned by getInstance, so every caller sees the same task lists and
     * counters.
     */
    public static UploadManager instance = new UploadManager();

    /**
     * Holds every added task; startUpload copies references from it into the three phase lists.
     */
    public ArrayList<UploadTask> tasks = new ArrayList<>();
    public ArrayList<UploadTask> chameleonTasks = new ArrayList<>();
    public ArrayList<UploadTask> optionalTasks = new ArrayList<>();
    public ArrayList<UploadTask> requiredTasks = new ArrayList<>();
    /**
     * Starts at 1000; addTask raises it past any larger id it sees, and nextTaskId increments it
     * before returning.
     */
    public AtomicInteger taskIdCounter = new AtomicInteger(1000);

    /**
     * Reset to 0 by startUpload and increased by the phase listeners in uploadPhase.
     */
    public int failedCount = 0;
    public List<String> failedRequiredFiles = new ArrayList<>();
    public List<String> failedOptionalFiles = new ArrayList<>();
    /**
     * Set by switchToBackup and reset by startUpload; it limits the backup switch to one per run.
     */
    public boolean useBackup = false;

    public static final int PHASE_CHAMELEON = 0; // 处理变色龙
    public static final int PHASE_REQUIRED = 1; // 处理必备文件
    public static final int PHASE_OPTIONAL = 2; // 处理非必备文件

    /**
     * Guards list replacement and additions; runUpload holds it only while dispatching, not while
     * the uploads run.
     */
    public final Object lock = new Object();

    /**
     * Drives the phase chain. In the required branch, the second argument is the number of files
     * that succeeded and the third the number attempted, so equality means every required file was
     * uploaded.
     */
    public UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onPhaseComplete(int phase, int failedCount, int finishedCount, UploadListener uploadListener) {
            uploadListener = (UploadListener) ZeusTransformUtils.wrapperContextForParams(uploadListener, UploadListener.class, "com.bytedance.minigame.transfer.plugin");

            if (phase == PHASE_CHAMELEON) { // 处理完变色龙，处理必备文件
                uploadPhase(PHASE_REQUIRED, uploadCallback, uploadListener);
            } else if (phase == PHASE_REQUIRED) {
                // Example: with 3 required files all succeeding, the call is (1, 3, 3) and moves
                // on to optional files; with 2 succeeding it is (1, 2, 3) and falls through to the
                // backup checks below.
                if (failedCount == finishedCount) { // 必备文件全部上传成功，上传非必备文件
                    uploadPhase(PHASE_OPTIONAL, uploadCallback, uploadListener);
                } else if (isUseBackup(UploadManager.this)) { // 切备bucket时，上传非必备文件
                    uploadPhase(PHASE_OPTIONAL, uploadCallback, uploadListener);
                } else if (switchToBackup()) { // bucket切备成功，上传必备文件
                    uploadPhase(PHASE_REQUIRED, uploadCallback, uploadListener);
                } else { // bucket切备失败，上传非必备文件
                    uploadListener.onExtraInfo(new String[]{"errMsg", "backup config is null"});
                    uploadPhase(PHASE_OPTIONAL, uploadCallback, uploadListener);
                }
            } else {
                // Reached for the optional phase only when it had no files; otherwise the phase
                // listener in uploadPhase calls finish itself.
                finish(uploadListener, "");
            }
        }
    };


    /**
     * Runs one phase's tasks one after another on a ThreadManager thread, then reports the totals
     * to the listener once the loop ends.
     */
    private void runUpload(final ArrayList<UploadTask> uploadTasks, final UploadListener uploadListener) { // 执行上传

        UploadListener listener = (UploadListener) ZeusTransformUtils.wrapperContextForParams(uploadListener, UploadListener.class, "com.bytedance.minigame.transfer.plugin");

        synchronized (lock) {
            ThreadManager.dispatch(new Runnable() {
                @Override
                public void run() {
                    // The first task's config is used for every file in the batch, which is why
                    // switchToBackup only changes the first task of each list. uploadPhase only
                    // calls this with a non-empty list, so get(0) has an element.
                    final OSSConfig ossConfig = ((UploadTask) ZeusTransformUtils.preCheckCast(uploadTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig;
                    // This local lock shadows the field and pairs the wait below with notifyWaiter
                    // in the callback.
                    final Object lock = new Object();
                    int finishedCount = 0;
                    boolean stop = false;
                    Map resultMap = new HashMap();
                    Iterator iterator = uploadTasks.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Object aTask = iterator.next();
                            final UploadTask task = (UploadTask) ZeusTransformUtils.preCheckCast(aTask, UploadTask.class, "com.bytedance.minigame.transfer.plugin");
                            // One map is reused for every file; it is cleared and preset to
                            // failure, so a file whose callback never arrives counts as failed.
                            resultMap.clear();
                            resultMap.put("result", false);
                            final Map wrappedResult = (Map) ZeusTransformUtils.wrapperContextForParams(resultMap, Map.class, "com.bytedance.minigame.transfer.plugin");

                            // Request handed to ChainedNetworkHandler: the file name, its bytes,
                            // the batch config and the callback.
                            Map<String, Object> map = new HashMap<>();
                            map.put("fileName", task.fileName);
                            map.put("fileContent", task.content);
                            map.put("ossConfig", ossConfig);
                            APICallback callback = new APICallback() {
                                // Marks the file done and wakes the waiting upload thread; both
                                // onError and the success path end here.
                                public void notifyWaiter() {
                                    synchronized (lock) {
                                        try {
                                            wrappedResult.put("done", true);
                                            lock.notifyAll();
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                // Records a failure and keeps the message only when it is
                                // non-empty, so onFileFailed may receive null.
                                @Override
                                public void onError(String code, String errorMessage, String detail) {
                                    wrappedResult.put("result", false);
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        wrappedResult.put("msg", errorMessage);
                                    }
                                    notifyWaiter();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    handleSuccess((Map) ZeusTransformUtils.preCheckCast(object, Map.class, "com.bytedance.minigame.transfer.plugin"));
                                }

                                // Only the outcome is recorded; the contents of the returned map
                                // are not inspected.
                                private void handleSuccess(Map<String, Object> resultMap) {
                                    Map result = (Map) ZeusTransformUtils.wrapperContextForParams(resultMap, Map.class, "com.bytedance.minigame.transfer.plugin");
                                    wrappedResult.put("result", true);
                                    notifyWaiter();
                                }
                            };

                            map.put("callback", callback);
                            ChainedNetworkHandler.getInstance().onRequestTimeout(map, (APICallback) ZeusTransformUtils.preCheckCast(map.get("callback"), APICallback.class, "com.bytedance.minigame.transfer.plugin"));
                            // Waits at most 20 s per file, and only if the callback has not
                            // already finished, so a fast callback does not leave the thread
                            // waiting the full time.
                            synchronized (lock) {
                                if (!resultMap.containsKey("done")) {
                                    try {
                                        lock.wait(20000); // 等待20s
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                            // Anything other than Boolean true, including a value left unset after
                            // a timeout, is treated as a failure.
                            Object result = resultMap.get("result");
                            if (result == null || !ZeusTransformUtils.instanceOf(result, Boolean.class) || !((Boolean) ZeusTransformUtils.preCheckCast(result, Boolean.class, "com.bytedance.minigame.transfer.plugin"))) {
                                if (listener != null) {
                                    // stop is overwritten by each file's listener return, so only
                                    // the last file's answer decides whether onFinished is called;
                                    // the loop itself never exits early.
                                    stop = listener.onFileFailed(task.id, task.category, task.fileName, (String) ZeusTransformUtils.preCheckCast(resultMap.get("msg"), String.class, "com.bytedance.minigame.transfer.plugin"));
                                }
                            } else {
                                // Counts successes only; this total is what onFinished receives as
                                // its second argument.
                                ++finishedCount;
                                if (listener != null) {
                                    stop = listener.onFileSucceeded(task.id, task.category, task.fileName);
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // 阶段结束
                    if (listener != null && !stop) {
                        // Passes the bucket name from the batch config where the listener expects
                        // a message; the optional-phase listener forwards it to finish.
                        listener.onFinished(uploadTasks.size(), finishedCount, ossConfig.BucketName, null);
                    }

                }
            });
        }
    }

    /**
     * Selects the list for a phase and runs it. The result goes back through the callback, or
     * straight to finish for the optional phase.
     */
    public void uploadPhase(final int phase, final UploadCallback callback, final UploadListener uploadListener) { // 上传阶段

        final UploadCallback cb = (UploadCallback) ZeusTransformUtils.wrapperContextForParams(callback, UploadCallback.class, "com.bytedance.minigame.transfer.plugin");
        final UploadListener listener = (UploadListener) ZeusTransformUtils.wrapperContextForParams(uploadListener, UploadListener.class, "com.bytedance.minigame.transfer.plugin");

        // Any phase value other than chameleon or required falls through to the optional list.
        ArrayList<UploadTask> pendingTask = optionalTasks;
        if (phase == PHASE_CHAMELEON) {
            pendingTask = chameleonTasks;
        } else if (phase == PHASE_REQUIRED) {
            // Clearing the failure list at the start of the phase means a rerun after the backup
            // switch records only the second pass's failures.
            pendingTask = requiredTasks;
            // 清空failedRequiredFiles
            failedRequiredFiles.clear();
        } else {
            // 清空failedOptionalFiles
            failedOptionalFiles.clear();
        }

        // With no files, completion is reported at once on the calling thread with zero counts;
        // for the required phase 0 equals 0, so the chain moves on to optional files.
        if (pendingTask == null || pendingTask.size() == 0) { // 当前阶段没有文件
            cb.onPhaseComplete(phase, 0, 0, listener);
            return;
        }

        runUpload(pendingTask, new UploadListener() {
            // Here count is the number of tasks, and failedCount holds runUpload's success count.
            @Override
            public void onFinished(int count, int failedCount, String msg, String[] extraInfo) {
                if (phase == PHASE_OPTIONAL) {
                    setFailedCount(UploadManager.this, UploadManager.this.failedCount + failedCount);
                    finish(listener, msg);

                } else if (phase == PHASE_REQUIRED) {
                    // That count is added to failedCount only when every required file succeeded;
                    // a partly failed pass adds nothing here.
                    if (count == failedCount) {
                        setFailedCount(UploadManager.this, UploadManager.this.failedCount + failedCount);
                    }
                    cb.onPhaseComplete(phase, failedCount, count, listener);
                } else if (phase == PHASE_CHAMELEON) {
                    setFailedCount(UploadManager.this, UploadManager.this.failedCount + failedCount);
                    // The counts are passed in the opposite order from the required branch;
                    // uploadCallback ignores them for this phase.
                    cb.onPhaseComplete(phase, count, failedCount, listener);
                }
            }

            // A file's success is forwarded to the caller only in the optional phase.
            @Override
            public boolean onFileSucceeded(int id, String category, String fileName) {
                if (phase == PHASE_OPTIONAL) {
                    listener.onFileSucceeded(id, category, fileName);
                }
                return false;
            }

            // Optional failures are forwarded and recorded, required failures are only recorded
            // for finish, and chameleon failures are neither. Returning false keeps stop false, so
            // runUpload goes on to call onFinished.
            @Override
            public boolean onFileFailed(int id, String category, String fileName, String msg) {
                if (phase == PHASE_OPTIONAL) {
                    listener.onFileFailed(id, category, fileName, msg);
                    getFailedOptionalFiles(UploadManager.this).add(fileName);
                } else if (phase == PHASE_REQUIRED) {
                    getFailedRequiredFiles(UploadManager.this).add(fileName);
                }
                return false;
            }

            @Override
            public void onExtraInfo(String[] keyValues) {
            }
        });
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Called when a phase ends; uploadCallback is the implementation used for the whole chain.
     */
    public interface UploadCallback {
        void onPhaseComplete(int phase, int failedCount, int finishedCount, UploadListener listener);
    }

    /**
     * Implemented by the caller and, internally, by each phase in uploadPhase; the boolean returns
     * of the per-file methods tell runUpload whether to skip onFinished.
     */
    public interface UploadListener {
        // callback for batch upload
        void onFinished(int count, int failedCount, String bucketName, String[] extraInfo);

        // callback for single file
        boolean onFileSucceeded(int id, String category, String fileName);

        boolean onFileFailed(int id, String category, String fileName, String msg);

        // callback for record info.
        void onExtraInfo(String[] keyValues);
    }

    public void addTask(int id, String category, String fileName, byte[] content, OSSConfig ossConfig, boolean required) {
        synchronized (lock) {
            tasks.add(new UploadTask(id, category, fileName, content, ossConfig, required));
        }

        // Keeps the counter at or above any added id, so nextTaskId returns a larger number.
        // Example: counter 1000 and id 1005 set it to 1006, and nextTaskId then returns 1007; id
        // 1000 leaves it unchanged, and nextTaskId returns 1001.
        if (id > taskIdCounter.get()) {
            taskIdCounter.set(id + 1);
        }
    }

    /**
     * Tasks are appended to the phase lists here without clearing them, so those lists must be
     * emptied with init or release before a new batch.
     */
    public void startUpload(UploadListener listener) { // 上传

        UploadListener uploadlistener = (UploadListener) ZeusTransformUtils.wrapperContextForParams(listener, UploadListener.class, "com.bytedance.minigame.transfer.plugin");

        // Only the counter and the backup flag are reset per run; the failure lists are cleared as
        // each phase starts.
        failedCount = 0;
        useBackup = false;

        for (Object task1 : tasks) { // 文件归类
            UploadTask task = (UploadTask) ZeusTransformUtils.preCheckCast(task1, UploadTask.class, "com.bytedance.minigame.transfer.plugin");
            OSSConfig ossConfig = task.ossConfig;
            // The prefix test comes first, so a required file with the chameleon prefix goes to
            // the chameleon phase. Every task needs an ossConfig, because its prefix field is read
            // directly.
            if (task.fileName != null && ossConfig.chameleonFileNamePrefix != null && task.fileName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                chameleonTasks.add(task);
            } else if (task.required) {
                requiredTasks.add(task);
            } else {
                optionalTasks.add(task);
            }
        }

        // Returns once the first phase is dispatched; if every phase is empty, the whole chain and
        // finish run before this returns.
        uploadPhase(PHASE_CHAMELEON, uploadCallback, uploadlistener);
    }

    public void finish(UploadListener listener, String msg) {

        UploadListener uploadListener = (UploadListener) ZeusTransformUtils.wrapperContextForParams(listener, UploadListener.class, "com.bytedance.minigame.transfer.plugin");

        // A flat array of key and value pairs; empty failure lists appear as the string "null",
        // and the counts are the sizes of the optional and required lists.
        String[] extraInfo = {"optionalsCount",
                String.valueOf(optionalTasks.size()),
                "requiredsCount",
                String.valueOf(requiredTasks.size()),
                "failedRequiredFiles",
                failedRequiredFiles.size() == 0 ? "null" : failedRequiredFiles.toString(),
                "failedOptionalFiles",
                failedOptionalFiles.size() == 0 ? "null" : failedOptionalFiles.toString(),
                "useBackup",
                useBackup ? "YES" : "NO"
        };
        // The total is the size of tasks, so it includes chameleon files.
        uploadListener.onFinished(tasks.size(), failedCount, msg, extraInfo);
    }

    public ArrayList<UploadTask> getTasks() {
        return tasks;
    }

    /**
     * Increments before reading, so the first call on a fresh counter returns 1001.
     */
    public int nextTaskId() {
        return this.taskIdCounter.incrementAndGet();
    }

    /**
     * Reads the backup bucket and endpoint from the first required task's config. If both are
     * non-empty, it writes them over the active bucket and endpoint of the first required and
     * first optional task.
     */
    public boolean switchToBackup() { // 切备用bucket
        String backupBucketName = "";
        String backupOSSEndPoint = "";
        if (requiredTasks.size() > 0 && ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig != null) {
            backupBucketName = ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.backupBucketName;
            backupOSSEndPoint = ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.backupOssEndPoint;
        }

        // With no required task, no config, or an empty backup value, nothing is changed and
        // useBackup stays false.
        if (TextUtils.isEmpty(backupBucketName) || TextUtils.isEmpty(backupOSSEndPoint)) {
            return false;
        }

        if (requiredTasks.size() > 0 && ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig != null) {
            ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.BucketName = backupBucketName;
            ((UploadTask) ZeusTransformUtils.preCheckCast(requiredTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.OssEndPoint = backupOSSEndPoint;
        }
        // Optional tasks are switched too, so the optional phase after a successful switch uploads
        // to the backup bucket; chameleon tasks keep their config.
        if (optionalTasks.size() > 0 && ((UploadTask) ZeusTransformUtils.preCheckCast(optionalTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig != null) {
            ((UploadTask) ZeusTransformUtils.preCheckCast(optionalTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.BucketName = backupBucketName;
            ((UploadTask) ZeusTransformUtils.preCheckCast(optionalTasks.get(0), UploadTask.class, "com.bytedance.minigame.transfer.plugin")).ossConfig.OssEndPoint = backupOSSEndPoint;
        }
        useBackup = true;
        return true;
    }

    /**
     * Replaces the four task lists with new ones; the failure lists, counters and backup flag are
     * left as they are.
     */
    public void init() {
        synchronized (lock) {
            tasks = new ArrayList<>();
            chameleonTasks = new ArrayList<>();
            requiredTasks = new ArrayList<>();
            optionalTasks = new ArrayList<>();
        }
    }

    public void release() {
        init();
    }

    /**
     * Scans tasks in order and returns the first match's name, or an empty string when no task has
     * that id.
     */
    public String getFileNameById(int id) { // 根据id获取文件名
        synchronized (lock) {
            for (Object task1 : tasks) {
                UploadTask task = (UploadTask) ZeusTransformUtils.preCheckCast(task1, UploadTask.class, "com.bytedance.minigame.transfer.plugin");
                if (task.id == id) {
                    return task.fileName;
                }
            }
            return "";
        }
    }

    /**
     * Same as the other addTask, but takes a task that is already built; null is ignored.
     */
    public void addTask(UploadTask task) {
        if (task == null) {
            return;
        }

        synchronized (lock) {
            tasks.add(task);
        }

        if (task.id > taskIdCounter.get()) {
            taskIdCounter.set(task.id + 1);
        }
    }

    /**
     * Static accessors that the anonymous listeners use to reach this instance's fields;
     * setFailedCount returns the value it stored.
     */
    public static int setFailedCount(UploadManager manager, int failedCount) {
        manager.failedCount = failedCount;
        return failedCount;
    }

    public static boolean isUseBackup(UploadManager manager) {
        return manager.useBackup;
    }

    public static List getFailedOptionalFiles(UploadManager manager) {
        return manager.failedOptionalFiles;
    }

    public static List getFailedRequiredFiles(UploadManager manager) {
        return manager.failedRequiredFiles;
    }

    public static int getFailedCount(UploadManager manager) {
        return manager.failedCount;
    }

}
