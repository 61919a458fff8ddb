package com.bytedance.common.utility;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * this util class wraps all printers of the main looper into one
 * and uses {@link PrinterWrapper} to remove and add all printers in {@link PrinterWrapper#println(String)}
 */
public final class LooperPrinterUtils {
    /**
     * Only a warning threshold: println logs when exceeded but never drops or rejects a printer.
     */
    private static final int DEFAULT_MAX_PRINTERS = 5;
    private static Printer originalPrinter;
    private static boolean installed = false;
    private static int maxPrinterCount = DEFAULT_MAX_PRINTERS;

    private static PrinterWrapper printerWrapper;

    private LooperPrinterUtils() {
    }

    /**
     * override current printer in Looper with new wrapped printer
     */
    public static void init() {
        // Runs once until release. A second install would read the wrapper back as the system
        // printer and add it to its own list, making println recurse.
        if (installed) {
            return;
        }
        installed = true;
        printerWrapper = new PrinterWrapper();
        // The printer already on the main looper is read before replacing it, so it keeps getting
        // lines through the wrapper and release can put it back.
        originalPrinter = getSystemLogging();
        if (originalPrinter != null) {
            printerWrapper.printers.add(originalPrinter);
        }
        Looper.getMainLooper().setMessageLogging(printerWrapper);
    }

    /**
     * restore original printer and drop the wrapper
     */
    public static void release() {
        if (!installed) {
            return;
        }
        installed = false;
        // Restores the printer seen at init, dropping anything set on the looper since. Printers
        // queued on the wrapper stop receiving lines.
        Looper.getMainLooper().setMessageLogging(originalPrinter);
        printerWrapper = null;
    }

    /**
     * add printer to wrapper, return directly if it is already queued for adding
     * new printer will be added to default printer in the println() method,
     * so this method will only queue printer to a temp list and don't add it
     *
     * @param printer new printer to be added
     */
    public static void addPrinter(Printer printer) {
        printer = (Printer) ZeusTransformUtils.wrapperContextForParams(printer, Printer.class, "com.bytedance.minigame.transfer.plugin");

        // Requires init: printerWrapper is null before it and after release. The printer is only
        // queued here and joins at the next line starting with '>', so println never sees the list
        // change mid-message.
        if (printer == null || printerWrapper.pendingAdds.contains(printer)) {
            return;
        }
        printerWrapper.pendingAdds.add(printer);
        printerWrapper.hasPendingAdds = true;
    }

    /**
     * remove printer from wrapper, return directly if the printer is already queued for removal
     * removing printer from default printer will be executed in the {@link PrinterWrapper#println(String)} method,
     * so this method will only queue printer to a temp list and don't remove it
     *
     * @param printer target printer to be removed
     */

    public static void removePrinter(Printer printer) {
        printer = (Printer) ZeusTransformUtils.wrapperContextForParams(printer, Printer.class, "com.bytedance.minigame.transfer.plugin");

        // Requires init. Removal happens after the next line starting with '<' has been forwarded,
        // so the printer still gets the end of the message in progress.
        if (printer == null || printerWrapper.pendingRemovals.contains(printer)) {
            return;
        }
        printerWrapper.pendingRemovals.add(printer);
        printerWrapper.hasPendingRemovals = true;
    }

    /**
     * Reads the looper's private mLogging field by reflection. Any failure returns null, and init
     * then starts with an empty printer list.
     */
    private static Printer getSystemLogging() {
        try {
            Class<?> looperClass = ZeusTransformUtils.forName("android.os.Looper", "com.bytedance.minigame.transfer.plugin");
            Field mLoggingField = looperClass.getDeclaredField("mLogging");
            mLoggingField.setAccessible(true);
            return (Printer) ZeusTransformUtils.preCheckCast(mLoggingField.get(Looper.getMainLooper()), Printer.class, "com.bytedance.minigame.transfer.plugin");
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Changes only the warning threshold in println; no limit is enforced.
     */
    public static void setMaxPrinterCount(int count) {
        maxPrinterCount = count;
    }

    /**
     * Returns the wrapper's live list, not a copy, or null before init and after release.
     */
    public static List<Printer> getPrinters() {
        if (printerWrapper != null) {
            return printerWrapper.printers;
        }
        return null;
    }

    private static TimingCallback timingCallback;

    public static void setTimingCallback(TimingCallback callback) {
        timingCallback = (TimingCallback) ZeusTransformUtils.wrapperContextForParams(callback, TimingCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    public interface TimingCallback {
        /**
         * cost is wall-clock milliseconds spent forwarding one line to every printer.
         */
        void onDispatched(long cost);
    }

    static class PrinterWrapper implements Printer {
        private static final char START_MARKER = '>';
        private static final char END_MARKER = '<';
        List<Printer> printers = new ArrayList<>();

        List<Printer> pendingRemovals = new ArrayList<>();
        List<Printer> pendingAdds = new ArrayList<>();
        boolean hasPendingRemovals = false;
        boolean hasPendingAdds = false;

        @Override
        public void println(String x) {
            // Empty lines are dropped here, before charAt(0) is read.
            if (TextUtils.isEmpty(x)) {
                return;
            }
            long dispatchTime = 0;
            if (timingCallback != null) {
                dispatchTime = System.currentTimeMillis();
            }
            // Adds are applied only at a start line, so a new printer sees whole start and end
            // pairs. A printer already in the list is not added twice.
            if (x.charAt(0) == START_MARKER && hasPendingAdds) {
                for (Printer printer : pendingAdds) {
                    printer = (Printer) ZeusTransformUtils.preCheckCast(printer, Printer.class, "com.bytedance.minigame.transfer.plugin");
                    if (!printers.contains(printer)) {
                        printers.add(printer);
                    }
                }
                pendingAdds.clear();
                hasPendingAdds = false;
            }
            // The warning repeats on every line while the count stays above the threshold.
            if (printers.size() > maxPrinterCount) {
                Log.e("LooperPrinterUtils", "wrapper contains too many printer," +
                        "please check if the useless printer have been removed");
            }
            for (Printer printer : printers) {
                printer = (Printer) ZeusTransformUtils.preCheckCast(printer, Printer.class, "com.bytedance.minigame.transfer.plugin");
                if (printer == null) {
                    continue;
                }
                printer.println(x);
            }
            // Removals are applied after the end line has been forwarded. Clearing the printer
            // from pendingAdds too means an add followed by a remove never takes effect.
            if (x.charAt(0) == END_MARKER && hasPendingRemovals) {
                for (Printer printer : pendingRemovals) {
                    printer = (Printer) ZeusTransformUtils.preCheckCast(printer, Printer.class, "com.bytedance.minigame.transfer.plugin");
                    printers.remove(printer);
                    pendingAdds.remove(printer);
                }
                pendingRemovals.clear();
                hasPendingRemovals = false;
            }
            // dispatchTime stays 0 if the callback was set after this line began, so no partial
            // cost is reported.
            if (timingCallback != null && dispatchTime > 0) {
                timingCallback.onDispatched(System.currentTimeMillis() - dispatchTime);
            }
        }
    }

}
