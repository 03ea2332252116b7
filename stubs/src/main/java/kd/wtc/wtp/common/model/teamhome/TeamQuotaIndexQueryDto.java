// Stand-in for the attendance period module's quota query of a team: in (persons, admin org, dates, sources per attendance items), out (per person: value and line ids per source).
package kd.wtc.wtp.common.model.teamhome;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Carries a team quota query's inputs through setters; both result maps start empty, have no
 * setters and are returned as the fields themselves, so results get filled into the returned maps.
 */
public class TeamQuotaIndexQueryDto {
    private Date startDate;
    private Date endDate;
    private List<Long> personIdList;
    private long adminOrgId;
    private Map<Long, List<Long>> indexIdAndAttItemIdListMap;
    private final Map<Long, Map<Long, BigDecimal>> personIdAndIndexWithValue = new HashMap<>();
    private final Map<Long, Map<Long, Set<Long>>> indexIdAndQuotaDetailIdListMap = new HashMap<>();

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<Long> getPersonIdList() {
        return personIdList;
    }

    public void setPersonIdList(List<Long> personIdList) {
        this.personIdList = personIdList;
    }

    public long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public Map<Long, List<Long>> getIndexIdAndAttItemIdListMap() {
        return indexIdAndAttItemIdListMap;
    }

    public void setIndexIdAndAttItemIdListMap(Map<Long, List<Long>> indexIdAndAttItemIdListMap) {
        this.indexIdAndAttItemIdListMap = indexIdAndAttItemIdListMap;
    }

    public Map<Long, Map<Long, BigDecimal>> getPersonIdAndIndexWithValue() {
        return personIdAndIndexWithValue;
    }

    public Map<Long, Map<Long, Set<Long>>> getIndexIdAndQuotaDetailIdListMap() {
        return indexIdAndQuotaDetailIdListMap;
    }
}
