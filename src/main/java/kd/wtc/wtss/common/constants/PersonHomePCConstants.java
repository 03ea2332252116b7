// Constants shared by the PC personal home page plug-ins (they implement it; no member is read yet).
package kd.wtc.wtss.common.constants;

public interface PersonHomePCConstants {
}
