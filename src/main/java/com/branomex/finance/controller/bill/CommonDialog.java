package com.branomex.finance.controller.bill;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branomex.finance.R;

/**
 * Centred dialog: title, message, a tips line and one commit button, with an optional close (×)
 * in the corner. The tips line starts hidden, the close starts hidden, the button shows.
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView tipsView;
    private TextView closeView;
    private Button commitButton;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.widget_common_dialog);
        titleView = (TextView) findViewById(R.id.widget_common_dialog_title);
        messageView = (TextView) findViewById(R.id.widget_common_dialog_message);
        tipsView = (TextView) findViewById(R.id.widget_common_dialog_tips);
        closeView = (TextView) findViewById(R.id.widget_common_dialog_close);
        commitButton = (Button) findViewById(R.id.widget_common_dialog_commit);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Size in sp.
     */
    public void setMessageSize(float size) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    /**
     * A Gravity value, e.g. Gravity.LEFT|Gravity.CENTER_VERTICAL.
     */
    public void setMessageAlignment(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Button text and click action; the listener closes the dialog itself if it wants to.
     */
    public void setOnCommitListener(String buttonText, View.OnClickListener listener) {
        commitButton.setText(buttonText);
        commitButton.setOnClickListener(listener);
    }

    public void setButtonVisibility(int visibility) {
        commitButton.setVisibility(visibility);
    }

    public void setTipsVisibility(int visibility) {
        tipsView.setVisibility(visibility);
    }

    public void showClose(boolean show) {
        closeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
