// Stand-in for the attendance period module's quota scheme constants.
package kd.wtc.wtp.common.constants;

public class QTSchemeConstants {
    /** Quota cards the self-service home page shows at most (it has eight slots). */
    public static final Integer WTSS_QT_MAX_SHOW_SIZE = 8;
}
