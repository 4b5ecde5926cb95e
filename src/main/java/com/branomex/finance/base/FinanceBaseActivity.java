/*
 * Abstract base for the app's activities. It fixes portrait orientation, records display metrics,
 * builds title bars, owns a single reusable progress dialog and handles the invalid-token error.
 * The progress dialog is tied to the inherited request futures: showProgress(boolean, String)
 * remembers a request key, and cancelling the dialog cancels and removes that future. alertMessage
 * intercepts ERROR_CODE_TOKEN_INVALID to clear login state and show a blocking login prompt, and
 * passes any other code to the superclass.
 */
package com.branomex.finance.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lorvinix.framework.controller.BaseActivity;
import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.util.AnimationUtil;
import com.branomex.finance.util.FinanceConfig;

import common.widget.TitleBarView;
import common.widget.dialog.CustomDialog;
import common.widget.dialog.CustomProgressDialog;

public abstract class FinanceBaseActivity extends BaseActivity {
    public Context context;
    public int displayWidth;
    public int displayHeight;
    public float density;
    public int densityDpi;

    public TitleBarView titleBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation, ViewModelPlist.init and the metric fields are all set before
        // super.onCreate, so they are in place while the superclass's onCreate runs.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewModelPlist.init();
        DisplayMetrics metric = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metric);
        displayWidth = metric.widthPixels;
        displayHeight = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing when the activity is destroyed; the dialog
        // reference itself is kept.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

    public TitleBarView initTitleBar() {
        // Each call creates a new TitleBarView and replaces the field, so getTitleBarView returns
        // the most recent one.
        titleBarView = new TitleBarView(this);
        return titleBarView;
    }


    public void initTitleBar(String leftText, int leftIconRes, View.OnClickListener leftClickListener, String rightText, int rightIconRes, View.OnClickListener rightClickListener, String title, View.OnClickListener centerTitleListener) {
        titleBarView = initTitleBar();
        titleBarView.initLeft(leftText, leftIconRes, leftClickListener);
        titleBarView.initRight(rightText, rightIconRes, rightClickListener);
        titleBarView.initCenterTitle(title, centerTitleListener);
    }

    public void initTitleBar(int titleResId, String LeftOrRight, String Text, int IconRes, View.OnClickListener ClickListener) {
        initTitleBar(getString(titleResId), LeftOrRight, Text, IconRes, ClickListener);
    }

    public void initTitleBar(String title, String LeftOrRight, String Text, int IconRes, View.OnClickListener ClickListener) {
        titleBarView = initTitleBar();
        // Only BTN_LEFT or BTN_RIGHT configures a button; any other value sets just the title. A
        // null LeftOrRight throws NullPointerException.
        if (LeftOrRight.equals(TitleBarView.BTN_LEFT)) {
            titleBarView.initLeft(Text, IconRes, ClickListener);
        } else if (LeftOrRight.equals(TitleBarView.BTN_RIGHT)) {
            titleBarView.initRight(Text, IconRes, ClickListener);
        }
        titleBarView.setTitle(title);
    }


    public void initTitleBar(int titleResId) {
        initTitleBar(getString(titleResId));
    }

    public void initTitleBar(String title) {
        titleBarView = initTitleBar();
        titleBarView.setTitle(title);
    }

    /**
     * Created once, on the first showProgress call, and reused afterwards, so its cancel setup is
     * fixed by whichever overload created it.
     */
    private CustomProgressDialog progressDialog;
    // The request the last showProgress(boolean, String) was for; cancelling the dialog cancels it.
    private String progressFieldName;

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            // This path makes the dialog with create(false) and attaches no cancel listeners.
            progressDialog = customBuilder.create(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loding_bg);
        // The rotation animation is restarted on every show, since the dialog may be reused after
        // it was dismissed.
        AnimationUtil.startRotateAnimation(loding_bg);
        progressDialog.show();
    }

    @Override
    public void showProgress(boolean hasCancle, final String fieldName) {
        // hasCancle takes effect only on the call that creates the dialog; cancelling acts on the
        // fieldName of the latest call. If showProgress() without arguments created the dialog,
        // it has no cancel listeners at all.
        progressFieldName = fieldName;
        // Example: showProgress(true, "login") creates a cancelable dialog. A later
        // showProgress(false, "bills") reuses it, and a cancel now acts on the "bills" future.
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);

            progressDialog = customBuilder.create(hasCancle);
            progressDialog.setCanceledOnTouchOutside(false);

            if (hasCancle) {
                progressDialog.setCustomProgressDialogListener(new CustomProgressDialog.CustomProgressDialogListener() {

                    @Override
                    public void onCancleClick(CustomProgressDialog dialog) {
                        // The key is read at click time, so it targets the latest request. If that
                        // future is no longer in futureMap, the dialog stays open and a toast is
                        // shown instead.
                        ServiceFuture<?> serviceFuture = futureMap.get(progressFieldName);
                        if (serviceFuture != null) {
                            serviceFuture.cancel();
                            removeFutureFromMap(progressFieldName);
                            dialog.dismiss();
                        } else {
                            ToastUtil.show(FinanceBaseActivity.this, "serviceFuture is Not in the futureMap");
                        }
                    }
                });
            }

            // Attached whatever hasCancle is, and repeats the cancel-and-remove steps when the
            // dialog is cancelled rather than dismissed.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ServiceFuture<?> serviceFuture = futureMap.get(progressFieldName);
                    if (serviceFuture != null) {
                        serviceFuture.cancel();
                        removeFutureFromMap(progressFieldName);
                        dialog.dismiss();
                    } else {
                        ToastUtil.show(FinanceBaseActivity.this, "serviceFuture is Not in the futureMap");
                    }
                }
            });
        }
        ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loding_bg);
        AnimationUtil.startRotateAnimation(loding_bg);
        progressDialog.show();
    }


    @Override
    public void dismissProgress() {
        // Null when no progress was ever shown in this activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    Dialog promptDialog;

    @Override
    public void alertMessage(String methodName, int RetCode, String errMsg) {
        // Clears the stored login before showing the prompt, so the session is already gone
        // whether or not the user taps the button.
        if (RetCode == CommonConst.ERROR_CODE_TOKEN_INVALID) {
            FinanceConfig.clearLoginState();

            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setTitle("提示").setMessage(getString(R.string.token_invalid)).setContentView(null).setNegativeButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // promptDialog refers to the dialog created below by the time this click runs.
                    Route.nextController(FinanceBaseActivity.this, LoginActivity.class);
                    promptDialog.dismiss();
                }
            });

            // Dismisses an earlier prompt still on screen, so repeated token failures leave only
            // one dialog visible.
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            promptDialog = customBuilder.createDialog();
            // Neither the back key nor outside taps close it, leaving the login button as the only
            // way out.
            promptDialog.setCancelable(false);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
        } else {
            super.alertMessage(methodName, RetCode, errMsg);
        }
    }

}
