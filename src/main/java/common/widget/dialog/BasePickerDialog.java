/*
 * A bottom sheet dialog that drives three PickerView wheels. setPicker gives each wheel its item
 * count and adapter, and setSelectedIndex positions the wheels. The confirm button reads
 * getSelectedIndex from each wheel in array order. The title and wheels are looked up once in the
 * constructor, right after setContentView, so every setter can be used before show is called.
 */
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.branomex.finance.R;

/**
 * Bottom sheet with a title, 取消 / 确定 and up to three wheels side by side. Cancel closes the
 * sheet; confirm hands over the index of each of the three wheels (0 for an unused one) and
 * leaves closing to the listener.
 */
public class BasePickerDialog extends Dialog {

    private TextView titleView;
    /**
     * Filled in the constructor in layout order: wheel1, wheel2, wheel3. setSelectedIndex and the
     * confirm callback both rely on this order.
     */
    private PickerView[] pickers = new PickerView[3];
    private OnViewClickListener onViewClickListener;

    public BasePickerDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.widget_picker_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The sheet spans the full screen width and is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogWindowAnim);

        titleView = (TextView) findViewById(R.id.widget_picker_title);
        pickers[0] = (PickerView) findViewById(R.id.widget_picker_wheel1);
        pickers[1] = (PickerView) findViewById(R.id.widget_picker_wheel2);
        pickers[2] = (PickerView) findViewById(R.id.widget_picker_wheel3);

        findViewById(R.id.widget_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so onCancelClick always sees a
                // closed dialog.
                dismiss();
                if (onViewClickListener != null) {
                    onViewClickListener.onCancelClick();
                }
            }
        });
        findViewById(R.id.widget_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    // This does not dismiss, so the listener must close the dialog. A hidden wheel
                    // reports 0 because setWheel reset it with setAdapter(0, null).
                    onViewClickListener.onConfirmClick(pickers[0].getSelectedIndex(),
                            pickers[1].getSelectedIndex(), pickers[2].getSelectedIndex());
                }
            }
        });
    }

    /**
     * Count and adapter per wheel; a wheel with count 0 or no adapter is hidden.
     */
    public void setPicker(int count1, PickerView.OnPickerViewAdapter adapter1,
                          int count2, PickerView.OnPickerViewAdapter adapter2,
                          int count3, PickerView.OnPickerViewAdapter adapter3) {
        setWheel(pickers[0], count1, adapter1);
        setWheel(pickers[1], count2, adapter2);
        setWheel(pickers[2], count3, adapter3);
    }

    private void setWheel(PickerView picker, int count, PickerView.OnPickerViewAdapter adapter) {
        // The wheel shows only if both a positive count and an adapter are given. For example,
        // setPicker(12, a, 0, null, 0, null) shows just the first wheel.
        if (count > 0 && adapter != null) {
            picker.setAdapter(count, adapter);
            picker.setVisibility(View.VISIBLE);
        } else {
            // A hidden wheel drops any old items and goes back to index 0, so a reused dialog
            // never reports a stale selection.
            picker.setAdapter(0, null);
            picker.setVisibility(View.GONE);
        }
    }

    public void setActionSheetTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Selects an item on each wheel, in wheel order.
     */
    public void setSelectedIndex(int... index) {
        // Extra indexes past three are ignored, and missing ones leave those wheels as they were.
        // For example, setSelectedIndex(2, 5) moves only the first two wheels; PickerView wraps or
        // clamps each value.
        for (int i = 0; i < index.length && i < pickers.length; i++) {
            pickers[i].setSelectedIndex(index[i]);
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onCancelClick();

        /**
         * The dialog always passes three values, one per wheel.
         */
        void onConfirmClick(int... index);
    }
}
