/*
 * Opens the in-game panel and taps its picture-in-picture tab, once with the right granted and
 * once with the app op set to errored. With the right, the panel's popup closes and the activity
 * enters picture-in-picture. Without it, a dialog appears, and its right button opens the system
 * picture-in-picture settings for this package.
 */
package infopop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;


import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.ui.PanelTestBase;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PictureInPictureClickListenerTest extends PanelTestBase {

    @Before
    public void setUp() {
        // The device reports picture-in-picture support before each game starts, and the tab is
        // expected to be visible with it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
    }

    @Test
    public void theTabPutsTheGameInPictureInPicture() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        View pip = openPanel(activity).findViewById(R.id.scv_pip);
        assertEquals(View.VISIBLE, pip.getVisibility());

        pip.performClick();

        assertFalse(InfoNewPopUtils.Holder.INSTANCE.popupWindow.isShowing());
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void withoutTheRightTheSettingsAreOffered() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for this uid and package makes the picture-in-picture op read as denied.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);

        openPanel(activity).findViewById(R.id.scv_pip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_right).performClick();
        // Running the looper lets the button's work start the settings activity before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isInPictureInPictureMode());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
