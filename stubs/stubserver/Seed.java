/*
 * The stub server's state, as read from seed.json by Gson. The server changes these objects in
 * place; reset() reads the file again. Amounts are whole fen, dates yyyyMMdd, times
 * yyyyMMddHHmmss.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class Seed {

    public Integer port;
    public Version latestVersion;
    public List<Account> accounts = new ArrayList<Account>();
    public List<Owner> owners = new ArrayList<Owner>();
    public List<Room> rooms = new ArrayList<Room>();
    public List<Contract> contracts = new ArrayList<Contract>();
    public List<Order> orders = new ArrayList<Order>();

    /** The newest app version; needUpdate "1" forces the update. */
    public static class Version {
        public String versionName;
        public String needUpdate;
        public String title;
        public String intro;
    }

    /** A login. accountName is the mobile number. */
    public static class Account {
        public String accountName;
        public String mobile;
        public String password;
        public String displayName;
        public String userIDCard;
        public long creditPoint;
        public long balance;
        public long totalYields;
    }

    public static class Owner {
        public long ownerId;
        public String name;
        public String mobile;
    }

    /** A room with its tenant; boundAccount is the account it is bound to, or null. */
    public static class Room {
        public long roomId;
        public String unitName;
        public String roomName;
        public String address;
        public long ownerId;
        public String tenantName;
        public String tenantIDCard;
        public String boundAccount;
    }

    /** rental is per month; rentalCount is the months per pay period; orderDate the pay day. */
    public static class Contract {
        public long tenementContractId;
        public long roomId;
        public long rental;
        public long rentalCount;
        public int orderDate;
        public String checkInDate;
        public String endDate;
        public long deposit;
        public String rentalStatusName;
    }

    /**
     * kind is RENT, DEPOSIT or OTHER (it feeds the room's paid totals); beginDate and endDate are
     * the period a RENT order pays for. payWay is the channel last asked for by doPay or
     * doLianLianPay.
     */
    public static class Order {
        public long orderId;
        public long tenementContractId;
        public String kind;
        public long amount;
        public String status;
        public String createAt;
        public String payTime;
        public String payWayName;
        public String orderInfo;
        public String sourceName;
        public String beginDate;
        public String endDate;
        public String payWay;
    }
}
