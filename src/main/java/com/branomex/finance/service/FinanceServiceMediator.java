/*
 * Exposes each server operation as a method that starts an asynchronous task and immediately
 * returns a ServiceFuture linked to it; the actual request is made by FinanceServiceMediatorAPI
 * inside the task. Creating the shared instance fills the common MobileHead fields. Through the
 * constructor, it also builds the API object and copies the current environment's server,
 * security, image and message-collector addresses into that class's static fields. A few
 * operations change local state after the call: logout always clears the stored token, while
 * modUserInfo, changeMobile and updatePwd touch the token or cached user only when the server
 * reports success.
 */
package com.branomex.finance.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorvinix.framework.service.MobileHead;
import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.ServiceResponse;
import com.lorvinix.framework.service.task.BaseAsyncTask;
import com.lorvinix.framework.util.DeviceUtil;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.service.models.Image;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.Page;
import com.branomex.finance.service.models.Pager;
import com.branomex.finance.service.models.PayResult;
import com.branomex.finance.service.models.Room;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.User;
import com.branomex.finance.service.models.Version;
import com.branomex.finance.util.FinanceConfig;

import java.io.File;

public class FinanceServiceMediator {
  private static String TAG = FinanceServiceMediator.class.getSimpleName();
  private static FinanceServiceMediator mediator;
  /**
   * Written to MobileHead.applicationCode when the shared instance is first created.
   */
  public static final String APP_CODE = "Finance";
  /**
   * Platform value passed as the first argument of doClientRegister.
   */
  public static final String PLATFORM = "android";
  public static final String CLIENT_ID = "clientId";
  /**
   * Passed as the source argument by doRegister and tenantRegister.
   */
  public static final String SOURCE_FROM = "mobile";
  /**
   * Fallback for MobileHead.sourceId when the application reports no channel.
   */
  public static final String SOURCE_CODE = "GooglePlay";

  /**
   * Double-checked lazy creation. MobileHead is filled only on the call that builds the instance,
   * so later changes to the channel or app version are not picked up here.
   */
  public static FinanceServiceMediator sharedInstance() {
    if (mediator == null) {
      synchronized (FinanceServiceMediator.class) {
        if (mediator == null) {
          mediator = new FinanceServiceMediator();
          MobileHead.getMobileHead().applicationCode = APP_CODE;
          // Uses the application's channel when it is non-null and non-empty, otherwise
          // SOURCE_CODE; for example, an empty channel gives sourceId "GooglePlay".
          MobileHead.getMobileHead().sourceId = FinanceApplication.getInstance().getCurrentChannel()!= null && FinanceApplication.getInstance().getCurrentChannel().length() >0 ? FinanceApplication.getInstance().getCurrentChannel() : SOURCE_CODE;
          // Concatenating with "" makes the value a String; a null version name becomes the text
          // "null".
          MobileHead.getMobileHead().version =""+  DeviceUtil.getAppVersionName(FinanceApplication.getContext());
        }
      }
    }
    return mediator;
  }

  /**
   * Created by the constructor and then used directly by each task's doInBackground below.
   */
  private FinanceServiceMediatorAPI financeServiceMediatorAPI;

  private FinanceServiceMediator() {
    // Builds the API object and configures its addresses before sharedInstance hands this mediator
    // out.
    getFinanceServiceMediatorAPI();
  }

  /**
   * Lazily creates the API object. configAddress runs only on that first creation, so later calls
   * return the same object without re-reading the environment.
   */
  public FinanceServiceMediatorAPI getFinanceServiceMediatorAPI() {
    if (financeServiceMediatorAPI == null) {
      financeServiceMediatorAPI = new FinanceServiceMediatorAPI();
      configAddress();
    }
    return financeServiceMediatorAPI;
  }

  /**
   * Copies the current environment's URLs into FinanceServiceMediatorAPI's static fields, then
   * builds a fresh FinanceRequestDataType. That last step has to follow the serverAddress
   * assignment, because request URLs are fixed from serverAddress when that object is constructed.
   */
  public void configAddress() {
    try {
      FinanceServiceMediatorAPI.serverAddress = FinanceConfig.env.getCurrServerURL();
      FinanceServiceMediatorAPI.securityAddress = FinanceConfig.env.getCurrSecurityURL();
      FinanceServiceMediatorAPI.imageAddress = FinanceConfig.env.getCurrImageURL();
      FinanceServiceMediatorAPI.messageCollectorAddress = FinanceConfig.env.getCurrMessageCollectorServerURL();
      FinanceServiceMediatorAPI.requestDataType = new FinanceRequestDataType();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
  }


  /**
   * 登录：<BR>
   */
  public ServiceFuture login(final String password, final String accountName) {
    // Pattern shared by every operation below: create the future, wrap the API call in a task,
    // attach the task to the future before execute() starts it, and return the future without
    // waiting for the result.
    final ServiceFuture serviceFuture = new ServiceFuture<User>();
    BaseAsyncTask<User> baseAsyncTask = new BaseAsyncTask<User>() {

      @Override
      protected ServiceResponse<RequestResult<User>> doInBackground(String... strings) {
        // The User result is returned as is; no token or cached user is stored here.
        return financeServiceMediatorAPI.login(password, accountName);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }

  /**
   * 注销：<BR>
   */
  public ServiceFuture logout() {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        ServiceResponse<RequestResult<String>> serviceResponse = financeServiceMediatorAPI.logout();
        // Runs after the request whatever its return code, so the local token is cleared even when
        // the server call fails.
        FinanceConfig.setUserToken("");
        return serviceResponse;
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }


  /**
   * 注册：<BR>
   */
  public ServiceFuture doRegister(final String password, final String smsCode, final String accountName) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        // SOURCE_FROM is added here, so callers supply only password, SMS code and account name.
        return financeServiceMediatorAPI.doRegister(password, smsCode, SOURCE_FROM, accountName);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 获取用户详细信息：<BR>
   */
  public ServiceFuture userInfo() {
    final ServiceFuture serviceFuture = new ServiceFuture<User>();
    BaseAsyncTask<User> baseAsyncTask = new BaseAsyncTask<User>() {

      @Override
      protected ServiceResponse<RequestResult<User>> doInBackground(String... strings) {

        // The fetched user is not written into UserCenter here; callers must store it themselves
        // if needed.
        return financeServiceMediatorAPI.userInfo();
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 修改用户基本信息：<BR>
   */
  public ServiceFuture modUserInfo(final String displayName, final String userIDCard) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        ServiceResponse<RequestResult<String>> serviceResponse = financeServiceMediatorAPI.modUserInfo(displayName, userIDCard);
        // The cached user changes only on Service_Return_Success; any other return code leaves it
        // as it was.
        if(serviceResponse.getReturnCode() == ServiceResponse.Service_Return_Success){
          User localUser = UserCenter.instance().getUser();
          // Each non-empty field that was sent is copied into the cache.
          if(!TextUtils.isEmpty(userIDCard)){
            localUser.userIDCard = userIDCard;
          }
          if(!TextUtils.isEmpty(displayName)){
            localUser.displayName = displayName;
          }
        }
        return serviceResponse;
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 验证手机号：<BR>
   */
  public ServiceFuture verifyMobile(final String password, final String mobile) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.verifyMobile(password, mobile);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 更换手机号：<BR>
   */
  public ServiceFuture changeMobile(final String randomToken, final String smsCode, final String mobile) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        ServiceResponse<RequestResult<String>> serviceResponse = financeServiceMediatorAPI.changeMobile(randomToken, smsCode, mobile);
        // On success the old session is dropped: the token is emptied, the cached user is removed,
        // and the new mobile is stored as the account name. A failed change leaves all three
        // untouched.
        if(serviceResponse.getReturnCode() == ServiceResponse.Service_Return_Success){
          FinanceConfig.setUserToken("");
          UserCenter.instance().setUser(null);
          UserCenter.instance().setUserAccount(mobile);
        }
        return serviceResponse;
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }
  /**
   * 重置密码：<BR>
   */
  public ServiceFuture resetPwd(final String password, final String smsCode, final String accountName) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {

        // Unlike updatePwd and changeMobile, no token or cached user is cleared after this call.
        return financeServiceMediatorAPI.resetPwd(password, smsCode, accountName);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 更新密码：<BR>
   */
  public ServiceFuture updatePwd(final String theOldPwd, final String theNewPwd) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        ServiceResponse<RequestResult<String>>  serviceResponse = financeServiceMediatorAPI.updatePwd(theOldPwd, theNewPwd);
        // On success the token and cached user are cleared, as in changeMobile, but the stored
        // account name is kept.
        if(serviceResponse.getReturnCode() == ServiceResponse.Service_Return_Success){
          FinanceConfig.setUserToken("");
          UserCenter.instance().setUser(null);
        }

        return serviceResponse;
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 反馈：<BR>
   */
  public ServiceFuture feedback(final String feedback) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.feedback(feedback);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }


  /**
   * 客户端注册：<BR>
   */
  public ServiceFuture doClientRegister(final Context context) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    // Device details are read on the calling thread when the method is invoked and captured for
    // the task; the context is used only for the app version name.
    final String deviceInfo = DeviceUtil.getDeviceModel();
    final String lastAppVersion = DeviceUtil.getAppVersionName(context);
    // Same call as deviceInfo, so both arguments carry the device model.
    final String deviceModelId = DeviceUtil.getDeviceModel();
    final String deviceMfd = DeviceUtil.getDeviceManufacturer();
    final String lastOsVersion = DeviceUtil.getDeviceVersion();


    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        // The second argument is always an empty string, placed after PLATFORM.
        return financeServiceMediatorAPI.doClientRegister(PLATFORM, "", deviceInfo, lastAppVersion, deviceModelId, deviceMfd, lastOsVersion);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 是否有新版本：<BR>
   */
  public ServiceFuture isVersionUpdate() {
    final ServiceFuture serviceFuture = new ServiceFuture<Version>();
    BaseAsyncTask<Version> baseAsyncTask = new BaseAsyncTask<Version>() {

      @Override
      protected ServiceResponse<RequestResult<Version>> doInBackground(String... strings) {

        return financeServiceMediatorAPI.isVersionUpdate();
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 获取SMS：<BR>
   */
  public ServiceFuture getSMSCode(final String mobile, final String smsType) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        // mobile and smsType are forwarded unchanged, with no checks here.
        return financeServiceMediatorAPI.getSMSCode(mobile, smsType);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 上传图片：<BR>
   */
  public ServiceFuture upload(final File uploadfile) {
    final ServiceFuture serviceFuture = new ServiceFuture<Image>();
    BaseAsyncTask<Image> baseAsyncTask = new BaseAsyncTask<Image>() {

      @Override
      protected ServiceResponse<RequestResult<Image>> doInBackground(String... strings) {

        // The File is passed as given; its existence is not checked here.
        return financeServiceMediatorAPI.upload(uploadfile);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }




  /**
   * 租客登录：<BR>
   */
  public ServiceFuture tenantLogin(final String password, final String accountName) {
    final ServiceFuture serviceFuture = new ServiceFuture<User>();
    BaseAsyncTask<User> baseAsyncTask = new BaseAsyncTask<User>() {

      @Override
      protected ServiceResponse<RequestResult<User>> doInBackground(String... strings) {
        // Like login, the User result is returned unchanged, with no local state stored.
        return financeServiceMediatorAPI.tenantLogin(password, accountName);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }

  /**
   * 获取租客绑定房间基本信息：<BR>
   */
  public ServiceFuture getBindRoomInfo(final String userName, final String userIDCardHead, final String userIDCardTail) {
    final ServiceFuture serviceFuture = new ServiceFuture<Room>();
    BaseAsyncTask<Room> baseAsyncTask = new BaseAsyncTask<Room>() {

      @Override
      protected ServiceResponse<RequestResult<Room>> doInBackground(String... strings) {

        return financeServiceMediatorAPI.getBindRoomInfo(userName, userIDCardHead, userIDCardTail);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }

  /**
   * 租客注册：<BR>
   */
  public ServiceFuture tenantRegister(final String userName, final String userIDCard, final String password, final String smsCode, final String accountName) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        // SOURCE_FROM is inserted between smsCode and accountName, as in doRegister.
        return financeServiceMediatorAPI.tenantRegister(userName, userIDCard, password, smsCode, SOURCE_FROM, accountName);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 绑定房间：<BR>
   */
  public ServiceFuture bindRoom(final long roomId, final String accountName) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.bindRoom(roomId, accountName);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 获取租客基本信息：<BR>
   */
  public ServiceFuture getTenantInfo() {
    final ServiceFuture serviceFuture = new ServiceFuture<Tenant>();
    BaseAsyncTask<Tenant> baseAsyncTask = new BaseAsyncTask<Tenant>() {

      @Override
      protected ServiceResponse<RequestResult<Tenant>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.getTenantInfo();
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }

  /**
   * 获取绑定某个租房信息：<BR>
   */
  public ServiceFuture getRoomInfo(final long tenementContractId) {
    final ServiceFuture serviceFuture = new ServiceFuture<Room>();
    BaseAsyncTask<Room> baseAsyncTask = new BaseAsyncTask<Room>() {

      @Override
      protected ServiceResponse<RequestResult<Room>> doInBackground(String... strings) {

        // The tenement contract id selects which bound room is returned; getOrderInfo below takes
        // the same id.
        return financeServiceMediatorAPI.getRoomInfo(tenementContractId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }


  /**
   * 获取租房账单信息：<BR>
   */
  public ServiceFuture getOrderInfo(final long tenementContractId) {
    final ServiceFuture serviceFuture = new ServiceFuture<Order>();
    BaseAsyncTask<Order> baseAsyncTask = new BaseAsyncTask<Order>() {

      @Override
      protected ServiceResponse<RequestResult<Order>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.getOrderInfo(tenementContractId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();
    return serviceFuture;
  }


  /**
   * 创建Order：<BR>
   */
  public ServiceFuture createOrder(final long amount,final long roomId, final String endDate, final String beginDate, final long tenementContractId) {
    // The result type is Number, matching the API's createOrder response.
    final ServiceFuture serviceFuture = new ServiceFuture<Number>();
    BaseAsyncTask<Number> baseAsyncTask = new BaseAsyncTask<Number>() {

      @Override
      protected ServiceResponse<RequestResult<Number>> doInBackground(String... strings) {
        // Arguments go through in the declared order, endDate before beginDate, so callers must
        // not swap the two date strings.
        return financeServiceMediatorAPI.createOrder(amount, roomId, endDate, beginDate,tenementContractId);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }


  /**
   * 获取Order列表：<BR>
   */
  public ServiceFuture getOrderList(final String status, final Page page, final long tenementContractId) {
    final ServiceFuture serviceFuture = new ServiceFuture<Pager>();
    BaseAsyncTask<Pager> baseAsyncTask = new BaseAsyncTask<Pager>() {

      @Override
      protected ServiceResponse<RequestResult<Pager>> doInBackground(String... strings) {
        // The Page object is handed to the API unchanged, and the result arrives as a Pager.
        return financeServiceMediatorAPI.getOrderList(status,page,tenementContractId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }
  /**
   * 获取Order详情：<BR>
   */
  public ServiceFuture getOrderDetail(final long orderId) {
    final ServiceFuture serviceFuture = new ServiceFuture<Order>();
    BaseAsyncTask<Order> baseAsyncTask = new BaseAsyncTask<Order>() {

      @Override
      protected ServiceResponse<RequestResult<Order>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.getOrderDetail(orderId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 支付：<BR>
   */
  public ServiceFuture doPay(final long orderId) {
    final ServiceFuture serviceFuture = new ServiceFuture<PayResult>();
    BaseAsyncTask<PayResult> baseAsyncTask = new BaseAsyncTask<PayResult>() {

      @Override
      protected ServiceResponse<RequestResult<PayResult>> doInBackground(String... strings) {
        // doPay and doLianLianPay differ only in the API method called; both take the order id and
        // yield a PayResult.
        return financeServiceMediatorAPI.doPay(orderId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }
  /**
   * 连连支付：<BR>
   */
  public ServiceFuture doLianLianPay(final long orderId) {
    final ServiceFuture serviceFuture = new ServiceFuture<PayResult>();
    BaseAsyncTask<PayResult> baseAsyncTask = new BaseAsyncTask<PayResult>() {

      @Override
      protected ServiceResponse<RequestResult<PayResult>> doInBackground(String... strings) {
        return financeServiceMediatorAPI.doLianLianPay(orderId);
      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

  /**
   * 支付成功：<BR>
   */
  public ServiceFuture paySuccess(final long orderId) {
    final ServiceFuture serviceFuture = new ServiceFuture<String>();
    BaseAsyncTask<String> baseAsyncTask = new BaseAsyncTask<String>() {

      @Override
      protected ServiceResponse<RequestResult<String>> doInBackground(String... strings) {
        // No local order, token or user state is changed after this call.
        return financeServiceMediatorAPI.paySuccess(orderId);

      }
    };
    serviceFuture.setFutureTask(baseAsyncTask);
    baseAsyncTask.execute();

    return serviceFuture;
  }

}
