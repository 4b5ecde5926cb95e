/*
 * A small working replacement for the app's server, which cannot be had here. It listens on
 * 127.0.0.1 (port: system property stub.port, else seed.json "port", else 18089), keeps its state
 * in memory, seeded from seed.json (system property stub.seed, else stubs/stubserver/seed.json
 * under the working folder), and answers the 27 calls of FinanceServiceMediator from that state
 * and the request.
 *
 * Every call is a POST to /service/<group>/<call>/<n> with form fields; the reply is HTTP 200
 * with a resultCode header (200 = success, else the error code) and the body
 * {"result": ..., "message": ...}. SMS codes are printed on the output. Start it with main, or
 * from a test with start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    /** A failed call: its code goes to the resultCode header, its text to "message". */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String APK_PATH = "/download/finance.apk";

    private static StubServer instance;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final int port;
    private HttpServer server;

    private Seed state;
    /** userToken -> account; randomToken (from verifyMobile) -> account. */
    private Map<String, Seed.Account> tokens;
    private Map<String, Seed.Account> randomTokens;
    /** "mobile/type" -> last code sent. */
    private Map<String, String> smsCodes;
    private Map<String, byte[]> files;
    private List<String> feedbacks;
    private Map<String, String> clients;

    public static void main(String[] args) {
        start();
    }

    /**
     * Starts the server once for this class loader and returns it. When the port is already
     * taken (another copy is running) this only logs it; the instance returned then serves nothing.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 0);
                s.server.createContext("/", s::handle);
                s.server.start();
                System.out.println("stub server listening on 127.0.0.1:" + s.port);
            } catch (IOException e) {
                System.out.println("stub server: port " + s.port + " is taken (" + e.getMessage()
                        + "), another copy is probably running");
            }
            instance = s;
        }
        return instance;
    }

    private StubServer() {
        reset();
        String p = System.getProperty("stub.port");
        port = p != null ? Integer.parseInt(p) : state.port != null ? state.port : 18089;
    }

    /** Drops all changes, sessions and codes and reads seed.json again. */
    public synchronized void reset() {
        String path = System.getProperty("stub.seed", "stubs/stubserver/seed.json");
        try {
            InputStream in = new File(path).exists() ? new FileInputStream(path)
                    : StubServer.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + path);
            }
            try {
                state = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens = new HashMap<String, Seed.Account>();
        randomTokens = new HashMap<String, Seed.Account>();
        smsCodes = new HashMap<String, String>();
        files = new HashMap<String, byte[]>();
        feedbacks = new ArrayList<String>();
        clients = new HashMap<String, String>();
    }

    /** The last SMS code sent to mobile for type (RT, RP, CM, VM), or null. */
    public synchronized String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + "/" + type);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/service/")) {
                handleService(ex, path);
            } else if (path.equals(APK_PATH)) {
                send(ex, null, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/files/") && file(path.substring(7)) != null) {
                send(ex, null, "application/octet-stream", file(path.substring(7)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private void handleService(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String call = parts.length > 3 ? parts[3] : "";
        Object result = null;
        int code = 200;
        String message = "成功";
        try {
            Map<String, Object> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("userToken");
            String version = ex.getRequestHeaders().getFirst("version");
            synchronized (this) {
                result = call(call, p, token, version);
            }
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 10000000;
            message = "服务器错误";
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("result", result);
        body.put("message", message);
        send(ex, String.valueOf(code), "application/json;charset=UTF-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, String resultCode, String type, byte[] body) throws IOException {
        if (resultCode != null) {
            ex.getResponseHeaders().set("resultCode", resultCode);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /**
     * Form fields of the request. A multipart body gives file parts as byte[] and other parts
     * as String; a urlencoded body gives Strings.
     */
    private Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<String, Object>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (m.find()) {
                    String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                    boolean isFile = part.substring(0, h).contains("filename=");
                    p.put(m.group(1), isFile ? bytes : new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- calls

    private Object call(String call, Map<String, Object> p, String token, String version) {
        switch (call) {
            case "login":
            case "tenantLogin": {
                Seed.Account a = account(str(p, "accountName"));
                if (a == null) {
                    throw new ApiError(10010004, "账号不存在");
                }
                if (!a.password.equals(str(p, "password"))) {
                    throw new ApiError(10010001, "密码错误");
                }
                if (call.equals("tenantLogin") && roomOf(a) == null) {
                    throw new ApiError(10020000, "该账号未绑定租房");
                }
                String t = newToken();
                tokens.put(t, a);
                return user(a, t);
            }
            case "logout":
                auth(token);
                tokens.remove(token);
                return "1";
            case "doRegister":
                return register(p, str(p, "accountName"), "");
            case "tenantRegister": {
                Seed.Room r = null;
                for (Seed.Room x : state.rooms) {
                    if (x.tenantName.equals(str(p, "userName")) && x.tenantIDCard.equalsIgnoreCase(str(p, "userIDCard"))) {
                        r = x;
                    }
                }
                if (r == null) {
                    throw new ApiError(12030000, "未找到匹配的房间");
                }
                return register(p, r.tenantName, r.tenantIDCard);
            }
            case "userInfo":
                return user(auth(token), token);
            case "modUserInfo": {
                Seed.Account a = auth(token);
                if (!str(p, "displayName").isEmpty()) {
                    a.displayName = str(p, "displayName");
                }
                if (!str(p, "userIDCard").isEmpty()) {
                    a.userIDCard = str(p, "userIDCard");
                }
                return "1";
            }
            case "verifyMobile": {
                Seed.Account a = auth(token);
                if (!a.mobile.equals(str(p, "mobile"))) {
                    throw new ApiError(10010005, "手机号与当前账号不符");
                }
                if (!a.password.equals(str(p, "password"))) {
                    throw new ApiError(10010001, "密码错误");
                }
                String t = newToken();
                randomTokens.put(t, a);
                return t;
            }
            case "changeMobile": {
                Seed.Account a = randomTokens.get(str(p, "randomToken"));
                String mobile = str(p, "mobile");
                if (a == null) {
                    throw new ApiError(10010006, "验证已失效，请重新验证");
                }
                if (account(mobile) != null) {
                    throw new ApiError(10010002, "该手机号已注册");
                }
                checkSms(mobile, "CM", str(p, "smsCode"));
                for (Seed.Room r : state.rooms) {
                    if (a.accountName.equals(r.boundAccount)) {
                        r.boundAccount = mobile;
                    }
                }
                a.accountName = mobile;
                a.mobile = mobile;
                randomTokens.values().removeAll(Collections.singleton(a));
                tokens.values().removeAll(Collections.singleton(a));
                return "1";
            }
            case "resetPwd": {
                Seed.Account a = account(str(p, "accountName"));
                if (a == null) {
                    throw new ApiError(10010004, "账号不存在");
                }
                checkSms(a.accountName, "RP", str(p, "smsCode"));
                a.password = str(p, "password");
                return "1";
            }
            case "updatePwd": {
                Seed.Account a = auth(token);
                if (!a.password.equals(str(p, "oldPwd"))) {
                    throw new ApiError(10010001, "原密码错误");
                }
                a.password = str(p, "newPwd");
                tokens.values().removeAll(Collections.singleton(a));
                return "1";
            }
            case "feedback": {
                String text = str(p, "feedback").trim();
                if (text.isEmpty()) {
                    throw new ApiError(10010007, "反馈内容不能为空");
                }
                Seed.Account a = token == null ? null : tokens.get(token);
                feedbacks.add(text);
                System.out.println("Feedback from " + (a == null ? "guest" : a.accountName) + ": " + text);
                return "1";
            }
            case "doClientRegister": {
                String id = newToken();
                clients.put(id, str(p, "platform") + " " + str(p, "deviceModelId") + " " + str(p, "lastAppVersion"));
                return id;
            }
            case "isVersionUpdate": {
                Seed.Version v = state.latestVersion;
                if (compareVersions(v.versionName, version) <= 0) {
                    throw new ApiError(11000000, "已是最新版本");
                }
                return map("downloadUrl", "http://127.0.0.1:" + port + APK_PATH, "needUpdate", v.needUpdate,
                        "title", v.title, "intro", v.intro);
            }
            case "getSMSCode": {
                String mobile = str(p, "mobile");
                if (mobile.isEmpty()) {
                    throw new ApiError(10000001, "参数错误");
                }
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile + "/" + str(p, "smsType"), code);
                System.out.println("SMS code for " + mobile + " (" + str(p, "smsType") + "): " + code);
                return "1";
            }
            case "upload": {
                if (!(p.get("file") instanceof byte[])) {
                    throw new ApiError(10000001, "参数错误");
                }
                String id = newToken();
                files.put(id, (byte[]) p.get("file"));
                return map("url", "http://127.0.0.1:" + port + "/files/" + id);
            }
            case "getBindRoomInfo":
                for (Seed.Room r : state.rooms) {
                    String id = r.tenantIDCard.toUpperCase();
                    if (r.tenantName.equals(str(p, "userName")) && id.startsWith(str(p, "idCardHead").toUpperCase())
                            && id.endsWith(str(p, "idCardTail").toUpperCase())) {
                        return room(r);
                    }
                }
                throw new ApiError(12030000, "未找到匹配的房间");
            case "bindRoom": {
                Seed.Account a = account(str(p, "accountName"));
                Seed.Room r = roomById(num(p, "roomId"));
                if (a == null) {
                    throw new ApiError(10010004, "账号不存在");
                }
                if (r == null) {
                    throw new ApiError(12030000, "未找到匹配的房间");
                }
                if (r.boundAccount != null) {
                    throw new ApiError(12030001, "该房间已被绑定");
                }
                if (roomOf(a) != null) {
                    throw new ApiError(12030002, "该账号已绑定其他房间");
                }
                r.boundAccount = a.accountName;
                return "1";
            }
            case "getTenantInfo":
                return tenant(auth(token));
            case "getRoomInfo":
                return room(roomById(contract(auth(token), num(p, "tenementContractId")).roomId));
            case "getOrderInfo":
                return orderInfo(contract(auth(token), num(p, "tenementContractId")));
            case "createOrder":
                return createOrder(auth(token), p);
            case "getOrderList":
                return orderList(auth(token), p);
            case "getOrderDetail":
                return order(order(auth(token), num(p, "orderId")));
            case "doPay": {
                Seed.Order o = unpaid(auth(token), num(p, "orderId"));
                o.payWay = "支付宝";
                return map("payCode", "out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.orderInfo
                        + "\"&total_fee=\"" + yuan(o.amount) + "\"&notify_url=\"http://127.0.0.1:" + port
                        + "/service/pay/paySuccess/1\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                        + "&_input_charset=\"utf-8\"");
            }
            case "doLianLianPay": {
                Seed.Order o = unpaid(auth(token), num(p, "orderId"));
                o.payWay = "银联";
                return map("payCode", gson.toJson(map("no_order", String.valueOf(o.orderId),
                        "money_order", yuan(o.amount), "name_goods", o.orderInfo, "dt_order", o.createAt,
                        "busi_partner", "101001")));
            }
            case "paySuccess": {
                Seed.Order o = unpaid(auth(token), num(p, "orderId"));
                o.status = "PAY";
                o.payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                o.payWayName = o.payWay != null ? o.payWay : "支付宝";
                return "1";
            }
            default:
                throw new ApiError(10000002, "接口不存在");
        }
    }

    /** doRegister and tenantRegister: new account for accountName after the RT code check. */
    private String register(Map<String, Object> p, String displayName, String idCard) {
        String name = str(p, "accountName");
        if (name.isEmpty()) {
            throw new ApiError(10000001, "参数错误");
        }
        if (account(name) != null) {
            throw new ApiError(10010002, "该手机号已注册");
        }
        checkSms(name, "RT", str(p, "smsCode"));
        Seed.Account a = new Seed.Account();
        a.accountName = name;
        a.mobile = name;
        a.password = str(p, "password");
        a.displayName = displayName;
        a.userIDCard = idCard;
        state.accounts.add(a);
        String t = newToken();
        tokens.put(t, a);
        return t;
    }

    private Map<String, Object> orderInfo(Seed.Contract c) {
        Seed.Room r = roomById(c.roomId);
        String lastEnd = null;
        for (Seed.Order o : orders(c.tenementContractId)) {
            if ("RENT".equals(o.kind) && "PAY".equals(o.status) && (lastEnd == null || o.endDate.compareTo(lastEnd) > 0)) {
                lastEnd = o.endDate;
            }
        }
        return map("amount", c.rental * c.rentalCount, "roomName", r.roomName, "unitName", r.unitName,
                "beginDate", lastEnd == null ? c.checkInDate : addDays(lastEnd, 1), "checkInDate", c.checkInDate,
                "rental", c.rental, "rentalCount", c.rentalCount);
    }

    private Long createOrder(Seed.Account a, Map<String, Object> p) {
        Seed.Contract c = contract(a, num(p, "tenementContractId"));
        if (c.roomId != num(p, "roomId")) {
            throw new ApiError(10020001, "未找到租房信息");
        }
        String begin = str(p, "beginDate");
        String end = str(p, "endDate");
        addDays(begin, 0); // both must be yyyyMMdd dates
        addDays(end, 0);
        Seed.Order o = new Seed.Order();
        for (Seed.Order x : state.orders) {
            o.orderId = Math.max(o.orderId, x.orderId + 1);
        }
        o.tenementContractId = c.tenementContractId;
        o.kind = "RENT";
        o.amount = num(p, "amount");
        o.status = "UNPAY";
        o.createAt = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        o.orderInfo = "房租 " + dotted(begin) + "-" + dotted(end);
        o.sourceName = "手机APP";
        o.beginDate = begin;
        o.endDate = end;
        state.orders.add(o);
        return o.orderId;
    }

    private Map<String, Object> orderList(Seed.Account a, Map<String, Object> p) {
        Seed.Contract c = contract(a, num(p, "tenementContractId"));
        String status = str(p, "status");
        List<Seed.Order> list = new ArrayList<Seed.Order>();
        for (Seed.Order o : orders(c.tenementContractId)) {
            if (status.isEmpty() || status.equals("ALL") || status.equals(o.status)) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Seed.Order>() {
            @Override
            public int compare(Seed.Order x, Seed.Order y) {
                int byTime = y.createAt.compareTo(x.createAt);
                return byTime != 0 ? byTime : Long.compare(y.orderId, x.orderId);
            }
        });
        int pageIndex = (int) Math.max(1, num(p, "pageIndex"));
        int pageSize = (int) Math.max(1, num(p, "pageSize"));
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (int i = (pageIndex - 1) * pageSize; i < list.size() && i < pageIndex * pageSize; i++) {
            page.add(order(list.get(i)));
        }
        return map("page", map("pageIndex", pageIndex, "pageSize", pageSize, "totalCount", list.size(),
                "totalPage", (list.size() + pageSize - 1) / pageSize), "orderList", page);
    }

    // ---------------------------------------------------------------- replies

    private Map<String, Object> user(Seed.Account a, String token) {
        return map("userToken", token, "displayName", a.displayName, "userIDCard", a.userIDCard,
                "mobile", a.mobile, "accountName", a.accountName, "creditPoint", a.creditPoint);
    }

    private Map<String, Object> tenant(Seed.Account a) {
        Seed.Contract c = contractOf(a);
        if (c == null) {
            throw new ApiError(10020001, "未找到租房信息");
        }
        Seed.Room r = roomById(c.roomId);
        long paid = 0;
        long unpaid = 0;
        int unpaidNumber = 0;
        Seed.Order first = null;
        for (Seed.Order o : orders(c.tenementContractId)) {
            if ("PAY".equals(o.status)) {
                paid += o.amount;
            } else if ("UNPAY".equals(o.status)) {
                unpaid += o.amount;
                unpaidNumber++;
                if (first == null || o.createAt.compareTo(first.createAt) < 0) {
                    first = o;
                }
            }
        }
        return map("tenementContractId", c.tenementContractId, "firstOrderId", first == null ? -1L : first.orderId,
                "roomId", r.roomId, "roomName", r.roomName, "userName", r.tenantName,
                "rentalStatusName", c.rentalStatusName, "unpayNumber", unpaidNumber, "paidAmount", paid,
                "unpayAmount", unpaid, "balance", a.balance, "totalYields", a.totalYields);
    }

    private Map<String, Object> room(Seed.Room r) {
        Seed.Contract c = contractOfRoom(r.roomId);
        Seed.Owner owner = null;
        for (Seed.Owner o : state.owners) {
            if (o.ownerId == r.ownerId) {
                owner = o;
            }
        }
        Map<String, Long> paid = new HashMap<String, Long>();
        for (Seed.Order o : orders(c.tenementContractId)) {
            if ("PAY".equals(o.status)) {
                paid.put(o.kind, (paid.containsKey(o.kind) ? paid.get(o.kind) : 0L) + o.amount);
            }
        }
        return map("roomId", r.roomId, "isBind", r.boundAccount != null ? "1" : "0", "unitName", r.unitName,
                "roomName", r.roomName, "rental", c.rental, "orderDate", c.orderDate, "userIDCard", r.tenantIDCard,
                "ownerMobile", owner == null ? null : owner.mobile, "ownerName", owner == null ? null : owner.name,
                "address", r.address, "rentalStatusName", c.rentalStatusName, "endDate", c.endDate,
                "checkInDate", c.checkInDate, "totalPaidRental", paid.containsKey("RENT") ? paid.get("RENT") : 0L,
                "totalPaidDeposit", paid.containsKey("DEPOSIT") ? paid.get("DEPOSIT") : 0L,
                "totalPaidOther", paid.containsKey("OTHER") ? paid.get("OTHER") : 0L);
    }

    private Map<String, Object> order(Seed.Order o) {
        Seed.Contract c = null;
        for (Seed.Contract x : state.contracts) {
            if (x.tenementContractId == o.tenementContractId) {
                c = x;
            }
        }
        Seed.Room r = roomById(c.roomId);
        String statusName = "PAY".equals(o.status) ? "已支付" : "UNPAY".equals(o.status) ? "待支付"
                : "DBL".equals(o.status) ? "已关闭" : "已逾期";
        return map("orderId", o.orderId, "amount", o.amount, "status", o.status, "statusName", statusName,
                "createAt", o.createAt, "payTime", o.payTime, "payWayName", o.payWayName, "orderInfo", o.orderInfo,
                "sourceName", o.sourceName, "roomName", r.roomName, "unitName", r.unitName,
                "beginDate", o.beginDate, "checkInDate", c.checkInDate, "rental", c.rental,
                "rentalCount", c.rentalCount);
    }

    // ---------------------------------------------------------------- lookups

    private Seed.Account auth(String token) {
        Seed.Account a = token == null ? null : tokens.get(token);
        if (a == null) {
            throw new ApiError(15030003, "登录已失效");
        }
        return a;
    }

    private Seed.Account account(String accountName) {
        for (Seed.Account a : state.accounts) {
            if (a.accountName.equals(accountName)) {
                return a;
            }
        }
        return null;
    }

    private Seed.Room roomById(long roomId) {
        for (Seed.Room r : state.rooms) {
            if (r.roomId == roomId) {
                return r;
            }
        }
        return null;
    }

    private Seed.Room roomOf(Seed.Account a) {
        for (Seed.Room r : state.rooms) {
            if (a.accountName.equals(r.boundAccount)) {
                return r;
            }
        }
        return null;
    }

    private Seed.Contract contractOfRoom(long roomId) {
        for (Seed.Contract c : state.contracts) {
            if (c.roomId == roomId) {
                return c;
            }
        }
        return null;
    }

    /** The contract of the room bound to the account, or null. */
    private Seed.Contract contractOf(Seed.Account a) {
        Seed.Room r = roomOf(a);
        return r == null ? null : contractOfRoom(r.roomId);
    }

    /** The account's own contract, which must have the given id. */
    private Seed.Contract contract(Seed.Account a, long contractId) {
        Seed.Contract c = contractOf(a);
        if (c == null || c.tenementContractId != contractId) {
            throw new ApiError(10020001, "未找到租房信息");
        }
        return c;
    }

    private List<Seed.Order> orders(long contractId) {
        List<Seed.Order> list = new ArrayList<Seed.Order>();
        for (Seed.Order o : state.orders) {
            if (o.tenementContractId == contractId) {
                list.add(o);
            }
        }
        return list;
    }

    /** One of the account's orders. */
    private Seed.Order order(Seed.Account a, long orderId) {
        Seed.Contract c = contractOf(a);
        for (Seed.Order o : c == null ? new ArrayList<Seed.Order>() : orders(c.tenementContractId)) {
            if (o.orderId == orderId) {
                return o;
            }
        }
        throw new ApiError(13000000, "账单不存在");
    }

    private Seed.Order unpaid(Seed.Account a, long orderId) {
        Seed.Order o = order(a, orderId);
        if (!"UNPAY".equals(o.status)) {
            throw new ApiError(13000001, "该账单无需支付");
        }
        return o;
    }

    /** Checks the code sent to mobile for type (a VM code is accepted too) and uses it up. */
    private void checkSms(String mobile, String type, String code) {
        if (code.equals(smsCodes.get(mobile + "/" + type))) {
            smsCodes.remove(mobile + "/" + type);
        } else if (code.equals(smsCodes.get(mobile + "/VM"))) {
            smsCodes.remove(mobile + "/VM");
        } else {
            throw new ApiError(10010003, "验证码错误");
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : "";
    }

    private static long num(Map<String, Object> p, String key) {
        try {
            return Long.parseLong(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(10000001, "参数错误");
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Numeric dotted compare: "1.10.0" > "1.9"; parts that are not numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** yyyyMMdd plus days; a malformed date is a parameter error. */
    private static String addDays(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DATE, days);
            return f.format(c.getTime());
        } catch (ParseException e) {
            throw new ApiError(10000001, "参数错误");
        }
    }

    private static String dotted(String date) {
        return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private synchronized byte[] file(String id) {
        return files.get(id);
    }

    /** The download behind Version.downloadUrl: a small zip made in memory. */
    private synchronized byte[] apk() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        zip.putNextEntry(new ZipEntry("stub.txt"));
        zip.write(("finance " + state.latestVersion.versionName + " (stub download)\n").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return buf.toByteArray();
    }
}
