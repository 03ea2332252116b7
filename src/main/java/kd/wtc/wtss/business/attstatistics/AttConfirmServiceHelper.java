// Attendance confirmation on the home pages: the confirm button's state.
package kd.wtc.wtss.business.attstatistics;

import java.util.Collections;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

/**
 * One stateless shared instance; all input and output go through the given view's page cache and
 * controls.
 */
public class AttConfirmServiceHelper {
    private static final AttConfirmServiceHelper INSTANCE = new AttConfirmServiceHelper();

    public static AttConfirmServiceHelper instance() {
        return INSTANCE;
    }

    // Shows btn_attcon only when a sent or recalled confirmation record in effect of the employee's file overlaps the
    // cached person period (PerAttId); caches its id as attConfirmId for the attconf operation (confirmDate stays the calendar's).
    public void updateBtnAttConfirmVisible(IFormView view) {
        PerAttPeriodQueryParam periodParam = new PerAttPeriodQueryParam();
        periodParam.setExtendQFilter(new QFilter("id", "=", view.getPageCache().get("PerAttId")));
        List<PerAttPeriod> periods = PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodEntity(periodParam);
        AttConfirmRecordModel found = null;
        // Without a matching period nothing is searched, so the button hides and attConfirmId
        // becomes 0.
        if (!periods.isEmpty()) {
            PerAttPeriod period = periods.get(0);
            AttConfirmRecordQueryParam param = new AttConfirmRecordQueryParam();
            // The employee id must be cached as a number string; a missing value makes
            // Long.valueOf throw NumberFormatException.
            param.setEmployeeIds(Collections.singleton(Long.valueOf(view.getPageCache().get("cache_id_employeeid"))));
            for (AttConfirmRecordModel record : AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(param)) {
                // Overlap is inclusive at both ends, so a record ending on the period's first day
                // still matches. The loop keeps the last match in the list's order, not the first.
                if (record.getStatus() != AttConRecordStatusEnum.UNSENT && record.getAttFileBoId() == period.getFileBoId()
                        && !record.getStartDate().after(period.getPerAttEndDate())
                        && !record.getEndDate().before(period.getPerAttBeginDate())) {
                    found = record;
                }
            }
        }
        view.setVisible(found != null, "btn_attcon");
        // Both branches store a number string, with 0 standing for no record, so the cached id can
        // always be parsed.
        view.getPageCache().put("attConfirmId", found == null ? "0" : String.valueOf(found.getId()));
    }
}
