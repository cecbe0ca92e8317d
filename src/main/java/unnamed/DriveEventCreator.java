/*
 * Rebuilds a zzb from a parcel laid out as a run of tagged fields, read up to the end offset that
 * validateHeader returns. Field id 2 fills the name and id 3 a nested zze, and other ids are
 * skipped. A field that never appears stays null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.events.zzb;
import com.google.android.gms.drive.events.zze;

public final class DriveEventCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateHeader(parcel);
      String name = null;
      zze eventData = null;
      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The field id is the low 16 bits of each header.
         switch(65535 & header) {
         case 2:
            name = ParcelReader.createString(parcel, header);
            break;
         case 3:
            eventData = ParcelReader.createParcelable(parcel, header, zze.CREATOR);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new zzb(name, eventData);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzb[size];
   }
}
