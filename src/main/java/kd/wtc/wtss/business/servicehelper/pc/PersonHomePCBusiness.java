// PC personal home: problem details, add-new bill pages and the abnormality handling page.
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtss.common.dto.MobileHomeConf;

public class PersonHomePCBusiness {
    private static final PersonHomePCBusiness INSTANCE = new PersonHomePCBusiness();

    public static PersonHomePCBusiness getInstance() {
        return INSTANCE;
    }

    // The add-new page of the bill in a new main tab of the app.
    public BillShowParameter getBillShowParameter(String appId, String formId, IFormView view) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId(appId);
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return parameter;
    }

    // Opens the detail of the index-th (from 1) problem cached by the home page.
    @SuppressWarnings("unchecked")
    public void goToProblemDetail(IFormView view, int index) {
        List<MobileHomeConf.CommProblem> problems = (List<MobileHomeConf.CommProblem>) SerializationUtils.deSerializeFromBase64(view.getPageCache().get("cache_commproblem"));
        MobileHomeConf.CommProblem problem = problems.get(index - 1);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtss_problemdetail");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("question", problem.getProblem());
        parameter.setCustomParam("answer_tag", problem.getAnswer());
        parameter.setCustomParam("modifytime", problem.getModifyTime());
        parameter.setHasRight(true);
        view.showForm(parameter);
    }

    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        throw new UnsupportedOperationException("PersonHomePCBusiness.showAddNewFormForAbnormal");
    }
}
