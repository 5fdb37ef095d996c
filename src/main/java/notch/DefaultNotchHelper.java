/*
 * Fallback NotchHelper: reports no notch and leaves the window and layout unchanged.
 */
package notch;

import android.app.Activity;

public class DefaultNotchHelper implements NotchHelper {

  @Override
  public boolean hasNotch(Activity activity) {
    return false;
  }

  @Override
  public void enableNotchFullscreen(Activity activity) {

  }

  @Override
  public void adjustForNotch(Activity activity) {

  }
}
