// Stand-in for the attendance period module's quota query of one person: in (files, dates, sources per attendance items), out (value and line ids per source).
package kd.wtc.wtp.common.model.personhome;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuotaIndexQueryDto {
    private List<Long> personFileBoIdList;
    private Date startDate;
    private Date endDate;
    private Map<Long, List<Long>> indexIdAndAttItemIdListMap;
    private final Map<Long, BigDecimal> indexIdAndValueMap = new HashMap<>();
    private final Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = new HashMap<>();

    /** Every caller passes true: the file id list holds file boids. */
    public void setQueryByFileBoId(boolean queryByFileBoId) {
    }

    public List<Long> getPersonFileBoIdList() {
        return personFileBoIdList;
    }

    public void setPersonFileBoIdList(List<Long> personFileBoIdList) {
        this.personFileBoIdList = personFileBoIdList;
    }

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

    public Map<Long, List<Long>> getIndexIdAndAttItemIdListMap() {
        return indexIdAndAttItemIdListMap;
    }

    public void setIndexIdAndAttItemIdListMap(Map<Long, List<Long>> indexIdAndAttItemIdListMap) {
        this.indexIdAndAttItemIdListMap = indexIdAndAttItemIdListMap;
    }

    public Map<Long, BigDecimal> getIndexIdAndValueMap() {
        return indexIdAndValueMap;
    }

    public Map<Long, Set<Long>> getIndexIdAndQuotaDetailIdListMap() {
        return indexIdAndQuotaDetailIdListMap;
    }
}
