/*
 * Handles the notch through a system feature and a system property. Detection asks PackageManager
 * for the feature com.oppo.feature.screen.heteromorphism, and enabling full screen does nothing.
 * Adjustment reads ro.oppo.screen.heteromorphism as "left,top:right,bottom" and takes width and
 * height as the differences. It then pads the decor view by the height and paints it black.
 */
package notch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;

public class OppoNotchHelper implements NotchHelper {

  // 是否有挖孔屏
  @Override
  public boolean hasNotch(Activity activity) {
    boolean hasNotchInScreen = false;
    try {
      PackageManager pm = activity.getPackageManager();
      hasNotchInScreen = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    } catch (Throwable e) {
      // 获取刘海属性异常，暂时设置为无刘海屏
    }
    return hasNotchInScreen;
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {

  }

  @Override
  public void adjustForNotch(Activity activity) {
    int[] size = new int[2];

    String result = "";
    try {
      Class<?> proClz = Class.forName("android.os.SystemProperties");
      Method get = proClz.getMethod("get", String.class);
      result = (String) get.invoke(null, "ro.oppo.screen.heteromorphism");
    } catch (Throwable e) {
      // 获取刘海属性异常，暂时设置为无刘海屏
    }
    // An empty or missing property, or one that fails to parse, leaves both sizes 0, so no padding
    // is added.
    if (!TextUtils.isEmpty(result)) {
      try {
        String[] split = result.split(":");
        String[] leftTop = split[0].split(",");
        int left = Integer.parseInt(leftTop[0]);
        int top = Integer.parseInt(leftTop[1]);

        String[] rightBottom = split[1].split(",");
        int right = Integer.parseInt(rightBottom[0]);
        int bottom = Integer.parseInt(rightBottom[1]);

        // Example: "0,0:1080,80" gives a width of 1080 and a height of 80.
        size[0] = right - left;
        size[1] = bottom - top;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    View rootView = activity.getWindow().getDecorView();
    // Portrait pads the top; any other orientation pads the left by the same height.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      rootView.setPadding(0, size[1], 0, 0);
    } else {
      rootView.setPadding(size[1], 0, 0, 0);
    }
    rootView.setBackgroundColor(Color.BLACK);
  }

}
