/*
 * Rebuilds IdToken instances from a Parcel in SafeParcel layout, reading field 1 and field 2 as
 * strings. It passes them to the IdToken constructor in that order.
 */
package auth.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.IdToken;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IdTokenCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's payload, and the loop reads fields until it
        // gets there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Either value stays null if its field is absent from the parcel.
        String firstValue = null;
        String secondValue = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    secondValue = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped by their declared size, so extra fields do not
                    // break parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position does not land exactly on the payload end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IdToken(firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IdToken[size];
    }
}
