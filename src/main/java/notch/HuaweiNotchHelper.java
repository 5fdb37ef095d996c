/*
 * Handles the notch through vendor classes loaded by reflection, so nothing fails to link where
 * they are absent. Detection calls the static HwNotchSizeUtil.hasNotchInScreen. The two window
 * methods wrap the window's current LayoutParams in a LayoutParamsEx and add or clear the same
 * flag value on it. Each reflective failure is printed and swallowed, leaving detection false and
 * the window unchanged.
 */
package notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.O)
public class HuaweiNotchHelper implements NotchHelper {

  // 是否有挖孔屏
  @Override
  public boolean hasNotch(Activity activity) {
    boolean isNotchScreen = false;
    try {
      // 调用华为提供的工具接口，判断是否是刘海屏,hasNotchInScreen 方法是静态方法，可以直接用类获取
      ClassLoader cl = activity.getClassLoader();
      Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
      // The class object is passed as the receiver; Method.invoke ignores it for a static method.
      isNotchScreen = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isNotchScreen;
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {
    Window window = activity.getWindow();
    // An activity without a window is skipped.
    if (window == null) {
      return;
    }
    final WindowManager.LayoutParams attrs = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
      Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
      Object layoutParamsExObj = con.newInstance(attrs);
      Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
      // adjustForNotch clears exactly this value, so the two methods must keep it in step.
      method.invoke(layoutParamsExObj, 0x00010000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void adjustForNotch(Activity activity) {
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }
    final WindowManager.LayoutParams attrs = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
      Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
      Object layoutParamsExObj = con.newInstance(attrs);
      Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
      method.invoke(layoutParamsExObj, 0x00010000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
