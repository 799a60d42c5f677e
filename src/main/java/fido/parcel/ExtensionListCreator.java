/*
 * Rebuilds a zzs from a SafeParcel-encoded Parcel by reading fields up to the end given by the
 * header. Field id 1 holds a typed list whose elements are each built by zzq.CREATOR, and other
 * ids are skipped. Without field 1, the list passed to zzs is null, not empty.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.zzq;
import com.google.android.gms.fido.fido2.api.common.zzs;

import java.util.ArrayList;

public final class ExtensionListCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, header, zzq.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the recorded end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzs(arrayList);
    }
}
