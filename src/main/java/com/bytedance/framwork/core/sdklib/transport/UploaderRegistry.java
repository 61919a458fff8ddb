/*
 * Keeps two process-wide lookup tables: Uploader instances by type, and BlockChecker instances by
 * monitor id. Registering again replaces the earlier entry for the same key, and the getters
 * return null when nothing is registered. checkBlocked combines the checker lookup with a test on
 * the URL.
 */
package com.bytedance.framwork.core.sdklib.transport;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ConcurrentHashMap;

/*
 * Sender 注册表，外部可以按类型注册不同的 Sender。
 * */

public class UploaderRegistry {
    private static final ConcurrentHashMap<String, Uploader> senders = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, BlockChecker> blockCheckers = new ConcurrentHashMap<>();

    public static void registerSender(String type, Uploader sender) {
        sender = (Uploader) ZeusTransformUtils.wrapperContextForParams(sender, Uploader.class, "com.bytedance.minigame.transfer.plugin");
        // ConcurrentHashMap rejects nulls, so a null type, or a null value after wrapping, throws
        // NullPointerException.
        senders.put(type, sender);
    }

    public static Uploader getSender(String type) {
        return (Uploader) ZeusTransformUtils.preCheckCast(senders.get(type), Uploader.class, "com.bytedance.minigame.transfer.plugin");
    }


    public static void registerChecker(String monitorId, BlockChecker checker) {
        checker = (BlockChecker) ZeusTransformUtils.wrapperContextForParams(checker, BlockChecker.class, "com.bytedance.minigame.transfer.plugin");
        blockCheckers.put(monitorId, checker);
    }

    public static BlockChecker getChecker(String monitorId) {
        return (BlockChecker) ZeusTransformUtils.preCheckCast(blockCheckers.get(monitorId), BlockChecker.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static boolean checkBlocked(String monitorId,String url) {
        // A null or empty URL counts as not blocked, and the check returns before any checker is
        // looked up.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A monitorId with no registered checker is never blocked; isEnabled is not consulted here.
        BlockChecker checker = (BlockChecker) ZeusTransformUtils.preCheckCast(blockCheckers.get(monitorId), BlockChecker.class, "com.bytedance.minigame.transfer.plugin");
        // Once the URL is non-empty, monitorId must be non-null, because ConcurrentHashMap.get in
        // the lookup above throws on a null key.
        return checker != null && checker.isBlocked(url);
    }

}
