// Stand-in for play-services-fido's internal boolean extension (zzu), which no reachable registry
// serves: the extension's single flag.
package com.google.android.gms.fido.fido2.api.common;

public class zzu {
    private final boolean value;

    public zzu(boolean value) {
        this.value = value;
    }
}
