/*
 * Rebuilds an OfferWalletObject from a Parcel: field 1 is an int, fields 2 and 3 are strings and
 * field 4 is a CommonWalletObject, read in any order with unknown ids skipped. Absent fields keep
 * their defaults, 0 for the int and null otherwise.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.OfferWalletObject;
import com.google.android.gms.wallet.wobs.CommonWalletObject;

public final class OfferWalletObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value2 = null;
        int end = ParcelReader.readHeader(parcel);
        CommonWalletObject commonWalletObject = null;
        String value3 = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int n2 = parcel.readInt();
            // The low 16 bits of the header pick the field; the full header goes to the reader.
            switch (0xFFFF & n2) {
                case 1: {
                    intValue = ParcelReader.readInt(parcel, n2);
                    break;
                }
                case 2: {
                    value2 = ParcelReader.readString(parcel, n2);
                    break;
                }
                case 3: {
                    value3 = ParcelReader.readString(parcel, n2);
                    break;
                }
                case 4: {
                    commonWalletObject = ParcelReader.readParcelable(parcel, n2, CommonWalletObject.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipField(parcel, n2);
                }
            }
        }
        // Runs after the loop so the final read position can be checked against end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new OfferWalletObject(intValue, value2, value3, commonWalletObject);
    }

    @Override
    public final Object[] newArray(int n) {
        return new OfferWalletObject[n];
    }
}
