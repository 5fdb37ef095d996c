/*
 * Keeps a single network change receiver reference for other code to set and read.
 */
package app.zennorio.model;

import com.valtetor.cloud.game.receiver.NetworkChangeReceiver;

import app.net.base.BaseModel;

public class NetworkReceiverHolder implements BaseModel {
    public NetworkChangeReceiver networkReceiver;
}
