package common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvinix.framework.util.DateUtil;

import java.util.List;

/**
 * Scroll wheel over a list of {@link DateUtil.PickerDay}, showing each one's showDate. The select
 * listener hears every settled selection, from {@link #setSelected(int)} as well as from the
 * user, so an index kept by the listener always matches the wheel.
 */
public class PickerView extends common.widget.dialog.PickerView {

    private List<DateUtil.PickerDay> mData;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onSelectListener {
        void onSelect(DateUtil.PickerDay pickerDay, int currIndex);
    }

    /**
     * Shows the list and selects its first item.
     */
    public void setData(final List<DateUtil.PickerDay> data) {
        mData = data;
        setAdapter(data.size(), new OnPickerViewAdapter() {
            @Override
            public CharSequence getItem(int position) {
                return data.get(position).showDate;
            }
        });
    }

    public void setSelected(int index) {
        setSelectedIndex(index);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onPicked(int index) {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mData.get(index), index);
        }
    }
}
