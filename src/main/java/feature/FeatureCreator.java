/*
 * Rebuilds a Feature from a parcel by reading tagged fields up to the end position, then
 * constructing a Feature from the name, int value and long value.
 */
package feature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        // Values used when a field is absent: the long is -1, the int is 0 and the name is null.
        long longValue = -1;
        int intValue = 0;
        int end = SafeParcelReader.L(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int fieldId = SafeParcelReader.v(header);
            if (fieldId == 1) {
                name = SafeParcelReader.p(parcel, header);
            } else if (fieldId == 2) {
                intValue = SafeParcelReader.E(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.K(parcel, header);
            } else {
                longValue = SafeParcelReader.G(parcel, header);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new Feature(name, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
