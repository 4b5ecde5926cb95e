package com.branomex.finance.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Takes over a get-code view once an SMS code has been sent: the view stays disabled and counts
 * down, then gets its own text back and can be clicked again.
 */
public class VcodeUtil {

    private static final int SECONDS = 60;

    public void setViewToVcode(final TextView view) {
        final CharSequence originalText = view.getText();
        view.setEnabled(false);
        view.setText(SECONDS + "秒后重发");
        new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still shows the full 60.
                view.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                view.setText(originalText);
                view.setEnabled(true);
            }
        }.start();
    }
}
