/*
 * Rebuilds a Barcode.ContactInfo from a Parcel by reading tagged fields in a loop and then
 * building the object from whatever was found. Field ids 2 to 8 map to the person name, two
 * strings, phones, emails, a string array and addresses. Unknown ids are skipped, so fields may
 * arrive in any order and any may be absent, which leaves that constructor argument null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

public final class ContactInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Barcode.Address[] addresses = null;
        // The returned offset marks where this object's data ends; the loop stops once the read
        // position reaches it.
        int end = ParcelReader.readHeader(parcel);
        String[] strings = null;
        Barcode.Email[] emails = null;
        Barcode.Phone[] phones = null;
        String secondString = null;
        String firstString = null;
        Barcode.PersonName personName = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // Only the low 16 bits of the header select the field; the whole header is passed on
            // to each ParcelReader call.
            switch (0xFFFF & n) {
                case 2: {
                    personName = ParcelReader.readParcelable(parcel, n, Barcode.PersonName.CREATOR);
                    continue;
                }
                case 3: {
                    firstString = ParcelReader.readString(parcel, n);
                    continue;
                }
                case 4: {
                    secondString = ParcelReader.readString(parcel, n);
                    continue;
                }
                case 5: {
                    phones = ParcelReader.readTypedArray(parcel, n, Barcode.Phone.CREATOR);
                    continue;
                }
                case 6: {
                    emails = ParcelReader.readTypedArray(parcel, n, Barcode.Email.CREATOR);
                    continue;
                }
                case 7: {
                    strings = ParcelReader.readStringArray(parcel, n);
                    continue;
                }
                case 8: {
                    addresses = ParcelReader.readTypedArray(parcel, n, Barcode.Address.CREATOR);
                    continue;
                }
                default: {
                    ParcelReader.skipField(parcel, n);
                    continue;
                }
            }
        }
        // Runs after the loop so ParcelReader can check the final read position against the end
        // offset.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.ContactInfo(personName, firstString, secondString, phones, emails, strings, addresses);
    }

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.ContactInfo[n];
    }
}
