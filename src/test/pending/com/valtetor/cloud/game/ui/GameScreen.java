package com.valtetor.cloud.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The game screen of the function-panel tests: ZennoRioActivity started for an account against the
 * stand-in backend (the test holds backend.BackendRule), with the protocol agreed and the
 * permission guide seen, until the game's first frame shows the floating ball.
 */
public final class GameScreen {

    private GameScreen() {
    }

    public static ZennoRioActivity start(String account) throws InterruptedException {
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        SPUtils.getInstance().put("sp_permission_guide", true);
        // The panel is one for the process; a panel of an earlier test is not this screen's.
        InfoNewPopUtils.Holder.INSTANCE.popupWindow = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZennoRioActivity.class);
        intent.putExtra("uid", account);
        final ZennoRioActivity activity = Robolectric.buildActivity(ZennoRioActivity.class, intent).setup().get();
        await(() -> activity.downloadTipView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Runs the main looper with its clock moving until the condition holds (20 s at most).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Taps the floating ball; returns the panel's view.
     */
    public static View openPanel(ZennoRioActivity activity) {
        activity.downloadTipView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return InfoNewPopUtils.Holder.INSTANCE.popupWindow.getContentView();
    }
}
