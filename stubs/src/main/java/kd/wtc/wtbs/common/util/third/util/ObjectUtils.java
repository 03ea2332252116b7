// Stand-in for the attendance base module's copy of the object helper (commons-lang3 does the work).
package kd.wtc.wtbs.common.util.third.util;

public class ObjectUtils extends org.apache.commons.lang3.ObjectUtils {
}
