/*
 * Runs an Alipay payment off the main thread and reports the outcome through toasts and an
 * OnPayListener. doAlipay hands the order string to PayTask on a new thread. The raw result comes
 * back as a message to mHandler, which parses it with PayResult and branches on the result status.
 * The listener is held in a shared field, so each doAlipay call replaces the one from any earlier
 * call.
 */
package com.branomex.finance.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AlipayUtil {

	private static final int SDK_PAY_FLAG = 1;
	public static final int DO_PAY = 900;
	
	private Context mContext;
	
	public AlipayUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * The context must be an Activity, since the worker thread casts it for PayTask. A null or
	 * empty order string only shows the failure toast and calls no listener.
	 */
	public void doAlipay(final String info, OnPayListener inf) {
		if (info == null || info.isEmpty()) {
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		} else {
			mPayListener = inf;
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask((Activity) mContext);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(info);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
	
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructs this
	 * object, and that thread must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Status 9000 without a success flag in the result text calls neither
					// callback.
					if (resultInfo.contains("success=\"true\"") || resultInfo.contains("success=true")) {
						String[] result = resultInfo.split("&");
						String total_fee = "";
						for (String info : result) {
							if (info.contains("total_fee")) {
								info = info.replace("\"", "");
								total_fee = info.substring(info.indexOf("=") + 1);
								break;
							}
						}
						if (mPayListener != null) {
							mPayListener.paySuccess();
						}
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// Status 8000 only shows a toast; neither callback fires.
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
						if (mPayListener != null) {
							mPayListener.payFailed();
						}
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	public interface OnPayListener {
		public void paySuccess();
		public void payFailed();
	}
	
	public OnPayListener mPayListener;
	
}
