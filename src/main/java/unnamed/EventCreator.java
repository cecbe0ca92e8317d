/*
 * Rebuilds a zzr from a Parcel: field 2 gives a string and field 3 a list of zzbhr items, other
 * field ids are skipped, and either value stays null when its field is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.events.zzr;
import com.google.android.gms.internal.zzbhr;

import java.util.ArrayList;

public final class EventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringValue = null;
        int end = ParcelReader.readHeader(parcel);
        ArrayList listValue = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header pick the field; the full header goes to the reader.
            switch (0xFFFF & readInt) {
                case 2: 
                    stringValue = ParcelReader.readString(parcel, readInt);
                    break;
                case 3: 
                    listValue = ParcelReader.readTypedList(parcel, readInt, zzbhr.CREATOR);
                    break;
                default: 
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Runs after the loop so the final position can be checked against the end offset.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzr(stringValue, listValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzr[size];
    }
}
