// Mobile home page: scheme of a file, period picker, header, and show parameters of child forms.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;

public class MobileHomePageBusiness {
    private static final MobileHomePageBusiness INSTANCE = new MobileHomePageBusiness();
    private static final String DAY = "yyyy-MM-dd";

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

    // The mobile bill list opens for a user with the view right on it.
    public boolean canOpenBillListByCommonFunc() {
        return BillCommonService.getInstance().hasViewRight("wtss", "wtss_mobilebill");
    }

    public MobileFormShowParameter getShowParameter(String formId, ShowType showType) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    // Sends the periods (text "start~end") to the picker with the one containing the date chosen, and returns that
    // one (an empty model, without period, when none contains it).
    public PeriodDetailModel periodDataInit(List<PerAttPeriod> periods, String queryDate, CustomControl periodControl) {
        Date day = WTCDateUtils.str2Date(queryDate, "yyyy-MM-dd");
        List<PeriodDetailModel> models = new ArrayList<>();
        PeriodDetailModel current = new PeriodDetailModel();
        for (PerAttPeriod period : periods) {
            PeriodDetailModel model = new PeriodDetailModel();
            model.setId(period.getId());
            model.setPeriod(WTCDateUtils.date2Str(period.getPerAttBeginDate(), DAY) + "~" + WTCDateUtils.date2Str(period.getPerAttEndDate(), DAY));
            model.setAttFileBid(String.valueOf(period.getFileBoId()));
            models.add(model);
            if (!day.before(period.getPerAttBeginDate()) && !day.after(period.getPerAttEndDate())) {
                current = model;
            }
        }
        Map<String, Object> args = new HashMap<>();
        args.put("periods", models);
        args.put("current", current.getId());
        Map<String, Object> data = new HashMap<>();
        data.put("event", "init");
        data.put("timestamp", System.currentTimeMillis());
        data.put("args", args);
        periodControl.setData(data);
        return current;
    }

    // The period's last day (yyyy-MM-dd), null without a period.
    public String getEndDateValue(PeriodDetailModel period) {
        return period == null || period.getPeriod() == null ? null : period.getPeriod().substring(period.getPeriod().indexOf('~') + 1);
    }

    // Header: the file's employee's name, number, "position | department" and picture.
    public void setPersonLabInfo(Long attFileBoid, Label labName, Label labNumber, Label labPostAndOrg, Image imgHead) {
        DynamicObject[] files = new HRBaseServiceHelper("wtp_attfilebase").query("employee.name,employee.number,employee.position.name,"
                + "employee.adminorg.name,employee.picture", new QFilter[] {new QFilter("boid", "=", attFileBoid)}, "startdate desc");
        DynamicObject employee = files[0].getDynamicObject("employee");
        labName.setText(employee.getString("name"));
        labNumber.setText(employee.getString("number"));
        labPostAndOrg.setText(employee.getString("position.name") + " | " + employee.getString("adminorg.name"));
        imgHead.setUrl(HRImageUrlUtil.getImageFullUrl(employee.getString("picture")));
    }
}
