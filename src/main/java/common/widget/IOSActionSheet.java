/*
 * Builds the whole sheet in the constructor. The dialog window is pinned to the bottom of the
 * screen at full width. The title and cancel text fill views from the layout, and one row is
 * inflated for each menu string, with dividers between rows. The listener is looked up only when a
 * row or cancel fires, so it may be set after construction.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branomex.finance.R;

import java.util.ArrayList;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title, the menu rows and a
 * separate cancel row. The highlight item, when given, is row 0 (in red) and the items follow
 * it. Picking a row closes the sheet and reports its position; cancel, back or a tap outside
 * reports onCancel.
 */
public class IOSActionSheet extends Dialog {

    private MenuListener menuListener;

    public IOSActionSheet(Context context, String title, String cancelText, String highlightItem,
                          ArrayList<String> items) {
        // The content view has to be set before the findViewById calls below, which would
        // otherwise find nothing.
        super(context, R.style.Dialog);
        setContentView(R.layout.widget_action_sheet);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogWindowAnim);
        // Touches outside the sheet and the back key cancel rather than dismiss, so both reach the
        // OnCancelListener set at the end.
        setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) findViewById(R.id.widget_action_sheet_title);
        // A null title leaves the title view as the layout defines it.
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // Positions count over this combined list: with highlight Delete and items [A, B], Delete
        // is 0, A is 1 and B is 2.
        ArrayList<String> menu = new ArrayList<String>();
        if (highlightItem != null) {
            menu.add(highlightItem);
        }
        if (items != null) {
            menu.addAll(items);
        }
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.widget_action_sheet_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < menu.size(); i++) {
            // Rows after the first (or after the title) get a divider line above them.
            if (i > 0 || title != null) {
                // For example, with a title every row gets a divider; with no title and rows A and
                // B, only B gets one.
                inflater.inflate(R.layout.widget_action_sheet_divider, menuLayout, true);
            }
            // attachToRoot false makes inflate return the row itself rather than the parent, so
            // the row can be set up before addView.
            TextView row = (TextView) inflater.inflate(R.layout.widget_action_sheet_item, menuLayout, false);
            final int position = i;
            final String item = menu.get(i);
            row.setText(item);
            if (i == 0 && highlightItem != null) {
                row.setTextColor(context.getResources().getColor(R.color.widget_action_sheet_highlight));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike cancel, dismiss does not fire the OnCancelListener, so a pick reports
                    // only onItemSelected.
                    dismiss();
                    if (menuListener != null) {
                        menuListener.onItemSelected(position, item);
                    }
                }
            });
            menuLayout.addView(row);
        }

        TextView cancelView = (TextView) findViewById(R.id.widget_action_sheet_cancel);
        if (cancelText != null) {
            // A null cancelText keeps the text from the layout.
            cancelView.setText(cancelText);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the sheet and fires the OnCancelListener below.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface MenuListener {
        void onItemSelected(int position, Object item);

        void onCancel();
    }
}
