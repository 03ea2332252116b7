// Stand-in for the attendance period module's quota query service: period-end values of quota detail lines (wtp_qtlinedetail) per quota source.
package kd.wtc.wtp.business.cumulate.trading;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.DateRange;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtp.common.model.teamhome.TeamQuotaIndexQueryDto;

public class QTLineDetailOuterService {
    /** For each source: the sum of periodendvalue over the files' lines of the source's attendance items used within the dates, and their ids. */
    public static void queryByQuotaIndexQueryDto(QuotaIndexQueryDto dto) {
        QFilter files = new QFilter("attfilebo", "in", dto.getPersonFileBoIdList());
        for (Map.Entry<Long, List<Long>> source : dto.getIndexIdAndAttItemIdListMap().entrySet()) {
            BigDecimal value = BigDecimal.ZERO;
            Set<Long> ids = new HashSet<>();
            for (DynamicObject line : lines(files, dto.getStartDate(), dto.getEndDate(), source.getValue())) {
                value = value.add(line.getBigDecimal("periodendvalue"));
                ids.add(line.getLong("id"));
            }
            dto.getIndexIdAndValueMap().put(source.getKey(), value);
            dto.getIndexIdAndQuotaDetailIdListMap().put(source.getKey(), ids);
        }
    }

    /** The same for each person of the list, over the lines of files in the dto's admin org (every caller asks for the line ids). */
    public static void queryByTeamQuotaIndexQueryDto(boolean withDetailIds, TeamQuotaIndexQueryDto dto) {
        QFilter persons = new QFilter("attfilebo.attperson", "in", dto.getPersonIdList())
                .and(new QFilter("attfileid.affiliateadminorg", "=", dto.getAdminOrgId()));
        for (Long personId : dto.getPersonIdList()) {
            dto.getPersonIdAndIndexWithValue().put(personId, new HashMap<>());
            dto.getIndexIdAndQuotaDetailIdListMap().put(personId, new HashMap<>());
        }
        for (Map.Entry<Long, List<Long>> source : dto.getIndexIdAndAttItemIdListMap().entrySet()) {
            Long sourceId = source.getKey();
            for (Long personId : dto.getPersonIdList()) {
                dto.getPersonIdAndIndexWithValue().get(personId).put(sourceId, BigDecimal.ZERO);
                dto.getIndexIdAndQuotaDetailIdListMap().get(personId).put(sourceId, new HashSet<>());
            }
            for (DynamicObject line : lines(persons, dto.getStartDate(), dto.getEndDate(), source.getValue())) {
                long personId = line.getLong("attfilebo.attperson");
                dto.getPersonIdAndIndexWithValue().get(personId).merge(sourceId, line.getBigDecimal("periodendvalue"), BigDecimal::add);
                dto.getIndexIdAndQuotaDetailIdListMap().get(personId).get(sourceId).add(line.getLong("id"));
            }
        }
    }

    private static DynamicObject[] lines(QFilter owners, Date start, Date end, List<Long> attItemIds) {
        QFilter used = DateRange.range(start, end).getFilterIntersectionLCRC("usestartdate", "useenddate");
        return QTLineDetailDBService.lineDetailDao.query("id,periodendvalue",
                new QFilter[] {owners, used, new QFilter("attitem", "in", attItemIds)});
    }
}
