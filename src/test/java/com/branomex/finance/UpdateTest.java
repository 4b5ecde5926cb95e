/*
 * Drives the update check from the main screen and from the personal center against the test
 * server. It checks the dialog, the download notification with id 1001, and the saved file. Tests
 * that change the server's answer write an edited copy of stubs/stubserver/seed.json and point the
 * stub.seed property at it before server.reset. seedBack undoes this after each test. downloaded
 * polls the notification until its text no longer ends in %, then checks that the file starts with
 * the zip signature "PK".
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.personal.PersonalCenterActivity;
import com.lorvinix.framework.util.SDCardUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import common.widget.dialog.CustomizeDialog;

/** The server's newer version is offered, downloaded with a notification, or said to be the latest. */
public class UpdateTest extends AppTest {
    /**
     * Holds the edited seed copies; the rule deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, even a failed one, so the next test gets the unedited seed.
     */
    @After
    public void seedBack() {
        System.clearProperty("stub.seed");
        server.reset();
    }

    @Test
    public void mainScreenOffersUpdateAndDownloadsIt() throws Exception {
        Robolectric.buildActivity(FinanceMainActivity.class).setup();
        // The settle lets the main screen's version check return and show its dialog before the
        // latest dialog is read.
        Screens.settle();
        CustomizeDialog dialog = (CustomizeDialog) ShadowDialog.getLatestDialog();
        String texts = Screens.tree(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("发现新版本 1.1.0") && texts.contains("账单按月份分组显示")
                && texts.contains("立即更新") && texts.contains("取消"));

        // On this optional update, clicking commonCancelTv closes the dialog and starts the
        // download of finance.apk.
        Screens.click(dialog.commonCancelTv);
        assertFalse(dialog.isShowing());
        assertEquals("下载完成", downloaded("finance.apk"));
    }

    @Test
    public void personalCenterForcedUpdateThenLatest() throws Exception {
        // Changing needUpdate to "1" makes the update forced. The confirm button is hidden, back
        // does not dismiss the dialog, and clicking commonCancelTv keeps the dialog open with the
        // button disabled while it downloads uzhu.apk.
        seed("\"needUpdate\": \"0\"", "\"needUpdate\": \"1\"");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertTrue(Screens.texts(center).contains("检查版本(v1.0)"));
        Screens.click(center.findViewById(R.id.rl_update));
        CustomizeDialog dialog = (CustomizeDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.commonConfirmTv.getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Screens.click(dialog.commonCancelTv);
        assertTrue(dialog.isShowing());
        assertFalse(dialog.commonCancelTv.isEnabled());
        assertEquals("下载完成", downloaded("uzhu.apk"));

        // With the server's versionName set to the app's own 1.0, the same click shows a toast
        // instead of a dialog.
        seed("\"versionName\": \"1.1.0\"", "\"versionName\": \"1.0\"");
        Screens.click(center.findViewById(R.id.rl_update));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedForcedDownloadSaysSoAndCanBeRetried() throws Exception {
        seed("\"needUpdate\": \"0\"", "\"needUpdate\": \"1\"");
        File taken = new File(SDCardUtil.DIR_DOWNLOAD, "uzhu.apk");
        // A directory is created where uzhu.apk would be written, so the download cannot create
        // the file and fails. mkdirs must succeed, which requires that nothing exists at that path
        // yet. The finally block removes it.
        assertTrue(taken.mkdirs());
        try {
            PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
            Screens.click(center.findViewById(R.id.rl_update));
            CustomizeDialog dialog = (CustomizeDialog) ShadowDialog.getLatestDialog();
            Screens.click(dialog.commonCancelTv);
            // Polls for up to 200 rounds of Screens.later(50) until any toast appears.
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Screens.later(50);
            }
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            // After the failure, the forced dialog stays open and its button is enabled again, so
            // the download can be retried.
            assertTrue(dialog.isShowing() && dialog.commonCancelTv.isEnabled());
            NotificationManager manager = (NotificationManager) center.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals("下载失败", shadowOf(manager).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT));
        } finally {
            taken.delete();
        }
    }

    /** Serves the seed with one text replaced. */
    private void seed(String from, String to) throws Exception {
        // The seed path is relative to the working directory. String.replace changes every
        // occurrence of from, not just the first.
        String text = new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")), StandardCharsets.UTF_8);
        File file = tmp.newFile();
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The property is set before server.reset, which is the order that makes the reset serve
        // the edited copy.
        System.setProperty("stub.seed", file.getPath());
        server.reset();
    }

    /** Waits for the download's notification to settle; checks the file is the server's zip. */
    private String downloaded(String name) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 200; i++) {
            notification = shadowOf(manager).getNotification(1001);
            // A text ending in % means the download is still running. String.valueOf turns a
            // missing text into "null", which also ends the wait.
            if (notification != null && !String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("%")) {
                break;
            }
            Screens.later(50);
        }
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).endsWith("正在下载"));
        byte[] file = Files.readAllBytes(new File(SDCardUtil.DIR_DOWNLOAD, name).toPath());
        assertEquals("PK", new String(file, 0, 2, StandardCharsets.US_ASCII));
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void noCardGivesNoDownloadPath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With external storage unmounted, no download path is given and the result is null.
        assertNull(SDCardUtil.getDownloadPath());
    }
}
