/*
 * Runs on the thread started by DeviceInfoChecker and picks a further reader by comparing
 * dispatched strings with the owner's upper-cased manufacturer. Matching branches create
 * ServiceReader, ServiceClient, RemoteServiceClient or RemoteClient with the stored context and
 * give them the owner's shared callback. Other matches, and either property check in the fallback
 * chain, end the run without any report.
 */
package ms.bd.transfer;

import android.content.Context;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

final class VendorRunnable implements Runnable {
    /**
     * Used only for its callback field and as the argument to getManufacturerUpper.
     */
    final DeviceInfoChecker owner;

    final Context context;

    VendorRunnable(DeviceInfoChecker owner, Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.owner = owner;
        this.context = ZeusTransformUtils.wrapperContext(wrappedContext, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public final void run() {
        // Each condition recomputes the manufacturer through getManufacturerUpper, and the first
        // comparison that matches decides the branch. Any Throwable, including one thrown by a
        // reader, is swallowed so the thread ends quietly.
        try {
            if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                new ServiceReader(context).query(owner.callback);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                new ServiceClient(context).requestInfo(owner.callback);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                // Two separate branches lead to RemoteServiceClient.fetchIdentifier with the same
                // callback.
                new RemoteServiceClient(context).fetchIdentifier(owner.callback);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                new RemoteServiceClient(context).fetchIdentifier(owner.callback);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())
                    || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                // These matches end the run without calling any reader, so the callback gets
                // nothing from this thread.
                return;
            } else {
                // The property check comes first and short-circuits: if hasMatchingProperty is
                // true, the comparison is skipped and the run ends.
                if (DeviceInfoChecker.hasMatchingProperty() || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                    return;
                }
                // Reached only when the previous condition failed. A non-empty property that
                // differs from its comparison string also ends the run.
                if (DeviceInfoChecker.hasNonMatchingProperty() || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                    return;
                }
                // The RemoteClient branches run only after both property checks and their paired
                // comparisons fail.
                if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                    new RemoteClient(context).queryInfo(owner.callback);
                } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(DeviceInfoChecker.getManufacturerUpper(owner).toUpperCase())) {
                    new RemoteClient(context).queryInfo(owner.callback);
                }

            }

        } catch (Throwable ignored) {
        }

    }

}
