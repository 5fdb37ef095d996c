package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Paying from inside the game: the result goes back to the game, and the 25-second keep-alive of
 * the pay session stops once it is delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class InGamePayTest extends InGameTestBase {

    @Test
    public void alipayThroughTheBillingStandInSendsNotPaidToTheGame() throws Exception {
        ZennoRioActivity activity = startGame(null);
        // The count is taken before the message so that a report already made during game start
        // cannot satisfy the wait below.
        int results = count("C2205");

        sdk(activity).onMessage(message("{\"payInfo\":{\"m\":\"payAli\",\"order\":\"order-17\"}}"));

        awaitFor(10, () -> count("C2205") > results);
        // 11: payment failed (Alipay's "4000"), with Alipay's own answer beside it.
        assertTrue(lastData("C2205"), lastData("C2205").contains("\"m\":\"payAli\""));
        assertTrue(lastData("C2205"), lastData("C2205").contains("\"result\":11"));
        // Runs pending main-looper work first, so the handler check below sees the queue after the
        // report has been handled.
        idleFor(100);
        assertFalse(activity.uiHandler.hasCallbacks(activity.refreshTimerTask));
    }

    @Test
    public void h5PayOpensThePayPageAndSendsItsResult() throws Exception {
        ZennoRioActivity activity = startGame(null);
        int results = count("C2209");

        sdk(activity).onMessage(message("{\"payInfo\":{\"m\":\"payH5\",\"url\":\"https://pay.example.com/h5?order=18\"}}"));
        idleFor(100);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayH5Activity.class.getName(), page.intent.getComponent().getClassName());
        // The refresh task is queued while the pay page is open, so the final assertFalse shows
        // that delivering the result removed it.
        assertTrue(activity.uiHandler.hasCallbacks(activity.refreshTimerTask));
        // The pay page is built from the exact intent the game started, so it must load the URL
        // that came in the message.
        PayH5Activity payPage = Robolectric.buildActivity(PayH5Activity.class, page.intent).setup().get();
        assertEquals("https://pay.example.com/h5?order=18", shadowOf(payPage.webView).getLastLoadedUrl());

        // The user closes the pay page.
        payPage.finish();
        // Robolectric does not send the result back when the page finishes, so the cancelled
        // result is handed to the game activity here.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        idleFor(100);

        awaitFor(10, () -> count("C2209") > results);
        // A cancelled page gives result 10, and the data is exactly the method and the result,
        // with no extra answer alongside.
        assertEquals("{\"payInfo\":{\"m\":\"payH5\",\"result\":10}}", lastData("C2209"));
        assertFalse(activity.uiHandler.hasCallbacks(activity.refreshTimerTask));
    }
}
