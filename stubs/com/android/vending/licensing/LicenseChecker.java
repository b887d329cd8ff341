/*
 * Stand-in for the Play licensing library's LicenseChecker (com.android.vending.licensing), which
 * is not here: only the members ResponseTask uses. It keeps the checks in progress and ends them.
 * There is no licence server; nothing here ever grants a licence (see LicenseValidator).
 */
package com.android.vending.licensing;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

final class LicenseChecker {
    final Set<LicenseValidator> mChecksInProgress = new HashSet<LicenseValidator>();
    PublicKey mPublicKey;

    /**
     * Only removes it; the library also unbinds its service once none remain.
     */
    synchronized void finishCheck(LicenseValidator validator) {
        mChecksInProgress.remove(validator);
    }
}
