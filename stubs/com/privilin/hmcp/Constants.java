// Stand-in for the cloud-game SDK (com.privilin.hmcp): its debug switch. When it is off, the SDK's
// info logs are not written.
package com.privilin.hmcp;

public class Constants {
    public static boolean IS_DEBUG = false;
}
