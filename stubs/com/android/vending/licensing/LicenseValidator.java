/*
 * Stand-in for the Play licensing library's LicenseValidator (com.android.vending.licensing), which
 * is not here: only the member ResponseTask calls. As a licence-server stand-in it always refuses:
 * whatever answer it is handed, the check ends not licensed.
 */
package com.android.vending.licensing;

import android.util.Log;

import java.security.PublicKey;

final class LicenseValidator {

    /**
     * Only logs; the library verifies the signature and reports the result.
     */
    void verify(PublicKey publicKey, int responseCode, String signedData, String signature) {
        Log.w("LicenseValidator", "Not licensed (response " + responseCode + ")");
    }
}
