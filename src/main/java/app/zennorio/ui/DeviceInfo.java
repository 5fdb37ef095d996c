/*
 * Static helpers for device identity, network state, UTF-8 text conversion and integer stepping.
 * getUid prefers the uid that readIntentExtras stores from the launching intent, so
 * readIntentExtras must run first for that value to count. Failing that, getUid uses the newest
 * row of the used_uid table, then the DeviceUtils id. The network helpers read a local or Wi-Fi
 * IPv4 address, check for an active network, time a host name lookup and read net.* system
 * properties. positiveMod feeds lastElement, which finds where a stepped range really ends.
 */
package app.zennorio.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.valtetor.cloud.game.MicroApp;

import download.db.UsedUidDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

  public static boolean is_init_;
  public static boolean is_ready_;
  public static Method method = null;
  /**
   * Set by readIntentExtras; getUid returns uid instead of any stored value whenever it is
   * non-empty.
   */
  public static String uid = null, createNew = null;

  /**
   * 获取设备OAID
   */
  public static String getOaid(Context context) {
        f.b.b.c.a.c_2 client = f.b.b.c.a.c_2.a(context);
        String oaid = null;
        // The lookup runs only while the static flag b is set; otherwise null is returned.
        if (f.b.b.c.a.c_2.b) {
            oaid = f.b.b.c.a.c_2.h;
            // When h is still null, client.a(0, null) is called and h is read again, so the result
            // can still be null.
            if (oaid == null) {
                client.a(0, null);
                // Register the OAID observer only once
                if (f.b.b.c.a.c_2.c == null) {
                    Context appContext = f.b.b.c.a.c_2.a;
                    f.b.b.c.a.c_2.c = new f.b.b.c.a.d_2(f.b.b.c.a.c_2.i, 0, null);
                    appContext.getContentResolver()
                            .registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                            true, f.b.b.c.a.c_2.c);
                }
                oaid = f.b.b.c.a.c_2.h;
            }
        }
        return oaid;
    }

  public static String getUid() {
    // This local shadows the static field, which is why the static value is read as DeviceInfo.uid
    // below.
    String uid = DeviceUtils.getUniqueDeviceId();
    // A uid from the intent takes priority; otherwise the most recent database row, or the value
    // from DeviceUtils.getUniqueDeviceId() when the table is empty.
    if (TextUtils.isEmpty(DeviceInfo.uid)) {
      SQLiteOpenHelper uidDaoHelper = new UsedUidDbHelper(MicroApp.instance);
      SQLiteDatabase uidDbReadableDatabase = uidDaoHelper.getReadableDatabase();
      // This first query only counts rows, and its cursor and database are closed before the
      // ordered query opens.
      Cursor uidCursor = uidDbReadableDatabase.rawQuery("select * from used_uid", null);
      uidCursor.moveToFirst();
      int count = uidCursor.getCount();
      LogUtils.log(LogUtils.D, "dev", "db getCount:" + count);
      uidCursor.close();
      uidDbReadableDatabase.close();

      // An empty table skips the second query, so uid keeps the getUniqueDeviceId() value.
      if (count != 0) {
        SQLiteDatabase uidDbWriteableDatabase = uidDaoHelper.getWritableDatabase();
        // Rows are sorted by time descending, so the first row holds the most recently stored uid.
        uidCursor = uidDbWriteableDatabase
            .rawQuery("select uid from used_uid order by time desc;", null);
        uidCursor.moveToFirst();
        uid = uidCursor.getString(uidCursor.getColumnIndex("uid"));
        LogUtils.log(LogUtils.D, "UidDao", "db getRecentUid:" + uid);
        uidCursor.close();
        uidDbWriteableDatabase.close();
      }
    } else {
      uid = DeviceInfo.uid;
    }
    LogUtils.log(LogUtils.D, "UniqueID", "--uid get =" + uid);
    return uid;
  }

  /**
   * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6 and
   * loopback. Returns null when none is found or the enumeration throws.
   */
  public static String getLocalIpAddress() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
          en.hasMoreElements(); ) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
            enumIpAddr.hasMoreElements(); ) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            if (inetAddress instanceof Inet4Address) {
              return inetAddress.getHostAddress();
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Both fields are overwritten on each call, so an intent lacking these extras resets them to
   * null.
   */
  public static void readIntentExtras(Intent intent) {
    uid = intent.getStringExtra("uid");
    createNew = intent.getStringExtra("createNew");
    LogUtils.log(LogUtils.D, "IntentInfo", "intentUid:" + uid + ",intentCreateNew:" + createNew);
  }

  /**
   * A missing manager or connection info yields a message string in place of an address, not null.
   */
  public static String getWifiIpAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null) {
      return "wifiManager not found";
    }
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo == null) {
      return "wifiInfo not found";
    }
    // The int holds the first octet in its low byte: 0x0101A8C0 gives 192.168.1.1. The 0xff masks
    // drop the sign bits that the arithmetic shift copies in.
    int ip = wifiInfo.getIpAddress();
    return String.format(Locale.US, "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
        (ip >> 16 & 0xff), (ip >> 24 & 0xff));
  }

  /**
   * Goes through the application context; the result is false when the manager or active network
   * is missing, or when the network reports itself unavailable.
   */
  public static Boolean isNetworkAvailable(Context context) {
    Boolean connected = false;
    //获得手机所有连接管理对象
    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      //获得网络连接信息
      NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
        connected = true;
      }
    }
    return connected;
  }

  /**
   * Null maps to null; the checked encoding exception is rethrown unchecked through
   * wrapEncodingException.
   */
  public static byte[] toUtf8Bytes(String text) {
    try {
      return text != null ? text
          .getBytes("UTF-8")
          : null;
    } catch (UnsupportedEncodingException e) {
      throw wrapEncodingException("UTF-8", e);
    }
  }

  /**
   * Returns the exception rather than throwing it, so callers write throw
   * wrapEncodingException(...); the message is the encoding name, a colon and the exception text.
   */
  public static IllegalStateException wrapEncodingException(String encoding,
      UnsupportedEncodingException e) {
    return new IllegalStateException(encoding + ": " + e);
  }


  /**
   * Mirror of toUtf8Bytes: null stays null, and encoding failures become IllegalStateException.
   */
  public static String fromUtf8Bytes(byte[] bytes) {
    try {
      return bytes != null ? new String(bytes, "UTF-8")
          : null;
    } catch (UnsupportedEncodingException e) {
      throw wrapEncodingException("UTF-8", e);
    }
  }

  /**
   * Times a DNS lookup of host rather than sending packets. useTime holds the elapsed milliseconds
   * as a string, and remoteInet holds the resolved addresses. On UnknownHostException remoteInet
   * stays null, but useTime still records the time spent failing.
   */
  public static Map<String, Object> pingHost(String host) {
    Map<String, Object> result = new HashMap();
    InetAddress[] remoteInet = null;
    String useTime = null;
    long startTime = 0L;
    try {
      startTime = System.currentTimeMillis();
      remoteInet = InetAddress.getAllByName(host);
      useTime = remoteInet == null ? null : System.currentTimeMillis() - startTime + "";
    } catch (UnknownHostException uhe) {
      useTime = System.currentTimeMillis() - startTime + "";
      uhe.printStackTrace();
    } finally {
      // Both keys are written on the success path and the UnknownHostException path alike.
      result.put("remoteInet", remoteInet);
      result.put("useTime", useTime);
    }
    return result;

  }


  /**
   * Runs getprop for net.<propName>, so propName dns1 reads net.dns1. Every output line is
   * appended with no separator and the result trimmed; a failure leaves the empty string.
   */
  public static String getSystemProperty(String propName) {
    String line;
    String value = "";
    BufferedReader input = null;
    Process p = null;
    try {
      p = Runtime.getRuntime().exec("getprop net." + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      while ((line = input.readLine()) != null) {
        value = value + line;
      }
      input.close();
      // Waiting happens only after all output is read, so the process has finished writing.
      p.waitFor();
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        p.destroy();
      } catch (Exception e) {
      }
    }
    return value.trim();
  }

  // Remainder that is never negative for a positive divisor
  public static final int positiveMod(int value, int divisor) {
    // Java's % keeps the dividend's sign: -7 % 3 is -1, and adding 3 gives 2.
    int mod = value % divisor;
    return mod < 0 ? mod + divisor : mod;
  }

  /**
   * Same rule for long values.
   */
  public static final long positiveMod(long value, long divisor) {
    long mod = value % divisor;
    return mod < 0L ? mod + divisor : mod;
  }

  // Last value reached when stepping from start towards end by step
  public static final int lastElement(int start, int end, int step) {
    // For step 3 from 0 to 10, 10 mod 3 is 1 and 0 mod 3 is 0, so end drops by 1 to 9, the last of
    // 0, 3, 6, 9. From 1 to 10 the residues match and 10 is kept.
    if (step > 0) {
      // When start is not below end, end is returned unchanged.
      if (start < end) {
        end -= positiveMod(positiveMod(end, step) - positiveMod(start, step), step);
      }
    } else {
      // Reached only for step <= 0, so this check rejects zero alone.
      if (step >= 0) {
        throw new IllegalArgumentException("Step is zero.");
      }
      if (start > end) {
        // For step -3 from 10 to 0, 10 mod 3 is 1 and 0 mod 3 is 0, so end rises by 1 to 1, the
        // last of 10, 7, 4, 1.
        int negatedStep = -step;
        end += positiveMod(positiveMod(start, negatedStep) - positiveMod(end, negatedStep), negatedStep);
      }
    }
    return end;
  }
}
