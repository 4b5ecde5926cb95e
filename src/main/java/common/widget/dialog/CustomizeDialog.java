/*
 * One Dialog class serves many dialog kinds, chosen by the integer func passed at construction.
 * onCreate switches on func to set the matching layout, store its views in public fields and route
 * their clicks to a CustomizeDialogListener. It then calls onInitDown so the caller can fill those
 * views. Getters and setters for a particular kind check func first, returning null or doing
 * nothing for other kinds. Subclasses call super.onCreate first and then work on the fields it
 * assigned; all view fields stay null until onCreate runs.
 */
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branomex.finance.R;

import java.util.List;

import common.widget.PickerView;

/**
 * Description: 基础通用dialog类，提供通用自定义方法
 *
 */
public class CustomizeDialog extends Dialog {

    protected List<String> lists;
    protected GridView gv_car_place_simple_choose;
    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     */
    public static int position;

    private int gender;
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Kind codes passed as func. Only the codes handled in onCreate's switch get a layout; any
     * other code leaves every view field null.
     */
    public static final int FUNC_DIALOG_LOGIN = 1;          // 登录
    public static final int FUNC_DIALOG_DO_SUCCESS = 2;     // 成功
    public static final int FUNC_DIALOG_UPGRADE = 3;        // 升级
    public static final int FUNC_DIALOG_DATE_PICKER_TENANCY = 4;   // 时间选择-租期
    public static final int FUNC_DIALOG_DATE_PICKER = 5;        // 日期选择
    public static final int FUNC_DIALOG_GENDER_SELECTER = 6;    // 性别选择
    public static final int FUNC_DIALOG_CHOOSE_ABBR = 7;        // 选择车牌号
    public static final int FUNC_DIALOG_SHARE = 8;              // 分享
    public static final int FUNC_DIALOG_SHOW_PHOTO = 9;         // 显示图片
    public static final int FUNC_DIALOG_DIY = 11;               // 头部brief-content-底部
    public static final int FUNC_DIALOG_COMMON_TIPS = 14;          // 综合提示框
    public static final int FUNC_DILAOG_PHOTO_CHOOSEN = 17;          //照片选择
    public static final int FUNC_DILAOG_SHOW_PHONE = 23;          //电话展示
//update
    public TextView update_content,version_pkg_size,version_code;
    //share
    public  TextView shareCancelTV;

    /**
     * View fields are assigned by the init method of the current kind. Fields that belong to other
     * kinds stay null.
     */
    public TextView timePickerTitle, successSloganTv;
    public TextView loginTv,commonCancelTv, commonConfirmTv;
    public LinearLayout contentLl;

    public TextView dialog_photo_choosen_cancel_tv,dialog_photo_choosen_photo_tv,dialog_photo_choosen_gallary_tv;

    public View seperatorLine;
    public TextView titleTv;//	头部
    public TextView tips;
    private EditText phoneNumberTv;//登录dialog
    private EditText passwordTv;//登录dialog

    /**
     * onCreate checks this for null before calling onInitDown. The click handlers call it without
     * a check, so a listener must be set before any wired button is clicked.
     */
    private CustomizeDialogListener listener;
    public PickerView weekPickerView, dayPickerView, monthPickerView;
    public int year, month, day;
    public ListView lv_listview_phone;


    public ListView lv_pop_window;
    private ImageView weixinIv,wxCircleIv;

    //显示在指定位置
    private Window window = null;

    /**
     * Private with no setter here, so it keeps its constructor value. It selects the layout in
     * onCreate and gates the kind-specific accessors.
     */
    private int func;

    private Context context;


    public int getFunc() {
        return func;
    }

    /**
     * Returns the login field text only when func is FUNC_DIALOG_LOGIN; every other kind gets
     * null.
     */
    public String getPhoneNumber() {
        if (func == FUNC_DIALOG_LOGIN) {
            return phoneNumberTv.getText().toString();
        }
        return null;
    }

    /**
     * Same gate as getPhoneNumber: null unless func is FUNC_DIALOG_LOGIN.
     */
    public String getPassword() {
        if (func == FUNC_DIALOG_LOGIN) {
            return passwordTv.getText().toString();
        }
        return null;
    }

    /**
     * Has an effect only when func is FUNC_DIALOG_UPGRADE; any other kind ignores the call, as do
     * the two setters below.
     */
    public void setUpdateContent(String updateContent){
        if(this.func==FUNC_DIALOG_UPGRADE){
            this.update_content.setText(updateContent);
        }
    }

    public void setVersionPkgSize(String pkgSize){
        if(this.func==FUNC_DIALOG_UPGRADE){
            this.version_pkg_size.setText(pkgSize);
        }
    }

    public void setVersionCode(String versionCode){
        if(this.func==FUNC_DIALOG_UPGRADE){
            this.version_code.setText(versionCode);
        }
    }

    /**
     * Works only for the common-tips kind, whose init method assigns tips. Call it after onCreate,
     * for example from onInitDown, because tips is null before then.
     */
    public void setTipsText(String text) {
        if (func==FUNC_DIALOG_COMMON_TIPS){
            tips.setText(text);
        }
    }


    /**
     * Unlike the setters above, this does not check func. successSloganTv is assigned only by the
     * do-success init, so use it only on that kind and only after onCreate.
     */
    public void setSuccessSlogan(String successSlogan) {
        this.successSloganTv.setText(successSlogan);
    }


    /**
     * The click handlers read the field at click time, so a listener set after show still receives
     * clicks. onInitDown is sent only to a listener present when onCreate runs.
     */
    public void setListener(CustomizeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the R.style.Dialog theme and leaves the listener null. Call setListener before any
     * wired button can be clicked.
     */
    public CustomizeDialog(Context context, int func) {
        super(context, R.style.Dialog);
        this.context = context;
        this.func = func;
    }

    /**
     * Same theme as the other constructor, but it also stores the listener, so onCreate can report
     * onInitDown to it.
     */
    public CustomizeDialog(Context context, CustomizeDialogListener l, int dialogFunc) {
        super(context, R.style.Dialog);
        this.context = context;
        this.func = dialogFunc;
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class setup runs before any window feature or content view is set.
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which each init method below
        // calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every kind has its own layout and its own field set. Codes with no case here, such as 1,
        // 3, 6, 7 and 9, set no content view at all.
        switch (func) {
            case FUNC_DILAOG_PHOTO_CHOOSEN:
                initPhotoChoosenDialogViews();
                break;
            case FUNC_DIALOG_DO_SUCCESS:
                initDoSuccessDialogViews();
                break;
            case FUNC_DIALOG_DIY:
                initDIYDialogViews();
                break;
            case FUNC_DIALOG_COMMON_TIPS:
                initCommonTipsDialogViews();
                break;
            case FUNC_DIALOG_DATE_PICKER:
                initDatePickerDialogViews();
                break;
            case FUNC_DIALOG_DATE_PICKER_TENANCY:
                initDatePickerTenancyDialogViews();
                break;
            case FUNC_DIALOG_SHARE:
                initShareDialogViews();
                break;
            case FUNC_DILAOG_SHOW_PHONE:
                initShowPhoneDialogViews();
                break;
            default:
                break;
        }
        // Runs after the views exist, so the callback can set titles, text, lists or picker data
        // on them.
        if (listener != null) {
            listener.onInitDown(func, this);
        }
    }

    /**
     * Cancel reports onNegativeClick and confirm reports onPositiveClick. Neither one dismisses
     * the dialog, so closing it is left to the listener.
     */
    private void initCommonTipsDialogViews() {
        this.setContentView(R.layout.view_dialog_common_tips);
        commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        tips = (TextView) findViewById(R.id.dialog_tips);
        commonCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
            }
        });
        commonConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });
    }

    /**
     * Uses the same button wiring as the tips kind. It also has a title, a content container the
     * caller fills, and the separator line that setForceUpdate hides.
     */
    private void initDIYDialogViews() {
        this.setContentView(R.layout.view_dialog_diy);
        titleTv = (TextView) findViewById(R.id.dialog_titile);
        commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        contentLl = (LinearLayout) findViewById(R.id.ll_content);
        seperatorLine = findViewById(R.id.dialog_line_v);
        commonCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
            }
        });
        commonConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });
    }

    /**
     *隐藏确认按钮，只保留一个按钮
     */
    public void setForceUpdate() {
        // Both fields are null before onCreate and for kinds that lack these views, so calling
        // this then has no effect and does not fail.
        if (commonConfirmTv != null) {
            commonConfirmTv.setVisibility(View.GONE);
        }
        if (seperatorLine !=null){
            seperatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * A single button that reports onPositiveClick. The layout also holds the slogan text that
     * setSuccessSlogan writes.
     */
    private void initDoSuccessDialogViews() {
        this.setContentView(R.layout.view_dialog_prevent_consulting);
        loginTv = (TextView) findViewById(R.id.dialog_do_success);
        successSloganTv = (TextView) findViewById(R.id.dialog_success_slogan_tv);
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });
    }

    /**
     * 日期选择
     */
    protected void initDatePickerDialogViews() {
        // Only finds the week and day pickers; DatePickerDialog fills them after calling
        // super.onCreate. The buttons only report to the listener, and the selected positions stay
        // in the subclass's public index fields.
        this.setContentView(R.layout.view_dialog_date_picker);
        commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        timePickerTitle = (TextView) findViewById(R.id.dialog_time_picker_label_tv);

        weekPickerView = (PickerView) findViewById(R.id.week_check);
        dayPickerView = (PickerView) findViewById(R.id.day_check);

        commonCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
            }
        });
        commonConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });
    }

    /**
     * 租期
     */
    protected void initDatePickerTenancyDialogViews() {
        // Finds the month picker that DatePickerTenancyDialog fills. Cancel and confirm are wired
        // the same way as in the other picker kinds.
        this.setContentView(R.layout.view_dialog_date_picker_tenancy);
        commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        monthPickerView = (PickerView) findViewById(R.id.month_check);

        commonCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
            }
        });
        commonConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });
    }

    /**
     * Only looks up the list. Nothing here sets an adapter or click handling on it, so the caller
     * must supply both.
     */
    private void initShowPhoneDialogViews() {
        this.setContentView(R.layout.view_dialog_show_phone);
        lv_listview_phone = (ListView) findViewById(R.id.lv_listview_phone);
    }

    /**
     * wxCircleIv reports onNegativeClick and weixinIv reports onPositiveClick. The cancel text
     * dismisses the dialog without calling the listener.
     */
    private void initShareDialogViews() {
        this.setContentView(R.layout.view_dialog_share);
        weixinIv = (ImageView) findViewById(R.id.dialog_share_weixin_iv);
        wxCircleIv = (ImageView) findViewById(R.id.dialog_share_wx_circle_iv);
        shareCancelTV = (TextView) findViewById(R.id.dialog_share_cancel_tv);
        wxCircleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
            }
        });
        weixinIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
            }
        });

        shareCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Each option calls the listener first and dismisses afterwards, so the listener still sees an
     * open dialog. The photo option reports positive, the gallery option negative and cancel
     * neutral.
     */
    private void initPhotoChoosenDialogViews() {
        this.setContentView(R.layout.view_dialog_photo_choosen);
        dialog_photo_choosen_cancel_tv = (TextView) findViewById(R.id.dialog_photo_choosen_cancel_tv);
        dialog_photo_choosen_photo_tv = (TextView) findViewById(R.id.dialog_photo_choosen_photo_tv);
        dialog_photo_choosen_gallary_tv = (TextView) findViewById(R.id.dialog_photo_choosen_gallary_tv);
        dialog_photo_choosen_photo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func, CustomizeDialog.this);
                dismiss();
            }
        });
        dialog_photo_choosen_gallary_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func, CustomizeDialog.this);
                dismiss();
            }
        });
        dialog_photo_choosen_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNeutralClick(func, CustomizeDialog.this);
                dismiss();
            }
        });
    }

    /**
     * 对话框显示的位置
     */
    public void showDialog(int x, int y) {
        // Position and animation are set before show, so the dialog already uses them the first
        // time it appears.
        windowDeploy(x, y);
        show();
    }

    /**
     * 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        // The attributes object is changed and then written back with setAttributes; the window
        // applies the new x and y offsets only through that call.
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.DialogWindowAnim); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;

        // 设置显示位置
        window.setAttributes(wl);
    }

    /**
     * Every callback receives func, so one listener can serve several kinds. onInitDown fires once
     * from each onCreate, and each init method above decides which click callback each control
     * sends.
     */
    public interface CustomizeDialogListener {
        public void onInitDown(int func, CustomizeDialog dialog);

        public void onPositiveClick(int func, CustomizeDialog doalog);

        public void onNegativeClick(int func, CustomizeDialog dialog);

        public void onNeutralClick(int func, CustomizeDialog dialog);
    }

}
