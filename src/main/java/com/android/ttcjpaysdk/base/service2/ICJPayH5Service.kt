/*
 * Contract for opening web pages: the first two calls take an H5ParamBuilder, the scheme call its
 * own builder type, and none returns a value.
 */
package com.android.ttcjpaysdk.base.service2

import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.service.bean.H5SchemeParamBuilder

/**
 * The H5 module: opens the kit's web pages (plain pages, the web cashier, scheme links).
 */
interface ICJPayH5Service : ICJPayService {
    fun startH5(builder: H5ParamBuilder)

    fun startH5CashDesk(builder: H5ParamBuilder)

    fun startH5ByScheme(builder: H5SchemeParamBuilder)
}
