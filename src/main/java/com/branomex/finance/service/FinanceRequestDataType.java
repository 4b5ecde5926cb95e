/*
 * Holds the full request URL for each user, client, common, tenant and pay endpoint, each built by
 * appending a fixed path to FinanceServiceMediatorAPI.serverAddress. The URLs are instance fields
 * fixed when an instance is constructed, so each instance keeps whatever server address was set at
 * that moment. FinanceServiceMediator.configAddress sets the address first and then builds a new
 * instance, while sharedInstance keeps one lazily created copy.
 */
package com.branomex.finance.service;

public class FinanceRequestDataType {
  /**
   * Lazily created instance behind sharedInstance; volatile so that a thread skipping the lock in
   * sharedInstance sees a fully constructed object.
   */
  private static volatile FinanceRequestDataType requestDataType;

  /**
   * Evaluated when the object is constructed, not when the field is read. If serverAddress is null
   * at that moment, Java string concatenation yields a URL starting with "null/service/...", and a
   * later change of address does not update this instance.
   */
  public String LOGIN = FinanceServiceMediatorAPI.serverAddress + "/service/user/login/1";
  public String LOGOUT = FinanceServiceMediatorAPI.serverAddress + "/service/user/logout/0";
  public String DO_REGISTER = FinanceServiceMediatorAPI.serverAddress + "/service/user/doRegister/0";
  public String USER_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/user/userInfo/0";
  public String MOD_USER_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/user/modUserInfo/0";
  public String VERIFY_MOBILE = FinanceServiceMediatorAPI.serverAddress + "/service/user/verifyMobile/0";
  public String CHANGE_MOBILE = FinanceServiceMediatorAPI.serverAddress + "/service/user/changeMobile/0";
  public String RESET_PWD = FinanceServiceMediatorAPI.serverAddress + "/service/user/resetPwd/0";
  public String UPDATE_PWD = FinanceServiceMediatorAPI.serverAddress + "/service/user/updatePwd/0";
  public String FEEDBACK = FinanceServiceMediatorAPI.serverAddress + "/service/user/feedback/0";

  public String DO_CLIENT_REGISTER = FinanceServiceMediatorAPI.serverAddress + "/service/client/doClientRegister/0";
  public String IS_VERSION_UPDATE = FinanceServiceMediatorAPI.serverAddress + "/service/client/isVersionUpdate/0";

  public String GET_SMS_CODE = FinanceServiceMediatorAPI.serverAddress + "/service/common/getSMSCode/0";

  public String UPLOAD = FinanceServiceMediatorAPI.serverAddress + "/service/client/upload/0";


  /**
   * Tenant and pay paths all end in the segment /1. User, client and common paths end in /0,
   * except LOGIN, which also ends in /1.
   */
  public String TENANT_LOGIN = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/tenantLogin/1";
  public String GET_BIND_ROOM_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getBindRoomInfo/1";
  public String TENANT_REGISTER = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/tenantRegister/1";
  public String BIND_ROOM = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/bindRoom/1";
  public String GET_TENANT_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getTenantInfo/1";
  public String GET_ROOM_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getRoomInfo/1";
  public String GET_ORDER_INFO = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getOrderInfo/1";
  public String CREATE_ORDER = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/createOrder/1";
  public String GET_ORDER_LIST = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getOrderList/1";
  public String GET_ORDER_DETAIL = FinanceServiceMediatorAPI.serverAddress + "/service/tenant/getOrderDetail/1";
  public String DO_PAY = FinanceServiceMediatorAPI.serverAddress + "/service/pay/doPay/1";
  public String DO_LIAN_LIAN_PAY = FinanceServiceMediatorAPI.serverAddress + "/service/pay/doLianLianPay/1";
  public String PAY_SUCCESS = FinanceServiceMediatorAPI.serverAddress + "/service/pay/paySuccess/1";

  /**
   * Double-checked locking: the unsynchronized null test skips the lock once the instance exists,
   * and the second test inside the lock stops two racing threads from each building one. The
   * server address set at the first call is baked into the returned instance, because nothing in
   * this class ever replaces it.
   */
  public static FinanceRequestDataType sharedInstance() {
    if (requestDataType == null) {
      synchronized (FinanceRequestDataType.class) {
        if (requestDataType == null) {
          requestDataType = new FinanceRequestDataType();
        }
      }
    }
    return requestDataType;
  }
}
