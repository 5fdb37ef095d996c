// Stand-in for the cloud-game SDK (com.privilin.hmcp): a location the app sends to the cloud device
// (serialised to JSON by the app).
package com.privilin.hmcp.beans;

public class GPSData {
    public float longitude;
    public float latitude;
}
