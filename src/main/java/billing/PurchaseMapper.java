package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import purchase.PurchaseResult;

public class PurchaseMapper {

    @NonNull
    public static PurchaseResult toPurchaseRecord(@NonNull Purchase purchase) {
        // When getAccountIdentifiers() returns null, the first field of the record is null rather than
        // failing.
        com.android.billingclient.api.AccountIdentifiers ai = purchase.getAccountIdentifiers();
        String obfuscatedAccountId = ai != null ? ai.getObfuscatedAccountId() : null;

        return new PurchaseResult(
                obfuscatedAccountId,
                purchase.getOriginalJson(),
                purchase.getPurchaseToken());
    }

}
