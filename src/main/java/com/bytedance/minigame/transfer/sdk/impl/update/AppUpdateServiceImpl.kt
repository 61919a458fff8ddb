/*
 * Bridges the update lookup of the AppUpdateApi service to the public IAppUpdateService callback.
 * getAppUpdateInfo asks the service, and dispatchResult rebuilds the Result with the same code,
 * message and cause, replacing its data with an IAppUpdateInfo wrapped around the AppUpdateInfo.
 * The wrapper reads the fields on each call and falls back to empty strings and 0 when the info is
 * null, so callers get a non-null info object even for a result without data.
 */
package com.bytedance.minigame.transfer.sdk.impl.update

import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateInfo
import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateService
import com.bytedance.minigame.transfer.sdk.api.business.impl.update.ApiAppUpdateInfoImpl
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.update.model.AppUpdateApi
import com.bytedance.minigame.transfer.sdk.update.model.AppUpdateInfo

class AppUpdateServiceImpl : IAppUpdateService {

    override fun getAppUpdateInfo(callback: IAppUpdateCallback) {
        ServiceLocator.instance.getService(AppUpdateApi::class.java)?.apply {
            getAppUpdateInfo { result ->
                dispatchResult(callback, result)
            }
        }
    }

    /**
     * The data is cast to AppUpdateInfo?, so a null payload passes through to the wrapper.
     */
    private fun dispatchResult(callback: IAppUpdateCallback, result: Result<*>) {
        callback.onResult(
            Result.result(
                result.code,
                result.message,
                result.cause,
                toUpdateInfo(result.data as AppUpdateInfo?),
            ),
        )
    }

    private fun toUpdateInfo(info: AppUpdateInfo?): IAppUpdateInfo {
        return ApiAppUpdateInfoImpl(
            AppUpdateInfoWrapper(
                info,
            )
        )
    }

    /**
     * Exposes the update info (which may be missing) with empty/zero fallbacks.
     */
    class AppUpdateInfoWrapper(private val appUpdateInfo: AppUpdateInfo?) :
        IAppUpdateInfo {
        override fun getAppDownloadUrl(): String {
            return appUpdateInfo?.url ?: ""
        }

        override fun getAppDownloadVersionName(): String {
            return appUpdateInfo?.versionName ?: ""
        }

        override fun getAppDownloadVersionCode(): Int {
            return appUpdateInfo?.versionCode ?: 0
        }

        /**
         * Built from the getters, so a null info prints as url=, versionName= and versionCode=0.
         */
        override fun toString(): String {
            return "AppUpdateInfo{" +
                    "url=" + appDownloadUrl +
                    ", versionName=" + appDownloadVersionName +
                    ", versionCode=" + appDownloadVersionCode +
                    '}';
        }
    }
}
