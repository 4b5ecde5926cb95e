/*
 * Base activity for the finance screens: in onCreate it locks portrait orientation, registers the
 * view-model mapping and records display metrics, and it then lets subclasses build a title bar
 * and show one shared progress dialog. While an activity is resumed it is the application's
 * version-update listener, so an update notice opens a dialog on whichever screen was last
 * resumed. onDestroy gives that slot up only if it still holds this activity's listener. The
 * cancelable progress variant ties the dialog to a pending request in futureMap by its field name,
 * so cancelling the dialog cancels that request and removes it from the map.
 */
package com.branomex.finance.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.service.models.Version;
import com.branomex.finance.util.AnimationUtil;
import com.branomex.finance.util.UpdateUtil;

import common.widget.TitleBarView;
import common.widget.dialog.CustomProgressDialog;
import common.widget.dialog.CustomizeDialog;
import common.widget.swipeback.app.SwipeBackActivity;

public class FinanceBaseFragmentActivity extends SwipeBackActivity {

    public Context context;

    //屏幕宽<br>
    public int displayWidth;
    //屏幕高<br>
    public int displayHeight;
    //屏幕密度<br>
    public float density;
    //屏幕密度<br>
    public int densityDpi;

    /**
     * Created lazily by the first showProgress call and kept for the life of the activity; nothing
     * here sets it back to null, so later calls reuse the same dialog.
     */
    private CustomProgressDialog progressDialog;
    // The request the last showProgress(boolean, String) was for; cancelling the dialog cancels it.
    private String progressFieldName;

    /**
     * Replaced by every initTitleBar call and null until the first one; getTitleBarView returns it
     * as it stands.
     */
    public TitleBarView titleBarView;

    /**
     * One instance per activity; onDestroy compares the application's listener with this exact
     * object to tell its own registration from another screen's.
     */
    private FinanceApplication.OnVersionUpdateListener mOnVersionUpdateListener = new FinanceApplication.OnVersionUpdateListener() {
        @Override
        public void onVersionUpdate(final Version version) {
            // No dialog is opened on an activity that is already finishing, since its window is
            // going away.
            if (!FinanceBaseFragmentActivity.this.isFinishing()) {
                final CustomizeDialog dialog = new CustomizeDialog(FinanceBaseFragmentActivity.this, new CustomizeDialog.CustomizeDialogListener() {
                    @Override
                    public void onPositiveClick(int func, CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralClick(int func, CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(int func, CustomizeDialog dialog) {
                        // UpdateUtil gets this activity and the file name, and its notification is
                        // shown before the background download starts.
                        final UpdateUtil updateUtil = new UpdateUtil(FinanceBaseFragmentActivity.this, "finance.apk");
                        updateUtil.showNotification();
                        // The download runs off the main thread. A failure is printed and shown in
                        // the notification, and the dialog is dismissed without waiting for it.
                        new Thread() {
                            public void run() {
                                try {
                                    updateUtil.downloadApkFile(version.downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        dialog.dismiss();
                    }

                    @Override
                    public void onInitDown(int func, CustomizeDialog dialog) {

                    }

                }, CustomizeDialog.FUNC_DIALOG_DIY);
                // The title, button texts and intro view are set on the dialog's public views only
                // after showDialog(0, 0).
                dialog.showDialog(0, 0);
                dialog.titleTv.setText(version.title);
                // The update text goes on commonCancelTv and 取消 on commonConfirmTv; the download
                // starts from onNegativeClick, while onPositiveClick and onNeutralClick only
                // dismiss.
                dialog.commonCancelTv.setText("立即更新");
                dialog.commonConfirmTv.setText("取消");
                dialog.contentLl.addView(getVersionView(version));
                // needUpdate must be non-null here or equals throws NullPointerException; any
                // value other than CommonConst.FORCE_UPDATE skips both the outside-touch lock and
                // setForceUpdate.
                if (version.needUpdate.equals(CommonConst.FORCE_UPDATE)) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setForceUpdate();
                }
            }  //end if(!isFinishing())

        } //end onVersionUpdate
    };

    /**
     * Builds the intro text for the update dialog; the margins are raw pixels (20 left and right,
     * 30 top and bottom), size 14 is in sp, and each line is 1.2 times normal height plus 1 pixel.
     */
    private View getVersionView(Version version) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 30, 20, 30);
        tv.setLayoutParams(params);
        tv.setLineSpacing(1f, 1.2f);
        tv.setTextColor(getResources().getColorStateList(R.color.gray_04));
        tv.setTextSize(14);
        tv.setText(version.intro);
        return tv;
    }

    /**
     * The home (up) button finishes the activity, but the item is still passed to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 所有activity锁定竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /**
         * 注册ViewModel和ServiceFace的映射关系.
         */
        ViewModelPlist.init();

        // Metrics are read before super.onCreate, so a subclass that calls super.onCreate first
        // can already use them; a 1080 by 1920 screen at 480 dpi gives 1080, 1920, 3.0 and 480.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        LogUtil.i("屏幕参数", "screenWidth=" + displayWidth + "; screenHeight=" + displayHeight + ";density=" + density + ";densityDpi=" + densityDpi);

        super.onCreate(savedInstanceState);
        FinanceCollectCode.initPageCodeMap();
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing is closed as the activity goes away, so it is not left
        // on a destroyed window.
        super.onDestroy();
        dismissProgress();
        FinanceApplication application = (FinanceApplication) getApplication();
        // Clears the slot only if it still holds this activity's listener; if A resumes, then B
        // resumes and replaces it, and A is then destroyed, the application keeps B's listener and
        // B still gets updates.
        if (application.getOnVersionUpdateListener() == mOnVersionUpdateListener) {
            application.setOnVersionUpdateListener(null);
        }
    }

    /**
     * Not cleared in onPause, so the last resumed activity stays the listener until another one
     * resumes or it is destroyed.
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so returning to a screen makes it the update listener again.
        super.onResume();
        ((FinanceApplication) getApplication()).setOnVersionUpdateListener(mOnVersionUpdateListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

    /**
     * Each call builds a new TitleBarView and stores it, dropping any earlier bar; nothing in this
     * class attaches it to a layout.
     */
    public TitleBarView initTitleBar() {
        titleBarView = new TitleBarView(this);
        return titleBarView;
    }

    public void initTitleBar(String leftText, int leftIcon, View.OnClickListener btnLeftListener, String rightText, int rightIcon, View.OnClickListener btnRightListener, String centerText, View.OnClickListener centerListener) {
        titleBarView = initTitleBar();
        titleBarView.initLeft(leftText, leftIcon, btnLeftListener);
        titleBarView.initRight(rightText, rightIcon, btnRightListener);
        titleBarView.initCenterTitle(centerText, centerListener);
    }

    /**
     * Resolves the string resource and delegates; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public void initTitleBar(int textResId, String LeftOrRight, String BtnText, int iconResId, View.OnClickListener btnListener) {
        initTitleBar(getString(textResId), LeftOrRight, BtnText, iconResId, btnListener);
    }

    public void initTitleBar(String text, String LeftOrRight, String BtnText, int iconResId, View.OnClickListener btnListener) {
        titleBarView = initTitleBar();
        // LeftOrRight must not be null; a value equal to neither TitleBarView.BTN_LEFT nor
        // BTN_RIGHT sets up no button, only the title.
        if (LeftOrRight.equals(TitleBarView.BTN_LEFT)) {
            titleBarView.initLeft(BtnText, iconResId, btnListener);
        } else if (LeftOrRight.equals(TitleBarView.BTN_RIGHT)) {
            titleBarView.initRight(BtnText, iconResId, btnListener);

        }
        titleBarView.setTitle(text);
    }

    public void initTitleBar(int textResId) {
        initTitleBar(getString(textResId));
    }

    public void initTitleBar(String text) {
        titleBarView = initTitleBar();
        titleBarView.setTitle(text);
    }

    /**
     * The dialog is created once and shared by all showProgress variants, so the variant that
     * creates it fixes cancelability and cancel listeners for later calls. A call while it is
     * showing changes nothing, not even the title.
     */
    @Override
    public void showProgress() {
        // When this variant comes first, the dialog is made with create(false) and gets no cancel
        // listeners.
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            progressDialog = customBuilder.create(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            // The title is reset to 加载中... on every show, so text left by showProgress(String)
            // does not carry over.
            progressDialog.getBuilder().setTitle("加载中...");
            ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loding_bg);
            AnimationUtil.startRotateAnimation(loding_bg);
            progressDialog.show();
        }
    }

    /**
     * 加载进度时改文本
     */
    public void showProgress(String title) {
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            progressDialog = customBuilder.create(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.getBuilder().setTitle(title);
            ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loding_bg);
            AnimationUtil.startRotateAnimation(loding_bg);
            progressDialog.show();
        }
    }

    @Override
    public void showProgress(boolean isCancle, final String fieldName) {
        // Stored before the showing check, so a call while the dialog is open still points
        // cancellation at the newest request.
        progressFieldName = fieldName;
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            // isCancle counts only here, when this call creates the dialog; later calls with
            // another value change nothing.
            progressDialog = customBuilder.create(isCancle);
            progressDialog.setCanceledOnTouchOutside(false);
            if (isCancle) {
                progressDialog.setCustomProgressDialogListener(new CustomProgressDialog.CustomProgressDialogListener() {

                    @Override
                    public void onCancleClick(CustomProgressDialog cpd) {
                        // progressFieldName is read at the moment of the click, not when the
                        // listener was made, so it names the latest request; if no future is
                        // found, only a toast appears and the dialog stays open.
                        ServiceFuture<?> serviceFuture = futureMap.get(progressFieldName);
                        if (serviceFuture != null) {
                            serviceFuture.cancel();
                            removeFutureFromMap(progressFieldName);
                            cpd.dismiss();
                        } else {
                            ToastUtil.show(FinanceBaseFragmentActivity.this, "serviceFuture is Not in the futureMap");
                        }
                    }
                });
            }
            // Attached whether or not isCancle is true; whenever the dialog is cancelled it does
            // the same lookup, cancel and removal as the cancel button.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ServiceFuture<?> serviceFuture = futureMap.get(progressFieldName);
                    if (serviceFuture != null) {
                        serviceFuture.cancel();
                        removeFutureFromMap(progressFieldName);
                        dialog.dismiss();
                    } else {
                        ToastUtil.show(FinanceBaseFragmentActivity.this, "serviceFuture is Not in the futureMap");
                    }
                }
            });
        }
        // No title is set here, so the dialog shows whatever title an earlier variant left, or the
        // builder's default on first use.
        if (!progressDialog.isShowing()) {
            ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loding_bg);
            AnimationUtil.startRotateAnimation(loding_bg);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, which lets onDestroy call
     * it unconditionally.
     */
    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {

    }
}
