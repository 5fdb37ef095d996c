/*
 * Handles the notch through system properties and framework dimensions. Detection reads the int
 * property ro.miui.notch through the hidden SystemProperties.getInt. Full-screen mode sets extra
 * window flags through a reflected Window.addExtraFlags, ignoring failures. Adjustment reads
 * notch_width and notch_height from the android package's dimens, using 0 when absent. It then
 * pads the decor view at the top in portrait and at the left otherwise, and paints it black.
 */
package notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.O)
public class MiuiNotchHelper implements NotchHelper {

  // 是否有挖孔屏
  @Override
  public boolean hasNotch(Activity activity) {
    boolean hasNotchInScreen = false;
    try {
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method getInt = c.getMethod("getInt", String.class, int.class);
      // A default of 0 means a missing property counts as no notch; only exactly 1 counts as a
      // notch.
      int result = (int) getInt.invoke(null, "ro.miui.notch", 0);
      hasNotchInScreen = result == 1;
    } catch (Throwable e) {
      // 获取刘海属性异常，暂时设置为无刘海屏
    }
    return hasNotchInScreen;
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {
    Window window = activity.getWindow();
    try {
      Method method = Window.class.getMethod("addExtraFlags", int.class);
      method.invoke(window, 0x00000400
          | 0x00000100
          | 0x00000200);
    } catch (Exception e) {
    }
  }

  @Override
  public void adjustForNotch(Activity activity) {
    int[] size = new int[4];

    //获取小米的安全的区域
    int[] notchSize = new int[2];
    // getIdentifier returns 0 for an unknown resource, hence the > 0 check.
    int resourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
    if (resourceId > 0) {
      notchSize[0] = activity.getResources().getDimensionPixelSize(resourceId);
    } else {
      notchSize[0] = 0;
    }
    resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
    if (resourceId > 0) {
      notchSize[1] = activity.getResources().getDimensionPixelSize(resourceId);
    } else {
      notchSize[1] = 0;
    }
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      size[0] = notchSize[0];
    } else {
      size[1] = notchSize[1];
    }
    View rootView = activity.getWindow().getDecorView();
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      // Example: a notch_height of 89 px in portrait gives a top padding of 89.
      rootView.setPadding(0, size[1], 0, 0);
    } else {
      rootView.setPadding(size[1], 0, 0, 0);
    }
    rootView.setBackgroundColor(Color.BLACK);
  }

}
