// Stand-in for the attendance base module's serialization helper (JSON via fastjson, Base64 via Java serialization).
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.serialization.SerializationUtils;

public class WTCSerializationUtils extends SerializationUtils {
}
