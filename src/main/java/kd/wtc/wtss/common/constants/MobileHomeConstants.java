// Control keys of the mobile home page (wtss_mobilehomepage): clickable panels and the statistic slots.
package kd.wtc.wtss.common.constants;

public interface MobileHomeConstants {
    String[] CLICK_ID = {"flexdropdown", "flexpollup", "flexdropdownqt", "flexpollupqt", "flexsetting", "flexsettingqt",
            "moreproblem", "flexmybills", "flextoteampage"};
    String[] QUOTA_INDEX_CLICK_AP = {"flexpanelapqt1", "flexpanelapqt2", "flexpanelapqt3", "flexpanelapqt4",
            "flexpanelapqt5", "flexpanelapqt6", "flexpanelapqt7", "flexpanelapqt8"};
    // Period statistic slots: panel, name label and value label of each.
    String[] STATISTIC_ID = {"flexstatistic1", "flexstatistic2", "flexstatistic3", "flexstatistic4",
            "flexstatistic5", "flexstatistic6", "flexstatistic7", "flexstatistic8"};
    String[] LABEL_ID = {"labstaname1", "labstaname2", "labstaname3", "labstaname4",
            "labstaname5", "labstaname6", "labstaname7", "labstaname8"};
    String[] VALUE_ID = {"labstavalue1", "labstavalue2", "labstavalue3", "labstavalue4",
            "labstavalue5", "labstavalue6", "labstavalue7", "labstavalue8"};
    // Quota statistic slots: the panels are the clickable QUOTA_INDEX_CLICK_AP keys.
    String[] STATISTIC_QT_ID = QUOTA_INDEX_CLICK_AP;
    String[] LABEL_QT_ID = {"labqtname1", "labqtname2", "labqtname3", "labqtname4",
            "labqtname5", "labqtname6", "labqtname7", "labqtname8"};
    String[] VALUE_QT_ID = {"labqtvalue1", "labqtvalue2", "labqtvalue3", "labqtvalue4",
            "labqtvalue5", "labqtvalue6", "labqtvalue7", "labqtvalue8"};
}
