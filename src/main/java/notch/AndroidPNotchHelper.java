/*
 * Implements NotchHelper with the platform cutout API, so every call needs the activity's window.
 * hasNotch reads the cutout from the decor view's root window insets. The two mode methods both go
 * through setCutoutMode, which rewrites the window's layoutInDisplayCutoutMode.
 */
package notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Android 9 and later: the platform display cutout API.
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotchHelper implements NotchHelper {

  // 是否有挖孔屏
  @Override
  public boolean hasNotch(Activity activity) {
    Window window = activity.getWindow();
    if (window == null) {
      return false;
    }
    View decorView = window.getDecorView();
    WindowInsets insets = decorView.getRootWindowInsets();
    // getRootWindowInsets gives null while the decor view is not attached, so a call made before
    // the window is shown answers false even on a cutout screen.
    return insets != null && insets.getDisplayCutout() != null;
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {
    // SHORT_EDGES lets the window's content extend into the cutout on the short edges of the
    // screen.
    setCutoutMode(activity, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
  }

  @Override
  public void adjustForNotch(Activity activity) {
    // NEVER keeps the window's content out of the cutout area.
    setCutoutMode(activity, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
  }

  private void setCutoutMode(Activity activity, int mode) {
    Window window = activity.getWindow();
    // With no window the mode is left as it was, and nothing reports that.
    if (window == null) {
      return;
    }
    WindowManager.LayoutParams attrs = window.getAttributes();
    attrs.layoutInDisplayCutoutMode = mode;
    // Changing the params object alone is not enough; setAttributes hands it back to the window so
    // the new mode is applied.
    window.setAttributes(attrs);
  }

}
