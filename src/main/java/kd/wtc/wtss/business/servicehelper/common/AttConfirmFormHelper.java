// Attendance confirmation page: the records to confirm, their tab pages, rights and the confirm step.
package kd.wtc.wtss.business.servicehelper.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

public class AttConfirmFormHelper {
    private static final AttConfirmFormHelper INSTANCE = new AttConfirmFormHelper();
    private static final String RECORDS = "attConfirmRecords";
    private static final String CONFIRM_SORT = "attConfirmSort";
    private static final String TAB = "tabap";

    public static AttConfirmFormHelper getInstance() {
        return INSTANCE;
    }

    /** The employee's sent records in effect (of the type when given), earliest first; confirmed ones only when asked, or the current one. */
    public List<AttConfirmRecordModel> queryNeedConfirmList(long employeeId, String confirmType, boolean queryConfirmed, long currentRecordId) {
        AttConfirmRecordQueryParam param = new AttConfirmRecordQueryParam();
        param.setEmployeeIds(Collections.singleton(employeeId));
        return AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(param).stream()
            .filter(r -> AttConRecordStatusEnum.SEND.equals(r.getStatus()))
            .filter(r -> confirmType == null || confirmType.isEmpty() || confirmType.equals(r.getType().getCode()))
            .filter(r -> queryConfirmed || !r.isConfirm() || r.getId() == currentRecordId)
            .collect(Collectors.toList());
    }

    /** The confirm right on the confirmation bill: in the app (wtss when none), or in any app for the home page. */
    public boolean hasAttConfirmRight(String appId, boolean anyApp) {
        String app = anyApp ? null : appId == null || appId.isEmpty() ? "wtss" : appId;
        return PermissionServiceHelper.hasPermission(RequestContext.get().getCurrUserId(), app, "wtam_attconfirmbill", "confirm");
    }

    public List<AttConfirmRecordModel> getCacheAttConfirmRecord(IFormView view) {
        String cache = view.getPageCache().get(RECORDS);
        return cache == null ? new ArrayList<>() : JSON.parseArray(cache, AttConfirmRecordModel.class);
    }

    /** One tab page under the tab per record of the page, keyed by the record id, titled by its dates. */
    public void tabPageConsumer(LoadCustomControlMetasArgs args) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (AttConfirmRecordModel record : queryRecords((IFormView) args.getSource())) {
            Map<String, Object> page = new HashMap<>();
            page.put("id", String.valueOf(record.getId()));
            page.put("type", "tabpage");
            page.put("parentid", TAB);
            page.put("name", format.format(record.getStartDate()) + "~" + format.format(record.getEndDate()));
            args.getItems().add(page);
        }
    }

    public void cacheAttConfirmRecord(IFormView view) {
        view.getPageCache().put(RECORDS, JSON.toJSONString(queryRecords(view)));
    }

    /** Selects the tab of the record asked for, else the first. */
    public void selectCurrentTab(IFormView view) {
        List<AttConfirmRecordModel> records = getCacheAttConfirmRecord(view);
        Object current = view.getFormShowParameter().getCustomParam("currentrecordid");
        String key = current != null && records.stream().anyMatch(r -> String.valueOf(r.getId()).equals(String.valueOf(current)))
            ? String.valueOf(current) : records.isEmpty() ? null : String.valueOf(records.get(0).getId());
        if (key != null) {
            ((Tab) view.getControl(TAB)).activeTab(key);
        }
    }

    /** Caches the ids of the confirmed records: those confirmed before, in tab order; afterConfirm adds the others. */
    public void cacheConfirmSort(IFormView view) {
        view.getPageCache().put(CONFIRM_SORT, JSON.toJSONString(getCacheAttConfirmRecord(view).stream()
            .filter(AttConfirmRecordModel::isConfirm).map(AttConfirmRecordModel::getId).collect(Collectors.toList())));
    }

    public boolean checkCurrentTabWasConfirm(IFormView view) {
        return confirmSort(view).contains(currentRecordId(view));
    }

    /** Stores the current tab's record as confirmed; false when it is gone or was confirmed already. */
    public boolean invokeTabPageConfirm(IFormView view) {
        HRBaseServiceHelper service = new HRBaseServiceHelper("wtp_attconfirmrecord");
        DynamicObject record = service.queryOne(currentRecordId(view));
        if (record == null || record.getBoolean("isconfirm")) {
            return false;
        }
        record.set("isconfirm", Boolean.TRUE);
        record.set("confirmdate", new Date());
        service.saveOne(record);
        return true;
    }

    /** Shows the current record confirmed (tip, toolbars), or that the confirmation failed. */
    public void afterConfirm(IFormView view, boolean confirmSuccess) {
        if (!confirmSuccess) {
            view.showErrorNotification(ResManager.loadKDString("确认失败，该记录已确认或已失效，请刷新后重试。", "AttConfirmFormHelper_1", "wtc-wtss-business", new Object[0]));
            return;
        }
        List<Long> sort = confirmSort(view);
        sort.add(currentRecordId(view));
        view.getPageCache().put(CONFIRM_SORT, JSON.toJSONString(sort));
        view.showTipNotification(ResManager.loadKDString("确认成功。", "AttConfirmFormHelper_0", "wtc-wtss-business", new Object[0]));
        view.setVisible(Boolean.FALSE, "mtoolbarap");
        view.setVisible(!"moburl".equals(view.getFormShowParameter().getCustomParam("source")), "mtoolbarap1");
    }

    private List<AttConfirmRecordModel> queryRecords(IFormView view) {
        Object employeeId = view.getFormShowParameter().getCustomParam("cache_id_employeeid");
        Object type = view.getFormShowParameter().getCustomParam("confirmtype");
        Object current = view.getFormShowParameter().getCustomParam("currentrecordid");
        return queryNeedConfirmList(Long.parseLong(String.valueOf(employeeId)), type == null ? null : String.valueOf(type), true,
            current == null ? 0L : Long.parseLong(String.valueOf(current)));
    }

    private List<Long> confirmSort(IFormView view) {
        String cache = view.getPageCache().get(CONFIRM_SORT);
        return cache == null ? new ArrayList<>() : JSON.parseArray(cache, Long.class);
    }

    private long currentRecordId(IFormView view) {
        String key = ((Tab) view.getControl(TAB)).getCurrentTab();
        return key == null ? 0L : Long.parseLong(key);
    }
}
