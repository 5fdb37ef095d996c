package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import app.zennorio.ui.DialogManager;

import com.blankj.utilcode.util.StringUtils;
import com.netease.wdsky.gmc.R;
import com.privilin.hmcp.HmcpManager;
import com.valtetor.cloud.game.widget.CustomHookTimeDialog;
import com.valtetor.cloud.game.widget.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * On-hook from the panel's hooking tab: a preset or custom time goes to the server; on success the
 * stream is released and the "on hook until" notice shows; sliding its slider ends it. The tab
 * reaches ZennoRioActivity.onHookBus over the event bus (tag InfoNewPopUtils.TAG_ON_HOOK).
 */
@RunWith(RobolectricTestRunner.class)
public class OnHookTest extends PanelTestBase {

    /**
     * Backend paths whose recorded request bodies the tests inspect: START when a time is
     * confirmed, STOP when the slider is slid.
     */
    private static final String START = "/microCloud/onHook/start";
    private static final String STOP = "/microCloud/onHook/stop";

    /**
     * Matching is on the displayed text, so callers build labels from the same string resources
     * the tab uses.
     */
    private View hookingItem(ZennoRioActivity activity, String text) {
        View popView = openPanel(activity);
        popView.findViewById(R.id.scv_hooking).performClick();
        ViewGroup grid = popView.findViewById(R.id.gl_hook_time);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView item = (TextView) grid.getChildAt(i);
            if (text.equals(item.getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no hooking item " + text);
    }

    /**
     * count is the size before the action. Waiting for more than that means the returned body is
     * the one this action sent, not an earlier one.
     */
    private String lastBody(String path, int count) throws InterruptedException {
        backend.await(() -> backend.backend().received(path).size() > count);
        List<String> bodies = backend.backend().received(path);
        return bodies.get(bodies.size() - 1);
    }

    @Test
    public void aPresetTimeIsConfirmedAndSentThenTheNoticeShows() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        String cid = HmcpManager.getInstance().getCloudId();
        int starts = backend.backend().received(START).size();

        // Tapping a preset only opens a confirmation dialog, and nothing is sent until its
        // tv_right button is clicked.
        hookingItem(activity, "30" + StringUtils.getString(R.string.minute)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();

        String body = lastBody(START, starts);
        // A preset of 30 minutes is sent as 30 × 60 × 1000 = 1800000 ms, along with the cloud id.
        assertTrue(body, body.contains(cid) && body.contains("1800000"));
        backend.await(() -> activity.findViewById(R.id.hooking_notice).getVisibility() == View.VISIBLE);
        // The notice shows the time the hook ends in hh:mm form.
        assertTrue(((TextView) activity.findViewById(R.id.tv_hook_notice)).getText().toString().matches(".*\\d\\d:\\d\\d.*"));
        // The activity keeps the cloud id the hook was started for.
        assertEquals(cid, activity.hookCloudId);
    }

    @Test
    public void aCustomTimeIsCheckedThenSent() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        int starts = backend.backend().received(START).size();
        hookingItem(activity, StringUtils.getString(R.string.custom_hook_time)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomHookTimeDialog dialog = (CustomHookTimeDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input_time);
        TextView error = dialog.findViewById(R.id.tv_error);

        // Nothing entered.
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(StringUtils.getString(R.string.input_hook_time), error.getText().toString());
        // Under the 5-minute minimum.
        input.setText("2");
        assertEquals(View.VISIBLE, error.getVisibility());
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(dialog.isShowing());
        // An unchanged count shows that rejected input sends nothing and leaves the dialog open.
        assertEquals(starts, backend.backend().received(START).size());

        // A value of 10 clears the error, and confirming sends 10 × 60 × 1000 = 600000 ms.
        input.setText("10");
        assertEquals(View.GONE, error.getVisibility());
        dialog.findViewById(R.id.tv_right).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(lastBody(START, starts).contains("600000"));
        backend.await(() -> activity.findViewById(R.id.hooking_notice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLoadingDialogShowsOnceAndOnlyOverTheGame() throws Exception {
        startGame("player-1");
        DialogManager.showLoadingDialog("");
        // The first dialog is kept so the test can check that a second show does not leave it on
        // screen.
        Dialog first = DialogManager.loadingDialog;

        // One dismiss after two shows must leave neither the first dialog nor the current one
        // showing.
        DialogManager.showLoadingDialog("");
        DialogManager.dismissLoadingDialog();
        assertFalse(first.isShowing());
        assertFalse(DialogManager.loadingDialog.isShowing());

        // With the game gone there is no screen to show it on.
        controller.pause().stop().destroy();
        // After the activity is destroyed, a new show request must leave the dialog hidden.
        DialogManager.showLoadingDialog("");
        assertFalse(DialogManager.loadingDialog.isShowing());
    }

    @Test
    public void slidingTheSliderEndsTheOnHook() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        String cid = HmcpManager.getInstance().getCloudId();
        // Calls the presenter directly with 1800000 ms, which reaches the on-hook state without
        // going through the panel.
        activity.presenter.reportOnHookPlayTime(cid, 1800000L);
        backend.await(() -> activity.findViewById(R.id.hooking_notice).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken only after the notice shows, so only the stop sent by the slide is
        // read.
        int stops = backend.backend().received(STOP).size();

        SlideView slider = activity.findViewById(R.id.sv_lock);
        // The touches start at the centre of the thumb and end at the slider's full width, which
        // is a complete slide to the right.
        float x = slider.thumbBounds.exactCenterX();
        float y = slider.thumbBounds.exactCenterY();
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));

        assertEquals(View.GONE, activity.findViewById(R.id.hooking_notice).getVisibility());
        assertTrue(lastBody(STOP, stops).contains(cid));
        // The game starts again for the same account.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZennoRioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("player-1", next.getStringExtra("uid"));
        // The current activity finishes once the new one has started.
        assertTrue(activity.isFinishing());
    }
}
