/*
 * Picks a DeviceIdStrategy by checking device traits in a fixed order, and the first check that
 * matches wins, so reordering the checks changes which strategy a device gets. On API 28 and
 * below, any check after the early ones can only lead to the legacy strategy or null. Above API 28
 * the chain always ends in a strategy: the server, proxy or server-fallback choices, then the
 * extended strategy, then a ConfigDownloader if it reports itself available, and otherwise
 * DefaultStrategy. So null is returned only on API 28 or lower.
 */
package com.ss.android.deviceregister.service;

import android.content.Context;
import android.os.Build;

import com.ss.android.common.config.StrategySwitch;
import com.ss.android.deviceregister.utils.DeviceTraits;
import com.volcengine.zeus.transform.ZeusTransformUtils;

final class StrategyFactory {
    /**
     * 按设备特征依次选择可用的设备 ID 获取策略，没有合适的返回 null
     */
    static DeviceIdStrategy create(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // The composite case wraps PrimaryStrategy and is checked before
        // PrimaryStrategy.isSupport(), so matching devices use it even when the primary strategy
        // alone would be supported.
        if (DeviceTraits.usesCompositeStrategy()) {
            return new CompositeStrategy(new PrimaryStrategy());
        }
        if (PrimaryStrategy.isSupport()) {
            return new PrimaryStrategy();
        }
        if (SecondaryStrategy.isSupport()) {
            return new SecondaryStrategy();
        }


        if (DeviceTraits.isLegacyType() || DeviceTraits.isLegacySubType()) {
            return new LegacyStrategy();
        }

        if (DeviceTraits.usesPlainCompositeStrategy()) {
            return new CompositeStrategy();
        }

        if (DeviceTraits.usesServiceFilter()) {
            return new ServiceFilter();
        }

        // API level 28 itself falls into the else branch.
        if (Build.VERSION.SDK_INT > 28) {
            boolean oaidServer = DeviceTraits.usesServerStrategy();
            if (oaidServer) {
                return new ServerStrategy();
            }

            boolean oaidServer2 = DeviceTraits.usesProxyProvider();
            if (oaidServer2) {
                return new ProxyProvider();
            }

            boolean oaidServer3 = DeviceTraits.usesServerFallbackStrategy();
            if (oaidServer3) {
                return new ServerFallbackStrategy();
            }
        } else {
            // Both conditions must hold: the legacy strategy must not be switched off, and canUse
            // must accept this context; otherwise null is returned.
            if (!StrategySwitch.isLegacyStrategyDisabled() && LegacyStrategy.canUse(context)) {
                return new LegacyStrategy();
            }
            return null;
        }
        if(DeviceTraits.usesExtendedStrategy()){
            return new ExtendedStrategy();
        }

        // The downloader is both the candidate and the returned strategy, and it is checked for
        // availability with the same context it was built with.
        ConfigDownloader download = new ConfigDownloader(context);
        if (download.isAvailable(context)) {
            return download;
        }
        return new DefaultStrategy();
    }
}
