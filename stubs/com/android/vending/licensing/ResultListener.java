/*
 * Stand-in for the Play licensing library's result listener (com.android.vending.licensing), which
 * is not here: only the members ResponseTask uses. It ties one pending check (its validator) to
 * its checker; access$100 clears the check's pending timeout before the answer is verified.
 */
package com.android.vending.licensing;

final class ResultListener {
    final LicenseChecker checker;
    final LicenseValidator mValidator;
    boolean timeoutPending = true;

    ResultListener(LicenseChecker checker, LicenseValidator validator) {
        this.checker = checker;
        this.mValidator = validator;
    }

    static void access$100(ResultListener listener) {
        listener.timeoutPending = false;
    }
}
