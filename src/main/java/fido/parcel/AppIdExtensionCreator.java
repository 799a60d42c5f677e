/*
 * Rebuilds a FidoAppIdExtension from a SafeParcel-encoded Parcel. The header gives the end
 * position, and fields are read until that point: field id 2 is taken as the app id string and
 * every other id is skipped. A missing field leaves null, and a repeated one keeps the last value.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.FidoAppIdExtension;

public final class AppIdExtensionCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new FidoAppIdExtension[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String appId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                appId = SafeParcelReader.createString(parcel, header);
            }
        }
        // Rejects the parcel unless reading stopped exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FidoAppIdExtension(appId);
    }
}
