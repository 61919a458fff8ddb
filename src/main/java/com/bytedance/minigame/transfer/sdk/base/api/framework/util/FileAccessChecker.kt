package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import java.io.File

/**
 * 文件访问检查工具：检查、创建、删除文件或目录。
 *
 * 返回值语义一律是 Boolean：false 表示"不可用 / 操作失败"，异常在本类内部吞掉。
 */
object FileAccessChecker {

    /** 返回 true 表示 file 不存在或 File 对象为空；false 表示已存在。 */
    fun isMissing(file: File?): Boolean = !(file != null && file.exists())

    /** mkdir 单层目录。返回 true 表示创建成功；false 表示未创建（含已存在）或失败。 */
    fun tryMkdir(file: File?): Boolean = runCatching { file?.mkdir() ?: false }.getOrDefault(false)

    /** mkdirs 多层目录。返回 true 表示创建/已存在；false 表示创建失败。 */
    fun tryMkdirs(file: File?): Boolean {
        // An existing directory counts as success here, unlike tryMkdir, which returns false when
        // the directory already exists.
        if (file != null && file.exists()) return true
        return runCatching { file?.mkdirs() ?: false }.getOrDefault(false)
    }

    /** 创建新文件。返回 true 表示已存在或创建成功；false 表示 file 为空或创建失败。 */
    fun tryCreateNewFile(file: File?): Boolean {
        // An existing file returns true untouched, so its contents are kept.
        if (file != null && file.exists()) return true
        return runCatching { file?.createNewFile() ?: false }.getOrDefault(false)
    }

    /** 删除目标。返回 true 表示目标被删除；false 表示 file 为空或删除失败。 */
    fun tryDelete(file: File?): Boolean = runCatching { file?.delete() ?: false }.getOrDefault(false)

    /**
     * 返回 true 表示 web 页面不可读取该文件：只放行应用缓存目录（内部或外部）下已存在的普通文件。
     */
    fun isRestricted(file: File): Boolean {
        if (!file.isFile) return true
        val context = com.bytedance.minigame.transfer.sdk.base.api.SdkContext.appContext
        val roots = listOfNotNull(context.cacheDir, context.externalCacheDir).map { it.canonicalPath + File.separator }
        return roots.none { file.canonicalPath.startsWith(it) }
    }
}
