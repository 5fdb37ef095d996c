// Stand-in for the cloud-game SDK (com.privilin.hmcp): the kind of a message sent to the game in the cloud.
package com.privilin.hmcp.enums;

public enum MessageType {
    PAY_TYPE
}
