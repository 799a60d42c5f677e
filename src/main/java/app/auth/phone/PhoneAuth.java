/*
 * Static entry point that returns a new PhoneClient, a zzab over the given context, on each call.
 */
package app.auth.phone;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.auth_api_phone.zzab;

public final class PhoneAuth {

    @NonNull
    public static PhoneClient getClient(@NonNull Context context) {
        return new zzab(context);
    }

}
