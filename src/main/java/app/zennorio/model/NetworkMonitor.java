/*
 * Holds the speed and latency sample lists that the two report listeners read and flush.
 */
package app.zennorio.model;

import app.zennorio.ui.ClearableList;
import app.net.base.BaseModel;

public class NetworkMonitor implements BaseModel {
    public ClearableList<String> speedMonitor = new ClearableList<>();
    public ClearableList<Long> latencyMonitor = new ClearableList<>();
}
