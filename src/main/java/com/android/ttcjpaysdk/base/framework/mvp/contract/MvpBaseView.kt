/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.android.ttcjpaysdk.base.framework.mvp.contract

interface MvpBaseView {
}
