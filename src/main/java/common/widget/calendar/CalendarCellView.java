package common.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One day cell of a calendar, handed to {@link CalendarCellDecorator#decorate}.
 */
public class CalendarCellView extends TextView {

    public CalendarCellView(Context context) {
        super(context);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
