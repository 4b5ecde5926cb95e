/*
 * mPosition is a float item coordinate that everything here turns on. Touches and the
 * ValueAnimator move it, and onDraw lays out the items around it. settle rounds it to a whole
 * index, wraps or clamps it through normalize, stores it in mSelectedIndex and reports it via
 * onPicked. On release, animateTo runs toward a rounded target, and settle is called only when
 * that animation ends without being cancelled. setAdapter and setSelectedIndex skip the animation
 * and settle at once.
 */
package common.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Scroll wheel: the selected item sits in the middle between two lines, its neighbours above and
 * below get smaller and fainter. Dragging or flinging moves the selection, a tap on a neighbour
 * selects it, and the wheel always settles on a whole item. Items come from an
 * {@link OnPickerViewAdapter}; with cycle on, the first item follows the last.
 */
public class PickerView extends View {

    /**
     * The wheel is five rows tall. This value also sets the fall-off divisor used in onDraw: 5 / 2
     * + 0.5 = 3.
     */
    private static final int VISIBLE_ITEMS = 5;

    private int mCount;
    private OnPickerViewAdapter mAdapter;
    private boolean mCycle;
    private int mSelectedIndex;

    /**
     * Item shown in the middle, fractional while moving.
     */
    private float mPosition;
    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;
    private Paint mPaint;
    private Paint mLinePaint;

    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Each row is 40dp, so the wheel's preferred height is 200dp.
        mItemHeight = 40 * density;
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        // Text shrinks from 18sp in the middle down to 70% of that at the edges.
        mMinTextSize = mMaxTextSize * 0.7f;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
        mLinePaint = new Paint();
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(density);
        // A finger must move farther than the touch slop before it counts as a drag; anything less
        // is treated as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnPickerViewAdapter {
        CharSequence getItem(int position);
    }

    /**
     * Sets the number of items and where their texts come from; the selection goes back to 0.
     */
    public void setAdapter(int count, OnPickerViewAdapter adapter) {
        mCount = count;
        mAdapter = adapter;
        // setSelectedIndex(0) cancels any running animation and calls onPicked(0) when count is
        // positive.
        setSelectedIndex(0);
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
        invalidate();
    }

    /**
     * Moves the wheel to the item at once. Out-of-range indexes wrap when cyclic, else are
     * clamped.
     */
    public void setSelectedIndex(int index) {
        // The running animation is cancelled so that its end cannot settle over the new position.
        // Its cancel callback sets mCancelled, which stops that settle.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPosition = index;
        settle();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Called whenever the selection settles, from code or by the user.
     */
    protected void onPicked(int index) {
    }

    private int normalize(int index) {
        if (mCount == 0) {
            return 0;
        }
        if (mCycle) {
            // The double modulo handles negative indexes. For example, with index -1 and count 12:
            // -1 % 12 = -1, plus 12 gives 11, and 11 % 12 = 11.
            return ((index % mCount) + mCount) % mCount;
        }
        // Without cycle the index is clamped. For example, index 15 with count 12 gives 11, and -3
        // gives 0.
        return Math.max(0, Math.min(mCount - 1, index));
    }

    private void settle() {
        // Math.round rounds halves up, so a position of 2.5 settles on item 3.
        mSelectedIndex = normalize(Math.round(mPosition));
        mPosition = mSelectedIndex;
        invalidate();
        // onPicked is never called while there are no items.
        if (mCount > 0) {
            onPicked(mSelectedIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height unless the parent's measure spec says otherwise.
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        if (mCount == 0 || mAdapter == null) {
            return;
        }
        // Rows are drawn on each side of base until past the edge. With a 200dp view and 40dp
        // rows: 100 / 40 = 2.5, ceil gives 3, plus 1 gives 4 rows each way.
        int half = (int) Math.ceil(getHeight() / 2f / mItemHeight) + 1;
        int base = (int) Math.floor(mPosition);
        for (int i = base - half; i <= base + half; i++) {
            // Without cycle, rows before the first item or after the last stay blank. With cycle,
            // normalize maps them onto real items.
            if (!mCycle && (i < 0 || i >= mCount)) {
                continue;
            }
            float distance = i - mPosition;
            float y = centerY + distance * mItemHeight;
            // Size and opacity fall off with the distance from the middle.
            float scale = Math.max(0f, 1f - Math.abs(distance) / (VISIBLE_ITEMS / 2f + 0.5f));
            // scale = 1 - |distance| / 3. The middle row gets scale 1 (18sp, alpha 255), a direct
            // neighbour gets 0.67, and rows 3 or more away get 0 (12.6sp, alpha 60).
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setAlpha((int) (60 + 195 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so this places the text's vertical centre on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            CharSequence text = mAdapter.getItem(normalize(i));
            if (text != null) {
                canvas.drawText(text, 0, text.length(), centerX, baseline, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches fall through to View's default handling and the wheel does not
        // hold the gesture.
        if (mCount == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Stops a scrolling parent from taking over vertical drags on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger down lowers mPosition and brings earlier items to the
                    // middle. For example, an 80px drag with 40px rows moves back two items.
                    mPosition -= (event.getY() - mLastY) / mItemHeight;
                    if (!mCycle) {
                        // Without cycle, a drag cannot go past the first or last item.
                        mPosition = Math.max(0, Math.min(mCount - 1, mPosition));
                    }
                    mLastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                float target;
                if (mDragging) {
                    // Velocity is measured in pixels per second. For example, with -1600 px/s and
                    // 80px rows: -1600 * 0.25 / 80 = -5, so the target is five items past the
                    // current position.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // A fling runs on for about a quarter second at the release speed.
                    target = Math.round(mPosition - mVelocityTracker.getYVelocity() * 0.25f / mItemHeight);
                } else {
                    // A tap picks the item under the finger.
                    target = Math.round(mPosition + (event.getY() - getHeight() / 2f) / mItemHeight);
                }
                // Both fling and tap targets are kept within range when cycle is off.
                if (!mCycle) {
                    target = Math.max(0, Math.min(mCount - 1, target));
                }
                animateTo(target);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest item.
                animateTo(Math.round(mPosition));
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void animateTo(float target) {
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        // Duration is 150ms plus 60ms per item travelled, capped at 600ms. For example, 3 items
        // take 330ms, and 7.5 or more take 600ms.
        mAnimator.setDuration((long) Math.min(600, 150 + 60 * Math.abs(target - mPosition)));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value back into mPosition and redraws.
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animateTo call gets its own listener, so this flag belongs to one animation
            // only.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    // settle normalizes the target. For example, a cyclic target of 13 with 12
                    // items becomes 1, which is the same item, so the wheel does not visibly jump.
                    settle();
                }
            }
        });
        mAnimator.start();
    }
}
