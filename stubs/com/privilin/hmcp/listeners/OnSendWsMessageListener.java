// Stand-in for the cloud-game SDK (com.privilin.hmcp): the answer to HmcpVideoView.sendWsMessage.
package com.privilin.hmcp.listeners;

public interface OnSendWsMessageListener {
    void sendWsMessageSuccess();

    void sendWsMessageFail(String msg);
}
