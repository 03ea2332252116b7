// Mobile home page: scheme of a file, period picker, header, and show parameters of child forms.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;

public class MobileHomePageBusiness {
    private static final MobileHomePageBusiness INSTANCE = new MobileHomePageBusiness();

    public static MobileHomePageBusiness getInstance() {
        return INSTANCE;
    }

    // The self-service scheme linked to the file on the day the file was looked up for, 0 when none.
    public long getSchemeIdWithWorkspace(Map<String, String> attFile, String workspace) {
        Date day = WTCDateUtils.str2Date(attFile.get("querydate"), "yyyy-MM-dd");
        DynamicObject assign = new HRBaseServiceHelper("wtss_schemeassign").queryOne("scheme", new QFilter[] {
                new QFilter("attfileboid", "=", attFile.get("boid")), new QFilter("startdate", "<=", day), new QFilter("enddate", ">=", day)});
        return assign == null ? 0L : assign.getLong("scheme");
    }

    public boolean canOpenBillListByCommonFunc() {
        throw new UnsupportedOperationException("MobileHomePageBusiness.canOpenBillListByCommonFunc");
    }

    public MobileFormShowParameter getShowParameter(String formId, ShowType showType) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    public PeriodDetailModel periodDataInit(List<PerAttPeriod> periods, String queryDate, CustomControl periodControl) {
        throw new UnsupportedOperationException("MobileHomePageBusiness.periodDataInit");
    }

    public String getEndDateValue(PeriodDetailModel period) {
        throw new UnsupportedOperationException("MobileHomePageBusiness.getEndDateValue");
    }

    public void setPersonLabInfo(Long attFileBoid, Label labName, Label labNumber, Label labPostAndOrg, Image imgHead) {
        throw new UnsupportedOperationException("MobileHomePageBusiness.setPersonLabInfo");
    }
}
