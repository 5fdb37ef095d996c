// Stand-in for the init/login SDK the app reaches as d.i.a.*: the task that runs the SDK's init and login
// for one callback (the app runs it on its own thread).
package d.i.a;

import d.i.a.c.c_2;

public class a_2 implements Runnable {

    private final b_2 sdk;
    private final c_2 callback;

    public a_2(b_2 sdk, c_2 callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void run() {
        sdk.start(callback);
    }
}
