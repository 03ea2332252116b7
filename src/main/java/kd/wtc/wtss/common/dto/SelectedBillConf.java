// A bill configuration of self-service: number, names, pages, apply-for-others and quick-start settings.
package kd.wtc.wtss.common.dto;

import java.io.Serializable;

/**
 * Filled field by field by StaffPCAppConfigService.toConf from a wtss_billconfig row.
 */
public class SelectedBillConf implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Key for lookups: initFastApp maps configurations by this number and keeps the first when two
     * share it.
     */
    private String number;
    private String name;
    /**
     * A string, not a boolean: initFastApp treats only "1" as enabled.
     */
    private String enable;
    /**
     * Booleans are copied with getBoolean, so they default to false.
     */
    private boolean issyspreset;
    private boolean isshowchoices;
    /**
     * The page fields hold page identifiers as stored.
     */
    private String jumppage;
    private String otherpage;
    private String pcjumppage;
    private String expage;
    /**
     * Kept as stored; the code here does not interpret it.
     */
    private String authapp;
    private String otherauthapp;
    /**
     * Quick-start settings of the bill.
     */
    private String quickpage;
    private String quicktype;
    /**
     * Used as the quick card's text unless the number is one of the fixed names in
     * StaffPCAppConfigConstants.
     */
    private String quickname;
    /**
     * Stored image path, expanded to a full URL by imageUrlTransform before it goes on a card.
     */
    private String quickimg;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public boolean isIssyspreset() {
        return issyspreset;
    }

    public void setIssyspreset(boolean issyspreset) {
        this.issyspreset = issyspreset;
    }

    public boolean isIsshowchoices() {
        return isshowchoices;
    }

    public void setIsshowchoices(boolean isshowchoices) {
        this.isshowchoices = isshowchoices;
    }

    public String getJumppage() {
        return jumppage;
    }

    public void setJumppage(String jumppage) {
        this.jumppage = jumppage;
    }

    public String getOtherpage() {
        return otherpage;
    }

    public void setOtherpage(String otherpage) {
        this.otherpage = otherpage;
    }

    public String getPcjumppage() {
        return pcjumppage;
    }

    public void setPcjumppage(String pcjumppage) {
        this.pcjumppage = pcjumppage;
    }

    public String getExpage() {
        return expage;
    }

    public void setExpage(String expage) {
        this.expage = expage;
    }

    public String getAuthapp() {
        return authapp;
    }

    public void setAuthapp(String authapp) {
        this.authapp = authapp;
    }

    public String getOtherauthapp() {
        return otherauthapp;
    }

    public void setOtherauthapp(String otherauthapp) {
        this.otherauthapp = otherauthapp;
    }

    public String getQuickpage() {
        return quickpage;
    }

    public void setQuickpage(String quickpage) {
        this.quickpage = quickpage;
    }

    public String getQuicktype() {
        return quicktype;
    }

    public void setQuicktype(String quicktype) {
        this.quicktype = quicktype;
    }

    public String getQuickname() {
        return quickname;
    }

    public void setQuickname(String quickname) {
        this.quickname = quickname;
    }

    public String getQuickimg() {
        return quickimg;
    }

    public void setQuickimg(String quickimg) {
        this.quickimg = quickimg;
    }
}
