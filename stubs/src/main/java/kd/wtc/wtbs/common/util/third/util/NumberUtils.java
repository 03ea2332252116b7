// Stand-in for the attendance base module's copy of the number helper (commons-lang3 does the work).
package kd.wtc.wtbs.common.util.third.util;

public class NumberUtils extends org.apache.commons.lang3.math.NumberUtils {
}
