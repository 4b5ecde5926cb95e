/*
 * Offers a lease length of 1 to 12 months in a picker that cycles, starting at a default the
 * caller supplies. super.onCreate, run with the tenancy kind, assigns monthPickerView. This class
 * fills that picker and keeps the chosen position in monthIndex.
 */
package common.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.lorvinix.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import common.widget.PickerView;

public class DatePickerTenancyDialog extends CustomizeDialog {


    private List<DateUtil.PickerDay> monthDays;
    public int monthIndex;
    private Context mContext;
    private DateUtil.PickerDay defaultPickerDay;

    public DatePickerTenancyDialog(Context context, DateUtil.PickerDay defaultPickerDay, CustomizeDialogListener l, int dialogFunc) {
        super(context, l, dialogFunc);
        this.mContext = context;
        this.defaultPickerDay = defaultPickerDay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry's count is its index plus one; for example, 1年 at index 11 carries count 12.
        // This is why count-1 below turns a count back into an index.
        monthDays = new ArrayList<>();
        monthDays.add(new DateUtil.PickerDay("1个月", 1));
        monthDays.add(new DateUtil.PickerDay("2个月", 2));
        monthDays.add(new DateUtil.PickerDay("3个月", 3));
        monthDays.add(new DateUtil.PickerDay("4个月", 4));
        monthDays.add(new DateUtil.PickerDay("5个月", 5));
        monthDays.add(new DateUtil.PickerDay("6个月", 6));
        monthDays.add(new DateUtil.PickerDay("7个月", 7));
        monthDays.add(new DateUtil.PickerDay("8个月", 8));
        monthDays.add(new DateUtil.PickerDay("9个月", 9));
        monthDays.add(new DateUtil.PickerDay("10个月", 10));
        monthDays.add(new DateUtil.PickerDay("11个月", 11));
        monthDays.add(new DateUtil.PickerDay("1年", 12));

        monthPickerView.setData(monthDays);
        monthPickerView.setCycle(true);
        // Expects defaultPickerDay to be non-null with a count from 1 to 12. For example, count 3
        // selects index 2, which is 3个月.
        monthPickerView.setSelected(defaultPickerDay.count-1);

        // Only this callback writes monthIndex. It is registered after setSelected, so the default
        // selection does not update monthIndex.
        monthPickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(DateUtil.PickerDay pickerDay,int currIndex) {
                monthIndex =currIndex;
            }
        });
    }


}
