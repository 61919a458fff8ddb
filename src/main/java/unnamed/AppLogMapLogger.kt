/*
 * Sends log callbacks to Android logcat under tags prefixed with "APPLOG_MAP:". Plain messages go
 * out at info level, and messages with a throwable at error level. Each message lambda is wrapped
 * and its result cast to String through ZeusTransformUtils.
 */
package unnamed

import android.util.Log
import com.bytedance.applog.log.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils

class AppLogMapLogger : Logger2 {
    override fun log(tag: String, msg: Function0<String>) {
        // The callback is wrapped for the plugin's context before it is invoked
        val wrapped = ZeusTransformUtils.wrapperContextForParams(
            msg, Function0::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Function0<*>
        // The message lambda is invoked here, so its text is only built when logging happens. A
        // non-String result makes the as String cast throw.
        Log.i(
            "APPLOG_MAP:$tag",
            ZeusTransformUtils.preCheckCast(
                wrapped.invoke(), String::class.java, "com.bytedance.minigame.transfer.plugin"
            ) as String
        )
    }

    override fun log(tag: String, thr: Throwable?, msg: Function0<String>) {
        val wrapped = ZeusTransformUtils.wrapperContextForParams(
            msg, Function0::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Function0<*>
        // thr may be null, and it is passed as is as the throwable argument of Log.e.
        Log.e(
            "APPLOG_MAP:$tag",
            ZeusTransformUtils.preCheckCast(
                wrapped.invoke(), String::class.java, "com.bytedance.minigame.transfer.plugin"
            ) as String,
            thr
        )
    }
}
