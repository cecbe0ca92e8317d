/*
 * Rebuilds a zzbnn from a parcel of tagged fields, read up to the end offset from validateHeader.
 * Field id 2 gives one DriveId, id 3 a typed list of DriveIds, and other ids are skipped. Either
 * value stays null if its field is absent, and newArray supplies zzbnn arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.internal.zzbnn;

import java.util.ArrayList;

public final class DriveIdListCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateHeader(parcel);
      ArrayList driveIds = null;
      DriveId driveId = null;
      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 2:
            driveId = ParcelReader.createParcelable(parcel, header, DriveId.CREATOR);
            break;
         case 3:
            driveIds = ParcelReader.createTypedList(parcel, header, DriveId.CREATOR);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new zzbnn(driveId, driveIds);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzbnn[size];
   }
}
