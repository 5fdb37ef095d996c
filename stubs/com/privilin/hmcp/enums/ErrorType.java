// Stand-in for the cloud-game SDK (com.privilin.hmcp): the kind of a player error (the app only receives it).
package com.privilin.hmcp.enums;

public enum ErrorType {
}
