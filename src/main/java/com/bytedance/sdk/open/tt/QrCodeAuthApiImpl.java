/*
 * Runs QR-code authorizations as QRCodeAuthTask objects, kept in a concurrent map under increasing
 * request ids and capped at maxTasks running at once. authorize checks the feature flag and the
 * limit, then checks again under the counter's lock before it starts the task and records it. Each
 * task's AuthCallbackWrapper removes that task's entry when a response arrives. clearAuthorization
 * cancels and drops all tasks, and setRequestCode cancels one task by its id.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.douyin.api.AuthorizationCallback;
import com.bytedance.sdk.open.douyin.api.AuthorizeApi;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QrCodeAuthApiImpl implements AuthorizeApi {
    private static final String TAG = "QRCodeAuthApiImpl";
    private final AtomicInteger requestCounter;
    /**
     * Defaults to 1, and the constructor replaces it only with a positive maxTaskCount from
     * settings, so a setting of 0 or -3 leaves it at 1.
     */
    private int maxTasks = 1;
    final ConcurrentHashMap<Integer, QRCodeAuthTask> tasks = new ConcurrentHashMap<>();

    QrCodeAuthApiImpl() {
        this.requestCounter = new AtomicInteger(0);
        int m = QRCodeConfigSettings.getInstance().maxTaskCount;
        boolean b = m > 0;
        if (b) {
            this.maxTasks = m;
        }
    }

    /**
     * Returns false and sends the callback an error response carrying request.state: -49 when the
     * open flag is not 1, otherwise -51 when the number of running tasks has reached maxTasks. The
     * flag is checked first.
     */
    private boolean checkStartable(Authorization.Request request, AuthorizationCallback callback) {
        AuthorizationCallback callback2 = (AuthorizationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AuthorizationCallback.class, "com.bytedance.minigame.transfer.plugin");
        boolean b = QRCodeConfigSettings.getInstance().open != 1;
        if (b) {
            if (callback2 != null) {
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = -49;
                resp.errorMsg = "能力不可用";
                resp.state = request.state;
                callback2.onAuthResponse(resp);
            }

            LogUtils2.error("QRCodeAuthApiImpl", "功能关闭");
            return false;
        } else {
            // For example, with maxTasks 1 and one task running, 1 >= 1 holds and the request is
            // rejected.
            b = this.tasks.size() >= this.maxTasks;
            if (b) {
                if (callback2 != null) {
                    Authorization.Response resp = new Authorization.Response();
                    resp.errorCode = -51;
                    resp.errorMsg = "超出最大任务数";
                    resp.state = request.state;
                    callback2.onAuthResponse(resp);
                }
                LogUtils2.error("QRCodeAuthApiImpl", "超出最大任务数");
                return false;
            } else return true;
        }
    }

    @Override
    public int authorize(Authorization.Request request, final AuthorizationCallback callback) {
        AuthorizationCallback callback2 = (AuthorizationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AuthorizationCallback.class, "com.bytedance.minigame.transfer.plugin");
        boolean b = !checkStartable(request, callback2);
        if (b) return -1;
        else {
            // The id is taken before the locked check, so a request rejected there still uses up
            // an id. Ids start at 1, which keeps them apart from the -1 failure result.
            final int requestId = this.requestCounter.incrementAndGet();
            synchronized (this.requestCounter) {
                // Check again under the lock so the task limit holds
                if (!this.checkStartable(request, callback2)) {
                    return -1;
                } else {
                    // The wrapper receives the same requestId, so its response handler removes
                    // exactly this entry.
                    QRCodeAuthTask task = new QRCodeAuthTask(requestId, (Authorization.Request) request, new AuthCallbackWrapper(this, callback2, requestId));
                    task.startAuth();
                    this.tasks.put(requestId, task);
                }
            }

            return requestId;
        }
    }

    @Override
    public void clearAuthorization() {
        Collection taskList = this.tasks.values();
        for (Object o : taskList) {
            QRCodeAuthTask task = (QRCodeAuthTask) ZeusTransformUtils.preCheckCast(o, QRCodeAuthTask.class, "com.bytedance.minigame.transfer.plugin");
            // Every task still in the map is cancelled before the map is emptied.
            task.cancel();
        }
        this.tasks.clear();
    }

    @Override
    public void setRequestCode(int requestCode) {
        // The argument is taken as a request id returned by authorize. An unknown id removes
        // nothing and yields null, so no task is cancelled.
        Object o = this.tasks.remove(requestCode);
        QRCodeAuthTask task = (QRCodeAuthTask) ZeusTransformUtils.preCheckCast(o, QRCodeAuthTask.class, "com.bytedance.minigame.transfer.plugin");
        if (task != null) {
            task.cancel();
        }
    }

}
