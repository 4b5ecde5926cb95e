package common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branomex.finance.R;

/**
 * Title bar placed in a layout: left view, centred title, right view. Layout attributes
 * titleText, leftText and rightText give the texts; the left view says 返回 unless told
 * otherwise and finishes the host activity until another listener is set. The right view shows
 * only with a text.
 */
public class TopTitleBar extends RelativeLayout {

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;

    public TopTitleBar(Context context) {
        this(context, null);
    }

    public TopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_top_title_bar, this, true);
        leftView = (TextView) findViewById(R.id.widget_top_title_left);
        titleView = (TextView) findViewById(R.id.widget_top_title_text);
        rightView = (TextView) findViewById(R.id.widget_top_title_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopTitleBar);
        titleView.setText(a.getString(R.styleable.TopTitleBar_titleText));
        String left = a.getString(R.styleable.TopTitleBar_leftText);
        if (left != null) {
            leftView.setText(left);
        }
        setRightView(a.getString(R.styleable.TopTitleBar_rightText));
        a.recycle();

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces the default back action.
     */
    public void setLeftViewOnClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * Sets the right text; an empty text hides the right view.
     */
    public void setRightView(String text) {
        rightView.setText(text);
        rightView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public View getLeftView() {
        return leftView;
    }
}
