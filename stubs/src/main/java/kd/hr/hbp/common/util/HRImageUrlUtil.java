// Stand-in for the HR platform's image URL helper: prefixes a relative path with the image server base URL.
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {
    public static String getImageFullUrl(String path) {
        if (path == null || path.isEmpty() || path.matches("(?i)^https?://.*")) {
            return path;
        }
        String base = System.getProperty("image.server.url", "http://localhost/");
        return (base.endsWith("/") ? base : base + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }
}
