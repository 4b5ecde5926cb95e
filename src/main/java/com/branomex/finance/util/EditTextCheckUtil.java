/*
 * Validates text typed into Android EditText fields; on failure it shows a toast and returns
 * WRONG, and otherwise it returns CORRECT. Most checks hand the text to VerifyUtils, which returns
 * a status string. Each method folds its error statuses into one Chinese message constant. It then
 * toasts an empty-field prompt when the status is NULL and toasts the message when it matches;
 * apart from the mobile check, it passes any other status. checkBankCardNoEdit does its own length
 * test instead, and each method takes the Activity used to show the toast.
 */
package com.branomex.finance.util;

import android.app.Activity;
import android.widget.EditText;

import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;

public class EditTextCheckUtil {
    private static final String MOBILE_NOT_RIGHT = "请输入正确的手机号";
    private static final String LOCK_PWD_NOT_RIGHT = "请输入6位数字密码";
    private static final String PWD_NOT_RIGHT = "密码需要6-20位的字母和数字组合";
    private static final String NAME_NOT_RIGHT = "姓名应该在2—10个中英文";
    public static final String CODE_NOT_RIGHT = "短信验证码错误";
    public static final String BANK_CARD_BRANCH_NOT_RIGHT = "开户行支行名称不得超过25个字符";
    public static final String BANK_CARD_USERNAME_NOT_RIGHT = "开户人姓名应该在2—10个中英文";
    public static final String BANK_CARD_NO_NOT_RIGHT = "银行卡号应该输入10-30个数字";
    public static final String AMOUNT_NOT_RIGHT = "请输入正确的金额";
    private static final String ENTERPRISE_NAME_NOT_RIGHT = "企业名称应该在8—60个中英文";
    /**
     * NULL is the status string that selects the empty-field prompt; it is not itself shown in any
     * toast here.
     */
    public static final String NULL = "Parameter is null";
    public static final String TEXT_TOO_LONG = "文本长度需要小于";
    public static final String TEXT_TOO_SHORT = "文本长度需要大于";

    /**
     * Return codes for every check: CORRECT (0) when the input passes, WRONG (1) after a toast has
     * been shown.
     */
    public static final int CORRECT = 0;
    public static final int WRONG = 1;


    public static int checkMobileNumEdit(Activity activity, EditText mobileNumEditText) {
        // Unlike the other checks, any status except "correct" and NULL is toasted as it stands,
        // so only "mobileError" is swapped for the message constant.
        String correct = VerifyUtils.checkMobileNO(mobileNumEditText.getText().toString());
        if (correct.equals("mobileError")) {
            correct = MOBILE_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.empty_mobile));
            return WRONG;
        } else {
            if (!correct.equals("correct")) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;
            }
        }
    }

    public static int checkPasswordEdit(Activity activity, EditText pwdEditText) {
        // The statuses "short1", "long1" and "numAndLetterError" all become PWD_NOT_RIGHT; any
        // other non-NULL status passes.
        String correct = VerifyUtils.checkNumAndLetter(pwdEditText.getText().toString(), 6, 20);
        if (correct.equals("short1")) {
            correct = PWD_NOT_RIGHT;
        }
        if (correct.equals("long1")) {
            correct = PWD_NOT_RIGHT;
        }
        if (correct.equals("numAndLetterError")) {
            correct = PWD_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.empty_password));
            return WRONG;
        } else {
            if (correct.equals(PWD_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;
            }
        }
    }

    public static int checkNameEdit(Activity activity, EditText nameEditText) {
        // The three error statuses for bounds 2 and 10 collapse into NAME_NOT_RIGHT, and an empty
        // field uses the R.string.empty_name prompt.
        String correct = VerifyUtils.checkChineseAndEnglish(nameEditText.getText().toString(), 2, 10);
        if (correct.equals("short2")) {
            correct = NAME_NOT_RIGHT;
        }
        if (correct.equals("long2")) {
            correct = NAME_NOT_RIGHT;
        }
        if (correct.equals("chineseAndEnglishError")) {
            correct = NAME_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, R.string.empty_name);
            return WRONG;
        } else {
            if (correct.equals(NAME_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;

            }
        }
    }


    public static int checkCodeEdit(Activity activity, EditText codeEditText) {
        String correct = VerifyUtils.checkIntLenth(codeEditText.getText().toString(), 0, 10000);
        // This length test overwrites whatever VerifyUtils returned. Any text not exactly 4
        // characters long, including empty text, is therefore toasted as CODE_NOT_RIGHT rather
        // than the empty-code prompt; e.g. "123" and "12345" both fail.
        if (codeEditText.getText().toString().length() != 4) {
            correct = CODE_NOT_RIGHT;
        }
        // For 4-character text, the VerifyUtils statuses "min", "max" and "numError" also map to
        // CODE_NOT_RIGHT.
        if (correct.equals("min")) {
            correct = CODE_NOT_RIGHT;
        }
        if (correct.equals("max")) {
            correct = CODE_NOT_RIGHT;

        }
        if (correct.equals("numError")) {
            correct = CODE_NOT_RIGHT;
        }

        if (correct.equals(NULL)) {
            ToastUtil.show(activity, R.string.empty_code);
            return WRONG;
        } else {
            if (correct.equals(CODE_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;

            }
        }
    }

    public static int checkBankCardBranchEdit(Activity activity, EditText bankBranchEditText) {
        // Branch names are checked with bounds 1 and 25; "short3", "long3" and "chineseError"
        // become BANK_CARD_BRANCH_NOT_RIGHT.
        String correct = VerifyUtils.checkChinese(bankBranchEditText.getText().toString(), 1, 25);
        if (correct.equals("short3")) {
            correct = BANK_CARD_BRANCH_NOT_RIGHT;
        }
        if (correct.equals("long3")) {
            correct = BANK_CARD_BRANCH_NOT_RIGHT;
        }
        if (correct.equals("chineseError")) {
            correct = BANK_CARD_BRANCH_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, "请输入开户行支行");
            return WRONG;
        } else {
            if (correct.equals(BANK_CARD_BRANCH_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;

            }
        }
    }

    public static int checkBankCardUserNameEdit(Activity activity, EditText userNameEditText) {
        // Runs the same check and bounds as checkNameEdit, but reports
        // BANK_CARD_USERNAME_NOT_RIGHT and a literal empty prompt.
        String correct = VerifyUtils.checkChineseAndEnglish(userNameEditText.getText().toString(), 2, 10);
        if (correct.equals("short2")) {
            correct = BANK_CARD_USERNAME_NOT_RIGHT;
        }
        if (correct.equals("long2")) {
            correct = BANK_CARD_USERNAME_NOT_RIGHT;
        }
        if (correct.equals("chineseAndEnglishError")) {
            correct = BANK_CARD_USERNAME_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, "请输入开户人姓名");
            return WRONG;
        } else {
            if (correct.equals(BANK_CARD_USERNAME_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;

            }
        }
    }

    public static int checkBankCardNoEdit(Activity activity, EditText bankCardNoEditText) {
        // The text is trimmed first, so surrounding spaces neither count toward the length nor let
        // a blank field pass. Only the length is tested: e.g. 9 characters fail, and 10 to 30
        // pass.
        String cardNo = bankCardNoEditText.getText().toString().trim();
        if (cardNo.isEmpty()) {
            ToastUtil.show(activity, "请输入银行卡号");
            return WRONG;
        } else {
            if (cardNo.length() < 10) {
                ToastUtil.show(activity, BANK_CARD_NO_NOT_RIGHT);
                return WRONG;
            } else if (cardNo.length() > 30) {
                ToastUtil.show(activity, BANK_CARD_NO_NOT_RIGHT);
                return WRONG;
            }
            return CORRECT;
        }
    }

    public static int checkAmount(Activity activity, EditText amountEditText) {
        // Only the "amountError" status maps to AMOUNT_NOT_RIGHT; any other non-NULL status
        // passes.
        String correct = VerifyUtils.checkAmount(amountEditText.getText().toString());
        if (correct.equals("amountError")) {
            correct = AMOUNT_NOT_RIGHT;
        }
        if (correct.equals(NULL)) {
            ToastUtil.show(activity, "请输入金额");
            return WRONG;
        } else {
            if (correct.equals(AMOUNT_NOT_RIGHT)) {
                ToastUtil.show(activity, correct);
                return WRONG;
            } else {
                return CORRECT;

            }
        }
    }
}
