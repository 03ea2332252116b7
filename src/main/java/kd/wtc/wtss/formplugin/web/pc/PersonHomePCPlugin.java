/*
 * Drives a PC personal attendance home page with a calendar control, day, period and quota
 * statistic tabs, quick-app cards and a common-problems panel. On beforeBindData it resolves the
 * logged-in employee, their attendance file, self-service scheme and rule, and stores their ids as
 * strings in the page cache. Every later handler (property changes, clicks, row clicks, calendar
 * custom events, closed callbacks) reads those ids back with Long.parseLong, so each handler
 * relies on beforeBindData having reached the point where its key is written. If no file or scheme
 * is found, a cache_normal_init flag is set and calendar events are ignored. Calendar data goes to
 * the custom control as event maps, and a WorkCalendarCustomExt extension plugin can rewrite them
 * when one is registered.
 */
package kd.wtc.wtss.formplugin.web.pc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.openservicehelper.hrpi.HRPIEmployeeServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.business.custom.WTCCustomControlExtPlugin;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.NumberUtils;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;
import kd.wtc.wtss.business.attstatistics.AttConfirmServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.QuotaStatisticIndexService;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.pc.PersonHomePCBusiness;
import kd.wtc.wtss.business.servicehelper.pc.PersonHomePCCountBusiness;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * <p>Title: PC端个人考勤主页插件</p>
 */
@SdkDeprecated
public class PersonHomePCPlugin extends AbstractFormPlugin implements RowClickEventListener, PersonHomePCConstants, TabSelectListener, BeforeF7SelectListener, HyperLinkClickListener {

    /**
     * Shared logger for the info and debug traces that mark the start and end of each statistics
     * query.
     */
    private final static Log LOG  = LogFactory.getLog(PersonHomePCPlugin.class) ;


    /**
     * Wires every interactive control to this plugin, so all clicks, row clicks, tab switches and
     * F7 lookups arrive at the handlers below. The look-ups assume each key exists on the form with
     * the given control type.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"flexmore", "labelmore", "configap",
                                            "labelquestion1", "labelquestion2", "labelquestion3",
                                            "btn_attcon"});
        // Row clicks on the quick-app cards reach entryRowClick, which opens the bill or list
        // configured for the clicked row.
        CardEntry appContainer = this.getView().getControl("fastappentryentity");
        appContainer.addRowClickListener(this);

        // Row clicks and hyperlink clicks on the quota statistics cards both end in
        // showQTLineDetailList, so either gesture opens the same detail list.
        CardEntry qtEntryEntityCountContainer = this.getView().getControl("qtentryentitycount");
        qtEntryEntityCountContainer.addRowClickListener(this);
        qtEntryEntityCountContainer.addHyperClickListener(this);

        final Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);

        // The statistics settings icon is a container, so it needs its own click listener to reach
        // the attstavector case in click.
        final Container container = this.getControl("attstavector");
        container.addClickListener(this);
        // Both period fields share beforeF7Select, which cancels the standard lookup and opens a
        // filtered period list instead.
        addBeforeF7SelectListener("attperiodentry");
        addBeforeF7SelectListener("attperiod");
    }

    /**
     * Casts the field to BasedataEdit, so it only works for base-data fields such as the two
     * period pickers.
     */
    private void addBeforeF7SelectListener(String key){
        BasedataEdit periodEdit = this.getView().getControl(key);
        periodEdit.addBeforeF7SelectListener(this);
    }

    /**
     * Builds the whole page once per open, in order: calendar, cached identity, attendance file,
     * scheme, rule, quick apps, statistics and problems. Each later step depends on ids that an
     * earlier step put in the cache.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        LOG.info("pcpersonhome beforeBindData begin...");
        //1：初始化日历
        Long employeeId = MobileCommonServiceHelper.getInstance().getEmployeeId();
        // The calendar is initialised before any cache key exists, which works because
        // initCalendar only uses the employee id passed in.
        initCalendar(employeeId);
        //2：获取当前登录用户有效考勤档案
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // User and employee ids are cached before the checks that can return early, so they are
        // present even on the fallback page.
        this.getPageCache().put("cache_id_userid", String.valueOf(userId));
        this.getPageCache().put("cache_id_employeeid", String.valueOf(employeeId));
        // Today's date, formatted as yyyy-MM-dd, is used to find the attendance file in effect
        // today.
        String queryDate = WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, queryDate);
        // An empty or null file map means no valid file today. The page is switched to its
        // fallback layout, and no scheme, rule or boid keys are cached.
        if (HRMapUtils.isEmpty(attFile)) {
            this.initControlWithoutValidValue();
            this.getView().showErrorNotification(ResManager.loadKDString("您无有效的考勤档案，请联系管理员。",
                    "PersonHomePCPlugin_0", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        //2.1：获取对应假勤自助方案
        long schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");
        // A scheme id of zero is how getSchemeIdWithWorkspace reports that no self-service scheme
        // is linked to the file.
        if (schemeId == 0) {
            this.initControlWithoutValidValue();
            this.getView().showErrorNotification(ResManager.loadKDString("您未关联假勤自助方案，请联系管理员。",
                    "PersonHomePCPlugin_1", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        //2.2：获取对应考勤规则
        DynamicObject ruleByScheme = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");

        // Reads from the returned rule without a null check, so a scheme that reaches this point
        // must have a rule for workspace "A".
        long ruleId = ruleByScheme.getLong("id");

        // The file map must carry a numeric "boid" entry; parseLong throws on a missing or
        // non-numeric value.
        Long attfileBoid = Long.parseLong(attFile.get("boid"));
        LOG.info("pcpersonhome archives schemeId:{} attfileBoid:{}", schemeId, attfileBoid);
        // These three keys are read by propertyChanged, click, showConfigPage, closedCallBack and
        // the calendar methods, so they must be written before any of those can run.
        this.getPageCache().put("cache_scheme_id", String.valueOf(schemeId));
        this.getPageCache().put("cache_attfile_boid", String.valueOf(attfileBoid));
        this.getPageCache().put("cache_rule_id", String.valueOf(ruleId));
        // A zero quota config id is passed on to initPersonCount, which then hides the quota tab.
        long quotaConfigId = ruleByScheme.getLong("quotaconfig.id");
        // 初始化快捷应用
        StaffPCAppConfigService.initFastApp(ruleId, this.getView());
        //3:初始化考勤统计
        initPersonCount(userId, schemeId, quotaConfigId, attfileBoid, employeeId);

        //4：初始化常见问题
        this.initCommonProblem(schemeId);
    }

    /**
     * Reacts to three fields: daydate refreshes day statistics and redraws the calendar,
     * attperiodentry reloads period statistics, and qtdate reloads quota statistics. Other fields
     * only reach the cache reads.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldKey = e.getProperty().getName();

        // Only the first change record is used. If the change set is empty, both values are null
        // and the date branches treat that as a cleared value.
        final Object newValue = WTCCollectionIndexUtil.getEleFromArr(e.getChangeSet(), 0).isPresent() ?
                WTCCollectionIndexUtil.getEleFromArr(e.getChangeSet(), 0).get().getNewValue() : null;
        final Object oldValue = WTCCollectionIndexUtil.getEleFromArr(e.getChangeSet(), 0).isPresent() ?
                WTCCollectionIndexUtil.getEleFromArr(e.getChangeSet(), 0).get().getOldValue() : null;
        //查询参数
        long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        LOG.info("pcteamhome.beforeBindData.userid:{}", userId);
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));
        // A cleared date is rolled back to its old value and nothing is recomputed. Otherwise the
        // day statistics are rebuilt and the calendar is redrawn for the chosen day's month.
        if (fieldKey.equals("daydate")) {
            if(reSetOldVal(oldValue, newValue, "daydate")) {
                return;
            }
            Date queryDate = (Date)newValue;
            String nowDateStr = WTCDateUtils.date2Str(queryDate,"yyyy-MM-dd");
            // 日统计
            PersonHomePCCountBusiness.getInstance().setDateDetail(userId, nowDateStr, schemeId,
                    this.getView(),employeeId);
            //调用js绘制日历标签
            CalendarGetDataModel queryDateModel = new CalendarGetDataModel();
            queryDateModel.setChooseDay(nowDateStr);
            // Lists every day from the first to the last of the chosen month as yyyy-MM-dd. A
            // 30-day month gives 30 strings, and initCalendarState uses the first and last of them
            // as its query range.
            List<String> dateRange = WTCDateUtils.getDateRange(WTCDateUtils.getBeginDayOfMonth(queryDate), WTCDateUtils.getEndDayOfMonth(queryDate)).stream().
                    map(date -> WTCDateUtils.date2Str(date, "yyyy-MM-dd")).collect(Collectors.toList());
            queryDateModel.setDateList(dateRange);
            // isLocateDate true tells the front end to jump to the chosen day, because the change
            // came from the server side.
            initCalendarState(queryDateModel, true);
        } else if(fieldKey.equals("attperiodentry")){
            // Re-queries the selected person period by primary id, because the field's object does
            // not supply the string id and file boid needed downstream.
            DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("attperiodentry");
            Long personAttPeriodId = dynamicObject.getLong("id");
            PerAttPeriodQueryServiceImpl instance =  PerAttPeriodQueryServiceImpl.getInstance();
            PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
            queryParam.setExtendQFilter(new QFilter("id","=",personAttPeriodId));
            List<PerAttPeriod> perAttPeriod = instance.queryPerAttPeriodEntity(queryParam);
            // If no period matches, the cached period ids and file boid keep their previous
            // values, but the confirm button visibility is still refreshed.
            if(!CollectionUtils.isEmpty(perAttPeriod)) {
                PerAttPeriod entry = perAttPeriod.get(0);
                this.getView().getPageCache().put("PerAttId", String.valueOf(personAttPeriodId));
                String personAttPeriodIdStr = entry.getId();
                this.getView().getPageCache().put("PerAttIdStr", personAttPeriodIdStr);
                long attFileBid = entry.getFileBoId();
                // Overwrites the cached file boid with the period's own file. Later saveconfig
                // refreshes and attendance-confirm pages then use the file of the chosen period,
                // not today's file.
                this.getView().getPageCache().put("cache_attfile_boid", String.valueOf(attFileBid));

                LOG.info("mobilehome initStatistic query begin...");
                // The positional arguments match the call in initPersonCount, so period statistics
                // are built the same way on first load and on period change.
                final Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(userId, "A", personAttPeriodIdStr, schemeId, 2, attFileBid);
                LOG.info("mobilehome initStatistic query end...");
                final List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");

                setDatePreDetail(showSummary);
            }
            AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());
        } else if("qtdate".equals(fieldKey)) {
            if(reSetOldVal(oldValue, newValue, "qtdate")) {
                return;
            }
            Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
            // If the entity still holds no date, the current moment is written back so the field
            // and the quota query agree.
            if(date == null){
                date = new Date();
                this.getView().getModel().getDataEntity().set("qtdate", date);
            }
            QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, userId, date, this.getView(), "2",
                    employeeId);
        }
    }

    /***
     * 如果变更值为空，则需要回退原有值
     */
    private boolean reSetOldVal(Object oldVal, Object newVal, String key) {
        // A null new value means the user cleared the field; the old value is put back and true
        // tells the caller to skip its refresh.
        if(newVal == null) {
            // Wrapping the write in beginInit/endInit sets the value in init mode, so the restore
            // is not handled as a new user change.
            this.getModel().beginInit();
            this.getModel().setValue(key, oldVal);
            this.getModel().endInit();
            return true;
        }
        return false;
    }

    /**
     * 初始化考勤统计
     * @param quotaConfigId 定额方案ID
     */
    private void initPersonCount(long userId, long schemeId,long quotaConfigId,Long attfileBid,long employeeId) {
        // With no person periods at all, every statistics panel and the settings icon are hidden
        // and an error is shown. Nothing is cached, so period F7 and showConfigPage have no
        // PerAttIds or PerAttIdStr to read.
        List<PerAttPeriod> userAllPeriods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(employeeId);
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            this.getView().setVisible(Boolean.FALSE,new String[]{"flexpanelap", "dateflex" ,"perflex","qtflex","attstavector"});
            this.getView().showErrorNotification(ResManager.loadKDString("您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。",
                    "PersonHomePCPlugin_2", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        // The day tab is the initial view, so the period and quota controls start hidden;
        // tabSelected toggles them later.
        this.getView().setVisible(Boolean.FALSE,new String[]{"attperiod","flexattperoidconf","perflex","qtdate","qtflex"});
        // The query date is yesterday for staff who started before today, and the start of today
        // for staff whose start date is today or later.
        Date nowDate = getQueryDataDate(employeeId);
        String nowDateStr = WTCDateUtils.date2Str(nowDate,"yyyy-MM-dd");
        // cache_date holds this initial query date only. Later daydate changes do not update it,
        // so showConfigPage always sends the first-load date.
        this.getPageCache().put("cache_date", nowDateStr);
        this.getPageCache().put("current_statistic_mode", "mode_day");
        this.getModel().setValue("daydate", nowDate);
        List<Long> PerAttIds = new ArrayList<>(userAllPeriods.size());
        long nowTime = nowDate.getTime();
        // Defaults to the first returned period; these values are used when no period contains the
        // query date.
        String personAttPeriodId = userAllPeriods.get(0).getPrimaryId() + "";
        String attPeriodId = userAllPeriods.get(0).getAttPeriodId() + "";
        //获取人员考勤期间idStr
        String personAttPeriodIdStr = userAllPeriods.get(0).getId();
        for (PerAttPeriod periodReport : userAllPeriods) {
            //考勤开始时间在当前日期当天或之前的均可获取
            if (periodReport.getPerAttBeginDate().getTime() <= nowDate.getTime()) {
                PerAttIds.add(periodReport.getPrimaryId());
            }
            // Containment is inclusive at both ends, and a later match overwrites an earlier one.
            // For example, with a query date of the 15th and a period running from the 1st to the
            // 31st, that period is selected.
            if (nowTime >= periodReport.getPerAttBeginDate().getTime()
                    && nowTime <= periodReport.getPerAttEndDate().getTime()) {
                personAttPeriodId = periodReport.getPrimaryId() + "";
                attPeriodId = periodReport.getAttPeriodId() + "";
                personAttPeriodIdStr = periodReport.getId();
            }
        }
        // 给人员考勤期间表赋值
        this.getModel().setValue("attperiodentry", personAttPeriodId);
        this.getModel().setValue("attperiod", attPeriodId);
        // The id list is stored as JSON because the page cache holds only strings; beforeF7Select
        // parses it back into a list for its "in" filter.
        this.getPageCache().put("PerAttIds", SerializationUtils.toJsonString(PerAttIds));
        this.getPageCache().put("PerAttId", personAttPeriodId);
        this.getPageCache().put("PerAttIdStr", personAttPeriodIdStr);
        LOG.info("mobilehome initStatistic query begin...");
        final Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(userId, "A", personAttPeriodIdStr, schemeId, 2, attfileBid);
        LOG.info("mobilehome initStatistic query end...");
        // Only the "show" part of the summary config is used; setDatePreDetail turns each entry
        // into one period-statistic card.
        final List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");

        setDatePreDetail(showSummary);
        PersonHomePCCountBusiness.getInstance().setDateDetail(userId,nowDateStr,schemeId,this.getView(),employeeId);
        AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());
        //没有定额方案-配置页签就不显示了
        if (quotaConfigId == 0L) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"qttabpage"});
            return;
        }
        this.getPageCache().put("quotaconfig.id", quotaConfigId + "");
        Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
        QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, userId, date, this.getView(), "2",
                employeeId);
    }

    /******
     * 设置上方卡片信息详情
     * @param showSummary 显示 考勤项目统计项
     */
    private void setDatePreDetail(final List<SummaryConfDetail> showSummary) {
        // The entry type is cached from the first existing row before the rows are deleted,
        // because after deleteEntryData no row is left to read the type from.
        final DynamicObjectCollection dynamicObjects = this.getModel().getDataEntity(true).getDynamicObjectCollection("perentryentitycount");
        if(CollectionUtils.isNotEmpty(dynamicObjects) && WTCStringUtils.isEmpty(this.getPageCache().get("perentryentitycounttype"))) {
            EntryType entryType = (EntryType)dynamicObjects.get(0).getDynamicObjectType();
            this.getPageCache().put("perentryentitycounttype",WTCSerializationUtils.serializeToBase64(entryType));
        }

        // An empty or null summary leaves the period cards empty, with no type lookup.
        if(CollectionUtils.isEmpty(showSummary)) {
            this.getModel().deleteEntryData("perentryentitycount");
            return;
        }

        // The type must be read before the rows are cleared; getPerEntryEntityType falls back to
        // the current rows when the cache is empty.
        final EntryType entryType = getPerEntryEntityType(dynamicObjects);
        this.getModel().deleteEntryData("perentryentitycount");
        // If no type can be found, the rows stay deleted and no cards are added.
        if(entryType == null){
            return;
        }
        // Each summary item becomes one card: its value, and a label of the item name followed by
        // the unit description in parentheses, such as a name and unit together reading
        // "Late(...)".
        for(SummaryConfDetail summaryConfDetail :showSummary) {
            DynamicObject dynamicObject = new DynamicObject(entryType);
            dynamicObject.set("datasouvaluepre", summaryConfDetail.getAttItemValue());
            dynamicObject.set("datasounamepre", summaryConfDetail.getName() + "("
                    + UnitDataEnum.getRetDesc(summaryConfDetail.getUnit()) +")");
            dynamicObjects.add(dynamicObject);
        }
        // Rows were added straight to the collection, so the entry is refreshed to push them to
        // the client.
        this.getView().updateView("perentryentitycount");
    }

    /**
     * Dispatches clicks by control key. The cached rule id is read before the switch, so any click
     * fails on a page where beforeBindData returned before caching the rule.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        String key = control.getKey();
        Tab tab = this.getControl("tabap");
        // The current tab decides which statistics config type the settings icon opens.
        String staType = tab.getCurrentTab();
        switch (key) {
            case "flexmore":
            case "labelmore":
                // 查看更多
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setFormId("wtss_problemlist");
                this.getView().showForm(showParameter);
                break;
            case "configap":
                // 配置快捷应用
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("wtss_appconfig");
                OpenStyle openStyle  = formShowParameter.getOpenStyle();
                // Modal is applied only when the parameter has an open style, so a null style does
                // not raise an exception.
                Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
                formShowParameter.setCustomParam("ruleId", ruleId);
                // On close, the "appConfig" callback rebuilds the quick-app cards from the rule's
                // saved configuration.
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "appConfig"));
                this.getView().showForm(formShowParameter);
                break;
            case "labelquestion1":
                // The numbers 1 to 3 match the three problem labels filled by initCommonProblem.
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 1);
                break;
            case "labelquestion2":
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 2);
                break;
            case "labelquestion3":
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 3);
                break;
            // Day, period and quota tabs map to config types "A", "B" and "C". Any other tab key
            // opens nothing.
            case "attstavector":
                if ("daytabpage".equals(staType)) {
                    showConfigPage(this.getView(),"A");
                } else if ("pertabpage".equals(staType)) {
                    showConfigPage(this.getView(),"B");
                } else if ("qttabpage".equals(staType)) {
                    showConfigPage(this.getView(),"C");
                }
                break;
        }
    }

    /**
     * attconf is started from customEvent after the confirm id is cached, and the record page is
     * opened only when that operation succeeds.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String opKey = evt.getOperateKey();
        if("attconf".equals(opKey) && evt.getOperationResult().isSuccess()) {
           this.showAttConfirmPage();
        }
    }


    /**
     * Opens the statistics settings dialog with the cached rule, scheme, file, period and quota
     * ids. On close, the "saveconfig" callback refreshes all three statistic areas.
     */
    private void showConfigPage(IFormView view, String configType){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_countcig");
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        long schemeId = Long.parseLong(this.getPageCache().get("cache_scheme_id"));

        String nowDateStr = this.getView().getPageCache().get("cache_date");
        //获取人员考勤期间idStr
        String personAttPeriodIdStr = this.getPageCache().get("PerAttIdStr");
        // Keys such as cache_schemeId_id are read by the dialog under these exact names.
        // quotaconfig.id is passed as a string and can be null when no quota config exists.
        Map<String, Object> configParams = new HashMap<>(3);
        configParams.put("cache_rule_id", ruleId);
        configParams.put("cache_schemeId_id", schemeId);
        configParams.put("perioddate", nowDateStr);
        configParams.put("configtype", configType);
        // The file boid comes from the view passed in, which callers pass as this same view, so it
        // matches the other cache reads.
        configParams.put("cache_attfile_boid", Long.parseLong(view.getPageCache().get("cache_attfile_boid")));
        configParams.put("PerAttIdStr", personAttPeriodIdStr);
        configParams.put("quotaconfig.id", this.getPageCache().get("quotaconfig.id"));
        CloseCallBack callBack = new CloseCallBack(this, "saveconfig");
        showParameter.setCloseCallBack(callBack);
        showParameter.setCustomParams(configParams);
        showParameter.setCaption(ResManager.loadKDString("考勤统计","AttStaVectorName", "wtc-wtss-formplugin", new Object[0]));
        view.showForm(showParameter);
    }
    /**
     * Handles four dialog closes: quick-app config, period selection, statistics settings and
     * attendance confirmation. Unknown action ids are ignored.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        switch (actionId) {
            case "appConfig":
                // 刷新快捷应用
                StaffPCAppConfigService.initFastApp(ruleId, this.getView());
                break;
            case "selectAttper":
                // 获取回调参数
                Map<String,String> returnData = (Map<String,String>) closedCallBackEvent.getReturnData();
                // A null or empty result means the list was closed without choosing, so both
                // fields keep their values.
                if( returnData != null && returnData.size() > 0){
                    // Setting attperiodentry goes through the normal model change path, so the
                    // attperiodentry branch of propertyChanged reloads period statistics for the
                    // chosen period.
                    this.getModel().setValue("attperiodentry",returnData.get("pkvalue"));
                    this.getModel().setValue("attperiod", returnData.get("attperiod"));
                }
                break;
            // Settings may have changed which items appear, so day, period and quota statistics
            // are all rebuilt from the current daydate, cached period and cached file.
            case "saveconfig":
                //统计 考勤统计模块配置页面关闭事件
                Long userId = Long.parseLong(this.getPageCache().get("cache_id_userid"));
                Long employeeId = Long.parseLong(this.getPageCache().get("cache_id_employeeid"));
                long schemeId = Long.parseLong(this.getPageCache().get("cache_scheme_id"));
                Long attFileBid = Long.parseLong(this.getPageCache().get("cache_attfile_boid"));
                Date queryDate = this.getModel().getDataEntity().getDate("daydate");
                String nowDateStr = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");

                // 日统计
                PersonHomePCCountBusiness.getInstance().setDateDetail(userId, nowDateStr, schemeId, this.getView(),employeeId);

                //期间统计
                LOG.info("pcpersonhome initStatistic query begin...");
                String personAttPeriodIdStr = this.getView().getPageCache().get("PerAttIdStr");
                final Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(userId, "A", personAttPeriodIdStr, schemeId, 2, attFileBid);
                LOG.info("pcpersonhome initStatistic query end...");
                final List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
                setDatePreDetail(showSummary);

                //定额统计
                String cacheQuotaConfigId = this.getPageCache().get("quotaconfig.id");
                // isDigits rejects a null or empty cache value, so a page without a quota config
                // gets zero and skips the quota refresh.
                long quotaConfigId = NumberUtils.isDigits(cacheQuotaConfigId) ? Long.parseLong(cacheQuotaConfigId) : 0;
                if (quotaConfigId != 0L) {
                    Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
                    QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, userId, date, this.getView(), "2",
                            employeeId);
                }
                break;
            // After the confirm dialog closes, the button state is refreshed. The day's punch
            // records are redrawn only if the cached confirmDate parses as yyyy-MM-dd.
            case "attconf":
                AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());
                String confirmDate = this.getPageCache().get("confirmDate");
                if (WTCDateUtils.str2Date(confirmDate, "yyyy-MM-dd") != null) {
                    setAttRecordData(confirmDate);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Quick-app cards open their configured bill or list; quota cards open the quota detail list
     * for the clicked row.
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        CardEntry cardEntry = (CardEntry)evt.getSource();
        String entryKey = cardEntry.getEntryKey();
        if("fastappentryentity".equals(entryKey)){
            //考勤快捷开单点击
            int openIndex = this.getModel().getEntryCurrentRowIndex("fastappentryentity");
            String quickBill = (String) this.getModel().getValue("fastbill", openIndex);
            // An unknown bill type yields an empty Optional and the click does nothing.
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf(quickBill);
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            SelectedBillConf selectedBillConf = selectedBillConfOpl.get();
            if (WTCStringUtils.isNotEmpty(selectedBillConf.getQuickpage())) {
                // A quicktype of "A" opens an add-new bill page, and any other type opens a list.
                // Preset bills may be replaced by an extension plugin first.
                showAddNewPage(selectedBillConf.getQuickpage(), "A".equals(selectedBillConf.getQuicktype()), selectedBillConfOpl.get().isIssyspreset());
            }
        } else if("qtentryentitycount".equals(entryKey)){
            //定额统计点击明细
            showQTLineDetailList();
        }
    }

    /**
     * Handles events raised by the customcalendar control. Once the fallback flag is set, all
     * events are dropped, because the scheme and file keys they need were never cached.
     */
    @Override
    public void customEvent(CustomEventArgs cea) {
        String key = cea.getKey();
        String eventName = cea.getEventName();
        LOG.info("pcpersonhome key:{} eventName:{} eventArgs:{} ", key, eventName, cea.getEventArgs());
        if (!StringUtils.isEmpty(this.getPageCache().get("cache_normal_init"))) {
            return;
        }
        if ("customcalendar".equals(key) && "getDateData".equals(eventName)) {
            // The front end sends the month being viewed as JSON. The calendar is redrawn without
            // jumping, and daydate is then set to the chosen day.
            CalendarGetDataModel getDate = SerializationUtils.fromJsonString(cea.getEventArgs(),
                    CalendarGetDataModel.class);
            initCalendarState(getDate, false);
            this.getModel().setValue("daydate", getDate.getChooseDay());
        } else if ("customcalendar".equals(key) && "getAttRecord".equals(eventName)) {
            // The event arguments here are the date string itself, used both for the punch records
            // and as the new daydate.
            setAttRecordData(cea.getEventArgs());
            this.getModel().setValue("daydate", cea.getEventArgs());
        } else if ("customcalendar".equals(key) && "abnormalDeal".equals(eventName)) {
            AbnormalDealModel abnormalDealModel = SerializationUtils.fromJsonString(cea.getEventArgs(), AbnormalDealModel.class);
            PersonHomePCBusiness.getInstance().showAddNewFormForAbnormal(this.getView(), abnormalDealModel);
        } else if ("customcalendar".equals(key) && "attConfirm".equals(eventName)) {
            // Expects JSON with attConfirmId and confirmDate. Without an id nothing happens;
            // otherwise both are cached and the attconf operation opens the record via
            // afterDoOperation.
            JSONObject jsonEventArgs = JSONObject.parseObject(cea.getEventArgs());
            Object jsonAttConfirmId = jsonEventArgs.get("attConfirmId");
            if(jsonAttConfirmId != null) {
                this.getPageCache().put("attConfirmId", String.valueOf(jsonAttConfirmId));
                this.getPageCache().put("confirmDate", String.valueOf(jsonEventArgs.get("confirmDate")));
                this.getView().invokeOperation("attconf");
            }
        }
    }

    /**
     * 初始化日历数据
     */
    private void initCalendar(Long employeeId) {
        // The calendar opens on the same query date the statistics use, so both show the same day
        // when the page first loads.
        String chooseDay = WTCDateUtils.date2Str(getQueryDataDate(employeeId), "yyyy-MM-dd");
        LOG.info("pcpersonhome chooseDay : {}", chooseDay);
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        CalendarInitModel calendarInitModel = new CalendarInitModel();
        // Sets the earliest month the calendar may navigate back to, in yyyy-MM form.
        calendarInitModel.setEarliestMonth("2015-01");
        calendarInitModel.setChooseDay(chooseDay);
        data.put("event", "init");
        // Every payload sent to the control carries the current time in milliseconds as its
        // timestamp.
        data.put("timestamp", System.currentTimeMillis());
        data.put("args", calendarInitModel);
        customcontrol.setData(data);
    }

    /**
     * 获取员工打卡信息，安排，单据等日历信息
     *
     * @param isLocateDate 用于服务端通知前端某日期数据已被修改，前端需要跳转到对应日期
     */
    private void initCalendarState(CalendarGetDataModel getDate, Boolean isLocateDate) {
        // 考勤档案、排班方式、用户id
        long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
        long employeeId =  Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));

        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        // 异常的统计配置项
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");

        // The first seven characters of a yyyy-MM-dd day give the yyyy-MM month, which is then
        // used to build the month's first and last day.
        String yearMonth = StringUtils.substring(getDate.getChooseDay(), 0, 7);
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        // 查询指定期间生效考勤档案
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().
                getAttFileMapWithEmployeeId(employeeId, beginDayOfMonth, lastDayOfMonth);
        LOG.info("pcpersonhome initCalendarState queryScheduleInfoByAttFileBoId begin... abnormalConfig:{} tupleMap:{}", abnormalConfig, tupleMap);
        Map<String, Map<String, Object>> scheduleInfo = HomePageServiceHelper.getInstance()
                .queryScheduleInfoByMultiBo(userId, tupleMap, getDate.getChooseDay(), abnormalConfig);

        // The item query range is the first and last entry of the front end's date list, so that
        // list must not be empty.
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance()
                .getPeriodAttItems(schemeId, "A", userId, getDate.getDateList().get(0),
                        getDate.getDateList().get(getDate.getDateList().size() - 1), tupleMap, 2);
        if (scheduleInfo != null && LOG.isDebugEnabled()) {
            LOG.debug("pcpersonhome initCalendarState scheduleInfo:{}",SerializationUtils.toJsonString(scheduleInfo));
        }
        List<DateStateModel> dateStateModels = HomePageServiceHelper.getInstance()
                .getCalendarData(tupleMap, getDate, scheduleInfo, dailySourceData);

        // 缓存日期状态信息
        String dateStateStrings = "";
        if (!CollectionUtils.isEmpty(dateStateModels)) {
            dateStateStrings = SerializationUtils.serializeToBase64(dateStateModels);
            this.getView().getPageCache().put("cache_id_date_state", dateStateStrings);
        }

        // 获取当日打卡单详情
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance()
                .getSignCardDetailWithEmployeeId(employeeId, schemeId, getDate.getChooseDay(), "0", dateStateStrings, false, null);
        DateDataModel dateDataModel = new DateDataModel();


        dateDataModel.setDateList(dateStateModels);
        dateDataModel.setAttRecord(attRecordModel);
        data.put("event", "dateData");
        data.put("isLocateDate", isLocateDate);
        data.put("timestamp", System.currentTimeMillis());
        data.put("args", dateDataModel);
        // Both helpers add attendance-confirm and record details to the same payload map before it
        // is sent.
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(getDate.getChooseDay(), "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, getDate.getChooseDay(), employeeId);
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin =
                WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class,
                        "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        // With an extension registered, the payload is converted through JSON into a plain map and
        // given the user id, a "pc" type and a fresh timestamp. Each plugin may edit it, and the
        // edited map is sent instead.
        if (workCalendarExtPlugin.hasPlugin()) {
            final JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            request.put("attPersonId", userId);
            request.put("type", "pc");
            request.put("timestamp", System.currentTimeMillis());
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                hrPlugin.setCustomData(this.getView().getPageId(), "dateData", request);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}",hrPlugin.getClass().getName(),"dateData");
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("pcpersonhome initCalendarState dateDataModel:{}",SerializationUtils.toJsonString(dateDataModel));
        }
    }

    /**
     * Sends one day's punch records to the calendar as an "attRecord" event. It uses the month
     * states cached by initCalendarState, which may be absent if no month has produced states yet.
     */
    private void setAttRecordData(String date) {
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));
        String dateState = this.getView().getPageCache().get("cache_id_date_state");

        List<AttRecordModel> attRecord = HomePageServiceHelper.getInstance().
                getSignCardDetailWithEmployeeId(employeeId, schemeId, date, "0", dateState, false, null);
        if (LOG.isDebugEnabled()) {
            LOG.debug("pcpersonhome attRecord:{}", SerializationUtils.toJsonString(attRecord));
        }
        // Records are sorted by date so the front end receives them in time order.
        attRecord.sort(Comparator.comparing(AttRecordModel::getDate));
        data.put("event", "attRecord");
        data.put("timestamp", System.currentTimeMillis());
        data.put("attRecord", attRecord);
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data,employeeId, WTCDateUtils.str2Date(date, "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecord, date, employeeId);
        // Same extension path as initCalendarState, but the plugins are told the event is
        // "attRecord".
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin
                = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        if (workCalendarExtPlugin.hasPlugin()) {
            final JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
            request.put("attPersonId", userId);
            request.put("type", "pc");
            request.put("timestamp", System.currentTimeMillis());
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                hrPlugin.setCustomData(this.getView().getPageId(), "attRecord", request);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}",hrPlugin.getClass().getName(),"attRecord");
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
    }

    /**
     * Shows up to three common problems from the scheme's home config. Without a config, or with
     * problems switched off, the whole panel is hidden.
     */
    private void initCommonProblem(Long schemeId) {
        // 获取方案首页配置
        MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
        if (mobileHomeConf == null || !mobileHomeConf.isShowProblem()) {
            LOG.info("pcpersonhome initCommonProblem isShowProblem false");
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexcommproblem"});
            return;
        }
        // Problems switched on but none configured shows the default placeholder and hides the
        // "more" link and all three rows.
        if (CollectionUtils.isEmpty(mobileHomeConf.getProblems())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexmore", "flexproblem1", "flexproblem2", "flexproblem3"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"comproblemdeftflex"});
            return;
        }
        this.getView().setVisible(Boolean.FALSE, new String[]{"comproblemdeftflex"});
        // The full problem list is cached in Base64 form, including any beyond the three shown.
        String problemsString = SerializationUtils.serializeToBase64(mobileHomeConf.getProblems());
        LOG.info("pcpersonhome initCommonProblem problemsString: {}", problemsString);
        this.getView().getPageCache().put("cache_commproblem", problemsString);
        // 初始化常见问题
        List<MobileHomeConf.CommProblem> problems = mobileHomeConf.getProblems();
        if (problems.size() < 1) {
            return;
        }
        // One problem hides rows 2 and 3, and two problems hide row 3. Three or more fill all
        // three rows, so with five problems only the first three appear.
        if (problems.size() == 1) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexproblem2",});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexproblem3",});
        } else if (problems.size() == 2) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexproblem3",});
            ((Label) this.getControl("labelquestion2")).setText("2." + problems.get(1).getProblem());
            ((Label) this.getControl("labeltime2")).setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(problems.get(1).getModifyTime()));
        } else {
            ((Label) this.getControl("labelquestion2")).setText("2." + problems.get(1).getProblem());
            ((Label) this.getControl("labeltime2")).setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(problems.get(1).getModifyTime()));
            ((Label) this.getControl("labelquestion3")).setText("3." + problems.get(2).getProblem());
            ((Label) this.getControl("labeltime3")).setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(problems.get(2).getModifyTime()));
        }

        ((Label) this.getControl("labelquestion1")).setText("1." + problems.get(0).getProblem());
        ((Label) this.getControl("labeltime1")).setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(problems.get(0).getModifyTime()));
    }

    /**
     * Shows only the controls of the selected tab. Any key other than the day and period tabs is
     * treated as the quota tab.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        if (tabKey.equals("daytabpage")) {
            // 按日统计
            this.getView().setVisible(Boolean.TRUE, new String[]{"daydate", "dateflex"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"attperiod", "flexattperoidconf"
                    , "perflex", "qtflex", "qtdate"});
        } else if (tabKey.equals("pertabpage")) {
            // 按期间统计
            this.getView().setVisible(Boolean.TRUE, new String[]{"attperiod", "flexattperoidconf", "perflex"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"daydate", "dateflex", "qtdate", "qtflex"});
        } else {
            // 定额统计
            this.getView().setVisible(Boolean.TRUE, new String[]{"qtdate", "qtflex"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"daydate", "dateflex", "attperiod", "flexattperoidconf", "perflex"});
        }
    }

    /**
     * Always cancels the standard lookup and opens a single-select list of person periods instead.
     * The chosen row returns through the "selectAttper" callback.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        beforeF7SelectEvent.setCancel(true);
        //基础资料
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setLookUp(true);
        listShowParameter.setHasRight(true);
        // Pre-selects the current period when one is set; otherwise the single slot stays null.
        Object[] periodIds = new Object[1];
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("attperiodentry");
        if (dynamicObject != null){
            periodIds[0] = dynamicObject.get("id");
        }
        listShowParameter.setSelectedRows(periodIds);
        listShowParameter.setFormId("wtss_attperiod_f7list");
        listShowParameter.setBillFormId("wtss_perattperiodquery");
        listShowParameter.setCaption(ResManager.loadKDString("人员考勤期间","PersonHomePCPlugin_5", "wtc-wtss-formplugin", new Object[0]));
        StyleCss style = new StyleCss();
        style.setWidth("1000");
        style.setHeight("600");
        listShowParameter.getOpenStyle().setInlineStyleCss(style);
        CloseCallBack callBack = new CloseCallBack(this, "selectAttper");
        listShowParameter.setCloseCallBack(callBack);
        // 设置返回为当前页面
        listShowParameter.setParentPageId(this.getView().getPageId());
        // 设置列表单选
        listShowParameter.setMultiSelect(false);
        listShowParameter.setCustomParam("multiType", false);
        //过滤有效人员考勤期间
        List<Long> PerAttIds = SerializationUtils.fromJsonString(this.getView().getPageCache().get("PerAttIds"), List.class);
        List<QFilter> qFilters = Lists.newArrayList();
        qFilters.add(new QFilter("id", "in", PerAttIds));
        ListFilterParameter filterList = new ListFilterParameter(qFilters,null);
        listShowParameter.setListFilterParameter(filterList);
        this.getView().showForm(listShowParameter);
    }

    /**
     * Any hyperlink click in the quota cards opens the detail list for the current row, like a row
     * click.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        this.showQTLineDetailList();
    }

    /**
     * 原始页面初始化
     */
    private void initControlWithoutValidValue() {
        // The flag tells customEvent to ignore calendar events. The hidden panels are those that
        // need a scheme, file or period to show data.
        this.getPageCache().put("cache_normal_init", "true");
        this.getView().setVisible(Boolean.FALSE, new String[]{"flexmore", "flexproblem1", "flexproblem2", "flexproblem3"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"fastappentryentity", "configap"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap", "dateflex", "perflex","qtflex","attstavector"});
    }

    /**
     * 每日快捷打开页面
     */
    private void showAddNewPage(String formId, boolean isAddNew, boolean isSysPreset){
        // For preset bills, an extension plugin may swap in its own show parameter. It is used
        // only when hasFormId accepts the event; otherwise the standard path below runs.
        if(isSysPreset){
            WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
            BeforeShowApplyPageEvent beforeShowApplyPageEvent = new BeforeShowApplyPageEvent(billType, WTCApplyType.SELF,new BillShowParameter());
            WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
            proxy.invokeReplace(extPlugin -> extPlugin.beforeShowApplyPage(beforeShowApplyPageEvent));
            FormShowParameter formShowParameter = beforeShowApplyPageEvent.getFormShowParameter();
            if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEvent)) {
                this.getView().showForm(formShowParameter);
                return;
            }
        }
        IFormView view = this.getView();
        // The first page id for each form is cached under the form id plus a suffix and reused on
        // later clicks, so repeated clicks target the same page.
        if (isAddNew) {
            final BillShowParameter parameter = PersonHomePCBusiness.getInstance()
                    .getBillShowParameter(view.getFormShowParameter().getAppId(), formId, view);
            // A null parameter from the helper means the bill cannot be opened here, so the click
            // is dropped.
            if (parameter == null) {
                return;
            }
            String key = formId + "_addNewPageId";
            String pageId = view.getPageCache().get(key);
            if (StringUtils.isNotBlank(pageId)){
                parameter.setPageId(pageId);
            }else {
                view.getPageCache().put(key,parameter.getPageId());
            }
            view.showForm(parameter);
        } else {
            // List pages open as a new main tab and use a separate cache key, so a form's list and
            // add-new pages keep distinct ids.
            final ListShowParameter listShowParameter = WTCFormUtils.getListShowParameter(formId, ShowType.MainNewTabPage);
            String key = formId + "_listPageId";
            String pageId = view.getPageCache().get(key);
            if (StringUtils.isNotBlank(pageId)){
                listShowParameter.setPageId(pageId);
            }else {
                view.getPageCache().put(key,listShowParameter.getPageId());
            }
            view.showForm(listShowParameter);
        }
    }

    /**
     * 跳转定额明细页面
     */
    private void showQTLineDetailList(){
        // The current row supplies the card's name and quota source id. The page cache is expected
        // to hold, under that id, a JSON array of detail ids.
        int openIndex = this.getModel().getEntryCurrentRowIndex("qtentryentitycount");
        String openName = (String)this.getModel().getValue("datasounameqt", openIndex);
        String quotaConfigId = String.valueOf(this.getModel().getValue("quotasourceid",openIndex));
        List<Long> quotaDetailIdList = JSON.parseArray(this.getView().getPageCache().get(quotaConfigId), Long.class);
        //新开定额明细页面
        ListShowParameter listShowParameter = new ListShowParameter();
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        List<QFilter> qFilters = Lists.newArrayList();
        // The list is limited to the cached detail ids for that quota source.
        qFilters.add(new QFilter("id", "in", quotaDetailIdList));
        listFilterParameter.setQFilters(qFilters);
        listShowParameter.setListFilterParameter(listFilterParameter);
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setBillFormId("wtss_qtlinedetaillayout");
        // The page id joins the home page id and the quota source id, so each source opens in one
        // tab per home page.
        listShowParameter.setPageId("wtss_qtlinedetaillayout" + this.getView().getPageId() + quotaConfigId);
        // The list receives the four-digit year of qtdate as selectYear.
        listShowParameter.setCustomParam("selectYear",
                WTCDateUtils.date2Str(this.getModel().getDataEntity().getDate("qtdate"),
                        "yyyy"));

        listShowParameter.setCaption(ResManager.loadKDString("定额明细-{0}", "PersonHomePCPlugin_3",
                "wtc-wtss-formplugin", new Object[]{openName}));
        this.getView().showForm(listShowParameter);
    }

    /**
     * Opens the record whose id customEvent cached. A missing or non-numeric id is logged and
     * raised as a business exception; an id of zero does nothing.
     */
    private void showAttConfirmPage() {
        // 根据id拿到考勤确认记录
        Long attConfirmId;
        try {
            attConfirmId = Long.valueOf(this.getPageCache().get("attConfirmId"));
        } catch (Exception e) {
            LOG.warn("PersonHomePCPlugin.showAttConfirmPage.getAttConfirmIdError:{}", e.getMessage());
            throw new KDBizException(ResManager.loadKDString("获取考勤确认记录数据异常，请联系管理员处理。",
                    "PersonHomePCPlugin_6", "wtc-wtss-formplugin", new Object[0]));
        }
        if(attConfirmId == 0L) {
            return;
        }

        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(Collections.singleton(attConfirmId));
        // Includes records that are not yet in effect, so the status check below sees every state.
        queryParam.setQueryNotEffect(true);
        List<AttConfirmRecordModel> recordModels = AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
        if(WTCCollections.isEmpty(recordModels)) {
            return;
        }
        // 判断记录状态与数据状态
        AttConfirmRecordModel currentRecordModel = recordModels.get(0);
        AttConRecordStatusEnum status = currentRecordModel.getStatus();
        AttConfirmDataStatusEnum dataStatus = currentRecordModel.getDataStatus();
        // A record that was sent and is in effect opens the confirmation list. Every other
        // combination opens the confirmation bill. Both report back through the "attconf"
        // callback.
        if(AttConRecordStatusEnum.SEND.equals(status) && AttConfirmDataStatusEnum.EFFECT.equals(dataStatus)) {
            // 已发送且生效时打开考勤确认记录列表
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.setFormId("wtss_attconfirmlistpc");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setParentPageId(this.getView().getPageId());
            showParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
            // 将考勤档案保存在弹窗中
            showParameter.setCustomParam("cache_attfile_boid", this.getPageCache().get("cache_attfile_boid"));
            showParameter.setCustomParam("cache_id_employeeid", this.getPageCache().get("cache_id_employeeid"));
            showParameter.setCustomParam("currentrecordid", String.valueOf(attConfirmId));
            showParameter.setCustomParam("confirmtype", currentRecordModel.getType().getCode());
            this.getView().showForm(showParameter);
        } else {
            // 其他情况打开考勤确认单据
            FormShowParameter detailParameter = new FormShowParameter();
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.Modal);
            detailParameter.setOpenStyle(openStyle);
            detailParameter.setParentPageId(this.getView().getPageId());
            detailParameter.setFormId("wtam_attconfirmbill");
            detailParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
            detailParameter.setCustomParam("attConfirmBillId", attConfirmId);
            detailParameter.setCustomParam("source", "personhome");
            detailParameter.setCustomParam("attfile", Long.valueOf(this.getPageCache().get("cache_attfile_boid")));
            this.getView().showForm(detailParameter);
        }
    }

    /**
     * Returns the period card row type from the cache, or from the first current row, or null when
     * neither exists. Unreadable cached data is logged and raised as a business exception.
     */
    private EntryType getPerEntryEntityType(DynamicObjectCollection dynamicObjects){
        EntryType entryType;
        String entryTypeJSONStr = this.getPageCache().get("perentryentitycounttype");
        if(WTCStringUtils.isEmpty(entryTypeJSONStr)){
            if(WTCCollections.isNotEmpty(dynamicObjects)){
                entryType = (EntryType)dynamicObjects.get(0).getDynamicObjectType();
                this.getPageCache().put("perentryentitycounttype", WTCSerializationUtils.toJsonString(entryType));
            }else {
                return null;
            }
        }else {
            try{
                entryType = (EntryType)WTCSerializationUtils.deSerializeFromBase64(entryTypeJSONStr);
            }catch (Exception ex){
                LOG.warn("PersonHomePCPlugin.getPerEntryEntityType.Error:", ex);
                throw new KDBizException(ResManager.loadKDString("获取期间统计数据失败，请联系管理员。", "PersonHomePCPlugin_7",
                        "wtc-wtss-formplugin", new Object[0]));
            }
        }
        return entryType;
    }
    /**
     * Chooses the day the home page opens on from the employee's start date in their employment
     * relation.
     */
    private Date getQueryDataDate(Long employeeId){
        Map<String, Object> employeeMap = HRPIEmployeeServiceHelper.getEmpentrel(employeeId);

        Date todayStart = WTCDateUtils.getDayStart(new Date());
        Date queryDate;
        // A start date that is not a Date, or no relation map at all, falls through to the
        // yesterday branch.
        if(employeeMap != null && employeeMap.get("startdate") instanceof Date
                && WTCDateUtils.getDayStart((Date) employeeMap.get("startdate")).compareTo(todayStart) >= 0 ){
            //如果入职日期是今天或者未来日期，取今天
            queryDate = todayStart;
        }else {
            // Yesterday is taken from the day start, as the today branch is, so it compares with
            // period dates. For example, an employee who started last year gets yesterday 00:00.
            queryDate = WTCDateUtils.addDays(todayStart, -1);
        }
        return queryDate;
    }
}
