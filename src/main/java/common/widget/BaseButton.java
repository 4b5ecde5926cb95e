package common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * App button. A disabled button is drawn half transparent, so the state shows whatever the
 * background is.
 */
public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
