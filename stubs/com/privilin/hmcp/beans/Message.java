// Stand-in for the cloud-game SDK (com.privilin.hmcp): a message from the game in the cloud to the app.
package com.privilin.hmcp.beans;

public class Message {
    public String payload;

    @Override
    public String toString() {
        return "Message{payload=" + payload + "}";
    }
}
