// Stand-in for the device-identifier (OAID) SDK that DeviceInfo reaches as f.b.b.c.a.*: the identifier
// client. No identifier service is present here, so it says it is not supported (b is false) and never
// has an identifier (h stays null).
package f.b.b.c.a;

import android.content.Context;
import android.database.ContentObserver;

public class c_2 {

    // Application context
    public static Context a;
    // Whether the identifier service is supported
    public static boolean b;
    // Observer the app registers for identifier changes
    public static ContentObserver c;
    // The identifier last read
    public static String h;
    // The client
    public static c_2 i;

    public static synchronized c_2 a(Context context) {
        if (i == null) {
            a = context.getApplicationContext();
            b = false;
            i = new c_2();
        }
        return i;
    }

    // Reads the identifier of a type into h; with no service there is nothing to read.
    public void a(int type, String appId) {
        h = null;
    }
}
