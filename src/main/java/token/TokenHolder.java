/*
 * Value wrapper around a nullable token string. Two holders are equal exactly when their tokens
 * are equal, and two null tokens count as equal. hashCode and toString both follow the token,
 * which has no setter.
 */
package token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

public class TokenHolder {
    @Nullable
    private String token;

    public TokenHolder(@Nullable String token) {
        this.token = token;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof TokenHolder)) {
            return false;
        }
        TokenHolder other = (TokenHolder) obj;
        return Objects.equal(token, other.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    @NonNull
    public String toString() {
        return Objects.toStringHelper(this)
                .add("token", token)
                .toString();
    }
}
