/*
 * Per-ROM notch contract: detection, full-screen enabling, layout adjustment.
 */
package notch;

import android.app.Activity;

public interface NotchHelper {

  boolean hasNotch(Activity activity);

  void enableNotchFullscreen(Activity activity);

  void adjustForNotch(Activity activity);

}
