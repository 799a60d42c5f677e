/*
 * Rebuilds a zzu from a SafeParcel-encoded Parcel, reading fields up to the end given by the
 * header. Field id 1 supplies the boolean and other ids are skipped. If field 1 is absent the
 * value stays false, and if it repeats the last one wins. newArray supplies typed arrays of zzu.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.zzu;

public final class BooleanExtensionCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzu[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean value = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzu(value);
    }
}
