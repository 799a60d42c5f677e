package auth.identity;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.n_2;

public final class SignInClientKey implements com.google.android.gms.common.api.a_2.d_2 {
    @Override
    public final boolean equals(@Nullable Object obj) {
        // Every instance equals every other; hashCode depends only on the class, matching equals.
        return obj instanceof SignInClientKey;
    }

    @Override
    public final int hashCode() {
        return n_2.c(SignInClientKey.class);
    }
}
