// Query of a team statistic detail list: rule, statistic type, combination property, chosen source, dates, team (admin org).
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtss.common.enums.attstatistics.StaCombinationConfProEnum;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

/**
 * Carries one team statistic query to the detail list page. The tests pass it as JSON under
 * "homeDetailListModel", keyed by these property names, with the enums given as constant names
 * such as "DAILY" and "TEAM_DAILY" and the dates as yyyy-MM-dd.
 */
public class AttStatisticQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long ruleId;
    /**
     * Picks the result entity to read: DAILY reads wtdtd_dailyresult and PERIOD reads
     * wtdtd_periodresult.
     */
    private StaTypeEnum staTypeEnum;
    /**
     * Names the rule property that holds the combination configuration; it should match
     * staTypeEnum, e.g. TEAM_PERIOD with PERIOD.
     */
    private StaCombinationConfProEnum staCombinationConfProEnum;
    /**
     * Id of the source whose tab opens active; in the tests 0 matches no source and the first tab
     * opens.
     */
    private Long chickSourceId;
    /**
     * Only results dated inside this start and end range are counted; a start after every result
     * leaves the tab empty.
     */
    private Date queryStartDate;
    private Date queryEndDate;
    /**
     * The team whose members are listed, matched against each employee's adminorg.
     */
    private Long adminOrgId;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public StaTypeEnum getStaTypeEnum() {
        return staTypeEnum;
    }

    public void setStaTypeEnum(StaTypeEnum staTypeEnum) {
        this.staTypeEnum = staTypeEnum;
    }

    public StaCombinationConfProEnum getStaCombinationConfProEnum() {
        return staCombinationConfProEnum;
    }

    public void setStaCombinationConfProEnum(StaCombinationConfProEnum staCombinationConfProEnum) {
        this.staCombinationConfProEnum = staCombinationConfProEnum;
    }

    public Long getChickSourceId() {
        return chickSourceId;
    }

    public void setChickSourceId(Long chickSourceId) {
        this.chickSourceId = chickSourceId;
    }

    public Date getQueryStartDate() {
        return queryStartDate;
    }

    public void setQueryStartDate(Date queryStartDate) {
        this.queryStartDate = queryStartDate;
    }

    public Date getQueryEndDate() {
        return queryEndDate;
    }

    public void setQueryEndDate(Date queryEndDate) {
        this.queryEndDate = queryEndDate;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }
}
