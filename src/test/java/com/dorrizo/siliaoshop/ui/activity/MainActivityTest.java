package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.server.DownloadappService;
import com.dorrizo.siliaoshop.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTest {

    @Test
    public void newerServerVersionAsksToUpdateAndDownloadsTheApk() throws Exception {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setVersion(2);
        launch();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现最新版本，是否更新？", shadowOf(dialog).getMessage().toString());
        // Never its 取消: that calls System.exit(0).
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadappService.class.getName(), started.getComponent().getClassName());

        ServiceController<DownloadappService> service = Robolectric.buildService(DownloadappService.class, started);
        service.create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(0).contentIntent != null;
            }
        });
        File apk = new File(Environment.getExternalStorageDirectory(), "HECHUANG/apk/app.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/app.apk")), Files.readAllBytes(apk.toPath()));
        Notification done = shadowOf(nm).getNotification(0);
        View shown = done.contentView.apply(app, new FrameLayout(app));
        assertEquals("畜牧通", ((TextView) shown.findViewById(R.id.download_title)).getText().toString());
        assertEquals("下载完成,点击打开安装", ((TextView) shown.findViewById(R.id.tvProcess)).getText().toString());
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.pbDownload)).getProgress());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertTrue(IntentUtils.getInstallAPKIntent(apk).filterEquals(install));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Restarted by the system with no intent, it downloads again; a storage error ends it and its notification.
        assertTrue(apk.delete() && new File(apk, "in-the-way").mkdirs());
        DownloadappService restarted = Robolectric.buildService(DownloadappService.class).create().get();
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(0) == null;
            }
        });
        assertEquals(app.getString(R.string.network_error), toast());
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void switchingTabsAgainShowsTheTabsPageItHolds() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        for (int i = 0; i < 2; i++) {
            click(main, R.id.main_collection);
            click(main, R.id.main_shopping);
            click(main, R.id.main_homepage);
        }
        // home, favourites, cart: one page each
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.homepage_scrollView).isShown());
    }

    @Test
    public void backAsksWhetherToExit() {
        MainActivity main = launch();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }
}
