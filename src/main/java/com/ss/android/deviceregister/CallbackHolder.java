package com.ss.android.deviceregister;

/**
 * Told of the device register's data; the register keeps the one set last
 * (BdWrapperImpl.setDataObserver).
 */
public interface CallbackHolder {
}
