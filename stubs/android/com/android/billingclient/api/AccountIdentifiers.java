// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves: called members only.
package com.android.billingclient.api;

/** The account id the app passed to the billing flow, as the store keeps it on the purchase. */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
