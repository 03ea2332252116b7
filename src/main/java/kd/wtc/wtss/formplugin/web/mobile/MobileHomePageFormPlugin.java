/*
 * Builds the mobile personal attendance home page and handles everything the user does on it. On
 * open, beforeBindData resolves whose data to show: the current user, or a person passed in from
 * the team page. It then finds that person's attendance file and scheme and fills the header,
 * period picker, period statistics, quota statistics, calendar, approval shortcuts and common
 * problems. Identifiers found during that pass are stored in the page cache under string keys.
 * Later click, custom-event, operation and close callbacks read them back, so those handlers
 * depend on beforeBindData having reached the scheme step. When the page came from the team view,
 * cache_isfromteam is "1" and most actions only show a read-only message.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageTypes;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.wtc.wtbs.business.custom.WTCCustomControlExtPlugin;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeChooseApplyTypeEvent;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.MapUtils;
import kd.wtc.wtp.business.attconfirm.AttConfirmHelper;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.constants.QTSchemeConstants;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordTypeEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.business.attstatistics.AttConfirmServiceHelper;
import kd.wtc.wtss.business.attstatistics.AttStatisticsFormService;
import kd.wtc.wtss.business.servicehelper.common.AttConfirmFormHelper;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileAttConfirmHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.PrivacyHelper;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.MobileConfConstants;
import kd.wtc.wtss.common.constants.MobileHomeConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;
import kd.wtc.wtss.common.utils.WTSSDateUtils;

/**
 * 我的假勤
 */
public class MobileHomePageFormPlugin extends AbstractMobFormPlugin implements RowClickEventListener {

    private static final Log LOG = LogFactory.getLog(MobileHomePageFormPlugin.class);
    /**
     * Shared business helper. It initialises the period control, works out the calendar's default
     * day, fills the header labels and builds show parameters for child forms.
     */
    private final MobileHomePageBusiness mobileHomePageBusiness = MobileHomePageBusiness.getInstance();
    /**
     * 缓存员工的有效人员考勤期间的信息
     */
    public  static final String PER_ATTPERIOD_CACHE_KEY = "perAttPeriodCacheMap";

    /**
     * The privacy check runs on the open arguments before anything else. After it, the caption is
     * always set to the localized page title.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        PrivacyHelper.handlePrivacyCheck(evt);
        evt.getFormShowParameter().setCaption(ResManager.loadKDString("我的假勤", "MobileHomePageFormPlugin_8", "wtc-wtss-formplugin", new Object[0]));
    }

    @Override
    public void registerListener(EventObject eo) {
        super.registerListener(eo);
        // Registers click handling for every key in the two constant key sets. Each key must have
        // a case in click to do anything; other keys fall to the default branch.
        addClickListeners(MobileHomeConstants.CLICK_ID);
        addClickListeners(MobileHomeConstants.QUOTA_INDEX_CLICK_AP);
        // Row clicks on the common-problem card entry are routed to entryRowClick. That method
        // maps the clicked row index back to the cached problem list.
        CardEntry container = this.getView().getControl("problementity");
        container.addRowClickListener(this);
    }

    /**
     * Key of the bills panel. It is hidden when the bill list cannot be opened through the common
     * function, and the flexmybills click checks the same condition again.
     */
    private static final String KEY_FLEXBILLS = "flexbills";

    /**
     * Fixed initialisation order: resolve the person and query dates, reset visibility, find the
     * attendance file, check the scheme, cache identifiers, then build the period-dependent parts.
     * Early returns happen when privacy is not agreed, when there is no attendance file, or when
     * there is no scheme. In those cases the cache keys such as cache_id_employeeid are never
     * written, so later handlers that test for them return quietly.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        LOG.info("mobilehome beforeBindData begin...");

        //1. 检查参数
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Long userId;
        String queryFileDate;
        String queryDataDate;
        // A paramUserid custom parameter means the page was opened from the team view. The file
        // date and the data date are then both the date chosen there, and the panels for
        // navigation, settings, bills and common problems are hidden.
        if (formShowParameter.getCustomParam("paramUserid") != null) {
            //团队我的假勤跳转过来的 查询时间取选择时间
            getPageCache().put("cache_isfromteam", "1");
            userId = (Long) formShowParameter.getCustomParam("paramUserid");
            queryFileDate = (String) formShowParameter.getCustomParam("paramDate");
            queryDataDate = queryFileDate;
            getView().setVisible(false, new String[]{"flextoteampage"});
            getView().setVisible(false, new String[]{"flexstatisticsetting"});
            getView().setVisible(false, new String[]{"flexmybills"});
            getView().setVisible(false, new String[]{"flexpanelap1"});
            getView().setVisible(false, new String[]{"flexcommproblem"});
        } else {
            //正常进入单据列表 查询时间取当前日期及其前一天
            Map<String, Object> map = getView().getFormShowParameter().getCustomParams();
            // The privacy form replaces the home page and nothing else is initialised only when
            // isAgree is exactly Boolean.FALSE. A missing value, or true, continues with normal
            // loading.
            if (map != null && Boolean.FALSE.equals(map.get("isAgree"))) {
                toPrivacy(map);
                return;
            }
            userId = BillUnifyService.getUserId(this.getView());
            // The attendance file lookup uses today's date formatted yyyy-MM-dd. The period and
            // calendar lookups use the date string from WTSSDateUtils.getLastDateString instead.
            queryFileDate = WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
            queryDataDate = WTSSDateUtils.getLastDateString();
            getPageCache().put("cache_isfromteam", "0");
        }

        //2.控制visible
        initControlState();

        //3. 获取业务人员档案信息
        Long employeeId = MobileCommonServiceHelper.getInstance().getEmployeeIdByPersonId(userId);
        LOG.info("mobilehome beforeBindData getArchives begin employeeId:{}  queryFileDate:{}", employeeId, queryFileDate);
        // The returned map holds the file's fields as strings. Its "boid" entry is parsed below,
        // so a non-empty map must contain a numeric boid.
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, queryFileDate);
        // With no attendance file, the normal panel is swapped for the no-authority panel and
        // loading stops before any identifier is cached.
        if (MapUtils.isEmpty(attFile)) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("mobilehome attFile is Empty,employeeId:{},queryFileDate:{}", employeeId, queryDataDate);
            }
            getView().setVisible(Boolean.FALSE, new String[]{"flexnormal"});
            getView().setVisible(Boolean.TRUE, new String[]{"flexnoauthor"});
            return;
        }

        LOG.info("mobilehome beforeBindData getArchives end...");

        //5. 查询当前档案的方案
        long schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");
        // checkScheme has already switched to the no-authority panel and set its message text when
        // it returns false. This caller only needs to stop.
        if (!checkScheme(schemeId)) {
            return;
        }

        LOG.info("mobilehome beforeBindData getSchemeId end...");
        String appId = this.getView().getFormShowParameter().getAppId();
        //6. 初始化页面数据
        //检查是否有团队我的假勤节点视图权限
        boolean hasViewRight = BillCommonService.getInstance().hasViewRight(appId, "wtss_pcteamhome");
        // The jump to the team page stays visible only when the user has view right on the team
        // home node in this page's app.
        if (!hasViewRight) {
            getView().setVisible(Boolean.FALSE, new String[]{"flextoteampage"});
        }
        // Long.parseLong throws NumberFormatException if "boid" is missing or not numeric. The
        // attendance file map must therefore carry it.
        Long attfileBoid = Long.parseLong(attFile.get("boid"));
        LOG.info("mobilehome archives schemeId:{} attfileBoid:{}", schemeId, attfileBoid);
        // cache_id_boid actually stores the scheme id, not a file boid. Statistics, calendar,
        // settings and record handlers read it back as the scheme id.
        getPageCache().put("cache_id_boid", String.valueOf(schemeId));
        getPageCache().put("cache_attfile_boid", String.valueOf(attfileBoid));
        getPageCache().put("cache_id_userid", String.valueOf(userId));
        getPageCache().put("cache_id_employeeid", String.valueOf(employeeId));

        // Name, number, post/org and avatar controls are filled from the attendance file boid
        // through the business helper.
        initHeaderInfoAssignment(attfileBoid);
        LOG.info("mobilehome beforeBindData getUserAllPeriods begin...");
        List<PerAttPeriod> userAllPeriods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(employeeId);
        // An empty period list only shows an error notification. Loading goes on: initPeriod
        // returns null, hasPeriod becomes false, and the no-data panel is shown instead of the
        // period sections.
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            this.getView().showErrorNotification(ResManager.loadKDString("您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。", "PersonHomePCPlugin_2", "wtc-wtss-formplugin", new Object[0]));
        }
        LOG.info("mobilehome beforeBindData getUserAllPeriods end...");
        //7. 初始化期间
        PeriodDetailModel currentPeriod = initPeriod(userAllPeriods, queryDataDate);
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome currentPeriod : {}", SerializationUtils.toJsonString(currentPeriod));
        }

        // A period counts only when both the model and its inner period are present. A model with
        // a null period is treated like no period at all.
        boolean hasPeriod = (currentPeriod != null && currentPeriod.getPeriod() != null);
        if (hasPeriod) {
            //8. 初始化期间相关汇总内容
            initStatistic(currentPeriod.getId(), schemeId, Long.parseLong(currentPeriod.getAttFileBid()));
            // Quota statistics are loaded only when a period exists. They take their year from the
            // qtdate field, not from the period.
            initQuotaStatics(schemeId);
            //9. 获取期间详情
            this.getView().getPageCache().put("cache_id_period", currentPeriod.getId());
            // PerAttId is the primary id mapped to the period id in the map that initPeriod
            // cached. It is 0 when the id is absent.
            this.getView().getPageCache().put("PerAttId", String.valueOf(getPerAttPeriodKey(currentPeriod.getId())));
            //10. 更新考勤确认按钮可见性
            AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(this.getView());
        }

        //11. 初始化其他按钮和控件内容
        initControlsByAttPeriod(hasPeriod);
        //12. 初始化排班日历控件
        initCalendar(currentPeriod, queryDataDate);

        //13. 初始化事项审批和常见问题
        initAuditAndCommonProblem(schemeId);

        //14. 初始化考勤确认提醒
        showAttConfirmNotify();
        // Uses the same condition as the flexmybills click branch, so the bills panel is hidden
        // exactly when clicking it would do nothing.
        if (!mobileHomePageBusiness.canOpenBillListByCommonFunc()){
            this.getView().setVisible(Boolean.FALSE, new String[]{KEY_FLEXBILLS});
        }
        LOG.info("mobilehome beforeBindData end...");
    }

    /**
     * 初始化定额信息
     * @param schemeId
     */
    private void initQuotaStatics(long schemeId){
        // The rule is looked up with the same "A" argument that the other scheme lookups in this
        // class use.
        DynamicObject ruleByScheme = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId,"A");
        long quotaConfigId=ruleByScheme.getLong("quotaconfig.id");
        // A quota config id of 0 hides the quota tab and leaves "quotaconfig.id" uncached.
        // toQTConfigPage checks that key before opening quota settings.
        if (quotaConfigId==0){
            //隐藏定额APButton
            getView().setVisible(Boolean.FALSE, new String[]{"qttabpageap"});
            return;
        }
        getPageCache().put("quotaconfig.id", quotaConfigId+"");
        // qtdate is read from the data entity. initQTStatistic uses only its year, from its first
        // day to its last day, as the query range.
        Date date =this.getView().getModel().getDataEntity().getDate("qtdate");
        initQTStatistic(quotaConfigId,date);
    }



    /**
     * Dispatches on the clicked control's key. The expand/collapse branches re-render from cached
     * JSON instead of querying again, so they show whatever the last initStatistic or
     * initQTStatistic stored.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            // Expand for period statistics. It shows every cached item up to the display limit; an
            // empty cache leaves the view unchanged.
            case "flexdropdown":
                String confStr = this.getView().getPageCache().get("cache_id_statistic");
                if (!StringUtils.isEmpty(confStr)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStr, SummaryConfDetail.class);
                    statisticAll(summaryConfDetail,false);
                }
                break;
            // Collapse for period statistics. It goes back to showing only the first three items
            // with the expand button.
            case "flexpollup":
                String confStrUp = this.getView().getPageCache().get("cache_id_statistic");
                if (!StringUtils.isEmpty(confStrUp)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrUp, SummaryConfDetail.class);
                    statisticShowTop(summaryConfDetail,false);
                }
                break;
            // The quota variants use cache_id_statistic_qt. initQTStatistic rewrites that key
            // after filling in values, so expanding shows the computed values.
            case "flexdropdownqt":
                String confStrQT = this.getView().getPageCache().get("cache_id_statistic_qt");
                if (!StringUtils.isEmpty(confStrQT)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrQT, SummaryConfDetail.class);
                    statisticAll(summaryConfDetail, true);
                }
                break;
            case "flexpollupqt":
                String confStrUpQT = this.getView().getPageCache().get("cache_id_statistic_qt");
                if (!StringUtils.isEmpty(confStrUpQT)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrUpQT, SummaryConfDetail.class);
                    statisticShowTop(summaryConfDetail, true);
                }
                break;
            case "flexsetting":
                toConfigPage();
                break;
            case "flexsettingqt":
                toQTConfigPage();
                break;
            // Opens the common-problem list as a floating mobile list. It is blocked in team mode
            // like the other user actions.
            case "moreproblem":
                String isFromTeam = getPageCache().get("cache_isfromteam");
                if (StringUtils.equals("1", isFromTeam)) {
                    this.getView().showMessage(
                            ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                                    "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
                    return;
                }
                MobileListShowParameter showParameterProblem = new MobileListShowParameter();
                showParameterProblem.setFormId("bos_moblist");
                showParameterProblem.setBillFormId("wtp_attcommproblem");
                showParameterProblem.getOpenStyle().setShowType(ShowType.Floating);
                showParameterProblem.setHasRight(true);
                this.getView().showForm(showParameterProblem);
                break;
            // Re-checks the common-function condition. The bills panel may be visible if that
            // condition was false only after binding, and in that case the click is ignored.
            case "flexmybills":
                if (!MobileHomePageBusiness.getInstance().canOpenBillListByCommonFunc()){
                    break;
                }
                jumpToBillList();
                break;
            case "flextoteampage":
                Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap = new HashMap<>(16);
                List<Long> allAdminOrgIdList = new ArrayList<>(1);
                // The helper fills allAdminOrgIdList and the person-to-org map in place. A false
                // return stops here without opening anything; an empty list means the user manages
                // no department.
                boolean collected = AttStatisticsFormService.getInstance().collectAdminOrgIdByPersonIdPlusMap(getView(), allAdminOrgIdList, adminOrgIdByPersonIdPlusMap);
                if (!collected) {
                    return;
                }
                if (CollectionUtils.isEmpty(allAdminOrgIdList)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("您还未有负责部门，请联系管理员。", "PersonHomePCPlugin_4", "wtc-wtss-formplugin", new Object[0]));
                    return;
                }
                MobileFormShowParameter showParameterTeam = mobileHomePageBusiness.getShowParameter("wtss_teamhomepage_m", ShowType.Floating);
                this.getView().showForm(showParameterTeam);
                break;
            case "flexpanelapqt1":
            case "flexpanelapqt2":
            case "flexpanelapqt3":
            case "flexpanelapqt4":
            case "flexpanelapqt5":
            case "flexpanelapqt6":
            case "flexpanelapqt7":
            case "flexpanelapqt8":
                // The slot index comes from the last character of the key. For example,
                // "flexpanelapqt3" gives 3 - 1 = 2, so STATISTIC_QT_ID[2] and VALUE_QT_ID[2] are
                // read. Only single-digit suffixes 1 to 8 reach this branch.
                int index = Integer.parseInt(key.substring(key.length() - 1)) - 1;
                // The cached slot entry holds a quota source id, which
                // cacheQuotaSourceAndQuotaDetailId wrote. That id is itself the cache key of the
                // JSON list of quota detail ids read below.
                String quotaSourceId = this.getView().getPageCache().get(MobileHomeConstants.STATISTIC_QT_ID[index]);
                String attItemValue = this.getView().getPageCache().get(MobileHomeConstants.VALUE_QT_ID[index]);
                // Nothing opens unless both the source id and the displayed value were cached for
                // this slot. Slots that were never rendered are ignored.
                if (StringUtils.isNotEmpty(quotaSourceId) && HRStringUtils.isNotEmpty(attItemValue)) {
                    List<Long> quotaDetailIdList = JSON.parseArray(this.getView().getPageCache().get(quotaSourceId), Long.class);

                    MobileFormShowParameter showParameter = new MobileFormShowParameter();
                    showParameter.setFormId("wtss_quotalistmob");

                    showParameter.getOpenStyle().setShowType(ShowType.Floating);
                    Map<String, Object> params = Maps.newHashMap();
                    params.put("currentQuotaSourceId", quotaSourceId);
                    params.put("currentQuotaDetailIdList", quotaDetailIdList);
                    // Passes the whole cached index-to-detail-ids JSON string. The list page can
                    // then switch between quota indexes without another query.
                    params.put("indexIdAndQuotaDetailIdListMap", this.getView().getPageCache().get("indexIdAndQuotaDetailIdListMap"));

                    // selectyear is set only when qtdate holds a Date. It is formatted as a
                    // four-digit year matching the yearly quota query range.
                    if(this.getModel().getValue("qtdate") instanceof Date) {
                        Date date = (Date) this.getModel().getValue("qtdate");
                        params.put("selectyear", WTCDateUtils.date2Str(date, "yyyy"));
                    }
                    showParameter.setCustomParams(params);
                    this.getView().showForm(showParameter);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 跳转我的单据列表页面
     */
    private void jumpToBillList(){
        String fromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeam)) {
            this.getView().showMessage(
                    ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                            "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        MobileFormShowParameter showParameterBill = mobileHomePageBusiness.getShowParameter("wtss_mobilebill", ShowType.Floating);
        this.getView().showForm(showParameterBill);
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final AbstractOperate op = (AbstractOperate) args.getSource();
        final String opKey = op.getOperateKey();
        switch (opKey) {
            case "tobeconfirm":
                if (this.getPageCache().get("cache_id_employeeid")==null){
                    break;
                }
                List<AttConfirmRecordModel> unConfirmRecordModels = AttConfirmFormHelper.getInstance().queryNeedConfirmList(Long.parseLong(this.getPageCache().get("cache_id_employeeid")),
                        null, false, 0L);
                // When no unconfirmed records remain, cancelling stops afterDoOperation from
                // opening the list. The reminder panel is hidden and a tip explains that
                // confirmation happened elsewhere.
                if (unConfirmRecordModels.isEmpty()) {
                    args.setCancel(true);
                    getView().showTipNotification(ResManager.loadKDString("未确认的消息已在其他渠道完成确认。", "MobileHomePageFormPlugin_12", "wtc-wtss-formplugin", new Object[0]));
                    getView().setVisible(false, new String[]{"unconfirmflex"});
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        final String opKey = evt.getOperateKey();
        if (evt.getOperationResult().isSuccess()) {
            switch (opKey) {
                case "attconf":
                    showAttConfirmPage();
                    break;
                case "tobeconfirm":
                    showAttConfirmListPage(null, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowDoubleClick(evt);
        CardEntry cardEntry = (CardEntry) evt.getSource();

        String isFromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            this.getView().showMessage(
                    ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                            "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        if (StringUtils.equals("problementity", cardEntry.getKey())) {

            // 打开 常见问题 详情
            IFormView view = this.getView();
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            showParameter.setFormId("wtp_attcommproblem_mob");
            showParameter.setHasRight(true);
            Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);

            // cache_id_config is written only when the scheme shows problems. Without it the click
            // does nothing, even though rows might exist.
            String configString = this.getView().getPageCache().get("cache_id_config");
            if (StringUtils.isEmpty(configString)) {
                return;
            }

            MobileHomeConf mobileHomeConf = SerializationUtils.fromJsonString(configString, MobileHomeConf.class);

            // The row index is used directly as an index into the problem list. This works because
            // initAuditAndCommonProblem fills rows 0 to 2 from problems 0 to 2 in order.
            customParams.put("question", mobileHomeConf.getProblems().get(evt.getRow()).getProblem());
            customParams.put("answer_tag", mobileHomeConf.getProblems().get(evt.getRow()).getAnswer());
            customParams.put("modifytime", mobileHomeConf.getProblems().get(evt.getRow()).getModifyTime());
            showParameter.setCustomParams(customParams);

            view.showForm(showParameter);
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if ("qtdate".equals(name)) {
            Long quotaConfigId=Long.valueOf(getPageCache().get("quotaconfig.id"));
            Date date =this.getView().getModel().getDataEntity().getDate("qtdate");
            initQTStatistic(quotaConfigId,date);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Closing period statistic settings reloads the summary with the cached period, scheme and
        // attendance file ids. Settings saved there then show up immediately.
        if ("close_wtss_mobileconfig".equals(closedCallBackEvent.getActionId())) {
            String periodId = this.getView().getPageCache().get("cache_id_period");
            Long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
            // The cached statistics JSON is read only for the log line.
            String statisticJson = this.getView().getPageCache().get("cache_id_statistic");
            Long attFileBid = Long.parseLong(this.getView().getPageCache().get("cache_attfile_boid"));
            LOG.info("mobilehome close_wtss_mobileconfig periodid:{} boid:{} statisticDate:{} attFileBid:{}", periodId, schemeId, statisticJson, attFileBid);
            initStatistic(periodId, schemeId, attFileBid);
        } else if ("qtsetting".equals(closedCallBackEvent.getActionId())) {
            Long quotaConfigId=Long.valueOf(getPageCache().get("quotaconfig.id"));
            Date date =this.getView().getModel().getDataEntity().getDate("qtdate");
            initQTStatistic(quotaConfigId,date);
        } else if ("close_apply_choose".equals(closedCallBackEvent.getActionId())) {
            // A null return means the choose page was closed without a choice, so nothing opens.
            if (closedCallBackEvent.getReturnData() == null) {
                return;
            }
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            WTCBillType billType = (WTCBillType) returnData.get("billType");
            WTCApplyType applyType = (WTCApplyType) returnData.get("applyType");
            boolean selectedBillPreset = (boolean) returnData.get("selectedBillPreset");
            // For preset bills, an extension plugin gets the chance to set its own form on the
            // event. If the event then carries a form id, that form is shown instead of the
            // standard bill container.
            if (selectedBillPreset) {
                BeforeShowApplyPageEvent beforeShowApplyPageEvent = new BeforeShowApplyPageEvent(billType, applyType, new MobileBillShowParameter());
                WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
                proxy.invokeReplace(plugin -> plugin.beforeShowApplyPage(beforeShowApplyPageEvent));
                FormShowParameter formShowParameter = beforeShowApplyPageEvent.getFormShowParameter();
                if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEvent)) {
                    this.getView().showForm(formShowParameter);
                    return;
                }
            }
            String formId = (String) returnData.get("formId");
            // The app id used to open the container is resolved from the chosen form id rather
            // than taken from this page.
            String billAppId = MobileCommonServiceHelper.getInstance().getBillAppId(formId, this.getView());
            Map<String, Object> customParams = new HashMap<>(2);
            // Applying for someone else (WTCApplyType.OTHER) gives billapplyType 1; any other
            // apply type gives 0.
            if (WTCApplyType.OTHER == applyType) {
                customParams.put("billapplyType", 1);
            } else {
                customParams.put("billapplyType", 0);
            }
            customParams.put("isAbnormal", false);
            customParams.put("sourceApp", "myTime");
            customParams.put("selectedBillNumber", returnData.get("selectedBillNumber"));
            BillContainerService.getInstance().openContainer(billAppId, customParams, formId, this.getView());
        } else if ("attconf".equals(closedCallBackEvent.getActionId())) {
            //返回之后刷新页面
            this.showAttConfirmNotify();
            AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(this.getView());
            String confirmDate = getPageCache().get("confirmDate");
            if (WTCDateUtils.str2Date(confirmDate, "yyyy-MM-dd") != null && getPageCache().get("cache_id_employeeid")!=null) {
                Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
                setAttRecordData(employeeId, confirmDate);
            }
        }
    }

    @Override
    public void customEvent(CustomEventArgs cea) {
        String key = cea.getKey();
        String eventName = cea.getEventName();
        if (getPageCache().get("cache_id_employeeid")==null){
            return;
        }
        Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));

        LOG.info("mobilehome key:{} eventName:{} eventArgs:{} ", key, eventName, cea.getEventArgs());
        // The calendar asks for a month's data. Without a cached scheme id there is nothing to
        // query, so the request is dropped.
        if ("customcalendar".equals(key) && "getDateData".equals(eventName)) {
            CalendarGetDataModel getDate = SerializationUtils.fromJsonString(cea.getEventArgs(), CalendarGetDataModel.class);
            String cacheSchemeId = this.getView().getPageCache().get("cache_id_boid");
            if (StringUtils.isEmpty(cacheSchemeId)) {
                return;
            }
            Long schemeId = Long.parseLong(cacheSchemeId);
            initCalendarState(schemeId, employeeId, getDate);
            getPageCache().put("cacheidControlInitialled", "cacheidControlInitialled");
        } else if ("customcalendar".equals(key) && "getAttRecord".equals(eventName)) {
            setAttRecordData(employeeId, cea.getEventArgs());
        } else if ("customperiod".equals(key) && "selectPeriod".equals(eventName)) {
            PeriodDetailModel getPeriod = SerializationUtils.fromJsonString(cea.getEventArgs(), PeriodDetailModel.class);
            if (getPeriod == null) {
                return;
            }
            long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
            initStatistic(getPeriod.getId(), schemeId, Long.parseLong(getPeriod.getAttFileBid()));
            initCalendar(getPeriod, null);
            this.getView().getPageCache().put("cache_id_period", getPeriod.getId());
            this.getView().getPageCache().put("PerAttId", String.valueOf(getPerAttPeriodKey(getPeriod.getId())));
            AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(this.getView());
            getView().getPageCache().put("cache_attfile_boid", String.valueOf(getPeriod.getAttFileBid()));
        } else if ("customaudit".equals(key) && "clickAudit".equals(eventName)) {
            toApplyPage(cea);

        } else if ("customcalendar".equals(key) && "abnormalDeal".equals(eventName)) {
            // methodId is the key for the handling method. Preset methods are found in
            // AbnormalDealMethodModel.APPLY_ID_MAP; any other id is looked up among the non-preset
            // bill configurations by number.
            AbnormalDealModel abnormalDealModel = SerializationUtils.fromJsonString(cea.getEventArgs(), AbnormalDealModel.class);
            String billTypeNumber = abnormalDealModel.getMethodId();
            String formId;
            // For a preset method, an extension plugin may replace the apply page. If it does not
            // set a form id, the code falls through to the bill container with the mapped form id.
            if (AbnormalDealMethodModel.APPLY_ID_MAP.containsKey(billTypeNumber)){
                formId = AbnormalDealMethodModel.APPLY_ID_MAP.get(billTypeNumber);
                WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
                BeforeShowApplyPageEvent beforeShowApplyPageEvent = new BeforeShowApplyPageEvent(billType, WTCApplyType.SELF, new MobileBillShowParameter());
                WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
                proxy.invokeReplace(plugin -> plugin.beforeShowApplyPage(beforeShowApplyPageEvent));
                FormShowParameter formShowParameter = beforeShowApplyPageEvent.getFormShowParameter();
                if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEvent)) {
                    this.getView().showForm(formShowParameter);
                    return;
                }
            }else {
                List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issyspreset", "=", Boolean.FALSE));
                Map<String, SelectedBillConf> billId2ConfMap = selectedBillConfList.stream()
                        .collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue));
                if (!billId2ConfMap.containsKey(billTypeNumber)){
                    return;
                }
                formId = billId2ConfMap.get(billTypeNumber).getExpage();
                if (WTCStringUtils.isEmpty(formId)){
                    this.getView().showErrorNotification(ResManager.loadKDString("不支持此考勤异常处理方式，请刷新后重试。", "MobileHomePageFormPlugin_13", "wtc-wtss-formplugin", new Object[0]));
                    return;
                }
            }
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("isAbnormal", true);
            // Only for method id 1050_S, the whole abnormal model is passed as base64. A caption
            // is also built by formatting the localized pattern with an empty string.
            if (StringUtils.equals(abnormalDealModel.getMethodId(), "1050_S")) {
                customParams.put("abnormalDetail", SerializationUtils.serializeToBase64(abnormalDealModel));
                String billCaption = String.format(Locale.ROOT, ResManager.loadKDString("%s补签申请", "MobileHomePageFormPlugin_1",
                        "wtc-wtss-formplugin", new Object[0]), "");
                customParams.put("billcaption", billCaption);
            }
            customParams.put("sourceApp", "myTime");
            BillContainerService.getInstance().openContainer(this.getView().getFormShowParameter().getAppId(), customParams, formId, this.getView());
        } else if ("customcalendar".equals(key) && "attConfirm".equals(eventName)) {
            // The calendar sends a JSON object. Without attConfirmId nothing happens; with it, the
            // id and confirmDate are cached and the attconf operation is run. On success that
            // opens the record, and its close callback later reads confirmDate.
            JSONObject jsonEventArgs = JSONObject.parseObject(cea.getEventArgs());
            Object jsonAttConfirmId = jsonEventArgs.get("attConfirmId");
            if (jsonAttConfirmId != null) {
                getPageCache().put("attConfirmId", String.valueOf(jsonAttConfirmId));
                getPageCache().put("confirmDate", String.valueOf(jsonEventArgs.get("confirmDate")));
                this.getView().invokeOperation("attconf");
            }
        }
    }

    /**
     * Queries the summary configuration for the cached user, period, scheme and attendance file.
     * It caches the "show" list for expand/collapse and renders it collapsed.
     */
    private void initStatistic(String personAttPeriodId, Long mobileSchemeId, Long attFileBid) {
        Long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
        LOG.info("mobilehome initStatistic query begin...");

        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(
                userId, "A", personAttPeriodId, mobileSchemeId, 1, attFileBid);

        LOG.info("mobilehome initStatistic query end...");

        List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
        Object sourceObj = summaryConfig.get("sourceId");
        // cache_id_source is written only when the query returns a source id. toConfigPage refuses
        // to open settings without it.
        if (sourceObj != null) {
            this.getView().getPageCache().put("cache_id_source", SerializationUtils.toJsonString(sourceObj));
        }
        this.getView().getPageCache().put("cache_id_statistic", SerializationUtils.toJsonString(showSummary));
        // The "show" entry must be a non-null list, since its size is read and it is rendered
        // directly.
        LOG.info("mobilehome showSummary size: {}", showSummary.size());
        statisticShowTop(showSummary,false);
    }

    /**
     * Loads quota statistics for the whole year containing date: the attendance files valid that
     * year, the configured quota items, and the quota values summed for those files. The values
     * are written into the shown items before they are rendered and cached.
     */
    private void initQTStatistic(Long quotaConfigId,Date date) {
        Long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
        if (getPageCache().get("cache_id_employeeid")==null){
            return;
        }
        Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        Map<Long, Tuple<Date, Date>> attFileMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, WTCDateUtils.getBeginDayOfYear(date),
                WTCDateUtils.getEndDayOfYear(date));
        // An empty file map shows an error but does not stop the method. The query then runs with
        // an empty file id list.
        if (WTCMaps.isEmpty(attFileMap)) {
            this.getView().showErrorNotification(ResManager.loadKDString("已选日期范围内无正常考勤的考勤档案。", "MobileHomePageFormPlugin_11", "wtc-wtss-formplugin", new Object[0]));
        }

        LOG.info("mobilehome initQTStatistic query begin...");
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryQT(
                userId, "A", quotaConfigId, 1);
        LOG.info("mobilehome initQTStatistic query end...");

        List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
        // This also writes cache_id_source, the same key the period statistics use. Whichever
        // section loaded last decides what toConfigPage sees.
        Object sourceObj = summaryConfig.get("sourceId");
        if (sourceObj != null) {
            this.getView().getPageCache().put("cache_id_source", SerializationUtils.toJsonString(sourceObj));
        }
        this.getView().getPageCache().put("cache_id_statistic_qt", SerializationUtils.toJsonString(showSummary));
        LOG.info("mobilehome showSummary.size: {}", showSummary.size());
        // Maps each quota source id to a copy of its attendance item ids. If a source id appears
        // twice, the later item's list wins.
        Map<Long, List<Long>> indexIdAndAttItemIdListMap = showSummary.stream()
                .collect(Collectors.toMap(SummaryConfDetail::getSourceId, detail -> new ArrayList<>(detail.getAttItems()), (a, b) -> b));

        // 查询定额数据
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId(true);
        dto.setPersonFileBoIdList(new ArrayList<>(attFileMap.keySet()));
        dto.setEndDate(WTCDateUtils.getEndDayOfYear(date));
        dto.setStartDate(WTCDateUtils.getBeginDayOfYear(date));
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdListMap);
        // The query fills its results into the same dto. The value map and the detail-id map are
        // read back from it after the call.
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        Map<Long,BigDecimal> indexIdAndValueMap=dto.getIndexIdAndValueMap();
        Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();

        for (SummaryConfDetail detail : showSummary) {
            long quotaSourceId = detail.getSourceId();
            BigDecimal value = indexIdAndValueMap.get(quotaSourceId);
            // Values are rounded half-up to two decimals. For example, 7.125 shows as "7.13" and 3
            // shows as "3.00"; an index with no value shows "0".
            detail.setAttItemValue(value != null ? value.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() : new BigDecimal(0).toPlainString());
            detail.setQuotaDetailList(indexIdAndQuotaDetailIdListMap.get(quotaSourceId));
        }

        //原样返回
        statisticShowTop(showSummary,true);
        //页面缓存
        this.getView().getPageCache().put("indexIdAndQuotaDetailIdListMap",JSON.toJSONString(indexIdAndQuotaDetailIdListMap));
        // Overwrites the earlier cache_id_statistic_qt entry, which held the items before their
        // values were set. Expand/collapse then re-render with the same values.
        this.getView().getPageCache().put("cache_id_statistic_qt", SerializationUtils.toJsonString(showSummary));
    }

    /**
     * The approval shortcuts are initialised before the problem check, so they appear even when
     * common problems are turned off. A missing home configuration leaves both sections untouched.
     */
    private void initAuditAndCommonProblem(Long schemeId) {
        MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
        if (mobileHomeConf == null) {
            LOG.info("mobilehome initAuditAndCommonProblem mobileHomeConf is null");
            return;
        }
        // 审批事项
        List<MobileHomeConf.BillType> billTypes = mobileHomeConf.getBillTypes();
        initAudit(billTypes);

        // 5.1 无常见问题
        if (!mobileHomeConf.isShowProblem()) {
            LOG.info("mobilehome initAuditAndCommonProblem isShowProblem false");
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexcommproblem"});
            return;
        }

        // 5.2 有常见问题
        String homeConf = SerializationUtils.toJsonString(mobileHomeConf);
        LOG.info("mobilehome initAuditAndCommonProblem mobileHomeConf: {}", homeConf);
        // The full configuration is cached only in the problems branch. entryRowClick depends on
        // this key to find the question and answer for a row.
        this.getView().getPageCache().put("cache_id_config", homeConf);

        List<MobileHomeConf.CommProblem> problems = mobileHomeConf.getProblems();
        if (!CollectionUtils.isEmpty(problems)) {
            LOG.info("mobilehome problems size: {}", problems.size());

            IDataModel model = this.getModel();
            // At most three rows are created, and the loop stops at index 2 to match. For example,
            // five problems produce rows "1.…", "2.…", "3.…" and the rest are only reachable
            // through the more-problems list.
            model.batchCreateNewEntryRow("problementity", Math.min(problems.size(), 3));
            for (int index = 0; index < problems.size() && index <= 2; index++) {
                model.setValue("problemtext", (index + 1) + "." + problems.get(index).getProblem(), index);
            }
        }
    }

    /**
     * Collapsed rendering. With three or more items, the first three are shown, the expand button
     * is shown and the settings entry is hidden. With two or fewer, every item and the settings
     * entry are shown without expand/collapse buttons.
     */
    private void statisticShowTop(List<SummaryConfDetail> showSummary,boolean isQuota) {
        // For example, five items show slots 0 to 2 and hide slots 3 onward; two items show slots
        // 0 and 1 and hide slots 2 onward.
        if (showSummary.size() > 2) {
            getView().setVisible(Boolean.TRUE, new String[]{isQuota?"flexdropdownqt":"flexdropdown"});
            getView().setVisible(Boolean.FALSE, new String[]{isQuota?"flexpollupqt":"flexpollup"});
            getView().setVisible(Boolean.TRUE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[0]:MobileHomeConstants.STATISTIC_ID[0]});
            ((Label) this.getControl(isQuota?MobileHomeConstants.LABEL_QT_ID[0]:MobileHomeConstants.LABEL_ID[0])).setText(showSummary.get(0).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(0).getUnit()) + ")");
            ((Label) this.getControl(isQuota?MobileHomeConstants.VALUE_QT_ID[0]:MobileHomeConstants.VALUE_ID[0])).setText(showSummary.get(0).getAttItemValue());
            getView().setVisible(Boolean.TRUE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[1]:MobileHomeConstants.STATISTIC_ID[1]});
            ((Label) this.getControl(isQuota?MobileHomeConstants.LABEL_QT_ID[1]:MobileHomeConstants.LABEL_ID[1])).setText(showSummary.get(1).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(1).getUnit()) + ")");
            ((Label) this.getControl(isQuota?MobileHomeConstants.VALUE_QT_ID[1]:MobileHomeConstants.VALUE_ID[1])).setText(showSummary.get(1).getAttItemValue());
            getView().setVisible(Boolean.TRUE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[2]:MobileHomeConstants.STATISTIC_ID[2]});
            ((Label) this.getControl(isQuota?MobileHomeConstants.LABEL_QT_ID[2]:MobileHomeConstants.LABEL_ID[2])).setText(showSummary.get(2).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(2).getUnit()) + ")");
            ((Label) this.getControl(isQuota?MobileHomeConstants.VALUE_QT_ID[2]:MobileHomeConstants.VALUE_ID[2])).setText(showSummary.get(2).getAttItemValue());
            // The hide loop runs up to the period statistic id array's length in both modes,
            // indexing the quota array with the same bound.
            for (int i = 3; i < MobileHomeConstants.STATISTIC_ID.length; i++) {
                getView().setVisible(Boolean.FALSE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[i]:MobileHomeConstants.STATISTIC_ID[i]});
            }
            getView().setVisible(Boolean.FALSE, new String[]{isQuota?"flexstatisticsettingqt":"flexstatisticsetting"});
            if(isQuota){
                // Quota slots are cached only when quota items are rendered, so the panel click
                // handler finds the source id and value of each visible slot.
                cacheQuotaSourceAndQuotaDetailId(showSummary);
            }
        } else {
            getView().setVisible(Boolean.FALSE, new String[]{isQuota?"flexdropdownqt":"flexdropdown"});
            getView().setVisible(Boolean.FALSE, new String[]{isQuota?"flexpollupqt":"flexpollup"});
            setShowSummary(showSummary, isQuota);
            for (int i = showSummary.size(); i < MobileHomeConstants.STATISTIC_ID.length; i++) {
                getView().setVisible(Boolean.FALSE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[i]:MobileHomeConstants.STATISTIC_ID[i]});
            }
        }
    }

    /**
     * 缓存定额来源id
     *
     * @param showSummary
     */
    private void cacheQuotaSourceAndQuotaDetailId(List<SummaryConfDetail> showSummary) {
        IPageCache pageCache = getPageCache();
        // For each shown slot i, caches slot key to source id, value key to displayed value, and
        // source id to the JSON detail-id list. The click handler resolves these three in that
        // same chain.
        for (int i = 0; i < Math.min(showSummary.size(), QTSchemeConstants.WTSS_QT_MAX_SHOW_SIZE.intValue()); i++) {
            SummaryConfDetail detail = showSummary.get(i);
            pageCache.put(MobileHomeConstants.STATISTIC_QT_ID[i], detail.getSourceId() + "");
            pageCache.put(MobileHomeConstants.VALUE_QT_ID[i], detail.getAttItemValue());
            pageCache.put(detail.getSourceId() + "", JSON.toJSONString(detail.getQuotaDetailList()));
        }
    }


    /**
     * Expanded rendering: swaps the expand button for collapse and shows items up to the display
     * limit through setShowSummary.
     */
    private void statisticAll(List<SummaryConfDetail> showSummary,boolean isQuota) {
        getView().setVisible(Boolean.FALSE, new String[]{isQuota?"flexdropdownqt":"flexdropdown"});
        getView().setVisible(Boolean.TRUE, new String[]{isQuota?"flexpollupqt":"flexpollup"});
        setShowSummary(showSummary,isQuota);
    }

    private void setShowSummary(List<SummaryConfDetail> showSummary,boolean isQuota) {
        // The number of shown slots is capped at WTSS_QT_MAX_SHOW_SIZE for both period and quota
        // statistics.
        for (int i = 0; i < Math.min(showSummary.size(), QTSchemeConstants.WTSS_QT_MAX_SHOW_SIZE.intValue()); i++) {
            getView().setVisible(Boolean.TRUE, new String[]{isQuota?MobileHomeConstants.STATISTIC_QT_ID[i]:MobileHomeConstants.STATISTIC_ID[i]});
            ((Label) this.getControl(isQuota?MobileHomeConstants.LABEL_QT_ID[i]:MobileHomeConstants.LABEL_ID[i])).setText(showSummary.get(i).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(i).getUnit()) + ")");
            ((Label) this.getControl(isQuota?MobileHomeConstants.VALUE_QT_ID[i]:MobileHomeConstants.VALUE_ID[i])).setText(showSummary.get(i).getAttItemValue());
        }
        if(isQuota){
            cacheQuotaSourceAndQuotaDetailId(showSummary);
        }
        // In team mode the statistic settings entry stays hidden, matching the read-only behaviour
        // of the other actions.
        String isFromTeam = this.getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            return;
        }
        getView().setVisible(Boolean.TRUE, new String[]{isQuota?"flexstatisticsettingqt":"flexstatisticsetting"});
    }

    /**
     * Returns null for an empty list. Otherwise it caches a period-id-to-primary-id map for
     * getPerAttPeriodKey, and the business helper fills the period control and returns the period
     * that matches queryDate.
     */
    private PeriodDetailModel initPeriod(List<PerAttPeriod> userAllPeriods, String queryDate) {
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            LOG.info("mobilehome userAllPeriods is null");
            return null;
        }
        Map<String,Long> perAttPeriodCacheMap = new HashMap<>(userAllPeriods.size());
        for (PerAttPeriod perAttPeriod : userAllPeriods) {
            perAttPeriodCacheMap.put(perAttPeriod.getId(),perAttPeriod.getPrimaryId());
        }
        getPageCache().put(PER_ATTPERIOD_CACHE_KEY,SerializationUtils.toJsonString(perAttPeriodCacheMap));
        CustomControl customcontrol = this.getView().getControl("customperiod");
        return mobileHomePageBusiness.periodDataInit(userAllPeriods, queryDate, customcontrol);
    }

    private void initCalendar(PeriodDetailModel period, String chooseDay) {
        // The default day comes from the period's end value. A non-empty chooseDay, given at first
        // load, replaces it, while a period switch passes null to keep the period's end day.
        String currentDay = mobileHomePageBusiness.getEndDateValue(period);
        if (!StringUtils.isEmpty(chooseDay)) {
            currentDay = chooseDay;
        }
        LOG.info("mobilehome currentDay : {}", currentDay);
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        CalendarInitModel calendarInitModel = new CalendarInitModel();
        calendarInitModel.setEarliestMonth("2015-01");
        calendarInitModel.setChooseDay(currentDay);
        data.put("event", "init");
        // The current time in milliseconds is sent with each payload, so every setData call
        // carries a distinct value.
        data.put("timestamp", System.currentTimeMillis());
        data.put("args", calendarInitModel);

        customcontrol.setData(data);
    }

    /**
     * Fills the header controls from the attendance file boid. It must run after that boid is
     * known.
     */
    private void initHeaderInfoAssignment(Long attfileBoid) {
        Label labName = this.getView().getControl("labname");
        Label labNumber = this.getView().getControl("labnumber");
        Label labPostAndOrg = this.getView().getControl("labpostandorg");
        Image imgHead = this.getView().getControl("imahead");
        mobileHomePageBusiness.setPersonLabInfo(attfileBoid, labName, labNumber, labPostAndOrg, imgHead);
    }


    /**
     * Builds a month of calendar data for the chosen day. It gathers the attendance files valid in
     * that month, schedules, daily attendance items for the requested date range, day states and
     * that day's records. The daily items and day states are cached for later single-day record
     * reloads.
     */
    private void initCalendarState(Long schemeId, Long employeeId, CalendarGetDataModel getDate) {
        Long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        // 日历显示
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");
        // The first seven characters of a yyyy-MM-dd day give the yyyy-MM month, which sets the
        // month's first and last day for the file lookup.
        String yearMonth = StringUtils.substring(getDate.getChooseDay(), 0, 7);
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, beginDayOfMonth, lastDayOfMonth);

        LOG.info("mobilehome initCalendarState queryScheduleInfoByAttFileBoId begin... abnormalConfig:{},tupleMap:{}",
                abnormalConfig, tupleMap);
        Map<String, Map<String, Object>> scheduleInfo = HomePageServiceHelper.getInstance()
                .queryScheduleInfoByMultiBo(userId, tupleMap, getDate.getChooseDay(), abnormalConfig);
        LOG.info("mobilehome initCalendarState queryScheduleInfoByAttFileBoId end...");
        LOG.info("mobilehome initCalendarState getPeriodAttItemsByScheme begin...");
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance()
                .getPeriodAttItems(schemeId, "A", userId, getDate.getDateList().get(0), getDate.getDateList().get(getDate.getDateList().size() - 1), tupleMap, 1);
        LOG.info("mobilehome initCalendarState getPeriodAttItemsByScheme end...");
        String dailySourceDataStrings = "";
        if (!HRMapUtils.isEmpty(dailySourceData)) {
            dailySourceDataStrings = SerializationUtils.serializeToBase64(dailySourceData);
            // Cached as base64 only when non-empty. setAttRecordData reads this key, and an empty
            // result leaves the previous month's value in place.
            this.getView().getPageCache().put("cache_id_daily", dailySourceDataStrings);
            if (LOG.isDebugEnabled()) {
                LOG.debug("mobilehome initCalendarState dailySourceData:{}", dailySourceData);
            }
        }

        if (LOG.isDebugEnabled() && scheduleInfo != null) {
            LOG.debug("mobilehome initCalendarState scheduleInfo:{}", SerializationUtils.toJsonString(scheduleInfo));
        }

        List<DateStateModel> dateStateModels = HomePageServiceHelper.getInstance()
                .getCalendarData(tupleMap, getDate, scheduleInfo, dailySourceData);
        String dateStateStrings = "";
        if (!CollectionUtils.isEmpty(dateStateModels)) {
            dateStateStrings = SerializationUtils.serializeToBase64(dateStateModels);
            // The day states are cached the same way, for reuse by setAttRecordData without
            // recomputing the month.
            this.getView().getPageCache().put("cache_id_date_state", dateStateStrings);
        }
        String isFromTeam = this.getView().getPageCache().get("cache_isfromteam");
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance()
                .getSignCardDetailWithEmployeeId(employeeId, schemeId, getDate.getChooseDay(), isFromTeam, dateStateStrings, true, dailySourceDataStrings);

        DateDataModel dateDataModel = new DateDataModel();
        dateDataModel.setDateList(dateStateModels);
        dateDataModel.setAttRecord(attRecordModel);
        data.put("event", "dateData");
        data.put("timestamp", System.currentTimeMillis());
        data.put("args", dateDataModel);

        // Confirmation info and extra data for the chosen day are added to the payload before any
        // extension plugin sees it.
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(getDate.getChooseDay(), "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, getDate.getChooseDay(), employeeId);

        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class,
                "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        // With an extension plugin, the payload is round-tripped through JSON into a plain map and
        // tagged with person, type and timestamp. The plugin may change that map before it is
        // sent. Without a plugin, the original map is sent unchanged.
        if (workCalendarExtPlugin.hasPlugin()) {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            request.put("attPersonId", userId);
            request.put("type", "mobile");
            request.put("timestamp", System.currentTimeMillis());
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                hrPlugin.setCustomData(this.getView().getPageId(), "dateData", request);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}", hrPlugin.getClass().getName(), "dateData");
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome initCalendarState dateDataModel:{}", SerializationUtils.toJsonString(dateDataModel));
        }
    }

    /**
     * Reloads one day's records using the daily items and day states cached by the last month
     * query. It depends on initCalendarState having run for that month.
     */
    private void setAttRecordData(Long employeeId, String date) {
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        Long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
        String isFromTeam = this.getView().getPageCache().get("cache_isfromteam");
        String dailySourceStr = this.getView().getPageCache().get("cache_id_daily");
        String dateState = this.getView().getPageCache().get("cache_id_date_state");
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance()
                .getSignCardDetailWithEmployeeId(employeeId, schemeId, date, isFromTeam, dateState, true, dailySourceStr);
        // Records without a date are dropped before sorting, because Comparator.comparing would
        // throw on a null key. The rest are ordered by ascending date.
        attRecordModel = attRecordModel.stream().filter(model->model.getDate()!=null).collect(Collectors.toList());
        // 排序
        attRecordModel.sort(Comparator.comparing(AttRecordModel::getDate));
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome attRecord:{}", SerializationUtils.toJsonString(attRecordModel));
        }
        data.put("event", "attRecord");
        data.put("timestamp", System.currentTimeMillis());
        data.put("attRecord", attRecordModel);
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(date, "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, date, employeeId);
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class,
                "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        // Uses the same extension path as initCalendarState, but the plugin receives event name
        // "attRecord" instead of "dateData".
        if (workCalendarExtPlugin.hasPlugin()) {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            long userId = Long.parseLong(this.getView().getPageCache().get("cache_id_userid"));
            request.put("attPersonId", userId);
            request.put("type", "mobile");
            request.put("timestamp", System.currentTimeMillis());
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                hrPlugin.setCustomData(this.getView().getPageId(), "attRecord", request);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}", hrPlugin.getClass().getName(), "attRecord");
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
    }

    /**
     * Picks the app id for the permission check in this order: the check-right app id, then the
     * page's app id, then "wtss". It then sends the bill types to the audit control.
     */
    private void initAudit(List<MobileHomeConf.BillType> billTypes) {
        CustomControl customcontrol = this.getView().getControl("customaudit");
        Map<String, Object> data = new HashMap<>(16);
        String defaultAppId = "wtss";
        String checkRightAppId = this.getView().getFormShowParameter().getCheckRightAppId();
        if (HRStringUtils.isEmpty(checkRightAppId)) {
            checkRightAppId = this.getView().getFormShowParameter().getAppId();
        }
        if (HRStringUtils.isNotEmpty(checkRightAppId)) {
            defaultAppId = checkRightAppId;
        }
        String checkResult = AttConfirmHelper.getInstance().checkPermissionAttConBillList(defaultAppId);
        // A non-empty result from the permission check removes the attendance-confirmation bill
        // type. This changes the list taken from the home configuration itself.
        if (!HRStringUtils.isEmpty(checkResult)) {
            billTypes.removeIf(next -> next != null && HRStringUtils.equals(next.getEntityId(), MobileConfConstants.BillTypes.M.name()));
        }
        data.put("billTypes", billTypes);
        data.put("timestamp", System.currentTimeMillis());
        customcontrol.setData(data);
    }

    /**
     * Resets the statistic, expand/collapse and error panels before any data loads. Later steps
     * can then show only what applies.
     */
    private void initControlState() {
        getView().setVisible(Boolean.FALSE, new String[]{"flexdropdown"});
        getView().setVisible(Boolean.FALSE, new String[]{"flexpollup"});
        getView().setVisible(Boolean.FALSE, new String[]{"flexpollupqt"});
        getView().setVisible(Boolean.FALSE, new String[]{"flexpollupqt"});
        getView().setVisible(Boolean.FALSE, MobileHomeConstants.STATISTIC_ID);
        getView().setVisible(Boolean.FALSE, MobileHomeConstants.STATISTIC_QT_ID);
        getView().setVisible(Boolean.TRUE, new String[]{"flexnormal"});
        getView().setVisible(Boolean.FALSE, new String[]{"flexnoauthor"});

    }


    /**
     * Forwards the privacy content, name and id from the open parameters to the privacy form,
     * which replaces the home page.
     */
    private void toPrivacy(Map<String, Object> map) {
        Map<String, Object> customs = new HashMap<>(16);
        customs.put("content", map.get("content"));
        customs.put("name", map.get("name"));
        customs.put("id", map.get("id"));
        PrivacyHelper.showMobileForm(this.getView(), "wtss_privacymob", ShowType.ReplaceHomePage, customs);
    }

    /**
     * Opens period statistic settings. It is blocked in team mode and requires the cache_id_source
     * set by initStatistic; the close callback reloads the period statistics.
     */
    private void toConfigPage() {
        IFormView view = this.getView();
        String fromTeamStr = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeamStr)) {
            this.getView().showMessage(
                    ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                            "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        if (view.getPageCache().get("cache_id_source") == null) {
            this.getView().showMessage(
                    ResManager.loadKDString("未查到有效期间汇总组合。",
                            "MobileHomePageFormPlugin_0", "wtc-wtss-formplugin", new Object[0]),
                    "kdfont kdfont-Toast-jinggao", MessageTypes.ImageWithText_m, null);
            return;
        }

        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setCloseCallBack(new CloseCallBack(this, "close_wtss_mobileconfig"));
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobileconfig");

        Map<String, Object> configParams = new HashMap<>(2);
        String periodId = this.getView().getPageCache().get("cache_id_period");
        // Passes the cached scheme id under the name boid, as the settings form expects, together
        // with the period and attendance file ids.
        Long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
        // cache_statistic_date is only logged here; it is read but not passed on.
        String statisticDate = this.getView().getPageCache().get("cache_statistic_date");
        LOG.info("mobilehome to wtss_mobileconfig periodid:{} boid:{} statisticDate:{}", periodId, schemeId, statisticDate);
        configParams.put("periodId", periodId);
        configParams.put("boid", schemeId);
        configParams.put("cache_attfile_boid", this.getView().getPageCache().get("cache_attfile_boid"));
        //说明是个人考勤
        configParams.put("teamStaType", "2");
        showParameter.setCustomParams(configParams);

        view.showForm(showParameter);
    }

    /**
     * Opens quota statistic settings in the same form as period settings, told apart by
     * teamStaType. It needs the cached quota config id, and closing it reloads quota statistics.
     */
    private void toQTConfigPage() {
        IFormView view = this.getView();
        String fromTeamStr = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeamStr)) {
            this.getView().showMessage(
                    ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                            "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
            return;
        }
        if (view.getPageCache().get("quotaconfig.id") == null) {
            this.getView().showMessage(
                    ResManager.loadKDString("未查到有效定额项目组合。",
                            "MobileHomePageFormPlugin_14", "wtc-wtss-formplugin", new Object[0]),
                    "kdfont kdfont-Toast-jinggao", MessageTypes.ImageWithText_m, null);
            return;
        }

        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setCloseCallBack(new CloseCallBack(this, "qtsetting"));
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobileconfig");

        Map<String, Object> configParams = new HashMap<>(2);
        String quotaConfigId = view.getPageCache().get("quotaconfig.id");
        Long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
        LOG.info("mobilehome to wtss_mobileconfig quotaConfigId:{} boid:{} ", quotaConfigId, schemeId);
        configParams.put("quotaConfigId", quotaConfigId);
        configParams.put("boid", schemeId);
        //说明是定额
        configParams.put("teamStaType", "3");
        showParameter.setCustomParams(configParams);

        view.showForm(showParameter);
    }

    /**
     * Approval shortcut entry point. After the team, double-click and empty-argument checks,
     * non-preset bills follow their own configuration and preset bills follow the built-in rules.
     */
    private void toApplyPage(CustomEventArgs args) {
        Optional<SelectedBillConf> selectedBillConfOpl = checkAndGetSelectedBillConf(args);
        if (!selectedBillConfOpl.isPresent()) {
            return;
        }
        SelectedBillConf billConf = selectedBillConfOpl.get();
        if (!billConf.isIssyspreset()) {
            processCustomBill(billConf);
        }else {
            processSysPresetBill(billConf);
        }
    }

    /**
     * Preset bills are told apart by number. "K" opens the bill list, "M" opens the
     * attendance-confirmation list, and any other number opens either the apply-type choice or the
     * apply page directly.
     */
    private void processSysPresetBill(SelectedBillConf billConf) {
        //系统预置的单据 用编码判断是什么事项类型单据
        //判断是K说明是我的单据列表，跳转到单据列表
        if (MobileConfConstants.BillTypes.K.getType().equals(billConf.getNumber())){
            jumpToBillList();
            return;
        }
        //判断是M说明是考勤确认，跳转到考勤确认列表
        if (MobileConfConstants.BillTypes.M.getType().equals(billConf.getNumber())){
            String fromTeam = getPageCache().get("cache_isfromteam");
            if (StringUtils.equals("1", fromTeam)) {
                this.getView().showMessage(
                        ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                                "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
                return;
            }
            MobileListShowParameter listShowParameter = new MobileListShowParameter();
            listShowParameter.getOpenStyle().setShowType(ShowType.Floating);
            listShowParameter.setBillFormId("wtss_attconfmob");
            this.getView().showForm(listShowParameter);
            return;
        }
        //其他类型的预置单据根据是否显示申请选择决定是直接打开还是打开申请选择页面
        //先通过扩展插件判断是否显示申请类型选择
        String formId = billConf.getJumppage();
        WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
        BeforeChooseApplyTypeEvent beforeChooseApplyTypeEvent = new BeforeChooseApplyTypeEvent(billType);
        WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
        proxy.invokeReplace(plugin -> plugin.beforeChooseApplyType(beforeChooseApplyTypeEvent));
        // A plugin answer, true or false, overrides the default. Only a null answer falls back to
        // canApplyOther for the bill's jump page.
        Boolean showChoices = beforeChooseApplyTypeEvent.getShowChoices();
        boolean showApplyTypes;
        if (showChoices != null) {
            showApplyTypes = showChoices;
        } else {
            showApplyTypes = MobileHomePageServiceHelper.canApplyOther(billConf.getJumppage());
        }
        if (showApplyTypes) {
            toApplyChoosePage(billConf.getNumber());
        } else {
            BeforeShowApplyPageEvent beforeShowApplyPageEvent = new BeforeShowApplyPageEvent(billType, WTCApplyType.SELF, new MobileBillShowParameter());
            WTCPluginProxy<BillReplaceExtPlugin> beforeShowApplyPageProxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
            beforeShowApplyPageProxy.invokeReplace(plugin -> plugin.beforeShowApplyPage(beforeShowApplyPageEvent));
            FormShowParameter formShowParameter = beforeShowApplyPageEvent.getFormShowParameter();
            // If a plugin supplied its own apply page, that form is shown. Otherwise the standard
            // bill container opens the jump page in this page's app.
            if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEvent)) {
                this.getView().showForm(formShowParameter);
                return;
            }
            Map<String, Object> customParams = new HashMap<>(1);
            customParams.put("isAbnormal", false);
            customParams.put("sourceApp", "myTime");
            BillContainerService.getInstance().openContainer(this.getView().getFormShowParameter().getAppId(), customParams, formId, this.getView());
        }
    }

    /**
     * Returns empty in team mode, for repeat clicks, or for empty event args; otherwise it loads
     * the bill configuration named by the event args. The timestamp is updated only when the click
     * is accepted.
     */
    private Optional<SelectedBillConf> checkAndGetSelectedBillConf(CustomEventArgs args) {
        String isFromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            this.getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。",
                    "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin", new Object[0]));
            return Optional.empty();
        }
        String timeStamp = getPageCache().get("cacheTimestamp");
        //防止连点
        if (!StringUtils.isEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            // Clicks less than 2000 ms apart are ignored. For example, clicks at t and t+1500 open
            // once, and a click at t+2100 opens again.
            if (System.currentTimeMillis() - lastTimeStamp < 2000L) {
                return Optional.empty();
            }
        }
        getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
        String eventArgs = args.getEventArgs();
        if (WTCStringUtils.isEmpty(eventArgs)) {
            return Optional.empty();
        }
        return StaffPCAppConfigService.loadBillTypeConf(eventArgs);
    }

    /**
     * A custom bill offers the apply-type choice only when its configuration enables choices and
     * the user has apply-for-others permission. That permission is checked in otherauthapp, or in
     * "wtam" when otherauthapp is empty, against the PC jump page.
     */
    private void processCustomBill(SelectedBillConf billConf) {
        //查看配置中是否显示选择申请类型
        boolean canApplyChoose = false;
        if (billConf.isIsshowchoices()){
            String otherAuthApp = billConf.getOtherauthapp();
            otherAuthApp = WTCStringUtils.isNotEmpty(otherAuthApp) ? otherAuthApp : "wtam";
            canApplyChoose = MobileHomePageServiceHelper.hasApplyOtherPermission(otherAuthApp, billConf.getPcjumppage());
        }
        //没有选择申请类型则直接打开
        if (canApplyChoose) {
            toApplyChoosePage(billConf.getNumber());
        } else {
            Map<String, Object> customParams = new HashMap<>(2);
            customParams.put("isAbnormal", false);
            customParams.put("sourceApp", "myTime");
            customParams.put("selectedBillNumber", billConf.getNumber());
            // The container opens in the bill's own authorisation app when one is configured,
            // otherwise in this page's app.
            String appId = WTCStringUtils.isNotEmpty(billConf.getAuthapp()) ? billConf.getAuthapp() : this.getView().getFormShowParameter().getAppId();
            BillContainerService.getInstance().openContainer(appId, customParams, billConf.getJumppage(), this.getView());
        }
    }


    /**
     * Opens the apply-type choice as a modal with the bill number. Its return data is handled in
     * closedCallBack under close_apply_choose.
     */
    private void toApplyChoosePage(String billNumber) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, "close_apply_choose"));
        showParameter.setFormId("wtss_applychoose_m");
        showParameter.setCustomParam("custom_apply_form", billNumber);
        this.getView().showForm(showParameter);
    }

    /**
     * With a period, only the no-data panel is hidden. Without one, the period picker, both
     * statistic sections, their buttons and the quota date are hidden and the no-data panel is
     * shown.
     */
    private void initControlsByAttPeriod(boolean hasPeriod) {
        if (hasPeriod) {
            getView().setVisible(Boolean.FALSE, new String[]{"nodatapanel"});
        } else {
            getView().setVisible(Boolean.FALSE, new String[]{"customperiod"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexdropdown"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexpollup"});
            getView().setVisible(Boolean.FALSE, new String[]{"qtdate"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelapqt"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexdropdownqt"});
            getView().setVisible(Boolean.FALSE, new String[]{"flexpollupqt"});

            getView().setVisible(Boolean.TRUE, new String[]{"nodatapanel"});
        }
    }

    /**
     * A scheme id of 0, or a scheme without home configuration, counts as no scheme. The caller
     * then gets false after the page has switched to the no-authority panel with its message
     * labels.
     */
    private boolean checkScheme(Long schemeId) {
        boolean hasScheme = true;
        if (schemeId == 0) {
            hasScheme = false;
        } else {
            MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
            if (mobileHomeConf == null) {
                hasScheme = false;
            }
        }
        if (!hasScheme) {
            Label label1 = this.getView().getControl("labelap12");
            Label label2 = this.getView().getControl("labelap1");
            label1.setText(ResManager.loadKDString("您未关联假勤自助方案。",
                    "MobileHomePageFormPlugin_9", "wtc-wtss-formplugin", new Object[0]));
            label2.setText(ResManager.loadKDString("请联系管理员。",
                    "MobileHomePageFormPlugin_10", "wtc-wtss-formplugin", new Object[0]));
            getView().setVisible(Boolean.FALSE, new String[]{"flexnormal"});
            getView().setVisible(Boolean.TRUE, new String[]{"flexnoauthor"});
        }
        return hasScheme;
    }

    /**
     * Opens the confirmation record cached by the calendar's attConfirm event. A missing or
     * non-numeric id is logged and raised as a business exception, and an id of 0 does nothing.
     */
    private void showAttConfirmPage() {
        Long attConfirmId;
        try {
            attConfirmId = Long.valueOf(getPageCache().get("attConfirmId"));
        } catch (Exception e) {
            LOG.warn("MobileHomePageFormPlugin.showAttConfirmPage.getAttConfirmIdError:{}", e.getMessage());
            throw new KDBizException(ResManager.loadKDString("获取考勤确认记录数据异常，请联系管理员处理。",
                    "PersonHomePCPlugin_6", "wtc-wtss-formplugin", new Object[0]));
        }
        if (attConfirmId == 0L) {
            return;
        }
        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(Collections.singleton(attConfirmId));
        // Records that are not yet effective are included in the query, so the status check below
        // sees every state.
        queryParam.setQueryNotEffect(true);
        List<AttConfirmRecordModel> recordModels = AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
        if (WTCCollections.isEmpty(recordModels)) {
            return;
        }
        AttConfirmRecordModel currentRecordModel = recordModels.get(0);
        AttConRecordStatusEnum status = currentRecordModel.getStatus();
        AttConfirmDataStatusEnum dataStatus = currentRecordModel.getDataStatus();
        // A sent record with effective data opens the confirmation list filtered to its type and
        // focused on this record. Any other state opens the record's own detail page, and both
        // pages refresh this page on close through the attconf callback.
        if (AttConRecordStatusEnum.SEND.equals(status) && AttConfirmDataStatusEnum.EFFECT.equals(dataStatus)) {
            showAttConfirmListPage(currentRecordModel.getType(), String.valueOf(attConfirmId));
        } else {
            MobileAttConfirmHelper.getInstance().openMobileAttConfirmBillDetail(attConfirmId, this.getView(), new CloseCallBack(this, "attconf"));
        }

    }

    /**
     * Looks up the primary id for a period id in the map cached by initPeriod. It returns 0 when
     * the cache is empty or the id is not in it.
     */
    private Long getPerAttPeriodKey(String attPeriodId){
        Long attPeriodKey = 0L;
        String cache = this.getPageCache().get(PER_ATTPERIOD_CACHE_KEY);
        if (WTCStringUtils.isNotEmpty(cache)){
            Map<String,Long> attPeriodKeyMap = SerializationUtils.fromJsonString(cache,Map.class);
            if (attPeriodKeyMap.get(attPeriodId)!=null){
                attPeriodKey = attPeriodKeyMap.get(attPeriodId);
            }
        }
        return attPeriodKey;
    }

    /**
     * Shows the unconfirmed count on the reminder panel. The panel is hidden when the user lacks
     * confirmation right or nothing is pending, and left unchanged when no employee id is cached.
     */
    private void showAttConfirmNotify() {
        //判断有无考勤确认权限,更新考勤确认控件状态
        if (!AttConfirmFormHelper.getInstance().hasAttConfirmRight(this.getView().getFormShowParameter().getAppId(), true)) {
            getView().setVisible(false, new String[]{"unconfirmflex"});
            return;
        }
        if (this.getPageCache().get("cache_id_employeeid")==null){
            return;
        }
        List<AttConfirmRecordModel> unConfirmRecordModels = AttConfirmFormHelper.getInstance().queryNeedConfirmList(Long.parseLong(this.getPageCache().get("cache_id_employeeid")),
                null, false, 0L);
        if (WTCCollections.isEmpty(unConfirmRecordModels)) {
            getView().setVisible(false, new String[]{"unconfirmflex"});
            return;
        }
        int unConfirmSize = unConfirmRecordModels.size();
        Label unConfirmSizeLabel = this.getControl("unconfirmsize");
        unConfirmSizeLabel.setText(unConfirmSize + "");
        // updateView pushes the new label text into the panel, which may already be on screen when
        // this runs from a close callback.
        getView().updateView("unconfirmflex");

    }

    /**
     * Opens the confirmation list with the cached attendance file and employee ids. A type code
     * and current record id are added only when given, and the attconf callback makes closing it
     * refresh the reminder and calendar.
     */
    private void showAttConfirmListPage(AttConRecordTypeEnum type, String attConfirmId) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("wtss_attconfirmlist");
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setCustomParam("cache_attfile_boid", getPageCache().get("cache_attfile_boid"));
        if (getPageCache().get("cache_id_employeeid")!=null){
            showParameter.setCustomParam("cache_id_employeeid", getPageCache().get("cache_id_employeeid"));
        }
        if (type != null) {
            showParameter.setCustomParam("confirmtype", type.getCode());
        }
        if (attConfirmId != null) {
            showParameter.setCustomParam("currentrecordid", attConfirmId);
        }
        showParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
        this.getView().showForm(showParameter);
    }
}
