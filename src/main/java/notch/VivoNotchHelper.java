/*
 * Handles the notch through a reflected feature check and fixed sizes. Detection builds an
 * FtFeature instance and asks isFeatureSupport about one flag value, logging and returning false
 * on failure. Full-screen enabling does nothing. Adjustment assumes a notch 100 dp wide and 27 dp
 * tall, pads the decor view and paints it black.
 */
package notch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

public class VivoNotchHelper implements NotchHelper {

  // 是否有挖孔屏
  @Override
  public boolean hasNotch(Activity activity) {
    boolean isNotchScreen = false;
    try {
      Class ftFeature = Class.forName("android.util.FtFeature");
      Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
      isNotchScreen = (boolean) isFeatureSupport.invoke(ftFeature.newInstance(), 0x00000020);
    } catch (Exception e) {
      Log.e("tag", "get error() ", e);
    }
    return isNotchScreen;
  }

  @Override
  public void adjustForNotch(Activity activity) {
    int[] size = new int[4];

    int[] vivoNotchSize = new int[2];
    float density = activity.getResources().getDisplayMetrics().density;
    // Example: density 3.0 gives 300 px by 81 px; the int casts drop fractional pixels.
    vivoNotchSize[0] = (int) (density * 100.0F);
    vivoNotchSize[1] = (int) (density * 27.0F);
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      size[0] = vivoNotchSize[0];
    } else {
      size[1] = vivoNotchSize[1];
    }
    View rootView = activity.getWindow().getDecorView();
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      rootView.setPadding(0, size[1], 0, 0);
    } else {
      rootView.setPadding(size[1], 0, 0, 0);
    }
    rootView.setBackgroundColor(Color.BLACK);
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {

  }

}
