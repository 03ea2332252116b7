// Privacy statement: checks the user's agreement when a home page opens, and shows the statement.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;

public class PrivacyHelper {
    public static void handlePrivacyCheck(PreOpenFormEventArgs evt) {
        throw new UnsupportedOperationException("PrivacyHelper.handlePrivacyCheck");
    }

    public static void showMobileForm(IFormView view, String formId, ShowType showType, Map<String, Object> customParams) {
        throw new UnsupportedOperationException("PrivacyHelper.showMobileForm");
    }
}
