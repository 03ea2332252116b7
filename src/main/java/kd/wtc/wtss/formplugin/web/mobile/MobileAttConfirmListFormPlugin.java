/*
 * Drives a mobile attendance-confirmation page that shows one dynamic tab page per confirmation
 * record. Each tab is keyed by the record id as a string. After data binding, AttConfirmFormHelper
 * caches the records, selects the current tab and caches the confirm sort. onGetControl reads that
 * cache to turn tab keys back into TabPage controls. Selecting a tab opens the matching bill
 * read-only inside that tab and switches between the toolbars "mtoolbarap" and "mtoolbarap1"
 * according to whether the record is confirmed. "confirm" is gated by a rights check and then
 * completed through the helper.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtss.business.servicehelper.common.AttConfirmFormHelper;
import kd.wtc.wtss.common.utils.WTSSKDStringHelper;

/**
 * 移动端考勤确认界面控制
 */
public class MobileAttConfirmListFormPlugin extends AbstractMobFormPlugin
        implements EntryGridBindDataListener, TabSelectListener {


    /**
     * 为缓存的考勤确认记录对应的页签提供控件
     *
     * @param evt
     */
    @Override
    public void onGetControl(OnGetControlArgs evt) {
        super.onGetControl(evt);
        String controlKey = evt.getKey();

        //缓存考勤确认列表
        List<AttConfirmRecordModel> cacheRecords = AttConfirmFormHelper.getInstance().getCacheAttConfirmRecord(this.getView());

        for (AttConfirmRecordModel record : cacheRecords) {
            if (controlKey.equals(String.valueOf(record.getId()))) {
                TabPage tabPage = new TabPage();
                tabPage.setKey(controlKey);
                evt.setControl(tabPage);
                break;
            }
        }
    }

    /**
     * 注册事件
     *
     * @param eventObject 事件类型
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Tab tab = this.getControl("tabap");
        // Without this registration, tabSelected would never fire for the "tabap" tab control.
        tab.addTabSelectListener(this);
    }

    /**
     * 加载自定义控件界面值
     *
     * @param args
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        // The helper supplies the metadata for the dynamic tab pages that onGetControl later
        // resolves.
        AttConfirmFormHelper.getInstance().tabPageConsumer(args);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        //缓存考勤确认列表
        AttConfirmFormHelper.getInstance().cacheAttConfirmRecord(this.getView());
        //选中当前考勤确认列表
        AttConfirmFormHelper.getInstance().selectCurrentTab(this.getView());
        //展示已确认的排序
        AttConfirmFormHelper.getInstance().cacheConfirmSort(this.getView());
        //初始化工具栏按钮
        this.getView().setVisible(Boolean.FALSE, "mtoolbarap1");
        //来源于moburl时隐藏工具栏
        hiddenMToolsBar();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // Only the "confirm" operation is checked, using the app id of this page's show parameter.
        if ("confirm".equals(operate.getOperateKey())
                && !AttConfirmFormHelper.getInstance().hasAttConfirmRight(this.getView().getFormShowParameter().getAppId(), Boolean.FALSE)) {
            this.getView().showErrorNotification(WTSSKDStringHelper.notHaveAttConfirmRight());
            args.setCancel(Boolean.TRUE);
        }
    }

    /**
     * 操作结束
     *
     * @param evt 事件对象
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        // Failed operations skip the tab-level confirm entirely.
        if (evt.getOperationResult().isSuccess()) {
            String opKey = evt.getOperateKey();
            switch (opKey) {
                case "confirm":
                    // Whether the tab page's own confirm succeeded is handed straight to
                    // afterConfirm.
                    boolean confirmSuccess = AttConfirmFormHelper.getInstance().invokeTabPageConfirm(this.getView());
                    AttConfirmFormHelper.getInstance().afterConfirm(this.getView(), confirmSuccess);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void pageRelease(EventObject e) {
        // The view is closed before the base release runs.
        getView().close();
        super.pageRelease(e);
    }

    @Override
    public void tabSelected(TabSelectEvent event) {
        String pageIdKey = event.getTabKey();
        //校验选中页签是否已经确认
        boolean recordIsConfirmed = AttConfirmFormHelper.getInstance()
                .checkCurrentTabWasConfirm(this.getView());
        if (WTCStringUtils.isEmpty(event.getTabKey())) {
            return;
        }
        // The tab key is the record id, so a non-numeric key makes parseLong throw.
        long attConfirmId = Long.parseLong(event.getTabKey());
        // An id of 0 returns early, leaving the toolbars as they were.
        if (attConfirmId == 0) {
            return;
        }
        MobileBillShowParameter detailParameter = new MobileBillShowParameter();
        OpenStyle openStyle = new OpenStyle();
        // The InContainer style, targeted at the tab key, renders the detail form inside the
        // selected tab page.
        openStyle.setShowType(ShowType.InContainer);
        openStyle.setTargetKey(event.getTabKey());
        detailParameter.setOpenStyle(openStyle);
        detailParameter.setStatus(OperationStatus.VIEW);
        detailParameter.setParentPageId(this.getView().getPageId());
        detailParameter.setFormId("wtss_attconfmob");
        detailParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
        detailParameter.getCustomParams().put("attConfirmId", attConfirmId);
        // "source" is forwarded so the detail form sees the same origin, such as "moburl".
        detailParameter.setCustomParam("source", this.getView().getFormShowParameter().getCustomParam("source"));
        HRBaseServiceHelper confirmBillService = HRBaseServiceHelper.create("wtam_attconfirmbill");
        QFilter qFilter = new QFilter("attconrecord", "=", attConfirmId);
        // The bill is found by attconrecord equal to the record id; with no bill, no form opens,
        // but the toolbars still update.
        DynamicObject confirmBillDy = confirmBillService.queryOne(qFilter.toArray());
        if (confirmBillDy != null) {
            detailParameter.setPkId(confirmBillDy.getLong("id"));
            // The page cache maps the tab key to the detail form's page id.
            getPageCache().put(pageIdKey, detailParameter.getPageId());
            this.getView().showForm(detailParameter);
        }
        // A confirmed record shows "mtoolbarap1" and hides "mtoolbarap"; an unconfirmed one shows
        // the reverse.
        if (recordIsConfirmed) {
            this.getView().setVisible(Boolean.FALSE, "mtoolbarap");
            this.getView().setVisible(Boolean.TRUE, "mtoolbarap1");
        } else {
            this.getView().setVisible(Boolean.TRUE, "mtoolbarap");
            this.getView().setVisible(Boolean.FALSE, "mtoolbarap1");
        }
        // This is applied last, so the "moburl" rule overrides the choice just made.
        hiddenMToolsBar();
    }

    private void hiddenMToolsBar() {
        Object source = this.getView().getFormShowParameter().getCustomParam("source");
        // A "moburl" source keeps "mtoolbarap1" hidden even for confirmed records; "mtoolbarap" is
        // not touched.
        boolean isFromMobUrl = "moburl".equals(source);
        if (isFromMobUrl) {
            this.getView().setVisible(Boolean.FALSE, "mtoolbarap1");
        }
    }

}
