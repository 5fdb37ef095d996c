/*
 * Built once as the static INSTANCE, it picks a helper in priority order. RomUtils.isHuawei() wins
 * at any API level, then AndroidPNotchHelper from P upward. From O to below P, only the matching
 * ROM helper is used, and every other case keeps DefaultNotchHelper.
 */
package notch;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

/**
 * 根据 ROM 选择刘海屏适配实现
 */
public class NotchManager {

  public static final NotchManager INSTANCE = new NotchManager();

  public NotchHelper notchHelper;

  public NotchManager() {
    notchHelper = new DefaultNotchHelper();
    if (RomUtils.isHuawei()) {
      notchHelper = new HuaweiNotchHelper();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      notchHelper = new AndroidPNotchHelper();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (RomUtils.isOppo()) {
        notchHelper = new OppoNotchHelper();
      } else if (RomUtils.isVivo()) {
        notchHelper = new VivoNotchHelper();
      } else if (RomUtils.isXiaomi()) {
        notchHelper = new MiuiNotchHelper();
      }
    }
  }

}
