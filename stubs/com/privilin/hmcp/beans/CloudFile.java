// Stand-in for the cloud-game SDK (com.privilin.hmcp): a file moved between the phone and the cloud
// device by HmcpVideoView.upload/download (a folder and a file name).
package com.privilin.hmcp.beans;

public class CloudFile {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
