// Stand-in for the attendance base module's copy of the string helper (commons-lang3 does the work).
package kd.wtc.wtbs.common.util.third.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
