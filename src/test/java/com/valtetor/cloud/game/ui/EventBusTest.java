/*
 * Checks the BusUtils wiring of ZennoRioActivity for the open_url tag. A post from a background
 * thread reaches the activity on the main thread, which starts a VIEW intent for the toUrl. After
 * the activity unregisters, the same post starts nothing. Shared preferences and DialogManager's
 * open dialogs are cleared first, so state from other tests does not change how the activity
 * starts.
 */
package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.zennorio.ui.DialogManager;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void aTagPostedOffTheMainThreadReachesTheActivityUntilItUnregisters() throws Exception {
        SPUtils.getInstance().clear();
        DialogManager.openDialogs.clear();
        ActivityController<ZennoRioActivity> controller = Robolectric.buildActivity(ZennoRioActivity.class).setup();
        ZennoRioActivity activity = controller.get();
        String link = "{\"toUrl\":\"https://example.org/page\"}";

        // ZennoRioModel posts the game's link from the SDK's thread; the handler opens it on the main thread.
        Thread poster = new Thread(() -> BusUtils.post("open_url", link));
        poster.start();
        // join makes sure the post has happened before the main looper is run, so the delivery is
        // already queued when idle runs.
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());

        BusUtils.unregister(activity);
        BusUtils.post("open_url", link);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tears the activity down so it is not left running into later tests.
        controller.pause().stop().destroy();
    }
}
