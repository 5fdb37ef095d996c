// Stand-in for the cloud-game SDK (com.privilin.hmcp): one stream resolution the player offers
// (HmcpVideoView.getResolutionList), "1" in defaultChoice marks the one in use.
package com.privilin.hmcp.beans;

public class ResolutionInfo {
    public String id;
    public String name;
    public String defaultChoice;
}
