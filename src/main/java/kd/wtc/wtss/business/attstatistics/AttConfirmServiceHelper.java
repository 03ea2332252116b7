// Attendance confirmation on the home pages: the confirm button's state.
package kd.wtc.wtss.business.attstatistics;

import kd.bos.form.IFormView;

public class AttConfirmServiceHelper {
    private static final AttConfirmServiceHelper INSTANCE = new AttConfirmServiceHelper();

    public static AttConfirmServiceHelper instance() {
        return INSTANCE;
    }

    public void updateBtnAttConfirmVisible(IFormView view) {
        throw new UnsupportedOperationException("AttConfirmServiceHelper.updateBtnAttConfirmVisible");
    }
}
