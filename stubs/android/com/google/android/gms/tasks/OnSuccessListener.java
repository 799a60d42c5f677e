// Stand-in for Google Play services Tasks (not served by a reachable registry).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
