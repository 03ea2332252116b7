// Privacy statement: checks the user's agreement when a home page opens, and shows the statement.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PrivacyHelper {
    // With a privacy statement the current user has not agreed to: isAgree false and the statement's content, name and id.
    public static void handlePrivacyCheck(PreOpenFormEventArgs evt) {
        DynamicObject[] statements = new HRBaseServiceHelper("wtss_privacystatement").query("id,name,content", new QFilter[0], "id desc");
        if (statements.length == 0 || new HRBaseServiceHelper("wtss_privacyagree").isExists(new QFilter[] {
                new QFilter("user", "=", RequestContext.get().getCurrUserId()), new QFilter("statement", "=", statements[0].getLong("id"))})) {
            return;
        }
        FormShowParameter parameter = evt.getFormShowParameter();
        parameter.setCustomParam("isAgree", Boolean.FALSE);
        parameter.setCustomParam("content", statements[0].getString("content"));
        parameter.setCustomParam("name", statements[0].getString("name"));
        parameter.setCustomParam("id", statements[0].getLong("id"));
    }

    public static void showMobileForm(IFormView view, String formId, ShowType showType, Map<String, Object> customParams) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setCustomParams(customParams);
        view.showForm(parameter);
    }
}
