package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.netease.wdsky.gmc.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.widget.FunctionGuideDialog;
import com.valtetor.cloud.game.widget.ProtocolDialog;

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
import org.robolectric.shadows.ShadowLog;

import app.zennorio.ui.DialogManager;
import backend.BackendRule;

/**
 * First launch: the privacy protocol dialog, and what agreeing or refusing does.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolConsentTest {

    // Agreeing starts the event reports; they go to the stand-in backend.
    @Rule
    public BackendRule backend = new BackendRule();

    private ActivityController<ZennoRioActivity> controller;

    @Before
    public void setUp() {
        // utilcode caches its SharedPreferences across tests.
        SPUtils.getInstance().clear();
        // DialogManager keeps its dialogs in a static list, which outlives an earlier test's activity.
        DialogManager.openDialogs.clear();
        // The activity binds the download service once the protocol is agreed.
        Application app = RuntimeEnvironment.getApplication();
        MCGDownloadService service = Robolectric.buildService(MCGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCGDownloadService.class),
                service.onBind(new Intent(app, MCGDownloadService.class)));
    }

    @After
    public void tearDown() {
        // The activity is registered on the bus; a later test's posts must not reach it.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void firstLaunchShowsTheProtocolDialog() {
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        ZennoRioActivity activity = controller.get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        assertTrue(activity.protocolDialog == dialog);
    }

    @Test
    public void agreeingSavesTheChoiceStartsServicesAndRunsThePermissionGuide() throws Exception {
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        Dialog protocol = ShadowDialog.getLatestDialog();

        protocol.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPUtils.getInstance().getBoolean("sp_user_agree_protocol"));
        assertFalse(protocol.isShowing());
        // The permission guide explains the storage permission before asking for it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof FunctionGuideDialog);
        assertTrue(guide.isShowing());
        // Analytics starts on its own thread.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("UMConfigure").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        // Crash reporting is set up with the app id.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void refusingClosesTheApp() {
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        ZennoRioActivity activity = controller.get();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("sp_user_agree_protocol", true));
    }

    @Test
    public void secondLaunchSkipsTheDialog() {
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        SPUtils.getInstance().put("sp_permission_guide", true);

        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        ZennoRioActivity activity = controller.get();

        assertNull(activity.protocolDialog);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        // Without the dialog the start goes straight on: the game start has begun.
        assertTrue(activity.presenter.sdkInitTimer != null);
    }
}
