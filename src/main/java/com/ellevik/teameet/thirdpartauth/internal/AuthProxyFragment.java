/*
 * Fragment that forwards its activity results to one AuthHandler, which must be set through
 * setResultCallback before the result arrives. The handler is cleared after each result, so it
 * receives at most one delivery and must be set again for the next.
 */
package com.ellevik.teameet.thirdpartauth.internal;

import auth.AuthHandler;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class AuthProxyFragment extends Fragment {

    private AuthHandler resultCallback;

    public static AuthProxyFragment newInstance() {
        return new AuthProxyFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
        resultCallback = null;
    }

    public void setResultCallback(@NonNull AuthHandler resultCallback) {
        this.resultCallback = resultCallback;
    }
}
