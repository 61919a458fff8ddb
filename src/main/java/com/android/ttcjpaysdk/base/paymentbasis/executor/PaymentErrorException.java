/*
 * Checked exception that carries only an integer error code, fixed at construction and read
 * through getErrorCode.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

public class PaymentErrorException extends Exception {

    private static final long serialVersionUID = 2553530176596096710L;

    private int errorCode;

    public PaymentErrorException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
