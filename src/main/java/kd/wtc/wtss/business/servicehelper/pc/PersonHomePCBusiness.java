// PC personal home: problem details, add-new bill pages and the abnormality handling page.
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.List;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;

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

    // Opens the add-new page that handles the abnormality: a preset way's apply form, else the exception page of the
    // bill configuration with that number ("不支持此考勤异常处理方式，请刷新后重试。" when it has none; nothing for an unknown number).
    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        String formId = AbnormalDealMethodModel.APPLY_ID_MAP.get(abnormalDealModel.getMethodId());
        if (formId == null) {
            Optional<SelectedBillConf> conf = StaffPCAppConfigService.loadBillTypeConf(abnormalDealModel.getMethodId());
            if (!conf.isPresent()) {
                return;
            }
            formId = conf.get().getExpage();
            if (StringUtils.isEmpty(formId)) {
                view.showErrorNotification(ResManager.loadKDString("不支持此考勤异常处理方式，请刷新后重试。", "PersonHomePCBusiness_0", "wtc-wtss-business", new Object[0]));
                return;
            }
        }
        BillShowParameter parameter = getBillShowParameter(view.getFormShowParameter().getAppId(), formId, view);
        parameter.setCustomParam("isAbnormal", true);
        parameter.setCustomParam("abnormalDate", abnormalDealModel.getDate());
        parameter.setCustomParam("abnormalDetail", SerializationUtils.serializeToBase64(abnormalDealModel));
        view.showForm(parameter);
    }
}
