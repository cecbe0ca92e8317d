/*
 * Collection field named "parents" for DriveId values, tied to three extra names, with a
 * ParentsFieldFactory as its static factory. Reads from a Bundle go through readCollection.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.drive.DriveId;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class ParentsField extends CollectionField implements MultiValueField<DriveId> {

    public static final FieldFactory factory;

    static {
            factory = new ParentsFieldFactory();
    }

    public ParentsField(int version) {
        super("parents", Collections.<String>emptySet(),
                Arrays.asList("parentsExtra", "dbInstanceId", "parentsExtraHolder"), 4100000);
    }

    // 覆写
    @Override
    public final Object readFromBundle(Bundle bundle) {
        return readCollection(bundle);
    }

    @Override
    public final Collection<DriveId> readCollection(Bundle bundle) {
        Collection<DriveId> values = super.readCollection(bundle);
        if(values == null) {
            values = null;
        } else {
            // Copying into a HashSet drops duplicate ids and any order; a null from the base class
            // is returned as null.
            values = new HashSet<>(values);
        }

        return  values;
    }
}
