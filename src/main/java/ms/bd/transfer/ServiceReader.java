/*
 * Binds an Android service, waits for its binder, reads one string from it through
 * BinderStringProxy, and then unbinds. query builds an implicit intent limited to one package.
 * read serves both this class and RemoteServiceClient, and hidden() supplies the strings used as
 * names.
 */
package ms.bd.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads a vendor's device identifier from its identifier service (action and package are hidden
 * strings), through {@link BinderStringProxy}.
 */
final class ServiceReader {
    private final Context context;

    ServiceReader(Context context) {
        this.context = context;
    }

    public final void query(DeviceInfoChecker.Callback callback) {
        Intent intent = new Intent(hidden());
        intent.setPackage(hidden());
        String value = read(context, intent);
        if (callback != null) {
            callback.onResult(value);
        }
    }

    static String hidden() {
        // Each call passes the same fixed arguments to MatrixDispatcher.dispatch and casts the
        // result to String through preCheckCast.
        return (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}),
                String.class, "com.bytedance.minigame.transfer.plugin");
    }

    /** Binds the service, reads the identifier and unbinds; null when the service is absent or silent. */
    static String read(Context context, Intent intent) {
        // The queue holds one binder, so only the first one delivered is kept; offer drops any
        // later binder instead of blocking the main thread that delivers it.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // bindService returns false when no matching service exists, and the finally block
            // below still tries to unbind.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            // onServiceConnected is delivered on the main thread, so read must run on another
            // thread; called from the main thread, it waits the full ten seconds and returns null.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            // If no binder arrives before the timeout, the result is null.
            return binder == null ? null : new BinderStringProxy(binder).fetchName();
        } catch (Throwable ignored) {
            return null;
        } finally {
            try {
                // Unbinding runs on every path, so the connection is never left bound; when the
                // bind itself failed, unbindService can throw, and that error is ignored.
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }
}
