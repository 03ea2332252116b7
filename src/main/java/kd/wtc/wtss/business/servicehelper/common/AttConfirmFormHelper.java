// Attendance confirmation page: the records to confirm, their tab pages, rights and the confirm step.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;

public class AttConfirmFormHelper {
    private static final AttConfirmFormHelper INSTANCE = new AttConfirmFormHelper();

    public static AttConfirmFormHelper getInstance() {
        return INSTANCE;
    }

    public List<AttConfirmRecordModel> queryNeedConfirmList(long employeeId, String confirmType, boolean queryConfirmed, long currentRecordId) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.queryNeedConfirmList");
    }

    public boolean hasAttConfirmRight(String appId, boolean showTips) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.hasAttConfirmRight");
    }

    public List<AttConfirmRecordModel> getCacheAttConfirmRecord(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.getCacheAttConfirmRecord");
    }

    public void tabPageConsumer(LoadCustomControlMetasArgs args) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.tabPageConsumer");
    }

    public void cacheAttConfirmRecord(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.cacheAttConfirmRecord");
    }

    public void selectCurrentTab(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.selectCurrentTab");
    }

    public void cacheConfirmSort(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.cacheConfirmSort");
    }

    public boolean checkCurrentTabWasConfirm(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.checkCurrentTabWasConfirm");
    }

    public boolean invokeTabPageConfirm(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.invokeTabPageConfirm");
    }

    public void afterConfirm(IFormView view, boolean confirmSuccess) {
        throw new UnsupportedOperationException("AttConfirmFormHelper.afterConfirm");
    }
}
