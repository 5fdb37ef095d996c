// Stand-in for the cloud-game SDK (com.privilin.hmcp): the kind of a message sent over the session's socket.
package com.privilin.hmcp.enums;

public enum WsMessageType {
    GPS_TYPE
}
