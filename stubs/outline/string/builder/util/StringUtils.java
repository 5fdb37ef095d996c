// Stand-in for the string-builder helper that the cloud-game SDK's DnsManager calls: a StringBuilder that
// starts with the given text.
package outline.string.builder.util;

public class StringUtils {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
