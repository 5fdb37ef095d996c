// Stand-in for the cloud-game SDK (com.privilin.hmcp): the state of the cloud device's keyboard (the app only receives it).
package com.privilin.hmcp.enums;

public enum CloudPlayerKeyboardStatus {
}
