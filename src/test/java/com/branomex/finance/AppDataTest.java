/*
 * Checks the app's data layer and process-wide handlers under Robolectric. It covers region
 * lookups in the database bundled as a raw resource, and copying that database file. It also
 * covers how a connection's transaction and the write lock are left after a failure, how the crash
 * handler records an uncaught exception and passes it on, and a login with mock mode on while the
 * configured server port has nothing listening. Every test starts from AppTest's reset stub server
 * and cleared singletons. Tests that change global state restore it in a finally block, so later
 * tests in the same JVM see the original handler, flag and URL.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.EditText;

import com.branomex.finance.base.CrashHandler;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.dataaccess.FinanceDataAccess;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Region;
import com.branomex.finance.util.FinanceConfig;
import com.lorvinix.framework.localData.DataBaseHelper;
import com.lorvinix.framework.util.ENVConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Regions from the bundled database, the crash record, mock mode. */
public class AppDataTest extends AppTest {

    @Test
    public void regionsFromBundledDatabase() {
        FinanceDataAccess db = new FinanceDataAccess(true);
        List<Region> provinces = db.getProvinceList();
        assertEquals(9, provinces.size());
        // The province at index 2 must be the one named below, so this assertion depends on the
        // order in which getProvinceList returns rows.
        Region hebei = provinces.get(2);
        assertEquals("河北省", hebei.regionName);
        // getCityList takes the province Region itself; names joins the cities in list order, so
        // the expected string also fixes their order.
        List<Region> cities = db.getCityList(hebei);
        assertEquals("石家庄市,唐山市", names(cities));
        assertEquals("长安区,桥西区", names(db.getCountyList(cities.get(0))));
        // getAllCityList spans every province, giving more rows than the single province's two
        // cities above.
        assertEquals(18, db.getAllCityList().size());
        // getRegion looks a row up by its numeric id; the assertion checks code, name and
        // abbreviation in one joined string.
        Region xuhui = db.getRegion(61);
        assertEquals("310104 徐汇区 沪", xuhui.regionCode + " " + xuhui.regionName + " " + xuhui.abbrName);
        // An id with no row gives null rather than an exception.
        assertNull(db.getRegion(999));
        db.closeDataBase();
    }

    @Test
    public void failedDatabaseCopyLeavesNoFileAndIsRetried() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("database.db");
        // Resource id 0 names no raw resource, so this copy fails, and it must not leave a partial
        // file at the database path.
        FinanceDataAccess.copyDatabaseFile(0, true);
        assertFalse(file.exists());
        // A later copy with the real resource still succeeds, so a failed attempt does not block a
        // retry; a non-empty file shows bytes were written.
        FinanceDataAccess.copyDatabaseFile(R.raw.database, false);
        assertTrue(file.length() > 0);
    }

    @Test
    public void failedStatementEndsItsTransaction() {
        FinanceDataAccess db = new FinanceDataAccess(false);
        // The statement is not valid SQL, so executeSQL surfaces the SQLiteException to the
        // caller.
        assertThrows(SQLiteException.class, () -> db.executeSQL("select from"));
        // The private connection field is read by reflection. Whatever transaction executeSQL
        // opened must be ended even though the statement failed, or later statements on this
        // connection would run inside it.
        assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(db, "connection").inTransaction());
        db.closeDataBase();
    }

    @Test
    public void failedWriteConnectionLeavesTheLockToOtherWriters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A directory at the database path makes opening a database file there fail, so
        // getWriteConnection returns null instead of a connection.
        assertTrue(app.getDatabasePath("folder.db").mkdirs());
        assertNull(new DataBaseHelper(app, "folder.db", 1).getWriteConnection());
        // A second helper on another database then asks for a write connection on its own thread.
        // If the failed attempt had kept a shared write lock, this thread would block there.
        Thread writer = new Thread(() -> {
            DataBaseHelper helper = new DataBaseHelper(app, "other.db", 1);
            helper.getWriteConnection();
            helper.close();
        });
        // As a daemon, a blocked writer cannot keep the JVM alive after the test.
        writer.setDaemon(true);
        writer.start();
        // The five-second join followed by the isAlive check turns a hang into a test failure
        // instead of a stuck build.
        writer.join(5000);
        assertFalse(writer.isAlive());
    }

    @Test
    public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        // Starting the application installs the CrashHandler singleton as the JVM's default
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // mDefaultHandler holds the handler CrashHandler hands exceptions on to. It is saved so
        // the finally block can put it back.
        Field field = CrashHandler.class.getDeclaredField("mDefaultHandler");
        field.setAccessible(true);
        Thread.UncaughtExceptionHandler before = (Thread.UncaughtExceptionHandler) field.get(CrashHandler.getInstance());
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // The recording handler is installed before init, so init picks it up as the handler to
        // hand exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The thread sets no handler of its own, so the exception reaches the default
                    // handler, which is CrashHandler again after init.
                    throw new IllegalStateException("boom");
                }
            };
            thread.start();
            // join returns only after the uncaught-exception handling has run on the dying thread,
            // so the log file and the recorded exception exist below.
            thread.join();
        } finally {
            // Puts the saved handler back as the default. The init that follows then makes
            // CrashHandler the default again, with the saved handler as the one it hands on to.
            Thread.setDefaultUncaughtExceptionHandler(before);
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        }
        assertEquals("boom", handedOn.get(0).getMessage());
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        // Exactly one log file must exist under files/crash, one for the single thrown exception.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log must hold the exception's toString form, class name and message.
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void mockModeLogsInWithNoServer() throws Exception {
        String url = FinanceConfig.env.stub.serverURL;
        // Binding port 0 yields a free port; closing it at once leaves that port with no listener,
        // so any real request to it would fail to connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        ENVConfig.mockState = true;
        FinanceConfig.env.stub.serverURL = url.replaceFirst(":\\d+$", ":" + socket.getLocalPort());
        // configAddress is called after changing the URL so the mediator uses the new address; the
        // finally block calls it again after restoring.
        FinanceServiceMediator.sharedInstance().configAddress();
        try {
            FinanceMainActivity main = Robolectric.buildActivity(FinanceMainActivity.class).setup().get();
            Screens.settle();
            Screens.click(main.findViewById(R.id.btn_login));
            // peek leaves the login intent queued for Screens.follow, while keeping a reference to
            // hand back with the result below.
            Intent toLogin = shadowOf(main).peekNextStartedActivity();
            Activity login = Screens.follow(main);
            ((EditText) login.findViewById(R.id.login_mobile_phone)).setText(TENANT_MOBILE);
            ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
            Screens.click(login.findViewById(R.id.btn_login));
            // 2001 is the result code the login screen sets on a successful login.
            assertEquals(2001, shadowOf(login).getResultCode());
            // Robolectric does not route the result back by itself, so it is delivered to the main
            // screen as if the login screen had finished.
            shadowOf(main).receiveResult(toLogin, 2001, null);
            Screens.settle();

            // The token comes from mock data; with no listener on the server port, the login never
            // reached the server.
            assertEquals("mock-token-0001", UserCenter.instance().getUser().userToken);
            String texts = Screens.texts(main);
            assertTrue(texts, texts.contains("房间：1202室") && texts.contains("张三") && texts.contains("近七日待付：1笔"));
        } finally {
            ENVConfig.mockState = false;
            FinanceConfig.env.stub.serverURL = url;
            FinanceServiceMediator.sharedInstance().configAddress();
        }
    }

    /**
     * Joins region names with commas. The separator is added only once the builder has text, so
     * there is no leading comma; an empty list gives "".
     */
    private static String names(List<Region> regions) {
        StringBuilder out = new StringBuilder();
        for (Region region : regions) {
            out.append(out.length() > 0 ? "," : "").append(region.regionName);
        }
        return out.toString();
    }
}
