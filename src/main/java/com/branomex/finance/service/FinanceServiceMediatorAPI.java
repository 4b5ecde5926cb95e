/*
 * Turns each app action into one HTTP POST to a url read from the static requestDataType, then
 * maps the reply into a ServiceResponse. Public methods pass their form fields to post as
 * alternating key and value strings, along with a Gson Type for the reply. post builds the
 * URL-encoded body and picks HttpsHandler or HttpHandler by the url's prefix; upload sends a
 * multipart form instead. Both paths end in toServiceResponse, which parses a 200 reply with the
 * shared Gson and otherwise takes the description from getMessage. The static fields are shared by
 * every instance, so requestDataType must be set before the first call.
 */
package com.branomex.finance.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorvinix.framework.netWork.HttpHandler;
import com.lorvinix.framework.netWork.HttpsHandler;
import com.lorvinix.framework.netWork.NetworkResponse;
import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceResponse;
import com.lorvinix.framework.util.LogUtil;
import com.branomex.finance.service.models.Image;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.Page;
import com.branomex.finance.service.models.Pager;
import com.branomex.finance.service.models.PayResult;
import com.branomex.finance.service.models.Room;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.User;
import com.branomex.finance.service.models.Version;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Runs one remote call per method on the calling thread. The reply body {"result", "message"} is
 * parsed into RequestResult; status 200 gives return code 0, any other status is the return code
 * with the reply's message as description.
 */
public class FinanceServiceMediatorAPI {
  /**
   * Log tag for parse failures and plain-text error replies.
   */
  private static final String TAG = "FinanceServiceMediatorAPI";
  /**
   * One Gson serves every call; Gson instances are thread-safe, so concurrent calls on different
   * threads can share it.
   */
  private static final Gson gson = new Gson();

  public static String serverAddress;
  public static String securityAddress;
  public static String imageAddress;
  public static String messageCollectorAddress;
  /**
   * Source of every request url. Each method reads it at call time, so replacing it redirects
   * later calls on all instances.
   */
  public static FinanceRequestDataType requestDataType;

  /**
   * The two fields are sent as password=...&accountName=..., in the order of the pairs below.
   */
  public ServiceResponse<RequestResult<User>> login(String password, String accountName) {
    return post(requestDataType.LOGIN, new TypeToken<RequestResult<User>>() {}.getType(), "password", password, "accountName", accountName);
  }

  public ServiceResponse<RequestResult<String>> logout() {
    // No fields are passed, so post sends an empty body.
    return post(requestDataType.LOGOUT, new TypeToken<RequestResult<String>>() {}.getType());
  }

  public ServiceResponse<RequestResult<String>> doRegister(String password, String smsCode, String source, String accountName) {
    // A null smsCode or source is sent as an empty value such as smsCode=, not left out of the
    // body.
    return post(requestDataType.DO_REGISTER, new TypeToken<RequestResult<String>>() {}.getType(),
        "password", password, "smsCode", smsCode, "source", source, "accountName", accountName);
  }

  public ServiceResponse<RequestResult<User>> userInfo() {
    // Sends an empty body like logout; the reply's payload is parsed as User.
    return post(requestDataType.USER_INFO, new TypeToken<RequestResult<User>>() {}.getType());
  }

  public ServiceResponse<RequestResult<String>> modUserInfo(String displayName, String userIDCard) {
    return post(requestDataType.MOD_USER_INFO, new TypeToken<RequestResult<String>>() {}.getType(), "displayName", displayName, "userIDCard", userIDCard);
  }

  public ServiceResponse<RequestResult<String>> verifyMobile(String password, String mobile) {
    // The password is sent as an ordinary form field, URL-encoded like every other value.
    return post(requestDataType.VERIFY_MOBILE, new TypeToken<RequestResult<String>>() {}.getType(), "password", password, "mobile", mobile);
  }

  public ServiceResponse<RequestResult<String>> changeMobile(String randomToken, String smsCode, String mobile) {
    // All three values go as plain form fields; none of them is checked here.
    return post(requestDataType.CHANGE_MOBILE, new TypeToken<RequestResult<String>>() {}.getType(),
        "randomToken", randomToken, "smsCode", smsCode, "mobile", mobile);
  }

  public ServiceResponse<RequestResult<String>> resetPwd(String password, String smsCode, String accountName) {
    return post(requestDataType.RESET_PWD, new TypeToken<RequestResult<String>>() {}.getType(),
        "password", password, "smsCode", smsCode, "accountName", accountName);
  }

  public ServiceResponse<RequestResult<String>> updatePwd(String oldPwd, String newPwd) {
    return post(requestDataType.UPDATE_PWD, new TypeToken<RequestResult<String>>() {}.getType(), "oldPwd", oldPwd, "newPwd", newPwd);
  }

  public ServiceResponse<RequestResult<String>> feedback(String feedback) {
    return post(requestDataType.FEEDBACK, new TypeToken<RequestResult<String>>() {}.getType(), "feedback", feedback);
  }

  public ServiceResponse<RequestResult<String>> doClientRegister(String platform, String deviceToken, String deviceInfo, String lastAppVersion,
                                                                 String deviceModelId, String deviceMfd, String lastOsVersion) {
    // Seven device fields, sent in the order listed, so the body starts
    // platform=...&deviceToken=...
    return post(requestDataType.DO_CLIENT_REGISTER, new TypeToken<RequestResult<String>>() {}.getType(),
        "platform", platform, "deviceToken", deviceToken, "deviceInfo", deviceInfo, "lastAppVersion", lastAppVersion,
        "deviceModelId", deviceModelId, "deviceMfd", deviceMfd, "lastOsVersion", lastOsVersion);
  }

  /**
   * The server compares the version header; no update comes back as an error code.
   */
  public ServiceResponse<RequestResult<Version>> isVersionUpdate() {
    // No form fields are passed, so an empty body is posted.
    return post(requestDataType.IS_VERSION_UPDATE, new TypeToken<RequestResult<Version>>() {}.getType());
  }

  public ServiceResponse<RequestResult<String>> getSMSCode(String mobile, String smsType) {
    // smsType is sent as given; this method does not restrict its values.
    return post(requestDataType.GET_SMS_CODE, new TypeToken<RequestResult<String>>() {}.getType(), "mobile", mobile, "smsType", smsType);
  }

  /**
   * Multipart upload; the file goes in the part named "file".
   */
  public ServiceResponse<RequestResult<Image>> upload(File file) {
    // The url is used whole, and its prefix chooses the handler as in post.
    String url = requestDataType.UPLOAD;
    // Left empty, so the file is the only part of the form.
    HashMap<String, String> dict = new HashMap<String, String>();
    // Uses the same case-sensitive "https" prefix test as post.
    NetworkResponse response = url.startsWith("https")
        ? HttpsHandler.httpsRequestByForm(url, dict, file, false)
        : HttpHandler.httpRequestByForm(url, dict, file, false);
    // The reply is read exactly as it is for form posts.
    return toServiceResponse(response, new TypeToken<RequestResult<Image>>() {}.getType());
  }

  public ServiceResponse<RequestResult<User>> tenantLogin(String password, String accountName) {
    // Same fields as login but a different url; the reply is parsed as User too.
    return post(requestDataType.TENANT_LOGIN, new TypeToken<RequestResult<User>>() {}.getType(), "password", password, "accountName", accountName);
  }

  public ServiceResponse<RequestResult<Room>> getBindRoomInfo(String userName, String idCardHead, String idCardTail) {
    return post(requestDataType.GET_BIND_ROOM_INFO, new TypeToken<RequestResult<Room>>() {}.getType(),
        "userName", userName, "idCardHead", idCardHead, "idCardTail", idCardTail);
  }

  public ServiceResponse<RequestResult<String>> tenantRegister(String userName, String userIDCard, String password, String smsCode,
                                                               String source, String accountName) {
    return post(requestDataType.TENANT_REGISTER, new TypeToken<RequestResult<String>>() {}.getType(), "userName", userName,
        "userIDCard", userIDCard, "password", password, "smsCode", smsCode, "source", source, "accountName", accountName);
  }

  public ServiceResponse<RequestResult<String>> bindRoom(long roomId, String accountName) {
    // roomId goes as its decimal text, e.g. 1024 becomes roomId=1024.
    return post(requestDataType.BIND_ROOM, new TypeToken<RequestResult<String>>() {}.getType(),
        "roomId", String.valueOf(roomId), "accountName", accountName);
  }

  public ServiceResponse<RequestResult<Tenant>> getTenantInfo() {
    return post(requestDataType.GET_TENANT_INFO, new TypeToken<RequestResult<Tenant>>() {}.getType());
  }

  public ServiceResponse<RequestResult<Room>> getRoomInfo(long tenementContractId) {
    // The contract id is sent as decimal text, the same way as in getOrderInfo.
    return post(requestDataType.GET_ROOM_INFO, new TypeToken<RequestResult<Room>>() {}.getType(),
        "tenementContractId", String.valueOf(tenementContractId));
  }

  public ServiceResponse<RequestResult<Order>> getOrderInfo(long tenementContractId) {
    return post(requestDataType.GET_ORDER_INFO, new TypeToken<RequestResult<Order>>() {}.getType(),
        "tenementContractId", String.valueOf(tenementContractId));
  }

  /**
   * The order id is parsed as a Long, so a long field can take it.
   */
  public ServiceResponse<RequestResult<Number>> createOrder(long amount, long roomId, String endDate, String beginDate, long tenementContractId) {
    // post's T is inferred from the declared Number return type, not from the Long TypeToken. So
    // at runtime the payload object is a Long. Every long argument is sent as plain digits, e.g.
    // amount 150000 and roomId 7 give amount=150000&roomId=7&...
    return post(requestDataType.CREATE_ORDER, new TypeToken<RequestResult<Long>>() {}.getType(), "amount", String.valueOf(amount),
        "roomId", String.valueOf(roomId), "endDate", endDate, "beginDate", beginDate, "tenementContractId", String.valueOf(tenementContractId));
  }

  public ServiceResponse<RequestResult<Pager>> getOrderList(String status, Page page, long tenementContractId) {
    // page must not be null. Only its pageIndex and pageSize are sent; its totalCount and
    // totalPage are not read.
    return post(requestDataType.GET_ORDER_LIST, new TypeToken<RequestResult<Pager>>() {}.getType(), "status", status,
        "pageIndex", String.valueOf(page.pageIndex), "pageSize", String.valueOf(page.pageSize), "tenementContractId", String.valueOf(tenementContractId));
  }

  public ServiceResponse<RequestResult<Order>> getOrderDetail(long orderId) {
    // orderId is sent as decimal text, as are the ids in the three calls below.
    return post(requestDataType.GET_ORDER_DETAIL, new TypeToken<RequestResult<Order>>() {}.getType(), "orderId", String.valueOf(orderId));
  }

  public ServiceResponse<RequestResult<PayResult>> doPay(long orderId) {
    return post(requestDataType.DO_PAY, new TypeToken<RequestResult<PayResult>>() {}.getType(), "orderId", String.valueOf(orderId));
  }

  public ServiceResponse<RequestResult<PayResult>> doLianLianPay(long orderId) {
    // Same single orderId field as doPay; only the url and so the server-side handling differ.
    return post(requestDataType.DO_LIAN_LIAN_PAY, new TypeToken<RequestResult<PayResult>>() {}.getType(), "orderId", String.valueOf(orderId));
  }

  public ServiceResponse<RequestResult<String>> paySuccess(long orderId) {
    // The reply is only a status; its payload is parsed as a String.
    return post(requestDataType.PAY_SUCCESS, new TypeToken<RequestResult<String>>() {}.getType(), "orderId", String.valueOf(orderId));
  }

  /**
   * Posts "k1=v1&k2=v2" (values URL-encoded, null sent as empty) to url, over https when the url
   * says so.
   */
  private <T> ServiceResponse<RequestResult<T>> post(String url, Type resultType, String... keysAndValues) {
    // Stays empty when no pairs are given, so an empty body is posted.
    StringBuilder body = new StringBuilder();
    try {
      // Steps by two: keysAndValues[i] is the key and [i+1] is its value. An odd count makes [i+1]
      // run past the end and throw ArrayIndexOutOfBoundsException.
      for (int i = 0; i < keysAndValues.length; i += 2) {
        // Null becomes empty, so the key still appears, as in mobile=.
        String value = keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1];
        // Only the value is encoded; keys are written raw. For example, the pair ("accountName",
        // "a b&c") gives accountName=a+b%26c. The first pair has no leading '&'.
        body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this is not expected. Wrapping it unchecked
      // spares every caller a throws clause.
      throw new IllegalStateException(e);
    }
    // startsWith is case-sensitive, so a url beginning "HTTPS" goes to HttpHandler.
    NetworkResponse response = url.startsWith("https")
        ? HttpsHandler.httpsRequest(url, body.toString())
        : HttpHandler.httpRequest(url, body.toString());
    return toServiceResponse(response, resultType);
  }

  /**
   * 200 -> return code 0 with the parsed reply (90002 when it does not parse); any other status is
   * the return code, described by the reply's message or by the text the handler left.
   */
  private <T> ServiceResponse<RequestResult<T>> toServiceResponse(NetworkResponse response, Type resultType) {
    ServiceResponse<RequestResult<T>> serviceResponse = new ServiceResponse<RequestResult<T>>();
    String data = response.getData();
    // Only exactly 200 counts as success. Other 2xx statuses such as 204 take the error branch,
    // with the status as the return code.
    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      RequestResult<T> result = null;
      try {
        // Gson returns null rather than throwing for null or empty data. That case reaches the
        // null check below, just as malformed JSON does after its exception is logged.
        result = gson.fromJson(data, resultType);
      } catch (JsonParseException e) {
        LogUtil.e(TAG, "parse failed: " + data);
      }
      if (result == null) {
        serviceResponse.setReturnCode(ServiceResponse.Service_Return_JsonParseError);
        serviceResponse.setReturnDesc(ServiceResponse.Service_Return_JsonParseError_Desc);
      } else {
        serviceResponse.setReturnCode(ServiceResponse.Service_Return_Success);
        serviceResponse.setReturnDesc(ServiceResponse.Service_Return_Success_Desc);
        serviceResponse.setResponse(result);
      }
    } else {
      // The HTTP status itself becomes the return code. For example, 500 with body
      // {"message":"busy"} gives code 500 and description busy.
      serviceResponse.setReturnCode(response.getStatusCode());
      serviceResponse.setReturnDesc(getMessage(data, response.getMessage()));
    }
    return serviceResponse;
  }

  /**
   * The "message" of a JSON reply, else the plain text itself (e.g. 请求失败), else the handler's
   * message.
   */
  private static String getMessage(String data, String message) {
    // With no body, the handler's own message is used; if that is also null, the generic error
    // description is used.
    if (data == null || data.length() == 0) {
      return message != null ? message : ServiceResponse.Service_Return_Error_Desc;
    }
    try {
      // Gson's parser is lenient here, so some plain text parses instead of throwing. Either way,
      // any result that is not an object falls through to return the data unchanged.
      JsonElement element = JsonParser.parseString(data);
      if (element.isJsonObject()) {
        JsonElement text = element.getAsJsonObject().get("message");
        // A missing or JSON-null message gives the generic error description, not the raw body.
        return text == null || text.isJsonNull() ? ServiceResponse.Service_Return_Error_Desc : text.getAsString();
      }
    } catch (JsonParseException e) {
      // Logged at debug level only; the body is then returned as the description.
      LogUtil.d(TAG, "plain text reply: " + data);
    }
    // Also reached for JSON arrays and primitives, so a body of [1] is returned as the text [1].
    return data;
  }
}
