// Stand-in for the cloud-game SDK (com.privilin.hmcp): a cloud file transfer, upload to or download from the cloud device.
package com.privilin.hmcp.enums;

public enum CloudOperation {
    UPLOAD, DOWNLOAD
}
