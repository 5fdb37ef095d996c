package notch;

import android.os.Build;

import d.c.a.a.o;

/**
 * 根据 ROM 选择刘海屏适配实现
 */
public class NotchManager {

  public static final NotchManager INSTANCE = new NotchManager();

  public NotchHelper notchHelper;

  public NotchManager() {
    notchHelper = new DefaultNotchHelper();
    // This first check wins over the API-level ones. From API 28 the platform helper is used. The
    // other three are chosen only on API 26 and 27; otherwise the default stays.
    if (o.a[0].equals(o.a().a)) {
      notchHelper = new HuaweiNotchHelper();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      notchHelper = new AndroidPNotchHelper();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (o.d_4[0].equals(o.a().a)) {
        notchHelper = new OppoNotchHelper();
      } else if (o.b[0].equals(o.a().a)) {
        notchHelper = new VivoNotchHelper();
      } else if (o.c[0].equals(o.a().a)) {
        notchHelper = new MiuiNotchHelper();
      }
    }
  }

}
