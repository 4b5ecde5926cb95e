/*
 * Lets the user choose a day of the current week and a part of that day: morning (上午), afternoon
 * (下午) or evening (晚上). It depends on the FUNC_DIALOG_DATE_PICKER layout: super.onCreate sets the
 * title view and both pickers, and this class then fills them from DateUtil. The chosen positions
 * are kept in the public fields weekIndex and dayIndex.
 */
package common.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.lorvinix.framework.util.DateUtil;
import com.lorvinix.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.widget.PickerView;

public class DatePickerDialog extends CustomizeDialog {
    private static String TAG = "DatePickerDialog";

    private List<DateUtil.PickerDay> weekDays;
    public int weekIndex;
    public int dayIndex;
    private Context mContext;
    private String title;
    private List<DateUtil.PickerDay> todayDatas;
    private List<DateUtil.PickerDay> ortherDayDatas;


    public DatePickerDialog(String title, Context context, CustomizeDialogListener l, int dialogFunc) {
        super(context, l, dialogFunc);
        this.title = title;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because it assigns the title and picker fields used below. Any func
        // other than FUNC_DIALOG_DATE_PICKER leaves those fields null.
        super.onCreate(savedInstanceState);
        timePickerTitle.setText(title);

        weekDays = DateUtil.getAWeekDay(new Date());
        weekPickerView.setData(weekDays);
        weekPickerView.setSelected(0);

        // The first week entry's hour decides which parts of that day are still offered. For
        // example, hour 14 gives 下午 and 晚上, and hour 20 gives only 晚上.
        Date todayDate = weekDays.get(0).date;
        int hour = DateUtil.getHour(todayDate);
        LogUtil.d(TAG,"/*选中时间*/："+hour);
        if (hour>=0&&hour<12) {
            todayDatas = new ArrayList<>();
            todayDatas.add(new DateUtil.PickerDay("上午"));
            todayDatas.add(new DateUtil.PickerDay("下午"));
            todayDatas.add(new DateUtil.PickerDay("晚上"));
        }else if (12<=hour&&hour<18) {
            todayDatas = new ArrayList<>();
            todayDatas.add(new DateUtil.PickerDay("下午"));
            todayDatas.add(new DateUtil.PickerDay("晚上"));
        }else if (18<=hour&&hour<=23) {
            todayDatas = new ArrayList<>();
            todayDatas.add(new DateUtil.PickerDay("晚上"));
        }else {
            todayDatas = new ArrayList<>();
        }

        dayPickerView.setData(todayDatas);
        dayPickerView.setSelected(0);


        // Selecting index 0 brings back the first day's reduced list. Any other index gets all
        // three parts, built as a fresh list on each selection. In both cases the day picker goes
        // back to its first entry.
        weekPickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(DateUtil.PickerDay pickerDay,int currIndex) {
                weekIndex = currIndex;
                LogUtil.d(TAG,"currIndex:"+weekIndex+";  text:"+pickerDay.showDate);
                if (weekIndex==0){
                    dayPickerView.setData(todayDatas);
                    dayPickerView.setSelected(0);
                }else {
                    ortherDayDatas = new ArrayList<>();
                    ortherDayDatas.add(new DateUtil.PickerDay("上午"));
                    ortherDayDatas.add(new DateUtil.PickerDay("下午"));
                    ortherDayDatas.add(new DateUtil.PickerDay("晚上"));
                    dayPickerView.setData(ortherDayDatas);
                    dayPickerView.setSelected(0);
                }
            }
        });

        // dayIndex changes only through this callback and otherwise keeps its default of 0.
        dayPickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(DateUtil.PickerDay pickerDay,int currIndex) {
                dayIndex =currIndex;
                LogUtil.d(TAG,"currIndex:"+dayIndex+";  text:"+pickerDay.showDate);
            }
        });
    }


}
