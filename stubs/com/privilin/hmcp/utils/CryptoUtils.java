// Stand-in for the cloud-game SDK (com.privilin.hmcp): makes the play token (cToken) from the package,
// user, token, access key, channel and bid key, as the SHA-1 hex of those values.
package com.privilin.hmcp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

    public static String generateCToken(String packageName, String userId, String userToken, String accessKeyId,
                                        String channelId, String bidKey) {
        String text = packageName + "|" + userId + "|" + userToken + "|" + accessKeyId + "|" + channelId + "|" + bidKey;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
