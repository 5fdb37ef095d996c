// Stand-in for the cloud-game SDK (com.privilin.hmcp): the network state the player reports (the app only receives it).
package com.privilin.hmcp.enums;

public enum NetWorkState {
}
