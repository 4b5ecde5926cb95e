/*
 * Exercises each call of the shared FinanceServiceMediator against the test server inherited from
 * AppTest, and checks both the success results and the exact error code and message that each
 * failure is mapped to. Every call goes through await. It registers a listener on the returned
 * ServiceFuture and drives Screens.settle until the listener has filled a Reply, which ok or fails
 * then checks. Calls that need a session follow logIn, which stores the returned token in
 * FinanceConfig. The last test points the mediator's static address at a dead port and at a
 * non-JSON server, then restores both static fields.
 */
package com.branomex.finance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.branomex.finance.service.FinanceRequestDataType;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.FinanceServiceMediatorAPI;
import com.branomex.finance.service.models.Image;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.Page;
import com.branomex.finance.service.models.Pager;
import com.branomex.finance.service.models.PayResult;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.User;
import com.branomex.finance.service.models.Version;
import com.branomex.finance.util.FinanceConfig;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.OnExecuteListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** Every call family through the app's own mediator against the stub server, and the error mapping. */
public class ServiceMediatorTest extends AppTest {

    /** What a future's listener got: the result, or the error code and message. */
    private static class Reply {
        /**
         * code stays -1 until a listener callback runs. 0 marks success, and any other value is
         * the errCode given to onExecuteFailed.
         */
        Object result;
        int code;
        String message;

        /**
         * The cast is unchecked, so a wrong expected type shows up as a ClassCastException where
         * the caller assigns the result, not here.
         */
        @SuppressWarnings("unchecked")
        <T> T ok() {
            assertEquals("expected success, got " + code + " " + message, 0, code);
            return (T) result;
        }

        /**
         * Both the code and the message must match exactly, so a changed error text fails the test
         * just as a changed code does.
         */
        void fails(int expectedCode, String expectedMessage) {
            assertEquals(expectedCode, code);
            assertEquals(expectedMessage, message);
        }
    }

    private static Reply await(ServiceFuture future) {
        final Reply reply = new Reply();
        // The -1 sentinel is how the loop below tells that no callback has run yet.
        reply.code = -1;
        future.addServiceListener("test", new OnExecuteListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onExecuteSuccess(String fieldName, Object result) {
                reply.code = 0;
                reply.result = result;
            }

            @Override
            public void onExecuteFailed(String fieldName, int errCode, String errMsg) {
                reply.code = errCode;
                reply.message = errMsg;
            }
        });
        // settle() can see the pool quiet before the task's thread has picked it up; settle again then
        for (long end = System.currentTimeMillis() + 20000; reply.code == -1 && System.currentTimeMillis() < end; ) {
            Screens.settle();
        }
        // If neither callback ran within the 20 seconds, the test stops here instead of returning
        // an empty Reply.
        assertTrue("the listener was not called", reply.code != -1);
        return reply;
    }

    /**
     * Every call uses this one shared instance, so the token set through FinanceConfig applies to
     * every later request in a test.
     */
    private static FinanceServiceMediator api() {
        return FinanceServiceMediator.sharedInstance();
    }

    private static User logIn(String mobile, String password) {
        // tenantLogin takes the password first and the mobile second, the reverse of logIn's own
        // parameters.
        User user = await(api().tenantLogin(password, mobile)).ok();
        FinanceConfig.setUserToken(user.userToken);
        return user;
    }

    /**
     * The contract id 5001 is fixed; it matches the tenementContractId the seeded tenant reports.
     */
    private static Pager orders(String status, int pageIndex, int pageSize) {
        Page page = new Page();
        page.pageIndex = pageIndex;
        page.pageSize = pageSize;
        return await(api().getOrderList(status, page, 5001)).ok();
    }

    @Test
    public void accountCallsLogInCheckPasswordAndEndTheToken() {
        // A wrong password and a mobile with no bound tenancy fail with different codes, while
        // plain login below accepts the same account.
        await(api().tenantLogin("wrong1", TENANT_MOBILE)).fails(10010001, "密码错误");
        await(api().tenantLogin(PASSWORD, "13900000001")).fails(10020000, "该账号未绑定租房");
        User user = await(api().login(PASSWORD, TENANT_MOBILE)).ok();
        assertEquals("张三", user.displayName);
        assertEquals(TENANT_MOBILE, user.accountName);
        assertTrue(user.userToken.length() > 0);

        User tenant = logIn(TENANT_MOBILE, PASSWORD);
        assertEquals("110101198805203416", tenant.userIDCard);
        assertEquals("张三", ((User) await(api().userInfo()).ok()).displayName);
        // The old token is set again after logout to show that the server ended the session, not
        // just the client dropping the token.
        await(api().logout()).ok();
        FinanceConfig.setUserToken(tenant.userToken);
        await(api().userInfo()).fails(15030003, "登录已失效");
    }

    @Test
    public void smsCodesGateRegisterAndReset() {
        String mobile = "13600000009";
        await(api().getSMSCode(mobile, "RT")).ok();
        String code = server.lastSmsCode(mobile, "RT");
        // The wrong code is chosen to differ from the real one. If the server issued "0000",
        // "1111" is sent, and otherwise "0000", so this attempt can never match by chance.
        await(api().doRegister("pw1234", code.equals("0000") ? "1111" : "0000", mobile)).fails(10010003, "验证码错误");
        assertTrue(((String) await(api().doRegister("pw1234", code, mobile)).ok()).length() > 0);
        // A second registration of the same mobile fails with 10010002 even though the code is
        // valid.
        await(api().doRegister("pw1234", code, mobile)).fails(10010002, "该手机号已注册");
        assertEquals(mobile, ((User) await(api().login("pw1234", mobile)).ok()).accountName);

        await(api().getSMSCode(TENANT_MOBILE, "RP")).ok();
        // This changes the tenant's password on the server: the old PASSWORD is refused next, and
        // only "new123" logs in.
        await(api().resetPwd("new123", server.lastSmsCode(TENANT_MOBILE, "RP"), TENANT_MOBILE)).ok();
        await(api().tenantLogin(PASSWORD, TENANT_MOBILE)).fails(10010001, "密码错误");
        logIn(TENANT_MOBILE, "new123");
    }

    @Test
    public void tenantDataPagesThroughOrdersAndCreateOrderAddsOne() {
        logIn(TENANT_MOBILE, PASSWORD);
        Tenant tenant = await(api().getTenantInfo()).ok();
        assertEquals(5001, tenant.tenementContractId);
        assertEquals(9005, tenant.firstOrderId);
        assertEquals(2, tenant.unpayNumber);

        Set<Long> ids = new HashSet<Long>();
        // 14 orders in pages of 5 give totalPage 3. Pages 1 and 2 hold 5 each and page 3 holds 4
        // (5 + 5 + 4 = 14). Collecting ids in a set proves that no order repeats across pages.
        for (int pageIndex = 1; pageIndex <= 3; pageIndex++) {
            Pager pager = orders("ALL", pageIndex, 5);
            assertEquals(14, pager.page.totalCount);
            assertEquals(3, pager.page.totalPage);
            assertEquals(pageIndex < 3 ? 5 : 4, pager.orderList.size());
            for (Order order : pager.orderList) {
                ids.add(order.orderId);
            }
        }
        assertEquals(14, ids.size());
        assertTrue(ids.contains(9001L) && ids.contains(9014L));

        Order info = await(api().getOrderInfo(5001)).ok();
        assertEquals(750000, info.amount);
        // The result is read as a Number and widened to long, so the check holds whether the id
        // comes back boxed as an Integer or as a Long.
        long orderId = ((Number) await(api().createOrder(info.amount, tenant.roomId, "20270604",
                info.beginDate, 5001)).ok()).longValue();
        // The new unpaid order raises the UNPAY count from the seeded 2 to 3, is listed first, and
        // is also counted in the tenant's unpayNumber.
        Pager unpaid = orders("UNPAY", 1, 10);
        assertEquals(3, unpaid.page.totalCount);
        assertEquals(orderId, unpaid.orderList.get(0).orderId);
        assertEquals(750000, unpaid.orderList.get(0).amount);
        assertEquals(3, ((Tenant) await(api().getTenantInfo()).ok()).unpayNumber);
    }

    @Test
    public void payCallsDescribeTheOrderAndPaySuccessMarksItPaid() {
        logIn(TENANT_MOBILE, PASSWORD);
        PayResult alipay = await(api().doPay(9005)).ok();
        assertTrue(alipay.payCode, alipay.payCode.contains("out_trade_no=\"9005\"")
                && alipay.payCode.contains("total_fee=\"7500.00\""));
        PayResult card = await(api().doLianLianPay(9014)).ok();
        assertTrue(card.payCode, card.payCode.contains("\"no_order\":\"9014\""));

        // After paySuccess, order 9005 is PAY with a payTime, paying it again is refused, and the
        // tenant's firstOrderId moves on to 9014.
        await(api().paySuccess(9005)).ok();
        Order paid = await(api().getOrderDetail(9005)).ok();
        assertEquals("PAY", paid.status);
        assertNotNull(paid.payTime);
        await(api().doPay(9005)).fails(13000001, "该账单无需支付");
        assertEquals(9014, ((Tenant) await(api().getTenantInfo()).ok()).firstOrderId);
    }

    @Test
    public void clientCallsRegisterCheckVersionTakeFeedbackAndUpload() throws Exception {
        String clientId = await(api().doClientRegister(RuntimeEnvironment.getApplication())).ok();
        assertTrue(clientId.length() > 0);
        Version version = await(api().isVersionUpdate()).ok();
        assertEquals("发现新版本 1.1.0", version.title);
        assertTrue(version.downloadUrl, version.downloadUrl.startsWith("http://127.0.0.1:"));

        // A message of a single space is treated as empty and refused.
        await(api().feedback(" ")).fails(10010007, "反馈内容不能为空");
        await(api().feedback("账单很清楚")).ok();

        // The bytes are written to a temp file, uploaded, fetched back from the returned url, and
        // compared byte for byte.
        File file = File.createTempFile("upload", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(file.toPath(), bytes);
        Image image = await(api().upload(file)).ok();
        try (InputStream in = new URL(image.url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        file.delete();
    }

    @Test
    public void errorsMapToNetworkJsonServerAndTokenCodes() throws Exception {
        // This runs before logIn in this test, so the request carries no valid token and gets the
        // expired-session code.
        await(api().getTenantInfo()).fails(15030003, "登录已失效");
        logIn(TENANT_MOBILE, PASSWORD);
        await(api().getOrderDetail(1)).fails(13000000, "账单不存在");

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the request cannot connect and maps to 90001.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This server answers 200 with an HTML body, so the request succeeds but parsing the body
        // fails, which maps to 90002.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", exchange -> {
            byte[] body = "<html>oops</html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("resultCode", "200");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notJson.start();
        // Both static fields are saved and put back in finally, so later calls, including the
        // final check, reach the test server again.
        String address = FinanceServiceMediatorAPI.serverAddress;
        FinanceRequestDataType urls = FinanceServiceMediatorAPI.requestDataType;
        try {
            pointAt("http://127.0.0.1:" + closedPort);
            await(api().getTenantInfo()).fails(90001, "请求失败");
            pointAt("http://127.0.0.1:" + notJson.getAddress().getPort());
            await(api().getTenantInfo()).fails(90002, "Json解析异常");
        } finally {
            notJson.stop(0);
            FinanceServiceMediatorAPI.serverAddress = address;
            FinanceServiceMediatorAPI.requestDataType = urls;
        }
        assertEquals(5001, ((Tenant) await(api().getTenantInfo()).ok()).tenementContractId);
    }

    /**
     * Sets the address and a fresh FinanceRequestDataType together, the same pair that the finally
     * block restores.
     */
    private static void pointAt(String address) {
        FinanceServiceMediatorAPI.serverAddress = address;
        FinanceServiceMediatorAPI.requestDataType = new FinanceRequestDataType();
    }
}
