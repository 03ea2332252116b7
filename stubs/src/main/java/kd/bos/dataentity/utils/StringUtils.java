// Stand-in for the platform's string helpers, handed on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }

    public static String substring(String text, int start, int end) {
        return org.apache.commons.lang3.StringUtils.substring(text, start, end);
    }
}
