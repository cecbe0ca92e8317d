/*
 * Rebuilds a UserMetadata from a Parcel: fields 2, 3, 4 and 6 are strings and field 5 is a
 * boolean, read in any order with unknown ids skipped. Absent strings stay null and the flag stays
 * false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.UserMetadata;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value6 = null;
        String value4 = null;
        int end = ParcelReader.readHeader(parcel);
        boolean flag = false;
        String value3 = null;
        String value2 = null;
        while (parcel.dataPosition() < end) {
            int n2 = parcel.readInt();
            // 65535 equals 0xFFFF: the low 16 bits choose the field, and the full header is passed
            // to the reader.
            switch (65535 & n2) {
                case 2: {
                    value2 = ParcelReader.readString(parcel, n2);
                    break;
                }
                case 3: {
                    value3 = ParcelReader.readString(parcel, n2);
                    break;
                }
                case 4: {
                    value4 = ParcelReader.readString(parcel, n2);
                    break;
                }
                case 5: {
                    flag = ParcelReader.readBoolean(parcel, n2);
                    break;
                }
                case 6: {
                    value6 = ParcelReader.readString(parcel, n2);
                    break;
                }
                default: {
                    ParcelReader.skipField(parcel, n2);
                }
            }
        }
        // Runs after the loop so the read position can be checked against end.
        ParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field-id order, with field 5's flag in fourth place.
        return new UserMetadata(value2, value3, value4, flag, value6);
    }

    @Override
    public final Object[] newArray(int n) {
        return new UserMetadata[n];
    }
}
