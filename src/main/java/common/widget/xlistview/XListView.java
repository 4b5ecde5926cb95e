/*
 * The height of the header content drives pull-to-refresh. onTouchEvent grows or shrinks it as the
 * finger moves, and setHeaderHeight switches the hint at mRefreshHeight. On release the header
 * either stays at that height while startRefresh runs, or collapses to 0. Load-more is gated by
 * mEnablePullLoad (set from setPage) and mPullLoading, and starts from a footer tap or from
 * onScroll. The mPullRefreshing and mPullLoading flags block a second refresh or load until
 * stopRefresh or stopLoadMore clears them.
 */
package common.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.branomex.finance.R;
import com.branomex.finance.service.models.Page;

/**
 * ListView with pull-to-refresh and load-more. It has exactly one header row (the refresh
 * header, position 0, not clickable) and a load-more footer. Pulling down at the top past the
 * threshold and letting go calls onRefresh; a tap on the footer or scrolling to the end calls
 * onLoadMore while {@link #setPage} says more pages exist. stopRefresh / stopLoadMore end the
 * indicators.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Finger distance per pixel of header, so the header lags behind the finger. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * -1 means no previous Y is known; every action other than DOWN and MOVE resets it.
     */
    private float mLastY = -1;
    /**
     * Only a non-idle scroll state lets onScroll start a load, so onScroll calls from layout alone
     * never do.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private View mHeaderProgress;
    private int mRefreshHeight;
    private boolean mPullRefreshing;

    private View mFooterContent;
    private TextView mFooterHint;
    private View mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.widget_xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.widget_xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.widget_xlistview_header_hint);
        mHeaderProgress = header.findViewById(R.id.widget_xlistview_header_progressbar);
        // 60dp is both the pull needed to refresh and the height the header holds during a
        // refresh.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Passing false for isSelectable makes the header row not clickable.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.widget_xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.widget_xlistview_footer_hint);
        mFooterProgress = footer.findViewById(R.id.widget_xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load-more stays off and the footer content stays hidden until setPage enables it.
        setPullLoadEnable(false);

        // ListView holds only one scroll listener, so a later setOnScrollListener call would
        // replace this one and stop scroll-triggered load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Load-more stays on while the page shown is not the last one.
     */
    public void setPage(Page page) {
        // For example, pageIndex 2 with totalPage 5 keeps load-more on, while 5 of 5 hides the
        // footer content.
        setPullLoadEnable(page.pageIndex < page.totalPage);
    }

    private void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the footer's content is hidden; the footer row itself stays in the list.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            // mPullRefreshing is already false here, so collapsing the header also resets the hint
            // to normal.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(R.string.widget_xlistview_footer_hint_normal);
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights, such as from pushing up past the top, are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        // While a refresh runs, the loading hint is kept and not replaced by ready or normal.
        if (!mPullRefreshing) {
            mHeaderHint.setText(lp.height >= mRefreshHeight ? R.string.widget_xlistview_header_hint_ready
                    : R.string.widget_xlistview_header_hint_normal);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText(R.string.widget_xlistview_header_hint_loading);
        mHeaderProgress.setVisibility(View.VISIBLE);
        // The flag was set first, so this call does not overwrite the loading hint.
        setHeaderHeight(mRefreshHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // onScroll fires many times near the end, and this guard turns those calls into a single
        // onLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.widget_xlistview_footer_hint_loading);
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If DOWN never reached this view, the first MOVE becomes the starting point, so
                // the first delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the very top, and not while a refresh is running.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The header grows by the finger distance divided by 1.8. For example, a 90px
                    // move adds 50px, so a 120px threshold needs about 216px of finger travel.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    // Keeps the list pinned to the top while the header changes height.
                    setSelection(0);
                }
                break;
            default:
                // Every action other than DOWN and MOVE lands here, including UP, CANCEL and
                // second-finger events.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // Only an UP at or past the threshold starts a refresh; a CANCEL or a short
                    // pull collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && getHeaderHeight() >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always continues to ListView, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolled by the user to the last row (the footer): load the next page.
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // startLoadMore ignores this call when load-more is off or a load is already running.
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
