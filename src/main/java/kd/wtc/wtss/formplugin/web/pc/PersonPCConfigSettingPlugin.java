/*
 * Backs a settings page where the user chooses which indicators appear as common (shown) items and
 * which stay optional (unshown) in three sections: daily detail, period detail and quota
 * statistics. beforeBindData fills all three pairs of card entries from the scheme services, and
 * tabSelected switches the visible panels. Clicks on row icons move a row between a section's
 * shown and unshown entries and set the page-cache flag "haveChange". On OK, processSet checks
 * that each section with optional items keeps at least one common item, then saves each non-empty
 * section through SummaryConfigDetailService.updatePC with type "1", "2" or "3".
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.MapUtils;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 配置发布员工端界面详情
 */
public class PersonPCConfigSettingPlugin extends AbstractMobFormPlugin implements RowClickEventListener, TabSelectListener,
        PersonHomePCConstants{

	/**
	 * Used only for the timing messages around the period-detail query in initPreDetail.
	 */
	private static final Log LOG = LogFactory.getLog(PersonPCConfigSettingPlugin.class);
    @Override
	public void registerListener(EventObject evt) {
		super.registerListener(evt);
		// The icon keys are per-row buttons inside the card entries, and "btnok" confirms. All of
		// them are handled in click.
		this.addClickListeners(new String[] { "unshowicon", "showicon","btnok" ,"unshowiconpre","showiconpre",
				"showiconqt","unshowiconqt"});
		// The tab control switches between the daily, period and quota sections; see tabSelected.
		Tab tab = this.getControl("tabap");
		tab.addTabSelectListener(this);
	}

    @Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		// An icon named "unshowX" sits on rows of the shown entry, so clicking it moves that row
		// to the unshown entry. A "showX" icon moves a row the other way. setCardChange takes the
		// source entry and its fields first, then the target entry and its fields.
		if ("unshowicon".equals(key)) {
			setCardChange("showentryentity","showtext","showid","unshowentryentity","unshowtext","unshowid");
		}else if ("showicon".equals(key)) {
			setCardChange("unshowentryentity","unshowtext","unshowid","showentryentity","showtext","showid");
		}else if ("showiconpre".equals(key)){
			setCardChange("unshowentryentitypre","unshowtextpre","unshowidpre","showentryentitypre","showtextpre","showidpre");
		}else if ("unshowiconpre".equals(key)) {
			setCardChange("showentryentitypre","showtextpre","showidpre","unshowentryentitypre","unshowtextpre","unshowidpre");
		}else if ("btnok".equals(key)) {
			// The rule and scheme ids come from the caller's custom parameters. The user id is
			// resolved here rather than passed in.
			Long ruleId = (Long) this.getView().getFormShowParameter().getCustomParam("cache_rule_id");
			Long schemeId = (Long) this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
			Long userId = MobileCommonServiceHelper.getInstance().getUserId();
			this.processSet(schemeId, userId, ruleId);
		}else if ("showiconqt".equals(key)){
			setCardChange("unshowentryentityqt","unshowtextqt","unshowidqt","showentryentityqt","showtextqt","showidqt");
		}else if ("unshowiconqt".equals(key)) {
			setCardChange("showentryentityqt","showtextqt","showidqt","unshowentryentityqt","unshowtextqt","unshowidqt");
		}
	}
    // 点击确定按钮,数据处理
    private void processSet(Long schemeId, long userId, long ruleId) {
        String haveChange=this.getPageCache().get("haveChange");
    	if(HRStringUtils.isEmpty(haveChange))
    	{
    		this.getView().close();
            return;
    	}
        boolean unShowEntryEntityCollectionIsEmpty;
        boolean showEntryEntityCollectionIsEmpty;
        // Stays false when there is no scheme id or no quota rows at all, so the quota part of the
        // check below can then never fail.
        boolean quotaShowEntryIsEmpty=false;

        DynamicObjectCollection showEntryEntityCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentity");
        unShowEntryEntityCollectionIsEmpty = CollectionUtils.isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentity"));

        DynamicObjectCollection showEntryEntityPreCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentitypre");
        boolean unShowEntryEntityPreCollectionIsEmpty = CollectionUtils
                .isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentitypre"));

        DynamicObjectCollection showEntryEntityQTCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentityqt");
        boolean unShowEntryEntityQTCollectionIsEmpty = CollectionUtils
                .isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentityqt"));

        // The quota check applies only when at least one quota entry has rows.
        boolean quotaConfigIsEmpty = CollectionUtils.isEmpty(this.getModel().getEntryEntity("showentryentityqt"))
                && CollectionUtils.isEmpty(this.getModel().getEntryEntity("unshowentryentityqt"));
        if (schemeId != null && !quotaConfigIsEmpty) {
            quotaShowEntryIsEmpty = CollectionUtils.isEmpty(showEntryEntityQTCollection);
        }

        // 有可选指标但常用指标为空时提示
        showEntryEntityCollectionIsEmpty = CollectionUtils.isEmpty(showEntryEntityCollection);
        // A section fails when its optional list has rows but its common list is empty. For
        // example, 3 optional and 0 common daily items shows the error and returns. The flag then
        // stays set, so the user can fix the lists and press OK again.
        if ((!unShowEntryEntityCollectionIsEmpty && showEntryEntityCollectionIsEmpty)
                || (!unShowEntryEntityPreCollectionIsEmpty
                && CollectionUtils.isEmpty(showEntryEntityPreCollection))
                || (!unShowEntryEntityQTCollectionIsEmpty && quotaShowEntryIsEmpty)) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("请至少选择一个常用指标。", "PersonPCConfigSettingPlugin_0", "wtc-wtss-formplugin",
                            new Object[0]));
            return;
        }
        
        // A section is saved only if either of its lists has rows. Sections with no data at all
        // are never sent to the service.
        if (!unShowEntryEntityCollectionIsEmpty
                || CollectionUtils.isNotEmpty(showEntryEntityCollection)) {
            this.processDateDailyData(schemeId, userId, ruleId, showEntryEntityCollection);
        }

        // 期间明细
        if (!unShowEntryEntityPreCollectionIsEmpty
                || CollectionUtils.isNotEmpty(showEntryEntityPreCollection)) {
            this.processPeriodData(schemeId, userId, ruleId, showEntryEntityPreCollection);
        }

        // 配额统计
        if (!unShowEntryEntityQTCollectionIsEmpty
                || CollectionUtils.isNotEmpty(showEntryEntityQTCollection)) {
            this.processQTData(schemeId, userId, ruleId, showEntryEntityQTCollection);
        }
        // The flag is cleared before closing, so a later OK with no moves closes without saving.
        this.getPageCache().remove("haveChange");
        this.getView().close();
    }
    /*
     * 处理配额统计数据
     */
    private void processQTData(Long schemeId, long userId, long ruleId,
            DynamicObjectCollection showEntryEntityQTCollection) {
        // Non-blank quota row ids are collected and serialized as one JSON array string. Blank ids
        // are dropped.
        String showIds = SerializationUtils.toJsonString(showEntryEntityQTCollection.stream()
                .map(dy -> dy.getString("showidqt"))
                .filter(StringUtils::isNotBlank)
                .toArray());
        // 处理配额统计
        DynamicObject queryRule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        DynamicObject quotaConfig = queryRule.getDynamicObject("quotaconfig");
        long configId = quotaConfig.getLong("id");
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, configId, showIds,
                "3");

    }
    /*
     * 处理当日明细数据
     */
    private void processDateDailyData(Long schemeId, long userId, long ruleId,
            DynamicObjectCollection showEntryEntityCollection) {
        // The list string is built by hand. For ids 11 and 12 the builder holds "[11,12,". The
        // substring cuts the trailing comma, and "]" is added, giving "[11,12]". Rows with an
        // empty id are skipped.
        StringBuilder showList = new StringBuilder("[");
        for (DynamicObject dynamicObject : showEntryEntityCollection) {
            if (!"".equals(dynamicObject.getString("showid"))) {
                showList.append(dynamicObject.getString("showid"));
                showList.append(',');
            }
        }
        String showListStr = showList.substring(0, showList.length() - 1);
        String teamstatype = "1";
        // The daily-detail configuration hangs off the rule resolved for the scheme with type "A".
        // Its id is the key updatePC stores the list against, with type "1".
        DynamicObject queryRule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        DynamicObject dailyConfig = queryRule.getDynamicObject("dailydetconfig");
        long perSumConfigId = dailyConfig.getLong("id");
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, perSumConfigId, showListStr + "]",
                teamstatype);
    }
    /*
     * 处理期间明细数据
     */
    private void processPeriodData(Long schemeId, long userId, long ruleId,
            DynamicObjectCollection showEntryEntityPreCollection) {
        // Uses the same bracket-and-comma building as processDateDailyData, but over the
        // "showidpre" field.
        StringBuilder showList = new StringBuilder("[");
        for (DynamicObject dynamicObject : showEntryEntityPreCollection) {
            if (!"".equals(dynamicObject.getString("showidpre"))) {
                showList.append(dynamicObject.getString("showidpre"));
                showList.append(',');
            }
        }

        String showListStr = showList.substring(0, showList.length() - 1);
        // Unlike the other two sections, the period configuration comes from getPerSumConfigByUser
        // rather than from the rule. It is saved with type "2".
        DynamicObject perSumConfig = SchemaServiceHelper.getInstance().getPerSumConfigByUser(schemeId, "A");
        long perSumConfigId = perSumConfig.getLong("id");
        String teamstatype = "2";
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, perSumConfigId, showListStr + "]",
                teamstatype);
    }

	/*
     * 设置表单界面卡片变化
     */
    private void setCardChange(String showentryentity, String showtext, String showid, String unshowentryentity, String unshowtext, String unshowid) {
    	// Marks the page as edited, so processSet will validate and save on OK.
    	this.getPageCache().put("haveChange", "true");
        int unShowIndex = this.getModel().getEntryCurrentRowIndex(showentryentity);
        String unShowText = (String) this.getModel().getValue(showtext, unShowIndex);
        // The id field's value is read as a String and parsed. A non-numeric id throws
        // NumberFormatException before any row is removed.
        long unShowId = Long.parseLong((String) this.getModel().getValue(showid, unShowIndex));
        this.getModel().deleteEntryRow(showentryentity, unShowIndex);
        this.getModel().batchCreateNewEntryRow(unshowentryentity, 1);
        DynamicObjectCollection dynamicObjects = this.getModel().getDataEntity(true)
                .getDynamicObjectCollection(unshowentryentity);
        // The new row is the last one, so its index is the collection size minus one.
        this.getModel().setValue(unshowtext, unShowText, dynamicObjects.size() - 1);
        this.getModel().setValue(unshowid, unShowId, dynamicObjects.size() - 1);
    }

	@Override
    public void beforeBindData(EventObject evt){
    	super.beforeBindData(evt);
        Long schemeId = (Long) this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
        Long attFileBoid = (Long) this.getView().getFormShowParameter().getCustomParam("cache_attfile_boid");
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        String configType=(String) this.getView().getFormShowParameter().getCustomParam("configtype");
        if("A".equals(configType)) {
        	  this.getPageCache().put("dayinit", "1");
              this.getView().setVisible(Boolean.TRUE, new String[]{"flexdayunshow", "flexdayshow"});
              this.getView().setVisible(Boolean.FALSE, new String[]{"flexpreshow", "flexpreunshow", "flexqtshow","flexqtunshow"});
        }else if("B".equals(configType)) {
        	Tab tab = this.getControl("tabap");
        	tab.activeTab("pertabpage");
        	this.getView().setVisible(Boolean.FALSE, new String[]{"flexdayunshow", "flexdayshow", "flexqtshow","flexqtunshow"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexpreshow", "flexpreunshow"});
            this.getPageCache().put("preinit", "1");
        }else if("C".equals(configType)) {
        	Tab tab = this.getControl("tabap");
        	tab.activeTab("qttabpage");
        	this.getView().setVisible(Boolean.TRUE, new String[]{"flexqtshow","flexqtunshow"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexdayunshow", "flexdayshow","flexpreshow", "flexpreunshow"});
            this.getPageCache().put("qtinit", "1");
        }
        // All three sections are loaded here whatever the config type is. The cache flags only
        // decide whether tabSelected queries a section again.
        initDayDetail(schemeId, userId);
        initPreDetail(schemeId, userId, attFileBoid);
        initQTDetail(schemeId, userId);
	}

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Each branch first sets the panel visibility for the chosen tab. It then loads that
        // section only once per page, guarded by its cache flag. A section without a flag from
        // beforeBindData (any section not picked by configtype) is queried and rebuilt on its first
        // selection.
        String tabKey = tabSelectEvent.getTabKey();
        Long schemeId = (Long) this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
        Long attFileBoid = (Long) this.getView().getFormShowParameter().getCustomParam("cache_attfile_boid");
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        if (tabKey.equals("daytabpage")) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexdayunshow", "flexdayshow"});
            this.getView().setVisible(Boolean.FALSE,
                    new String[]{"flexpreshow", "flexpreunshow","flexqtshow","flexqtunshow"});
            String dayInit = this.getPageCache().get("dayinit");
            if (dayInit != null) {
                return;
            }
            this.getPageCache().put("dayinit", "1");
            initDayDetail(schemeId, userId);
        } else if (tabKey.equals("pertabpage")) {
        	 this.getView().setVisible(Boolean.FALSE,
                     new String[]{"flexdayunshow", "flexdayshow", "flexqtshow","flexqtunshow"});
             this.getView().setVisible(Boolean.TRUE, new String[]{"flexpreshow", "flexpreunshow"});
            String preinit = this.getPageCache().get("preinit");
            if (preinit != null) {
                return;
            }
            this.getPageCache().put("preinit", "1");
            initPreDetail(schemeId, userId, attFileBoid);
        }
        else if (tabKey.equals("qttabpage")) {
        	 this.getView().setVisible(Boolean.FALSE,
                     new String[]{"flexdayunshow", "flexdayshow", "flexpreshow","flexpreunshow"});
             this.getView().setVisible(Boolean.TRUE, new String[]{"flexqtshow", "flexqtunshow"});
             String qtinit = this.getPageCache().get("qtinit");
             if (qtinit != null) {
                 return;
             }
             this.getPageCache().put("qtinit", "1");
             initQTDetail(schemeId, userId);
       }
    }

    @SuppressWarnings("unchecked")
    private void initQTDetail(Long schemeId, Long userId) {
        // The service returns "showList" and "unshowList" lists of DailySource for the scheme.
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getQTDataSourceByScheme(schemeId,
                "A", userId,"2");
        // With no quota data sources, the quota tab and both of its panels are hidden. That also
        // keeps the quota entries empty, which processSet treats as a quota section with nothing
        // to check.
        if (MapUtils.isEmpty(dataSourcesMap)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"qttabpage","flexqtshow", "flexqtunshow"});
            return;
        }
        List<DailySource> showList = (List<DailySource>) dataSourcesMap.get("showList");
        List<DailySource> unShowList = (List<DailySource>) dataSourcesMap.get("unshowList");
        setEntryEntity(showList, "showentryentityqt", "showtextqt", "showidqt", "unshowiconqt");
        setEntryEntity(unShowList, "unshowentryentityqt", "unshowtextqt", "unshowidqt", "showiconqt");

    }

    @SuppressWarnings("unchecked")
    private void initPreDetail(Long schemeId, Long userId, Long attFileBid) {
        // Period details are queried with the "PerAttIdStr" and attendance-file parameters as well
        // as the user and scheme.
        String perattparoidStr = (String) this.getView().getFormShowParameter().getCustomParam("PerAttIdStr");
        LOG.info("mobilehome initStatistic query begin...");
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(userId, "A",
                perattparoidStr, schemeId, 2,attFileBid);
        LOG.info("mobilehome initStatistic query end...");
        List<SummaryConfDetail> showList = (List<SummaryConfDetail>) summaryConfig.get("show");
        List<SummaryConfDetail> otherTimes = (List<SummaryConfDetail>) summaryConfig.get("otherTimes");
        List<SummaryConfDetail> otherDuration = (List<SummaryConfDetail>) summaryConfig.get("otherDuration");
        // The optional list is the shown-by-count items followed by the shown-by-duration items,
        // in that order. Both lists must be non-null for addAll to succeed.
        List<SummaryConfDetail> unShowList = new ArrayList<>(8);
        unShowList.addAll(otherTimes);
        unShowList.addAll(otherDuration);
        setEntryEntityPre(showList, "showentryentitypre", "showtextpre", "showidpre", "unshowiconpre");
        setEntryEntityPre(unShowList, "unshowentryentitypre", "unshowtextpre", "unshowidpre", "showiconpre");

    }

    @SuppressWarnings("unchecked")
	private void initDayDetail(Long schemeId, Long userId) {
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getDataSourcesByScheme(this.getView(),schemeId,
                "A", userId,2);
        // A null result leaves the daily entries as they are.
        if (null == dataSourcesMap) {
            return;
        }

        List<DailySource> showList = (List<DailySource>) dataSourcesMap.get("showList");
        List<DailySource> unShowList = (List<DailySource>) dataSourcesMap.get("unshowList");
        setEntryEntity(showList, "showentryentity", "showtext", "showid", "unshowicon");
        setEntryEntity(unShowList, "unshowentryentity", "unshowtext", "unshowid", "showicon");
    }

    /**
     * Replaces an entry's rows with one row per data source. An empty or null list returns early
     * and leaves any existing rows unchanged.
     */
    private void setEntryEntity(List<DailySource> list, String entryEntityKey, String textKey, String idKey, String iconKey) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.getModel().deleteEntryData(entryEntityKey);
        this.getModel().batchCreateNewEntryRow(entryEntityKey, list.size());
        CardEntry cardEntry = this.getView().getControl(entryEntityKey);
        for (int index = 0; index < list.size(); index++) {
            this.getModel().setValue(textKey, list.get(index).getDatasoureName(), index);
            // The move icon on a row is visible only when its source reports isAdjustment(). Other
            // rows cannot be moved out of their list.
            this.getModel().setValue(idKey, Long.valueOf(list.get(index).getDatasoureId()), index);
            cardEntry.setChildVisible(list.get(index).isAdjustment(), index, iconKey);
            
        }
    }

    /**
     * Does the same as setEntryEntity for SummaryConfDetail items, using getName and getSourceId.
     */
    private void setEntryEntityPre(List<SummaryConfDetail> list, String entryEntityKey, String textKey, String idKey, String iconKey) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.getModel().deleteEntryData(entryEntityKey);
        this.getModel().batchCreateNewEntryRow(entryEntityKey, list.size());
        CardEntry cardEntry = this.getView().getControl(entryEntityKey);
        for (int index = 0; index < list.size(); index++) {
            this.getModel().setValue(textKey, list.get(index).getName(), index);
            this.getModel().setValue(idKey, Long.valueOf(list.get(index).getSourceId()), index);
            cardEntry.setChildVisible(list.get(index).isAdjustment(), index, iconKey);
        }
    }
}
