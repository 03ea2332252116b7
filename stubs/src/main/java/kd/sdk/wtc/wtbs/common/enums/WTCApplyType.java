// Stand-in for the SDK's apply type: for oneself or for another person.
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCApplyType {
    SELF, OTHER
}
