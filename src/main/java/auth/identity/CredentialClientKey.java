/*
 * Options marker in which every instance equals every other and all share one hash built from the
 * class, so any two keys are interchangeable in hashed collections.
 */
package auth.identity;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

public final class CredentialClientKey implements com.google.android.gms.common.api.Api.ApiOptions.NotRequiredOptions {
    @Override
    public final boolean equals(@Nullable Object obj) {
        return obj instanceof CredentialClientKey;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(CredentialClientKey.class);
    }
}
