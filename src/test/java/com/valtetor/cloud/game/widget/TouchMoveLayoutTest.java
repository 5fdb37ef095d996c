/*
 * Builds a TouchMoveLayout in code around a 56dp ball and a hidden multi-open view. Synthetic
 * touch events drag the ball to 70% of the layout width, and the ViewDragHelper settling is
 * stepped by hand. Recorder captures the layout's touch and settle callbacks. The ball's final
 * place is checked right after settling and again after another layout pass.
 */
package com.valtetor.cloud.game.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.netease.wdsky.gmc.R;

import app.zennorio.listener.FloatViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating ball is dragged across the screen and, let go, settles on the nearer edge.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchMoveLayoutTest {

    /**
     * Logs each callback it receives as a string. onViewSettled skips a null view, so only settles
     * that carry a view are recorded.
     */
    static class Recorder implements TouchMoveLayout.OnDragViewTouchedListener, FloatViewListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onViewTouched(View view) {
            calls.add("touched");
        }

        @Override
        public void onViewSettled(View view, boolean snappedLeft) {
            if (view != null) {
                calls.add("settled " + (snappedLeft ? "left" : "right"));
            }
        }
    }

    @Test
    public void ballDraggedRightSettlesOnTheRightEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchMoveLayout layout = new TouchMoveLayout(activity);
        View ball = new View(activity);
        ball.setId(R.id.cl_float);
        ball.setClickable(true);
        layout.addView(ball, new FrameLayout.LayoutParams(SizeUtils.dp2px(56f), SizeUtils.dp2px(56f),
                Gravity.START | Gravity.CENTER_VERTICAL));
        View multiOpen = new View(activity);
        multiOpen.setId(R.id.multi_open);
        multiOpen.setVisibility(View.INVISIBLE);
        layout.addView(multiOpen, new FrameLayout.LayoutParams(SizeUtils.dp2px(48f), SizeUtils.dp2px(48f)));
        // The children are added in code rather than inflated, so the layout's onFinishInflate
        // step is run by hand once both exist.
        layout.onFinishInflate();
        Recorder recorder = new Recorder();
        layout.setOnDragViewTouchedListener(recorder);
        activity.setContentView(layout);
        // Running the main looper lets the first measure and layout place the ball at the start
        // edge, centred vertically.
        shadowOf(Looper.getMainLooper()).idle();

        float x = ball.getLeft() + ball.getWidth() / 2f;
        float y = ball.getTop() + ball.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // At 70% of the width the release point lies right of the middle, so the right edge is the
        // nearer one.
        float targetX = layout.getWidth() * 0.7f;
        // Ten moves, 10 ms apart, each cover a tenth of the way and go 5 px lower, ending 50 px
        // below the start.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x + (targetX - x) * i / 10, y + i * 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, targetX, y + 50, 0));
        // Robolectric draws no frames: run the settling the way each drawn frame does.
        for (int i = 0; i < 100 && layout.dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }

        assertTrue(recorder.calls.contains("touched"));
        assertTrue(recorder.calls.contains("settled right"));
        // 8dp past the right edge, at the height it was let go; a later layout pass keeps it there.
        int right = layout.getWidth() - ball.getWidth() + SizeUtils.dp2px(8f);
        int top = ball.getTop();
        assertEquals(right, ball.getLeft());
        // The ball was dragged 50 px down, so its top stays below the centred position it started
        // from.
        assertTrue(top > layout.getHeight() / 2 - ball.getHeight() / 2);
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(right, ball.getLeft());
        assertEquals(top, ball.getTop());
    }
}
