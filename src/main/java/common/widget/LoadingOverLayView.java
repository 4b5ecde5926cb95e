/*
 * Drives a loading overlay built from views that already exist in an activity or in a given view.
 * The constructors look up the spinner images, text, failure panel and refresh button by id, send
 * refresh-button taps to the callback, and start the spinner with the failure panel hidden. The
 * overlay container itself is supplied separately through setLoadingOverLayView, which has to
 * happen before changeLoadingState because that method shows and hides it. changeLoadingState then
 * switches between loading, failed and hidden.
 */
package common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branomex.finance.R;
import com.branomex.finance.util.UiUtil;

public class LoadingOverLayView extends RelativeLayout {
	/**
	 * The four states changeLoadingState accepts; its switch tests the same literal values 0–3.
	 */
	public static int loadingStateDefault = 0;
	public static int loadingStateLoading = 1;
	public static int loadingStateFailing = 2;
	public static int loadingStateComplete = 3;
	
	private Activity mActivity;
	
	private ImageView loadingPregress;
	private ImageView loadingPregressIcon;
	
	private TextView loadingPregressText;
	
	private LinearLayout loadingOverlayFailLayout;
	private Button refreshBtn;
	private View loadingOverLayView;
	
	private LoadingOverlayRefreshBtn loadingOverlayRefreshBtn;

	public LoadingOverLayView(Activity activity, LoadingOverlayRefreshBtn loadingOverlayRefreshBtn) {
		super(activity);
		
		this.loadingOverlayRefreshBtn = loadingOverlayRefreshBtn;
		
		this.init(activity);
	}
	
	public LoadingOverLayView(Activity activity, View view, LoadingOverlayRefreshBtn loadingOverlayRefreshBtn) {
		super(activity);
		
		this.loadingOverlayRefreshBtn = loadingOverlayRefreshBtn;
		
		this.init(view);
	}
	
	/**
	 * Looks the views up from the activity's window, so the layout holding these ids must already
	 * be set on it. refreshBtn is dereferenced at once, so that id has to be present. The View
	 * variant below does the same work under a given root.
	 */
	private void init(Activity mActivity) {
		
		loadingPregress = (ImageView)mActivity.findViewById(R.id.loading_layout_progress_bg);
		loadingPregressIcon = (ImageView)mActivity.findViewById(R.id.loading_layout_progress_icon);
		
		loadingPregressText = (TextView)mActivity.findViewById(R.id.loading_layout_progress_text);

		loadingOverlayFailLayout = (LinearLayout)mActivity.findViewById(R.id.loading_overlay_fail_layout);
		refreshBtn = (Button)mActivity.findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingOverlayRefreshBtn != null) {
					loadingOverlayRefreshBtn.refreshBtn();
				}
			}
		});
		
		initializeState();
	}
	
	private void init(View view) {
		
		loadingPregress = (ImageView)view.findViewById(R.id.loading_layout_progress_bg);
		loadingPregressIcon = (ImageView)view.findViewById(R.id.loading_layout_progress_icon);
		
		loadingPregressText = (TextView)view.findViewById(R.id.loading_layout_progress_text);

		loadingOverlayFailLayout = (LinearLayout)view.findViewById(R.id.loading_overlay_fail_layout);
		refreshBtn = (Button)view.findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingOverlayRefreshBtn != null) {
					loadingOverlayRefreshBtn.refreshBtn();
				}
			}
		});
		
		initializeState();
	}
	
	/**
	 * Does not touch the overlay container, so it can run from the constructor before
	 * setLoadingOverLayView. It returns this so calls can be chained.
	 */
	public LoadingOverLayView initializeState() {
		loadingOverlayFailLayout.setVisibility(View.GONE);
		UiUtil.startRotateAnimation(loadingPregress);
		
		return this;
	}
	
	public void setPregressRotate() {
		UiUtil.startRotateAnimation(loadingPregress);
	}
	
	public void changeLoadingState(int state) {
		switch (state) {
		// States 0 and 1 behave the same: the overlay is shown, the failure panel hidden and the
		// spinner restarted.
		case 0: 
			loadingOverLayView.setVisibility(View.VISIBLE);
			loadingOverlayFailLayout.setVisibility(View.GONE);
			UiUtil.startRotateAnimation(loadingPregress);
			break;
			
		case 1: 
			loadingOverLayView.setVisibility(View.VISIBLE);
			loadingOverlayFailLayout.setVisibility(View.GONE);
			UiUtil.startRotateAnimation(loadingPregress);
			break;
			
		// Failure shows the panel with the refresh button inside the overlay; the spinner is not
		// stopped here.
		case 2: 
			loadingOverLayView.setVisibility(View.VISIBLE);
			loadingOverlayFailLayout.setVisibility(View.VISIBLE);
			
			break;
			
		// Completion hides the whole overlay; any value outside 0–3 is ignored.
		case 3: 
			loadingOverLayView.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	public interface LoadingOverlayRefreshBtn {
		void refreshBtn();
	}

	public View getLoadingOverLayView() {
		return loadingOverLayView;
	}

	public void setLoadingOverLayView(View loadingOverLayView) {
		this.loadingOverLayView = loadingOverLayView;
		// setOnClickListener, even with null, makes the view clickable. The overlay therefore
		// takes taps while shown instead of letting them reach the views underneath.
		this.loadingOverLayView.setOnClickListener(null);
		this.loadingOverLayView.setOnTouchListener(null);
	}
	
	
}
