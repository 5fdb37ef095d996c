// Stand-in for the cloud-game SDK (com.privilin.hmcp): the orientation the stream is played in.
package com.privilin.hmcp.enums;

public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT
}
