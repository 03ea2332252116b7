/*
 * Lists team members' quota totals for one quota source, driven by custom parameters from the
 * opener (startdate, enddate, quotaattitem, person, affiliateadminorg and an optional keepEmpty).
 * setFilter sorts by person number and limits rows to the organisations the current user may
 * access. The data provider asks the quota service for each person's period-end value and writes
 * it into the row. It also stores row-to-person and row-to-detail-id maps and the quota source
 * name in the page cache. billListHyperLinkClick reads those cache entries back, so it depends on
 * getData having run for the current page, and opens the detail list with matching filters and
 * parameters.
 */
package kd.wtc.wtss.formplugin.web.pc;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.portal.util.SerializationUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.enums.AttitemUnitEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.teamhome.TeamQuotaIndexQueryDto;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;

/**
 * @Description 团队协助-定额信息统计
 **/
public class TeamQuotaStatisticsListPlugin extends AbstractListPlugin {

    private static final String WTSS_TEAMQTLINEDETAILLIST = "wtss_teamqtlinedetaillist";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.setOrderBy("attperson.number asc");
        List<QFilter> qFilters = e.getQFilters();

        // A null value means the user holds every organisation, so no org condition is added; an
        // empty list still adds an "in" condition over no ids.
        List<Long> hasPermOrgs = hasPermOrgs();
        if (hasPermOrgs != null) {
            QFilter orgQFilter = new QFilter("org", "in", hasPermOrgs);
            qFilters.add(orgQFilter);
        }
    }

    /**
     * Returns one of three shapes: an empty list when the permission service gives no result, null
     * for all-organisation permission, or the explicit org ids otherwise. Both callers treat only
     * null as unrestricted.
     */
    private List<Long> hasPermOrgs() {
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "wtss", "wtss_pcteamhome", "47150e89000000ac");
        if (hasPermOrgResult == null) {
            return new ArrayList<>();
        }
        if (hasPermOrgResult.hasAllOrgPerm()) {
            return null;
        }

        return hasPermOrgResult.getHasPermOrgs();
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        // Cancels the default hyperlink handling and opens the quota detail list in a new main tab
        // instead.
        args.setCancel(true);
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        ListShowParameter listShowParameter = new ListShowParameter();
        // The caption appends the quota source name that getData cached under "quotasource".
        listShowParameter.setCaption(WTCStringUtils.joinStr(new String[]{ResManager.loadKDString("定额明细-", "MobileTeamHomeFormPlugin_15", "wtc-wtss-formplugin", new Object[0]),
              getView().getPageCache().get("quotasource")}));
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setBillFormId(WTSS_TEAMQTLINEDETAILLIST);
        // The detail list's filterContainerInit parses this value with pattern "yyyy" to derive
        // its default year range.
        listShowParameter.setCustomParam("selectYear", customParams.get("startdate"));
        Object affiliateadminorg = customParams.get("affiliateadminorg");
        String indexIdAndQuotaDetailIdListMapStr = getView().getPageCache().get("indexIdAndQuotaDetailIdListMap");
        // Both cached maps were serialised from Long-keyed maps, so after the JSON round trip
        // their keys are strings; lookups therefore use String.valueOf of the clicked row's
        // primary key.
        Map<String, List<String>> attFileAttItemDetailIdMap = SerializationUtils.fromJsonString(indexIdAndQuotaDetailIdListMapStr,Map.class);
        String atFileStr = getView().getPageCache().get("attfile");
        Map<String,Long> attFilePersonIdMap = SerializationUtils.fromJsonString(atFileStr,Map.class);

        // Without a clicked (focus) row nothing opens, although the cache reads above have already run.
        if (getFocusRowPkId() == null) {
            return;
        }
        // Loads the quota types of the detail lines tied to the clicked row; if getData stored no
        // ids for that row, the map lookup gives null.
        DynamicObject[] qtLineDetailArr = QTLineDetailDBService.lineDetailDao.query("qttype",
                new QFilter[] {new QFilter("id", "in",
                        attFileAttItemDetailIdMap.get(String.valueOf(getFocusRowPkId())))});

        Set<Long> qtTypeSet =
                Arrays.stream(qtLineDetailArr).map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "qttype"))
                        .collect(Collectors.toSet());
        // The detail list reads this set back through its qttype custom parameter to limit quota
        // type choices in its filters.
        listShowParameter.setCustomParam("qttype", qtTypeSet);
        // These filters narrow the detail list to the same affiliate admin org, the permitted orgs
        // (unless the user has all-org permission), the clicked row's person and the quota types found
        // above.
        listShowParameter.getListFilterParameter().setFilter(new QFilter("attfileid.affiliateadminorg", "in", affiliateadminorg));
        List<Long> hasPermOrgs = hasPermOrgs();
        if (hasPermOrgs != null) {
            listShowParameter.getListFilterParameter().setFilter(new QFilter("attfileid.org", "in", hasPermOrgs));
        }
        listShowParameter.getListFilterParameter().setFilter(new QFilter("attfilebo.attperson.id",
                "in", attFilePersonIdMap.get(String.valueOf(getFocusRowPkId()))));
        listShowParameter.getListFilterParameter().setFilter(new QFilter("qttype", "in", qtTypeSet));
        getView().showForm(listShowParameter);

    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit){

                Map<String, Object> customParams = TeamQuotaStatisticsListPlugin.this.getView().getFormShowParameter().getCustomParams();
                // A keepEmpty parameter bypasses all enrichment and the quota service call, and
                // returns the plain page.
                if (WTCCollections.isNotEmpty(customParams) && customParams.containsKey("keepEmpty")) {
                    return super.getData(start, limit);
                }

                // 解析入参中的起止日期
                Date startDate = null;
                Date endDate = null;
                try {
                     // Both dates are required as yyyy-MM-dd strings; a parse failure is rethrown
                     // as a KDBizException carrying the parse message.
                     startDate = WTCDateUtils.parseDate((String) customParams.get("startdate"), "yyyy-MM-dd");
                     endDate = WTCDateUtils.parseDate((String) customParams.get("enddate"), "yyyy-MM-dd");
                } catch (ParseException e) {
                     throw new KDBizException(e, new ErrorCode("TeamQuotaStatisticsListPlugin.beforeCreateListDataProvider error",e.getMessage()));
                }

                // quotaattitem must arrive as a Long; its quota source supplies the name cached
                // for the hyperlink caption and, further down, the unit.
                Long quotaAttItemId = (Long)customParams.get("quotaattitem");
                // 定额指标名称
                DynamicObject quotaAttItem = SchemaServiceHelper.getInstance().loadQuotaSource(quotaAttItemId);
                TeamQuotaStatisticsListPlugin.this.getView().getPageCache().put("quotasource",quotaAttItem.getString("name"));

                // The dto takes a single-entry map from the quota source id to its attendance item
                // ids, so results come back keyed by that same id.
                List<Long> attItemIdList = getAttItemList(customParams);
                Map<Long, List<Long>> indexIdAndAttItemIdListMap = Maps.newHashMapWithExpectedSize(1);
                indexIdAndAttItemIdListMap.put(quotaAttItemId, attItemIdList);
                // person is expected as a JSONArray of person ids; affiliateadminorg is parsed
                // through its string form, so both numeric and string values are accepted.
                Long[] personIdSet = ((JSONArray)customParams.get("person")).toArray(new Long[0]);
                long affiliateAdminOrgId = Long.parseLong(String.valueOf(customParams.get("affiliateadminorg")));
                DynamicObjectCollection rows = super.getData(start, limit);
                TeamQuotaIndexQueryDto dto = new TeamQuotaIndexQueryDto();
                dto.setStartDate(startDate);
                dto.setEndDate(endDate);
                dto.setPersonIdList(Arrays.asList(personIdSet));
                dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdListMap);
                dto.setAdminOrgId(affiliateAdminOrgId);
                // The call fills the dto's result maps read next: the period-end value per person
                // and index, and the detail ids per person and index.
                QTLineDetailOuterService.queryByTeamQuotaIndexQueryDto(true, dto);
                // 人员id,取数指标对应的期末数
                Map<Long, Map<Long, BigDecimal>> personIdAndIndexWithValue = dto.getPersonIdAndIndexWithValue();
                Map<Long, Map<Long, Set<Long>>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();

                Map<Long, Set<Long>> attFileAttItemDetailIdMap = Maps.newHashMapWithExpectedSize(rows.size());
                Map<Long, Long> attfilePersonIdMap = Maps.newHashMapWithExpectedSize(rows.size());
                for(int i = 0; i < rows.size(); i++) {
                    long personId = rows.get(i).getLong("person_id");
                    attfilePersonIdMap.put(rows.get(i).getLong("id"),personId);
                    Map<Long, BigDecimal> personAttItemMap = personIdAndIndexWithValue.get(personId);
                    rows.get(i).set("hisversion", "0");
                    if (WTCCollections.isNotEmpty(personAttItemMap)) {
                        BigDecimal value = personAttItemMap.get(quotaAttItemId);
                        if (value != null) {
                            // The value is rounded to three decimals half-up, trailing zeros are
                            // dropped and it is shown without an exponent: 2.0004 becomes "2",
                            // 7.12500 becomes "7.125" and 10.000 becomes "10".
                            String valueStr = value.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                            rows.get(i).set("hisversion", valueStr);
                        }
                    }
                    rows.get(i).set("changedescription", AttitemUnitEnum.of((String) quotaAttItem.get("unit")).getDescription());

                    // 定额明细ID
                    Map<Long, Set<Long>> quotaAttItemIdMap = indexIdAndQuotaDetailIdListMap.get(personId);
                    // A row gets a detail-id entry only if the person has a detail map; the entry
                    // itself may be null when that map lacks this quota id.
                    if(WTCCollections.isNotEmpty(quotaAttItemIdMap)){
                        attFileAttItemDetailIdMap.put(rows.get(i).getLong("id"), quotaAttItemIdMap.get(quotaAttItemId));
                    }
                }
                // Both maps are keyed by row id and cover only the current page; each load
                // overwrites the earlier entries, which billListHyperLinkClick then reads back.
                TeamQuotaStatisticsListPlugin.this.getView().getPageCache().put("attfile", SerializationUtils.toJsonString(attfilePersonIdMap));
                TeamQuotaStatisticsListPlugin.this.getView().getPageCache().put("indexIdAndQuotaDetailIdListMap", SerializationUtils.toJsonString(attFileAttItemDetailIdMap));

                return rows;
            }

            @Override
            public void setListFields(List<ListField> listFields) {
                // person.boid is added to the queried fields even when no column displays it.
                ListField listField = new ListField("person.boid");
                listField.setFieldName("person.boid");
                listField.setEntityName(getEntityType().getName());
                listFields.add(listField);
                super.setListFields(listFields);
            }

        });
    }

    /**
     * Collects the attitem base data id from each entryentity row of the quota source, loading the
     * quota source again rather than reusing the one loaded in getData.
     */
    private List<Long> getAttItemList(Map<String, Object> customParams) {

        Long quotaAttItemId = (Long)customParams.get("quotaattitem");
        // 定额指标名称
        DynamicObject quotaAttItem = SchemaServiceHelper.getInstance().loadQuotaSource(quotaAttItemId);
        return quotaAttItem.getDynamicObjectCollection("entryentity").stream()
                .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attitem")).collect(Collectors.toList());
    }


}
