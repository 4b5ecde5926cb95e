package common.widget.calendar;

import java.util.Date;

/**
 * An interface for performing custom decorating over individual cells on the calendar.
 */
public interface CalendarCellDecorator {
  /**
   * Decorate the calendar cell view to customize it.
   */
  void decorate(CalendarCellView cellView, Date date);
}
