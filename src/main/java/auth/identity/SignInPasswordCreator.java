/*
 * Rebuilds a SignInPassword, made of an id string and a password string, from a safe-parcel
 * Parcel. The two fields are accepted in either order and unknown ones are skipped. newArray
 * returns SignInPassword arrays for the Parcelable framework.
 */
package auth.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInPasswordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads headers until dataPosition reaches the end from validateObjectHeader. Field 1 fills id, field 2 fills
        // password, and any other field goes to skipUnknownField.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String password = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    password = SafeParcelReader.createString(parcel, header);
                }
            } else {
                id = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws unless reading ended exactly at end. Either string stays null when its field is
        // absent, and a repeated field keeps its last value.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInPassword(id, password);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInPassword[size];
    }
}
