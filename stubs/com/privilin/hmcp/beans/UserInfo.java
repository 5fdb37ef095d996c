// Stand-in for the cloud-game SDK (com.privilin.hmcp): the player's account handed to the video view
// before play.
package com.privilin.hmcp.beans;

public class UserInfo {
    public String userId;
    public String userToken;
}
