/*
 * Mobile form plugin that shows one tab per team-attendance statistic data source, with a list of
 * people and their values under each tab. On creation, afterCreateNewData reads the query
 * parameter from the custom param "homeDetailListModel" and loads the data-source configs for the
 * current user. It caches both the source list and the parameter in the page cache under keys
 * suffixed with the user id, then labels and activates the tabs. Rows for a tab are only filled by
 * tabSelected, and only while that tab's entry is still empty. tabSelected also records the chosen
 * tab index, which a later row click reads to open that person's homepage.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.attstatistics.AttStatisticsServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.TeamHomeServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileRankingDataServiceHelper;
import kd.wtc.wtss.common.dto.mobilehome.AttDataSourceDetailsModel;
import kd.wtc.wtss.common.dto.mobilehome.AttDataSourceModel;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.dto.mobilehome.DataSoureModel;
import kd.wtc.wtss.common.enums.attstatistics.StaCombinationTerminal;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

/**
 * Registers itself as the tab listener, so selections on "tabap" arrive in tabSelected, and as the
 * click listener of the row containers, so row clicks arrive in click.
 */
public class HomeDetailListPlugin extends AbstractMobFormPlugin  implements TabSelectListener {
    private static final Log LOG = LogFactory.getLog(HomeDetailListPlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);
        // 明细行点击进入人员主页
        for (int i = 0; i < 16; i++) {
            Container container = this.getControl("intodetailflex" + i);
            container.addClickListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        AttStatisticQueryParam attStatisticQueryParam = SerializationUtils.fromJsonString((String) getView().getFormShowParameter().getCustomParams().get("homeDetailListModel"), AttStatisticQueryParam.class);
        long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // 打开应用查询的数据源
        DynamicObject[] sourceStaConfigs = AttStatisticsServiceHelper.getInstance().queryTeamStaAttItemDy(userId,
                attStatisticQueryParam.getRuleId(), attStatisticQueryParam.getStaTypeEnum(),
                attStatisticQueryParam.getStaCombinationConfProEnum(), true, StaCombinationTerminal.MOBILE);
        // Null configs are dropped, so tab i maps to the i-th non-null config; tabSelected relies
        // on this same cached list order to turn a tab index into a source id.
        List<DataSoureModel> sourceDataList = Arrays.stream(sourceStaConfigs).filter(Objects::nonNull).map(sourceStaConfig ->
                new DataSoureModel(sourceStaConfig.getLong("id"), sourceStaConfig.getString("name"))).collect(Collectors.toList());
        Long chickSourceId = attStatisticQueryParam.getChickSourceId();
        // A missing or zero id falls back to the first config's id, or to null when the config
        // array is empty; in that case the source list is empty and initTab's loop never compares
        // against it.
        if (chickSourceId == null || chickSourceId == 0){
            chickSourceId =  WTCCollectionIndexUtil.getEleFromArr(sourceStaConfigs, 0).isPresent() ? WTCCollectionIndexUtil.getEleFromArr(sourceStaConfigs, 0).get().getLong("id") : null;
            attStatisticQueryParam.setChickSourceId(chickSourceId);
        }
        // Both entries are keyed by user id; tabSelected reads the source list back, and
        // showPersonHomePage reads the parameter (including the defaulted source id) for its query
        // start date.
        getView().getPageCache().put("sourceDataList" + userId,SerializationUtils.toJsonString(sourceDataList));
        getView().getPageCache().put("homeDetailListModel" + userId,SerializationUtils.toJsonString(attStatisticQueryParam));
        initTab(sourceDataList,chickSourceId);

    }

    /**
     * 初始化页签
     * @param sourceDataList 页签设置数据源
     * @param chickSourceId 页签默认选中
     */
    public void initTab(List<DataSoureModel> sourceDataList, Long chickSourceId){
        // index serves both as the tab-page key suffix and, after the loop, as the number of
        // sources; source i labels tabpageap{i}.
        int index = 0;
        int clickIndex = 0;
        for (DataSoureModel sourceData : sourceDataList) {
            LocaleString localeString = new LocaleString(sourceData.getName());
            ((TabPage) this.getView().getControl("tabpageap" + index)).setText(localeString);
            // The tab whose source id equals chickSourceId becomes the active one; if none
            // matches, clickIndex stays 0. Example: ids [11, 22, 33] with chickSourceId 22 gives
            // clickIndex 1, so tabpageap1 is activated.
            if (chickSourceId.equals(sourceData.getId())) {
                clickIndex = index;
            }
            index++;
        }
        // Unused pages of the 16 are hidden, from the first unused index through tabpageap15.
        // Example: 3 sources hide tabpageap3 to tabpageap15.
        if (index < 16) {
            for (int i = index; i < 16; i++) {
                getView().setVisible(Boolean.FALSE, "tabpageap" + i);
            }
        }
        Tab tab = this.getControl("tabap");
        // No rows are loaded here; entry data for a tab is filled only from tabSelected.
        tab.activeTab("tabpageap" + clickIndex);
    }
    /**
     * 异常提示
     * @param clickIndex 下标
     * @param intoSoure  入参数据来源
     */
    private void setTopTips(int clickIndex , String intoSoure) {
        // 信息提示
        getView().setVisible(Boolean.FALSE, "flexpanelap4" + clickIndex);
    }
    /**
     * 加载页签明细数据
     * @param clickIndex 下标
     */
    private void setTabDetail (int clickIndex ,AttStatisticQueryParam attStatisticQueryParam) {
        // The config for the parameter's chickSourceId is looked up first; when none exists,
        // nothing is loaded and the tab's panels keep their current visibility.
        DynamicObject dailyStaSource = TeamHomeServiceHelper.getInstance().getDynamicObjectByChickSourceId(attStatisticQueryParam);
        if (dailyStaSource == null) {
            return;
        }
        // The guard avoids serializing the parameter to JSON when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("setTabDetail.getRankingData 入参{}", SerializationUtils.toJsonString(attStatisticQueryParam));
        }
        StaTypeEnum staTypeEnum = attStatisticQueryParam.getStaTypeEnum();
        // The statistics service is chosen by the statistic type, so daily and other types may
        // build the person detail data differently.
        AttDataSourceModel attStatisticsPersonDetailData = AttStatisticsServiceHelper.getInstance()
                .getAttStatisticsService(staTypeEnum).getAttStatisticsPersonDetailData(attStatisticQueryParam, 0);
        List<AttDataSourceDetailsModel> dataList = attStatisticsPersonDetailData.getAttDataSourceDetails();
        // An empty result hides the list panels and shows the empty-state panel instead.
        if (CollectionUtils.isEmpty(dataList)) {
            fillDefaultShow(clickIndex, Boolean.FALSE, Boolean.TRUE);
        } else {
            fillDefaultShow(clickIndex, Boolean.TRUE, Boolean.FALSE);
            // When the config's showdimen is "1", zero-valued people are dropped before filling.
            // Example: values [0, 2.5, 0] keep one row; if every value is 0, the empty-state panel
            // is shown instead.
            if (Objects.nonNull(dailyStaSource) && "1".equals(dailyStaSource.getString("showdimen"))) {
                List<AttDataSourceDetailsModel> resDataList = dataList.stream().filter(detailsModel -> detailsModel.getStaValue() != 0d).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(resDataList)) {
                    fillDefaultShow(clickIndex, Boolean.FALSE, Boolean.TRUE);
                } else {
                    fillEntryAndTotalStr(clickIndex, attStatisticQueryParam, attStatisticsPersonDetailData, resDataList);
                }
            } else {
                fillEntryAndTotalStr(clickIndex, attStatisticQueryParam, attStatisticsPersonDetailData, dataList);
            }
        }
    }


    /**
     * flexpanelap1 and flexpanelap2 of the tab hold the list, and flexpanelap3 holds the empty
     * state; every caller passes the two flags as opposites.
     */
    private void fillDefaultShow(int clickIndex, Boolean showDetail, Boolean showEmpty) {
        getView().setVisible(showDetail, "flexpanelap1" + clickIndex);
        getView().setVisible(showDetail, "flexpanelap2" + clickIndex);
        getView().setVisible(showEmpty, "flexpanelap3" + clickIndex);
    }

    private void fillEntryAndTotalStr(int clickIndex, AttStatisticQueryParam attStatisticQueryParam, AttDataSourceModel attStatisticsPersonDetailData,
                                      List<AttDataSourceDetailsModel> dataList) {
        // Clearing first and then creating exactly dataList.size() rows keeps row i aligned with
        // dataList index i, which the setValue calls below rely on.
        this.getModel().deleteEntryData("entryentity" + clickIndex);
        this.getModel().batchCreateNewEntryRow("entryentity" + clickIndex, dataList.size());
        double total = 0d;
        DynamicObject dailySourceDy = AttStatisticsServiceHelper.getInstance().getResourceDy(attStatisticQueryParam.getStaTypeEnum(), attStatisticQueryParam.getChickSourceId());
        // kpiId stays 0 unless a daily row with take method "2" is written; setLabel uses a
        // non-zero kpiId to choose the duration-style summary.
        long kpiId = 0;
        for (int i = 0; i < dataList.size(); i++) {
            AttDataSourceDetailsModel person = dataList.get(i);
            getModel().setValue("name" + clickIndex, person.getPersonName(),i);
            String positionName;
            // The position is written only if the department or the position is non-empty, and is
            // cut to 15 characters. Example: "Finance Department | Accountant" becomes "Finance
            // Departm".
            if (HRStringUtils.isNotEmpty(person.getDepemp()) || HRStringUtils.isNotEmpty(person.getPosition())){
                positionName = person.getDepemp() + " | " + person.getPosition();
                positionName = positionName.length() > 15 ? positionName.substring(0,15) : positionName;
                getModel().setValue("position" + clickIndex, positionName,i);
            }
            getModel().setValue("personid" + clickIndex,person.getPersonId(),i);
            getModel().setValue("picturefield" + clickIndex, HRImageUrlUtil.getImageFullUrl(person.getPictureUrl()),i);
            BigDecimal bigDecimal = BigDecimal.valueOf(person.getStaValue());
            String detailNum;
            String propertyName = "detail" + clickIndex;
            // 日统计且取值方式为 2 时，按团队指标换算为时长显示
            if (StaTypeEnum.DAILY == attStatisticQueryParam.getStaTypeEnum() && "2".equals(attStatisticsPersonDetailData.getValTakeMethod())){
                kpiId = WTCDynamicObjectUtils.getBaseDataId(dailySourceDy, "teamhomekpi");
                getModel().setValue(propertyName, getTeamKpiTimeStr(bigDecimal, kpiId),i);
            } else {
                // The value is rounded half-up to 3 decimals, and trailing zeros are stripped before
                // printing in plain form. Example: 2.34567 gives "2.346", 1.500 gives "1.5", and
                // 100.000 gives "100" rather than "1E+2".
                detailNum = bigDecimal.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                String unit = HRStringUtils.isEmpty(attStatisticsPersonDetailData.getUnit()) ? "" : attStatisticsPersonDetailData.getUnit();
                getModel().setValue(propertyName, detailNum + unit,i);
            }
            // The total sums the raw double values of the rows actually written, so rows dropped
            // by the showdimen filter are excluded.
            total += person.getStaValue();
        }
        // The view update pushes the model values to the client before the summary label is set.
        getView().updateView("entryentity" + clickIndex);
        setLabel(clickIndex, attStatisticsPersonDetailData, dataList, total, kpiId);
    }

    /**
     * 将时间值换算成秒后格式化为时间 string。
     *
     * @param bigDecimal 时间值（指定团队指标为毫秒，其余为小时）
     * @param kpiId      团队指标id
     * @return java.lang.String
     */
    private String getTeamKpiTimeStr(BigDecimal bigDecimal, long kpiId) {
        // The value is rounded to 3 decimals and turned into whole seconds. For the two KPI ids
        // listed, it is divided by 1000 with integer division; for any other KPI the hours are
        // multiplied by 3600 before truncating. Example: 5400000 gives 5400 seconds, and 1.5 gives
        // 5400 seconds.
        long num = bigDecimal.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().longValue();
        if (1771695967226047488L == kpiId || 1771696297393269760L == kpiId) {
            num = num / 1000;
        } else {
            num = bigDecimal.setScale(3, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(60 * 60)).longValue();
        }
        return MobileRankingDataServiceHelper.getInstance().secondToSpecifiedFormatStr(num);
    }

    private void setLabel(int clickIndex, AttDataSourceModel attDataSourceModel,
                          List<AttDataSourceDetailsModel> dataList, double total, long kpiId) {
        // Each tab has its own summary label, labelap{i}.
        Label label = this.getView().getControl("labelap" + clickIndex);
        if (!dataList.isEmpty()) {
            String text = "";
            BigDecimal totalbig = BigDecimal.valueOf(total);
            String totalStr = totalbig.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            // The person count only includes rows with a non-zero value. Example: values [0, 30,
            // 45] give perSum 2 and a total of 75.
            long perSum = dataList.stream().filter(data -> data.getStaValue() != 0d).count();
            String unit = HRStringUtils.isEmpty(attDataSourceModel.getUnit()) ? "" : attDataSourceModel.getUnit();
            LOG.info("setTabDetail.setLabel unit{}", unit);
            // The duration-style text is used only when fillEntryAndTotalStr set a KPI id and the
            // take method is "2"; otherwise the unit decides the format.
            if (kpiId != 0 && "2".equals(attDataSourceModel.getValTakeMethod())) {
                text = String.format(ResManager.loadKDString("%1$s：共%2$s人， 汇总时长：%3$s", "HomeDetailListPlugin_1", "wtc-wtss-formplugin", new Object[0]),
                        attDataSourceModel.getAttDataSourceName(), perSum, getTeamKpiTimeStr(totalbig, kpiId));
            } else {
                text = setTotalStrByUnit(total, attDataSourceModel.getAttDataSourceName(), perSum, totalStr, unit);
            }
            label.setText(text);
        } else {
            // An empty list gets the localized no-data text instead of a summary.
            label.setText(ResManager.loadKDString("暂无数据", "HomeDetailListPlugin_4", "wtc-wtss-formplugin", new Object[0]));
        }
    }

    private String setTotalStrByUnit(double total, String attDataSourceName, long perSum, String totalStr, String unit) {
        // The unit is compared with localized resource strings, so a match depends on the unit
        // text equalling the string loaded for the current language.
        if (ResManager.loadKDString("次", "HomeDetailListPlugin_5", "wtc-wtss-formplugin", new Object[0]).equals(unit)) {
            return String.format(ResManager.loadKDString("%1$s：共%2$s人， 汇总次数：%3$s", "HomeDetailListPlugin_0", "wtc-wtss-formplugin", new Object[0]),
                    attDataSourceName, perSum, totalStr + unit);
        } else if (ResManager.loadKDString("分钟", "HomeDetailListPlugin_3", "wtc-wtss-formplugin", new Object[0]).equals(unit)) {
            String str = "";
            // Minute totals of 60 or more are split into hours and minutes. Example: 45 stays "45"
            // plus the minute unit; 120 gives "2" hours; 75 gives 1 hour plus "15" minutes; 75.5
            // gives 1 hour plus "15.5" minutes.
            if (total < 60) {
                str = totalStr + unit;
            } else {
                String totalHStr = "";
                String unitH = ResManager.loadKDString("小时", "HomeDetailListPlugin_2", "wtc-wtss-formplugin", new Object[0]);
                String totalMStr = "";
                String unitM = "";
                if (total % 60 == 0) {
                    BigDecimal totalh = BigDecimal.valueOf(total / 60);
                    totalHStr = totalh.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                } else {
                    int totalhint = (int) Math.floor(total / 60);
                    totalHStr = String.valueOf(totalhint);
                    BigDecimal totalmin = BigDecimal.valueOf(total % 60);
                    totalMStr = totalmin.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                    unitM = ResManager.loadKDString("分钟", "HomeDetailListPlugin_3", "wtc-wtss-formplugin", new Object[0]);
                }
                str = totalHStr + unitH + totalMStr + unitM;
            }
            return String.format(ResManager.loadKDString("%1$s：共%2$s人， 汇总时长：%3$s", "HomeDetailListPlugin_1", "wtc-wtss-formplugin", new Object[0]),
                    attDataSourceName, perSum, str);
        } else {
            // Any other unit prints the rounded total followed by the unit, using the
            // duration-style template.
            return String.format(ResManager.loadKDString("%1$s：共%2$s人， 汇总时长：%3$s", "HomeDetailListPlugin_1", "wtc-wtss-formplugin", new Object[0]),
                    attDataSourceName, perSum, totalStr + unit);
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Every row container key contains "intodetailflex", so any row click opens that person's
        // homepage.
        if (key.contains("intodetailflex")) {
            showPersonHomePage();
        }
    }

    private void showPersonHomePage() {
        long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // This index is written only by tabSelected, so a tab must have been selected before a row
        // click can be handled.
        Long checkIndex = Long.parseLong(getPageCache().get("checkindex" + userId));
        AttStatisticQueryParam attStatisticQueryParam = SerializationUtils.fromJsonString(getView().getPageCache().get("homeDetailListModel" + userId), AttStatisticQueryParam.class);
        Date queryDate = attStatisticQueryParam.getQueryStartDate();
        // The clicked person is taken from the current row of the selected tab's entry, in column
        // personid{i}.
        int index = this.getModel().getEntryCurrentRowIndex("entryentity" + checkIndex);
        DynamicObject personRow = this.getModel().getEntryRowEntity("entryentity" + checkIndex, index);
        long personId = personRow.getLong("personid" + checkIndex);
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("wtss_mobilehomepage");
        OpenStyle style = new OpenStyle();
        style.setShowType(ShowType.Floating);
        showParameter.setOpenStyle(style);
        // The target homepage receives the person id and the query start date formatted as
        // yyyy-MM-dd.
        showParameter.setCustomParam("paramUserid", personId);
        showParameter.setCustomParam("paramDate", WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd"));
        this.getView().showForm(showParameter);
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // Dropping the 9 characters of "tabpageap" leaves the tab number. Example: "tabpageap3"
        // gives 3.
        int clickIndex = Integer.parseInt(tabSelectEvent.getTabKey().substring(9));
        List<DataSoureModel> sourceDataList = SerializationUtils.fromJsonStringToList(getView().getPageCache().get("sourceDataList" + userId),DataSoureModel.class);
        // The parameter comes from the original custom param rather than the cached copy; its
        // source id is then replaced with the id of the selected tab's source.
        AttStatisticQueryParam attStatisticQueryParam = SerializationUtils.fromJsonString((String) getView().getFormShowParameter().getCustomParams().get("homeDetailListModel"), AttStatisticQueryParam.class);
        Optional<DataSoureModel> eleFromList = WTCCollectionIndexUtil.getEleFromList(sourceDataList, clickIndex);
        // A tab index beyond the cached source list is only logged, and nothing is loaded.
        if (!eleFromList.isPresent()){
            LOG.warn("HomeDetailListPlugin_tabSelected index out of range!!");
            return;
        }
        attStatisticQueryParam.setChickSourceId(eleFromList.get().getId());
        DynamicObjectCollection dynamicObjects = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity" + clickIndex);
        // Data is fetched only while the tab's entry is empty, so each tab loads once and later
        // selections reuse its rows.
        if (dynamicObjects.isEmpty()){
            setTabDetail(clickIndex,attStatisticQueryParam);
        }
        getView().setVisible(Boolean.FALSE, "flexpanelap4" + clickIndex);
        // The selected index is stored as text; showPersonHomePage parses it back to find which
        // tab's entry a clicked row belongs to.
        getView().getPageCache().put("checkindex" + userId,clickIndex + "");
    }
}
