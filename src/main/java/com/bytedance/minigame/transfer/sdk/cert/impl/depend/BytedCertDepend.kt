package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import com.ss.android.bytedcert.c.ThemeConfig

/**
 * The look the plug-in gives the cert SDK's pages: the SDK's own theme.
 */
class BytedCertDepend : ThemeConfig()
