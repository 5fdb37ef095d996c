// Stand-in for the device-identifier (OAID) SDK that DeviceInfo reaches as f.b.b.c.a.*: the observer that
// reads the identifier again when the service says it changed.
package f.b.b.c.a;

import android.database.ContentObserver;

public class d_2 extends ContentObserver {

    private final c_2 client;
    private final int type;
    private final String appId;

    public d_2(c_2 client, int type, String appId) {
        super(null);
        this.client = client;
        this.type = type;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        client.a(type, appId);
    }
}
