/*
 * Checked exception with no fields or message; only its type carries meaning.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

public class PaymentFailureException extends Exception {
    private static final long serialVersionUID = -3470867146782854871L;
}
