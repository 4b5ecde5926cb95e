/*
 * Builder collects the title, message, optional content view and a single negative button.
 * createDialog inflates a new CustomDialog, fills its views and wires the button. Nothing is shown
 * until the caller calls show on the returned Dialog.
 */
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branomex.finance.R;

/**
 * Message dialog with a title, a message or a custom content view, and one button.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every instance uses the R.style.Dialog theme.
        super(context, R.style.Dialog);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shown instead of the message; null keeps the message.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The button calls the listener with the dialog and BUTTON_NEGATIVE; closing is up to
         * the listener.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Dialog createDialog() {
            // Each call makes a new dialog from the builder's current values.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.widget_custom_dialog);
            ((TextView) dialog.findViewById(R.id.widget_custom_dialog_title)).setText(title);
            TextView messageView = (TextView) dialog.findViewById(R.id.widget_custom_dialog_message);
            // The message is set even when a content view will hide it. A null message leaves the
            // text empty.
            messageView.setText(message);
            if (contentView != null) {
                FrameLayout content = (FrameLayout) dialog.findViewById(R.id.widget_custom_dialog_content);
                // The message view is hidden only when a content view is given. The view then
                // fills the content frame's width and wraps its height.
                messageView.setVisibility(View.GONE);
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView button = (TextView) dialog.findViewById(R.id.widget_custom_dialog_negative);
            // Without button text the button is hidden and the dialog has no button at all. Any
            // listener passed alongside a null text is never used.
            if (negativeButtonText != null) {
                button.setText(negativeButtonText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener the button does nothing and the dialog stays open.
                        if (negativeButtonClickListener != null) {
                            // The dialog is passed in so the listener can dismiss it.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            return dialog;
        }
    }
}
