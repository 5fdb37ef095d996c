package com.valtetor.cloud.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.valtetor.cloud.game.service.MCGDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.download.promote.DownloadFixture;
import app.userinfo.GameListHolder;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.VideoLatencyMonitor;
import backend.BackendRule;

/**
 * A cloud game started up to its first frame against the stand-in backend, and what the in-game
 * tests read: the SDK's listener the app registered (the tests speak for the cloud game through
 * it), events reported to the backend, the latest toast and dialog texts.
 */
public abstract class InGameTestBase {

    @Rule
    public BackendRule backend = new BackendRule();

    public ActivityController<ZennoRioActivity> controller;

    @Before
    public void setUpGame() {
        // utilcode caches its SharedPreferences; DialogManager, GameListHolder and MemoryUidCache keep
        // static state across tests.
        SPUtils.getInstance().clear();
        SPUtils.getInstance("sp_channel_info").clear();
        GameListHolder.instance.channelGameList = null;
        DialogManager.openDialogs.clear();
        MemoryUidCache.getInstance().uids.clear();
        MemoryUidCache.getInstance().uidToCid.clear();
        MemoryUidCache.getInstance().uidToUserId.clear();
        // Activities other tests left undestroyed are still registered on utilcode's static bus and
        // would take the game's events (and show their dialogs) in place of this test's activity.
        ReflectionHelpers.<Map<String, Set<Object>>>getField(
                ReflectionHelpers.callStaticMethod(BusUtils.class, "getInstance"), "mClassName_BusesMap").clear();
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        SPUtils.getInstance().put("sp_permission_guide", true);
        Application app = RuntimeEnvironment.getApplication();
        MCGDownloadService service = Robolectric.buildService(MCGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCGDownloadService.class),
                service.onBind(new Intent(app, MCGDownloadService.class)));
    }

    @After
    public void tearDownGame() throws InterruptedException {
        // The latency timer is a static daemon timer, the activity is registered on the bus and a
        // user with downloadAction 1 starts the full-game download: none may outlive the test.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        VideoLatencyMonitor.INSTANCE.stopTimer();
        DownloadFixture.stopDownload();
    }

    /**
     * Starts the game for the account (null: the device's own) and waits for the first frame.
     */
    public ZennoRioActivity startGame(String account) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZennoRioActivity.class);
        if (account != null) {
            intent.putExtra("uid", account);
        }
        controller = Robolectric.buildActivity(ZennoRioActivity.class, intent).setup();
        ZennoRioActivity activity = controller.get();
        backend.await(() -> activity.gameStartTime > 0);
        return activity;
    }

    /**
     * The listener the app gave the SDK's video view.
     */
    public static HmcpPlayerListener sdk(ZennoRioActivity activity) {
        return ReflectionHelpers.getField(activity.videoView, "playerListener");
    }

    /**
     * A message from the game in the cloud.
     */
    public static Message message(String payload) {
        Message message = new Message();
        message.payload = payload;
        return message;
    }

    /**
     * How many times the event (e.g. "C2005") has been reported to the backend so far.
     */
    public int count(String event) {
        int count = 0;
        for (String body : backend.backend().received("/rpt2")) {
            if (JSON.parseArray(body, String.class).get(0).equals(event)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The data (the fields after the 21 common ones, joined by "|") of the event's latest report.
     */
    public String lastData(String event) {
        String data = null;
        for (String body : backend.backend().received("/rpt2")) {
            List<String> fields = JSON.parseArray(body, String.class);
            if (fields.get(0).equals(event)) {
                data = String.join("|", fields.subList(21, fields.size()));
            }
        }
        return data;
    }

    /**
     * Whether the event (e.g. "C2205") was reported with data (the fields after the 21 common ones)
     * containing the text.
     */
    public boolean reported(String event, String text) {
        for (String body : backend.backend().received("/rpt2")) {
            List<String> fields = JSON.parseArray(body, String.class);
            if (fields.get(0).equals(event) && String.join("|", fields.subList(21, fields.size())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper (and lets worker threads run) until the condition holds, at most the
     * given real time.
     */
    public static void awaitFor(long seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The texts of all toasts shown so far, oldest first.
     */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        }
        return texts;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
