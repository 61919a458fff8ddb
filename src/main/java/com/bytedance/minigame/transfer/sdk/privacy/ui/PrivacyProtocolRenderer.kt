/*
 * Builds spannable text in which every occurrence of each protocol's link text becomes a tinted
 * clickable span. Each span hands its PrivacyProtocolInfo to the caller's listener. The text can
 * also be bound straight to a TextView. A protocol opens either as a PrivacyProtocolFragment or as
 * a standalone page through the WebViewManager service, and both paths first report a show event
 * through PrivacyProtocolTracker with their own start type.
 */
package com.bytedance.minigame.transfer.sdk.privacy.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import org.json.JSONObject
import java.util.regex.Pattern

class PrivacyProtocolRenderer: BaseLifecycleListener(), PrivacyProtocolHandler {
    override fun buildClickableText(
        content: String,
        infoList: List<PrivacyProtocolInfo>,
        listener: ThrottledClickListener<PrivacyProtocolInfo>?
    ): SpannableString {
        val textColor = ResourceHelper.getColor(R.color.minigame_base_color_text_clickable_span)

        val spannableString = SpannableString(content)
        // Infos are handled one after another over the same content. For example, content "See
        // Terms; Terms apply" with the text "Terms" gets spans at 4–9 and 11–16.
        for (protocolInfo in infoList) {
            // The link text is quoted before compiling, so it is matched literally and characters
            // such as dots or brackets carry no pattern meaning. Every match gets its own span.
            val matcher = Pattern.compile(Pattern.quote(protocolInfo.text)).matcher(content)
            while (matcher.find()) {
                // A new span object is created per match because each one carries its own info.
                // Exclusive flags keep text inserted at a span's edges out of the span.
                spannableString.setSpan(PrivacyClickableSpan(listener, protocolInfo, textColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return spannableString
    }

    override fun bindClickableText(
        textView: TextView,
        content: String,
        infoList: List<PrivacyProtocolInfo>,
        listener: ThrottledClickListener<PrivacyProtocolInfo>?
    ): TextView {
        val spannableString = buildClickableText(content, infoList, listener)

        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans would
        // draw but not respond. The transparent highlight hides the tap background.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = ResourceHelper.getColor(R.color.minigame_base_color_transparent)
        textView.text = spannableString

        return textView
    }

    override fun createFragment(info: PrivacyProtocolInfo): NavFragment {
        // The event is reported when the fragment is created, whether or not the caller then shows
        // it.
        PrivacyProtocolTracker.reportShow(
            startType = PrivacyProtocolTracker.START_TYPE_FRAGMENT,
            info = info
        )

        return PrivacyProtocolFragment.newInstance(info)
    }

    override fun openPage(context: Context, info: PrivacyProtocolInfo) {
        PrivacyProtocolTracker.reportShow(
            startType = PrivacyProtocolTracker.START_TYPE_NEW_PAGE,
            info = info
        )

        // The web container options go as JSON. Only the title and the orientation-force flag
        // depend on the info; the other entries are fixed.
        val urlParams = JSONObject().apply {
            put("title", info.title)
            put("hide_status_bar", "0")
            put("status_font_mode", "light")
            put("hide_nav_bar", "0")
            put("web_container_orientation", 1)
            put("enter_from", "privacy")
            put("web_container_orientation_force", if (info.isForceOrientation) "1" else "0")
        }

        // Nothing opens if the WebViewManager service is absent, though the show event has already
        // been reported.
        ServiceLocator.instance.getService(WebViewManager::class.java)?.showWebView(context, info.url, urlParams)
    }

    /**
     * With a null listener the span is still tinted, but clicking it does nothing.
     */
    class PrivacyClickableSpan(private val listener: ThrottledClickListener<PrivacyProtocolInfo>?, private val info: PrivacyProtocolInfo, private val color: Int): ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.dispatchClick(info)
        }

        /**
         * Skipping super means ClickableSpan's default link color and underline are not applied;
         * only the given color is set.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
        }
    }
}
