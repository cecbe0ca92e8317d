package unnamed;

import java.util.List;

/**
 * Gets the days picked in CalendarDialog when Done is tapped, in date order.
 */
public interface DaysSelectionListener {

    void onDaysSelected(List<CalendarDay> days);
}
