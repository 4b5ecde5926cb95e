package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branomex.finance.R;

/**
 * Loading dialog: the spinner image R.id.loding_bg (the caller starts its rotation) above a text.
 * A cancelable one also has a 取消 control and closes on back.
 */
public class CustomProgressDialog extends Dialog {

    private Builder builder;
    private CustomProgressDialogListener customProgressDialogListener;

    public CustomProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setCustomProgressDialogListener(CustomProgressDialogListener listener) {
        this.customProgressDialogListener = listener;
    }

    public interface CustomProgressDialogListener {
        void onCancleClick(CustomProgressDialog dialog);
    }

    public static class Builder {

        private Context context;
        private String title = "加载中...";
        private TextView titleView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the text; on a dialog already created it changes the shown text at once.
         */
        public Builder setTitle(String title) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
            return this;
        }

        /**
         * Builds the dialog with its content view already set, so findViewById works before show.
         */
        public CustomProgressDialog create(boolean cancelable) {
            final CustomProgressDialog dialog = new CustomProgressDialog(context);
            dialog.builder = this;
            dialog.setContentView(R.layout.widget_progress_dialog);
            titleView = (TextView) dialog.findViewById(R.id.widget_progress_title);
            titleView.setText(title);
            View cancelView = dialog.findViewById(R.id.widget_progress_cancel);
            if (cancelable) {
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.customProgressDialogListener != null) {
                            dialog.customProgressDialogListener.onCancleClick(dialog);
                        }
                    }
                });
            } else {
                cancelView.setVisibility(View.GONE);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
