package com.android.ttcjpaysdk.base.service2

/**
 * What every CJPay module service is: CJPayServiceManager hands one out by its interface.
 */
interface ICJPayService
