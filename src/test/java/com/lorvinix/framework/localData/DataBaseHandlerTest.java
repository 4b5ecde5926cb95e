/*
 * Tests two things in DataBaseHandler. First, copying the bundled database must produce a file as
 * long as the resource's full content. Second, a failing statement must leave no open transaction.
 * For the copy, the test reads R.raw.database, deflates it, and serves it through a Resources
 * whose openRawResource inflates it again. An InflaterInputStream reports only 0 or 1 from
 * available(), so the length check holds only if the copy reads until the stream ends.
 */
package com.lorvinix.framework.localData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;

import com.branomex.finance.AppTest;
import com.branomex.finance.R;
import com.lorvinix.framework.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/** The database handler base, which copies the bundled database and runs statements. */
public class DataBaseHandlerTest extends AppTest {

    /**
     * A concrete subclass so the test can create a handler. It passes true to the base constructor
     * and adds nothing else.
     */
    static class Handler extends DataBaseHandler {
        Handler() {
            super(true);
        }
    }

    @Test
    public void compressedResourceIsCopiedWhole() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream db = new ByteArrayOutputStream();
        FileUtil.copy(app.getResources().openRawResource(R.raw.database), db);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(db.toByteArray());
        }
        // Returns a fresh inflating stream on each call, whatever id is asked for.
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new InflaterInputStream(new ByteArrayInputStream(packed.toByteArray()));
            }
        };
        // initDB runs first, with a wrapper that overrides only getResources, and names the
        // database copy.db at version 1. copyDatabaseFile is called after it.
        DataBaseHandler.initDB(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        }, "copy.db", 1);
        DataBaseHandler.copyDatabaseFile(R.raw.database, true);
        // The copied file must match the uncompressed size, not the size of the deflated bytes the
        // stream was built from.
        assertEquals(db.size(), app.getDatabasePath("copy.db").length());
    }

    @Test
    public void failedStatementEndsItsTransaction() {
        Handler handler = new Handler();
        try {
            // The statement is deliberately invalid SQL, so executeSQL must throw SQLiteException.
            // fail() catches the case where it returns normally instead.
            handler.executeSQL("create tabel t (a)");
            fail();
        } catch (SQLiteException expected) {
        }
        // Even after the exception, the connection must not be left inside a transaction.
        assertFalse(handler.connection.inTransaction());
        handler.closeDataBase();
    }
}
