/*
 * Fakes a device whose manufacturer is set through ShadowBuild, at SDK level O_MR1, with that
 * maker's notch system property and package feature. It checks that NotchManager's helper reports
 * a notch and pads the top of the portrait decor view. tearDown restores RomUtils' cached ROM and
 * the SDK level, so later tests see neither.
 */
package notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchManagerTest {

    /**
     * Read when the test instance is built, before the test changes SDK_INT, so that tearDown can
     * put the original back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void tearDown() {
        // utilcode keeps the ROM it read once; the SDK level is this sandbox's.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void anOppoNotchPadsThePortraitTopByItsHeight() {
        ShadowBuild.setManufacturer("OPPO");
        // Cleared here too, so RomUtils reads the manufacturer just set rather than a ROM cached
        // earlier.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "0,0:324,80");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        NotchHelper helper = new NotchManager().notchHelper;
        assertTrue(helper.hasNotch(activity));
        helper.adjustForNotch(activity);

        // The helper is expected to have set 80 px of top padding, following from that system
        // property.
        assertEquals(80, activity.getWindow().getDecorView().getPaddingTop());
    }
}
