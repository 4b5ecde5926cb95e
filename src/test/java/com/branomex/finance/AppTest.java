package com.branomex.finance;

import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.util.FinanceConfig;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Base of the screen tests: the stub server with its seed state, and the app's singletons
 * cleared, as a new process would have them (Robolectric keeps a class's statics from one test to
 * the next).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** The seeded tenant with a bound rental. */
    protected static final String TENANT_MOBILE = "13812345678";
    protected static final String PASSWORD = "abc123";

    protected StubServer server;

    @Before
    public void freshServerAndProcess() throws Exception {
        Screens.watchTasks();
        server = StubServer.start();
        server.reset();
        clear(UserCenter.class, "userCenter");
        clear(FinanceApplication.class, "application");
        FinanceConfig.setUserToken("");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
