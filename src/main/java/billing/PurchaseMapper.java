package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import purchase.PurchaseResult;

public class PurchaseMapper {

    @NonNull
    public static PurchaseResult toPurchaseRecord(@NonNull Purchase purchase) {
        // When purchase.a() returns null, the first field of the record is null rather than
        // failing.
        com.android.billingclient.api.a_2 ai = purchase.a();
        String obfuscatedAccountId = ai != null ? ai.a() : null;

        return new PurchaseResult(
                obfuscatedAccountId,
                purchase.b(),
                purchase.g());
    }

}
