/*
 * Holds one license response and, when run, has the listener's validator verify it against the
 * checker's public key, then tells the checker that this validator's check is finished.
 */
package com.android.vending.licensing;

import android.util.Log;

final class ResponseTask implements Runnable {
    final ResultListener listener;
    private final int responseCode;
    private final String signature;
    private final String signedData;

    ResponseTask(ResultListener resultlistener, int i, String s, String s1)
    {
        listener = resultlistener;
        responseCode = i;
        signedData = s;
        signature = s1;
    }

    public final void run()
    {
        Log.i("LicenseChecker", "Received response.");
        // A validator no longer among the checks in progress gets nothing, so a late or repeated
        // response is only logged.
        if(listener.checker.mChecksInProgress.contains(listener.mValidator))
        {
            ResultListener.access$100(listener);
            listener.mValidator.verify(listener.checker.mPublicKey, responseCode, signedData, signature);
            listener.checker.finishCheck(listener.mValidator);
        }
    }
}
