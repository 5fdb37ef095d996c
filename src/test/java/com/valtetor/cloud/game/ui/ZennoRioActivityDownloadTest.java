package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import app.download.promote.DownloadFixture;
import app.download.promote.DownloadManager;
import app.userinfo.GameListHolder;
import app.userinfo.UserInfoHolder;
import app.zennorio.ui.DialogManager;
import backend.BackendRule;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.mvp.model.entity.DownloadInstallGuide;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.widget.VerifyFailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download jobs as the activity runs them, with the download service from the stand-in
 * backend. They need the bus posts of the download (download_progress, verify_fail,
 * no_disk_space) to reach the activity on the main thread (issue 8).
 */
@RunWith(RobolectricTestRunner.class)
public class ZennoRioActivityDownloadTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private ActivityController<ZennoRioActivity> controller;
    private ZennoRioActivity activity;
    private MCGDownloadService service;
    private UserInfo fixtureUser;

    @Before
    public void setUp() throws Exception {
        DownloadFixture.login(backend, "player-dl");
        DownloadFixture.freeSpace(1L << 30);
        // The storage permission guide was seen on an earlier launch. utilcode's SharedPreferences,
        // GameListHolder and DialogManager keep what an earlier test left.
        SPUtils.getInstance().put("sp_permission_guide", true);
        SPUtils.getInstance("sp_channel_info").clear();
        GameListHolder.instance.channelGameList = null;
        DialogManager.openDialogs.clear();
        // Robolectric hands bindService a null binder unless told which one the service returns.
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MCGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCGDownloadService.class),
                service.onBind(new Intent(app, MCGDownloadService.class)));
        fixtureUser = UserInfoHolder.instance.userInfo;
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        activity = controller.get();
        assertSame(service, activity.downloadService);
        // The activity logs in on its own start (the same channel user): the tests change the user only after
        // that answer has replaced the fixture's.
        DownloadFixture.await(() -> UserInfoHolder.instance.userInfo != fixtureUser, 10000);
        activity.inForeground = true;
    }

    @After
    public void tearDown() throws Exception {
        // an activity left alive stays registered on the bus and would take the next test's posts too
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        DownloadFixture.stopDownload();
    }

    @Test
    public void highLatencySlowsTheDownloadAndLowLatencySpeedsItUp() throws Exception {
        UserInfoHolder.instance.userInfo.setDownloadInitSpeed(64);
        activity.startDownloadTask(0);
        DownloadFixture.await(() -> DownloadManager.getInstance().downloadThread != null, 10000);
        service.speed = 512 * 1024;

        // a single high sample only raises it; two in a row lower it
        activity.receiveZennoRioLatency(300);
        assertEquals(640 * 1024, service.speed);
        activity.receiveZennoRioLatency(300);
        activity.receiveZennoRioLatency(300);
        assertEquals(384 * 1024, service.speed);
        assertEquals(384 * 1024, DownloadManager.getInstance().downloadThread.speedLimit);

        activity.receiveZennoRioLatency(20);
        assertEquals(512 * 1024, service.speed);
        assertEquals(512 * 1024, DownloadManager.getInstance().downloadThread.speedLimit);
    }

    @Test
    public void tooLittleDiskSpaceShowsItsToast() throws Exception {
        DownloadFixture.freeSpace(256 * 1024);

        activity.startDownloadTask(0);

        DownloadFixture.await(() -> activity.noDiskSpace, 10000);
        assertEquals(StringUtils.getString(R.string.toast_msg_no_disk_space), InGameTestBase.latestToast());
    }

    @Test
    public void finishedDownloadOffersInstall() throws Exception {
        DownloadInstallGuide guide = new DownloadInstallGuide();
        guide.automaticDownload = "0";
        UserInfoHolder.instance.userInfo.setDownloadInstallGuide(guide);

        activity.startDownloadTask(0);

        DownloadFixture.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString()
                .contains(StringUtils.getString(R.string.dialog_title_install)));
    }

    @Test
    public void automaticInstallOpensTheInstaller() throws Exception {
        activity.startDownloadTask(0);

        DownloadFixture.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void fileOfWrongSizeShowsTheVerifyFailDialog() throws Exception {
        UserInfoHolder.instance.userInfo.setAppSize(262144 + 100);

        activity.startDownloadTask(0);

        DownloadFixture.await(() -> ShadowDialog.getLatestDialog() instanceof VerifyFailDialog, 20000);
        assertTrue(activity.verifyFailShowing);
    }
}
