/*
 * Holds the version and channel values supplied through an AppInfoBuilder and fills in any left
 * unset from the host package's PackageInfo. The constructor copies the builder's values and wraps
 * its context. Each version getter returns its own field unless it is empty or zero, in which case
 * it asks the shared lazy loader for PackageInfo and uses its versionName or versionCode. If
 * loading fails, the loader logs and yields null, so the getter returns the unset value unchanged.
 */
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bytedance.bdinstall.util.LazyValue2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

final class AppVersionInfo {

    // Loads the host package's PackageInfo once, on first use.
    private final LazyValue2<PackageInfo> packageInfoLoader = new LazyValue2<PackageInfo>() {
        @Override
        public PackageInfo compute(Object... args) {
            try {
                return ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppVersionInfo.this.context,
                        "com.bytedance.minigame.transfer.plugin"), Context.class,
                        "com.bytedance.minigame.transfer.plugin")).getPackageManager()
                        .getPackageInfo(((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppVersionInfo.this.context,
                        "com.bytedance.minigame.transfer.plugin"), Context.class,
                        "com.bytedance.minigame.transfer.plugin")).getPackageName(), 0);
            } catch (Throwable e) {
                Logger2.e("AppVersionCompat#getPackageInfo error", e);
                return null;
            }
        }
    };
    private final Context context;
    private final String version;
    private final String channel;
    private final long versionCode;
    private final long updateVersionCode;
    private final long manifestVersionCode;

    AppVersionInfo(AppInfoBuilder builder) {
        // The loader reads this stored context, wrapping it again before asking for the package
        // manager and the package name.
        this.context = ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin");
        this.version = builder.version;
        // A null or empty channel becomes the empty string, so getChannel never returns null.
        this.channel = TextUtils.isEmpty(builder.channel) ? "" : builder.channel;
        this.versionCode = builder.versionCode;
        this.updateVersionCode = builder.updateVersionCode;
        this.manifestVersionCode = builder.manifestVersionCode;
    }


    public String getVersion() {
        String version = this.version;
        // Null and empty both count as unset: a builder that left version null returns the
        // package's versionName, such as 2.1, or stays null when PackageInfo cannot be loaded.
        if (TextUtils.isEmpty(version)) {
            PackageInfo info = (PackageInfo) ZeusTransformUtils.preCheckCast(this.packageInfoLoader.get(), PackageInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (info != null) {
                version = info.versionName;
            }
        }

        return version;
    }

    public String getChannel() {
        return this.channel;
    }

    public long getVersionCode() {
        long versionCode = this.versionCode;

        // Zero is the unset marker, so an explicit 0 cannot be kept: builder 0 with a package
        // versionCode of 42 returns 42, while builder 7 returns 7 without touching the loader.
        if (versionCode == 0L) {
            PackageInfo info = (PackageInfo) ZeusTransformUtils.preCheckCast(this.packageInfoLoader.get(), PackageInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (info != null) {
                // PackageInfo.versionCode is an int and is widened to long here.
                versionCode = (long) info.versionCode;
            }
        }

        return versionCode;
    }

    public long getUpdateVersionCode() {
        long updateVersionCode = this.updateVersionCode;
        // The fallback is the same PackageInfo.versionCode that getVersionCode uses, so an unset
        // update code equals the package's version code.
        if (updateVersionCode == 0L) {
            PackageInfo info = (PackageInfo) ZeusTransformUtils.preCheckCast(this.packageInfoLoader.get(), PackageInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (info != null) {
                updateVersionCode = (long) info.versionCode;
            }
        }

        return updateVersionCode;
    }

    public long getManifestVersionCode() {
        long manifestVersionCode = this.manifestVersionCode;
        // An unset manifest code also falls back to the package's versionCode; if the loader
        // yields null, 0 is returned.
        if (manifestVersionCode == 0L) {
            PackageInfo info = (PackageInfo) ZeusTransformUtils.preCheckCast(this.packageInfoLoader.get(), PackageInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (info != null) {
                manifestVersionCode = (long) info.versionCode;
            }
        }

        return manifestVersionCode;
    }
}
