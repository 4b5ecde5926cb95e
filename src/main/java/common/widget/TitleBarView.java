/*
 * Adds a configurable title bar on top of an activity's content by moving that content into a
 * vertical LinearLayout whose first child is the bar. The layout and ids come from the static
 * config set by loadConfig, which every constructor reads. The constructor inflates the bar, looks
 * up the side and centre views, hides both sides and then inserts the bar. initLeft, initRight,
 * initCenterTitle, setTitle and setBtnRightEnabled change those views afterwards, and each skips
 * any view the layout lacks.
 */
package common.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of an activity, built from the layout and ids given to {@link #loadConfig}. Created
 * after setContentView: it puts the bar above the activity's content. A bar built again for the
 * same activity replaces the previous one.
 */
public class TitleBarView {

    public static final String BTN_LEFT = "left";
    public static final String BTN_RIGHT = "right";

    /**
     * Shared by every bar: loadConfig sets it and each constructor reads it, with no per-activity
     * override.
     */
    private static TitlebarConfig sConfig;

    private View leftLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private View rightLayout;
    private ImageView rightIcon;
    private TextView rightText;
    private View centerLayout;
    private TextView centerTitle;

    /**
     * Called once at start-up (FinanceConfig) before any title bar is built.
     */
    public static void loadConfig(TitlebarConfig config) {
        sConfig = config;
    }

    public TitleBarView(Activity activity) {
        // loadConfig must have run first, because c is used at once and a null config fails here.
        TitlebarConfig c = sConfig;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Passing content as the parent lets the root attributes of the bar layout be read, while
        // attachToRoot false leaves placement to the wrapper code below.
        View bar = LayoutInflater.from(activity).inflate(c.titleBarLayoutId, content, false);
        // An id the layout does not contain yields null; initSide, setTitle and setBtnRightEnabled
        // check for that, so a bar may leave out a side or the title.
        leftLayout = bar.findViewById(c.leftLayoutId);
        leftIcon = (ImageView) bar.findViewById(c.leftIconId);
        leftText = (TextView) bar.findViewById(c.leftTextId);
        rightLayout = bar.findViewById(c.rightLayoutId);
        rightIcon = (ImageView) bar.findViewById(c.rightIconId);
        rightText = (TextView) bar.findViewById(c.rightTextId);
        centerLayout = bar.findViewById(c.centerLayoutId);
        centerTitle = (TextView) bar.findViewById(c.centerTitleId);

        // Nothing shows on the sides until initLeft / initRight.
        initLeft(null, 0, null);
        initRight(null, 0, null);

        // A titleBarHeight of 0 or less falls back to WRAP_CONTENT, and a positive value is a
        // height in pixels; these are LinearLayout params because the bar's parent is the wrapper.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                c.titleBarHeight > 0 ? c.titleBarHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content is moved into a vertical wrapper whose first child is the bar.
        View first = content.getChildAt(0);
        LinearLayout wrapper;
        // The tag marks a wrapper this class made, and Class objects are unique, so == is a
        // reliable test; a match means a bar was already added, and only the old bar at index 0 is
        // removed.
        if (first != null && first.getTag() == TitleBarView.class) {
            wrapper = (LinearLayout) first;
            wrapper.removeViewAt(0);
        } else {
            wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setTag(TitleBarView.class);
            if (first != null) {
                content.removeView(first);
                // Height 0 with weight 1 gives the original content all the height left below the
                // bar.
                wrapper.addView(first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            content.addView(wrapper, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Index 0 puts the bar above the content, in a new wrapper as well as a reused one.
        wrapper.addView(bar, 0, barParams);
    }

    /**
     * text null hides the text, iconRes 0 hides the icon; with neither the left side is hidden.
     */
    public void initLeft(String text, int iconRes, View.OnClickListener listener) {
        initSide(leftLayout, leftIcon, leftText, text, iconRes, listener);
    }

    public void initRight(String text, int iconRes, View.OnClickListener listener) {
        initSide(rightLayout, rightIcon, rightText, text, iconRes, listener);
    }

    private void initSide(View layout, ImageView icon, TextView tv, String text, int iconRes,
                          View.OnClickListener listener) {
        if (icon != null) {
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        if (tv != null) {
            tv.setText(text);
            // setText runs even for null, clearing any old text before the view is hidden.
            tv.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }
        if (layout != null) {
            // INVISIBLE rather than GONE keeps an empty side's space in the bar.
            layout.setVisibility(text != null || iconRes != 0 ? View.VISIBLE : View.INVISIBLE);
            layout.setOnClickListener(listener);
            // setOnClickListener makes a view clickable but a null listener does not undo that, so
            // clickability is set from the listener afterwards.
            layout.setClickable(listener != null);
        }
    }

    /**
     * listener may be null, then the title does not react to taps.
     */
    public void initCenterTitle(String title, View.OnClickListener listener) {
        setTitle(title);
        // Without a centre layout only the title text is set and the listener is ignored.
        if (centerLayout != null) {
            centerLayout.setOnClickListener(listener);
            centerLayout.setClickable(listener != null);
        }
    }

    public void setTitle(String title) {
        if (centerTitle != null) {
            centerTitle.setText(title);
        }
    }

    /**
     * Enables or disables the right button and its text (greyed by the layout's colour states).
     */
    public void setBtnRightEnabled(boolean enabled) {
        // Each part is toggled separately, so drawables and text colours in the layout can each
        // show the disabled state.
        if (rightLayout != null) {
            rightLayout.setEnabled(enabled);
        }
        if (rightText != null) {
            rightText.setEnabled(enabled);
        }
        if (rightIcon != null) {
            rightIcon.setEnabled(enabled);
        }
    }

    /**
     * Layout, height (px) and view ids of the title bar.
     */
    public static class TitlebarConfig {
        /**
         * These fields are package-private, set through the setters and read directly by the
         * TitleBarView constructor.
         */
        int titleBarLayoutId;
        int titleBarHeight;
        int rootLayoutId;
        int leftIconId;
        int leftTextId;
        int leftLayoutId;
        int rightIconId;
        int rightTextId;
        int rightLayoutId;
        int rightCustomLayoutId;
        int centerLayoutId;
        int centerTitleId;
        int centerCustomLayoutId;

        public TitlebarConfig() {
        }

        public void setTitleBarLayoutId(int titleBarLayoutId) {
            this.titleBarLayoutId = titleBarLayoutId;
        }

        public void setTitleBarHeight(int titleBarHeight) {
            this.titleBarHeight = titleBarHeight;
        }

        public void setRootLayoutId(int rootLayoutId) {
            this.rootLayoutId = rootLayoutId;
        }

        public void setLeftIconId(int leftIconId) {
            this.leftIconId = leftIconId;
        }

        public void setLeftTextId(int leftTextId) {
            this.leftTextId = leftTextId;
        }

        public void setLeftLayoutId(int leftLayoutId) {
            this.leftLayoutId = leftLayoutId;
        }

        public void setRightIconId(int rightIconId) {
            this.rightIconId = rightIconId;
        }

        public void setRightTextId(int rightTextId) {
            this.rightTextId = rightTextId;
        }

        public void setRightLayoutId(int rightLayoutId) {
            this.rightLayoutId = rightLayoutId;
        }

        public void setRightCustomLayoutId(int rightCustomLayoutId) {
            this.rightCustomLayoutId = rightCustomLayoutId;
        }

        public void setCenterLayoutId(int centerLayoutId) {
            this.centerLayoutId = centerLayoutId;
        }

        public void setCenterTitleId(int centerTitleId) {
            this.centerTitleId = centerTitleId;
        }

        public void setCenterCustomLayoutId(int centerCustomLayoutId) {
            this.centerCustomLayoutId = centerCustomLayoutId;
        }
    }
}
