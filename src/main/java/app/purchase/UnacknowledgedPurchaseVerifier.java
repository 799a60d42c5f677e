/*
 * Declares one operation: find purchases that are not yet acknowledged and have the server verify
 * them, using the given PurchaseConfig.
 */
package app.purchase;

import android.content.Context;

import androidx.annotation.NonNull;

import app.listener.PurchaseConfig;

public interface UnacknowledgedPurchaseVerifier {

    /**
     * 查询未确认的购买凭证，并向服务端校验
     *
     * @param context 上下文
     */
    void queryAndVerify(@NonNull Context context, @NonNull PurchaseConfig purchaseConfig);
}
