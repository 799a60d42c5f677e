/*
 * Callback contract that reports either a nullable list of purchase results or a failure result.
 */
package app.listener;

import androidx.annotation.Nullable;

import java.util.List;

import purchase.PurchaseResult;
import pay.FailedResult;

public interface MemberListener {

    void onSuccess(@Nullable List<PurchaseResult> result);

    void onFailure(FailedResult result);
}
