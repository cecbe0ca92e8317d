/*
 * Date metadata field declared filterable and sortable; the base class receives its name.
 */
package unnamed;

import java.util.Date;

public final class DateTimeField extends MetadataFieldBase implements FilterableField<Date>, SortableField<Date> {

    public DateTimeField(String name, int version) {
        super(name, 4100000);
    }
}
