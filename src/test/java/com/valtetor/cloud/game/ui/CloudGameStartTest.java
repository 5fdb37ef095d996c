package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.netease.wdsky.gmc.R;
import com.privilin.hmcp.HmcpManager;
import com.valtetor.cloud.game.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starting a cloud game: init/login SDK, login, the checks, the cloud-game SDK init, play and the
 * first frame; and what a failed login does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameStartTest extends InGameTestBase {

    @Test
    public void startingACloudGameReachesTheFirstFrame() throws Exception {
        int logins = logins();
        // The app logs whether the game accepted each message it was sent.
        LogUtils.getConfig().setLogSwitch(true).setConsoleSwitch(true);
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        ZennoRioActivity activity = controller.get();

        // The first frame records the start time of the game.
        backend.await(() -> activity.gameStartTime > 0);
        assertEquals(logins + 1, logins());
        String cloudId = HmcpManager.getInstance().getCloudId();
        assertFalse(TextUtils.isEmpty(cloudId));
        // The splash fades out, the loading background is gone and the cloud id shows (this user's
        // switches put it on the screen rather than in the panel).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertEquals(View.GONE, activity.loadingImage.getVisibility());
        assertEquals(View.VISIBLE, activity.cidLayout.getVisibility());
        assertTrue(activity.cidText.getText().toString().contains(cloudId));
        // The init/login SDK's login result is sent to the game as {"loginInfo":...}, and the game
        // accepts every message it is sent.
        backend.await(() -> reported("C2013", "loginInfo"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("sendMessage:false"));
        }
    }

    @Test
    public void aFailedLoginIsRetriedOnceThenOffersRetryOrExit() throws Exception {
        // A channel the backend does not know makes the login fail.
        SPUtils.getInstance("sp_channel_info").put("channel_list", "[{\"channelCode\":\"999\",\"isDefault\":1}]");
        int logins = logins();
        controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();

        // Each failure posts its retry one second later; the second failure offers the choice.
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof CommonDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals(logins + 2, logins());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.retry),
                ((TextView) dialog.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit),
                ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
    }

    private int logins() {
        return backend.backend().received("/microCloud/login").size();
    }
}
