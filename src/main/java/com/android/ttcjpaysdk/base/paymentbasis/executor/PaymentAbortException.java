/*
 * Checked exception with no fields or message; only its type carries meaning.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

public class PaymentAbortException extends Exception {
    private static final long serialVersionUID = 5091118069871535409L;
}
