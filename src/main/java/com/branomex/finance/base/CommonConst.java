/*
 * Shared constant values: menu tab indices, request and result codes, type and status strings, and
 * local asset or web addresses.
 */
package com.branomex.finance.base;

public interface CommonConst {
	
	/**
	 * Consecutive tab indices from 0 to 4.
	 */
	int MENU_HOME = 0;
	int MENU_SCHEDULE = 1;
	int MENU_SERVER = 2;
	int MENU_LOCK = 3;
	int MENU_PERSONAL = 4;
	
	String INTENT_ACTION_MIPUSH = "myintent.action.mipush";
	
	/**
	 * Each operation uses a block of a thousand: the base code, plus one for success and plus two
	 * for failure. For example, LOGIN is 2000, LOGIN_SUCCESS 2001 and LOGIN_FAILED 2002.
	 */
	int REGISTER = 1000;
	int REGISTER_SUCCESS = 1001;
	int REGISTER_FAILED = 1002;
	
	int LOGIN = 2000;
	int LOGIN_SUCCESS = 2001;
	int LOGIN_FAILED = 2002;
	
	int RESET_PWD = 3000;
	int RESET_PWD_SUCCESS = 3001;
	int RESET_PWD_FAILED = 3002;
	
	/**
	 * FinanceBaseActivity.alertMessage matches this error code to clear login state and prompt for
	 * login again.
	 */
	int ERROR_CODE_TOKEN_INVALID = 15030003;
	
	int BILL_DETAIL = 4000;
	
	String SMSCodeTypeRegister = "RT";
	String SMSCodeTypeResetPwsd = "RP";
	String SMSCodeTypeChangeMobile = "CM";
	String SMSCodeTypeVerifyMobile = "VM";
	
	String PayTypeAlipay = "alipay";
	String PayTypeWX = "weixin";
	
	String OrderTypeLoan = "LOAN";
	String OrderTypeRental = "RENTAL";
	
	String RentalStatusDBL = "DBL";
	String RentalStatusDUE = "DUE";
	String RentalStatusPAY = "PAY";
	String RentalStatusUNPAY = "UNPAY";
	
	String BoundRoom = "1";
	String UnbindRoom = "0";
	
	// 周期类型：日、周、月、年
	String PERIOD_TYPE_DAY = "DAY";
	String PERIOD_TYPE_WEEK = "WEEK";
	String PERIOD_TYPE_MONTH = "MONTH";
	String PERIOD_TYPE_YEAR = "YEAR";
	
	// 强制更新标识
	String FORCE_UPDATE = "1";
	
	/** 房主状态    0:默认初始状态，1:未申请，2:已申请*/
	String OwnerStatusDefault = "0";
	String OwnerStatusUnApplied = "1";
	String OwnerStatusApplied = "2";
	
	/**
	 * Distinct request codes for the camera, gallery and crop steps, so the results of each can be
	 * told apart.
	 */
	int PHOTO_REQUEST_CAMERA = 100;
	int PHOTO_REQUEST_GALLERY = 200;
	int PHOTO_REQUEST_CUT = 300;
	
	String REGISTER_PROTOCOL = "file:///android_asset/register_protocol.html";
	String PHOTO_FILE_NAME = "temp_photo.jpg";
	String ABOUT_URL = "http://x.eqxiu.com/s/KLv3ODHN";
	String ABOUT_UZHU = "file:///android_asset/about_uzhu.html";
	String CREDIT_POINT_URL = "http://q.eqxiu.com/s/8c2Erths";
}
