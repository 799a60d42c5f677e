/*
 * Decodes a SavePasswordResult from a safe-parcel Parcel, keeping just the PendingIntent found in
 * field 1 and skipping every other field. newArray returns SavePasswordResult arrays for the
 * Parcelable framework.
 */
package auth.identity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SavePasswordResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads headers until dataPosition reaches the end from validateObjectHeader. A getFieldId(header) of 1 fills
        // pendingIntent, and all others go to skipUnknownField.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            }
        }
        // Fails with an exception unless the read position is exactly end. An absent field 1
        // yields a null pendingIntent, and a duplicated one keeps its last value.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SavePasswordResult(pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SavePasswordResult[size];
    }
}
