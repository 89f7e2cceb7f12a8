/*
 * Tests the SDK's update flow under Robolectric. The test plays the system download manager's part
 * itself: it reads the queued task through the shadow, copies the task's URL to its destination,
 * and sets the task's status. Two tests start the game against a server that reports version 301
 * and then answer the notice dialog. The other tests call DownloadManagerControl.addTaskApk
 * directly, to check queuing per package, removal of a same-size duplicate, missing storage,
 * failed or removed tasks, and a disabled download manager. Every test assigns run, which the
 * @After hook needs when it fails the leftover tasks and stops the game.
 */
package com.jaldaro.sdk.update;

import static org.junit.Assert.*;
import static sdkrun.GameRun.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaro.sdk.download.DownloadManagerControl;
import com.jaldaro.sdk.download.dialog.DownloadDialog;
import com.jaldaro.sdk.download.dialog.NoticeDialog;
import com.jaldaro.sdk.util.JaldaroUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkrun.GameRun;

/** Issue 10: the forced update at init (notice, download, install) and the background apk download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Assigned at the start of every test, either by startWithNewerVersion or by GameRun.start;
     * stop() dereferences it.
     */
    private GameRun run;
    /**
     * The apk URL returned by setNewerVersion, compared with the URI of the task the SDK queues.
     */
    private String url;

    @After
    public void stop() {
        // ends the update's polling thread should a check have failed midway
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            // Each row's id is looked up as a shadow request and marked failed, whatever state the
            // task is in.
            while (c.moveToNext()) Shadows.shadowOf(Shadows.shadowOf(downloads())
                    .getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)))).setStatus(DownloadManager.STATUS_FAILED);
        }
        // The game is stopped only after every task reads as failed.
        run.stop();
    }

    private DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The system download manager's newest task, as the system sees it. */
    private ShadowDownloadManager.ShadowRequest lastTask() {
        // Takes the largest id in the table as the newest task; with an empty table, -1 is what
        // gets looked up.
        long id = -1;
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            while (c.moveToNext()) id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return Shadows.shadowOf(Shadows.shadowOf(downloads()).getRequest(id));
    }

    /** The system's part: fetches the task's URL into its destination. Returns the bytes. */
    private static byte[] fetch(ShadowDownloadManager.ShadowRequest task) throws Exception {
        byte[] bytes;
        // Reads the URL over the network, the way the system would, so the server's apk bytes are
        // what gets saved.
        try (InputStream in = new URL(task.getUri().toString()).openStream()) {
            bytes = in.readAllBytes();
        }
        // The destination is a file URI; its parent folder is created because nothing may have
        // made it yet.
        File file = new File(task.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its children in order, or null. A plain View skips the loop through the instanceof
     * test in the condition.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private NoticeDialog startWithNewerVersion() {
        // The setup callback makes the server offer version 301 with release notes, and keeps the
        // apk URL it returns.
        run = GameRun.start(server -> url = server.setNewerVersion(301, "修复了若干问题"));
        // Polls until the notice is the latest dialog, since the update check runs after start
        // returns.
        waitFor("the update notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        TextView content = notice.findViewById(JaldaroUtil.getId(run.game, "tv_content"));
        // The server's notes must appear unchanged in tv_content.
        assertEquals("修复了若干问题", content.getText().toString());
        return notice;
    }

    @Test
    public void newerVersionIsDownloadedWithProgressThenHandedToTheInstaller() throws Exception {
        NoticeDialog notice = startWithNewerVersion();
        // Tapping update has to close the notice and open the DownloadDialog in its place.
        notice.findViewById(JaldaroUtil.getId(run.game, "tv_update")).performClick();
        assertFalse(notice.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog && progress.isShowing());
        // Exactly one task is expected, and it may be queued only after the tap.
        waitFor("the download task", () -> Shadows.shadowOf(downloads()).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest task = lastTask();
        assertEquals(url, task.getUri().toString());
        // The task is kept out of the notification shade, while the in-game dialog shows the
        // progress.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, task.getNotificationVisibility());

        // (Robolectric's download cursor answers getInt only for the status, so the runnable's
        // percentages read 0 while running: the system is made to finish at once)
        byte[] apk = fetch(task);
        // The SDK's polling sees this status, then closes the dialog, toasts and fills the bar.
        task.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor("the installer", () -> !progress.isShowing());
        assertEquals("下载任务已经完成！", toast());
        // The bar is found by walking the dialog's decor view, not by an id.
        assertEquals(100, find(progress.getWindow().getDecorView(), ProgressBar.class).getProgress());

        // The installer intent views the apk through the file provider's content URI and grants
        // read access to it.
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.bririnix.gamesdk.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file name comes from version 301; the URI path maps to the app's external Downloads
        // files directory checked below.
        assertEquals("/download/game-v301.apk", install.getData().getPath());  // external-files-path Download/
        File saved = new File(run.game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-v301.apk");
        // The installer must get the same bytes that fetch wrote.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void cancellingTheUpdateDownloadsNothing() {
        NoticeDialog notice = startWithNewerVersion();
        // Cancel closes the notice without opening another dialog, so the latest dialog is still
        // the notice and no task is queued.
        notice.findViewById(JaldaroUtil.getId(run.game, "tv_cancel")).performClick();
        idle();
        assertFalse(notice.isShowing());
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertEquals(0, Shadows.shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void apkDownloadIsQueuedOncePerPackageUntilItCompletes() throws Exception {
        run = GameRun.start();
        // Storage is set as mounted after start, so addTaskApk finds an SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // the device's storage
        url = run.server.setNewerVersion(302, "");
        DownloadManagerControl control = new DownloadManagerControl(run.game);
        // The first request for a package queues a task and shows the start toast.
        control.addTaskApk(url, "game-v302.apk", "com.example.game");
        assertEquals("开始下载", toast());
        ShadowDownloadManager.ShadowRequest task = lastTask();
        assertEquals(url, task.getUri().toString());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "syflsdk");
        // Unlike the forced update, this task goes to the public Downloads/syflsdk folder and is
        // listed in the Downloads UI.
        assertEquals(new File(folder, "game-v302.apk").getPath(), task.getDestination().getPath());
        assertTrue(task.getVisibleInDownloadsUi());

        // A second request for the same package while its task is pending only shows a toast, so
        // the count stays at 1.
        control.addTaskApk(url, "game-v302.apk", "com.example.game");  // already downloading
        assertEquals("正在下载", toast());
        assertEquals(1, Shadows.shadowOf(downloads()).getRequestCount());

        // A 42-byte other.apk.1 is already in the folder. When the new other.apk task reports a
        // total size of 42, the SDK's size check finds a match and removes the new task, so the
        // count drops from 2 to 1. waitFor is needed because that check runs on a timer thread.
        Files.write(new File(folder, "other.apk.1").toPath(), new byte[42]);  // an earlier copy
        control.addTaskApk(url, "other.apk", "com.example.other");  // another package is queued
        assertEquals(2, Shadows.shadowOf(downloads()).getRequestCount());
        lastTask().setTotalSize(42);  // the system learns the new download's size: the same
        waitFor("the duplicate task's removal", () -> Shadows.shadowOf(downloads()).getRequestCount() == 1);

        // With the task successful and the completion broadcast carrying its id, the package is no
        // longer pending. A new request for it is then queued, so the count goes from 1 to 2.
        task.setStatus(DownloadManager.STATUS_SUCCESSFUL);  // the system finishes and tells
        run.game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.getId()));
        idle();
        control.addTaskApk(url, "game-v302.apk", "com.example.game");
        assertEquals(2, Shadows.shadowOf(downloads()).getRequestCount());

        // Without storage the SDK only toasts; nothing is queued.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        control.addTaskApk(url, "third.apk", "com.example.third");
        assertEquals("没有检测到sd卡", toast());
        assertEquals(2, Shadows.shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void sizeCheckEndsWithoutACrashWhenTheDownloadFailsOrIsRemoved() throws Exception {
        run = GameRun.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        url = run.server.setNewerVersion(302, "");
        // Exceptions thrown on any thread are collected here instead of ending the run. The old
        // handler is restored in finally so that later tests keep it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            DownloadManagerControl control = new DownloadManagerControl(run.game);
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "syflsdk");
            // Because earlier copies exist, each new task gets a size check that polls until the
            // task's size is known.
            Files.write(new File(folder, "a.apk.1").toPath(), new byte[42]);  // earlier copies: size checks start
            Files.write(new File(folder, "b.apk.1").toPath(), new byte[42]);
            control.addTaskApk(url, "a.apk", "com.example.a");
            // Task a fails and task b disappears, so neither ever reports a size.
            lastTask().setStatus(DownloadManager.STATUS_FAILED);  // fails before its size is known
            control.addTaskApk(url, "b.apk", "com.example.b");
            downloads().remove(lastTask().getId());  // the user cancels it in the Downloads UI
            // The checks are done once no non-daemon java.util.TimerThread remains; by then an
            // exception from either check would have been recorded.
            waitFor("the size checks' end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                    t -> t.getClass().getName().equals("java.util.TimerThread") && !t.isDaemon()));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void disabledSystemDownloadManagerPromptsToOpenItsSettings() {
        run = GameRun.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download provider's package is installed and then disabled by the user, so
        // addTaskApk shows a prompt instead of queuing a task.
        PackageInfo downloadsApp = new PackageInfo();  // the device's system download manager, turned off
        downloadsApp.packageName = "com.android.providers.downloads";
        Shadows.shadowOf(run.game.getPackageManager()).installPackage(downloadsApp);
        run.game.getPackageManager().setApplicationEnabledSetting(downloadsApp.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        new DownloadManagerControl(run.game).addTaskApk(run.server.setNewerVersion(302, ""), "game-v302.apk", "com.example.game");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统下载管理器被禁止，需手动打开", Shadows.shadowOf(prompt).getMessage().toString());
        // The positive button starts an activity whose data names the download provider's package.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("package:com.android.providers.downloads",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
