// Home pages' calendar: attendance files in a range, schedules, day states, day records and confirmation info.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

public class HomePageServiceHelper {
    private static final HomePageServiceHelper INSTANCE = new HomePageServiceHelper();

    public static HomePageServiceHelper getInstance() {
        return INSTANCE;
    }

    // The employee's attendance files valid within the dates: boid -> the part of the file's valid dates inside them.
    public Map<Long, Tuple<Date, Date>> getAttFileMapWithEmployeeId(Long employeeId, Date startDate, Date endDate) {
        Map<Long, Tuple<Date, Date>> files = new LinkedHashMap<>();
        for (DynamicObject file : new HRBaseServiceHelper("wtp_attfilebase").query("boid,startdate,enddate", new QFilter[] {
                new QFilter("employee", "=", employeeId), new QFilter("startdate", "<=", endDate), new QFilter("enddate", ">=", startDate)})) {
            Date start = file.getDate("startdate").after(startDate) ? file.getDate("startdate") : startDate;
            Date end = file.getDate("enddate").before(endDate) ? file.getDate("enddate") : endDate;
            files.put(file.getLong("boid"), new Tuple<>(start, end));
        }
        return files;
    }

    public Map<String, Map<String, Object>> queryScheduleInfoByMultiBo(Long userId, Map<Long, Tuple<Date, Date>> attFileMap, String chooseDay, Set<Long> abnormalConfig) {
        throw new UnsupportedOperationException("HomePageServiceHelper.queryScheduleInfoByMultiBo");
    }

    public List<DateStateModel> getCalendarData(Map<Long, Tuple<Date, Date>> attFileMap, CalendarGetDataModel getDate, Map<String, Map<String, Object>> scheduleInfo, Map<String, List<DailySource>> dailySourceData) {
        throw new UnsupportedOperationException("HomePageServiceHelper.getCalendarData");
    }

    public List<AttRecordModel> getSignCardDetailWithEmployeeId(Long employeeId, Long schemeId, String date, String isFromTeam, String dateStates, boolean isMobile, String dailySources) {
        throw new UnsupportedOperationException("HomePageServiceHelper.getSignCardDetailWithEmployeeId");
    }

    public void setAttConfirmByDate(Map<String, Object> data, Long employeeId, Date date) {
        throw new UnsupportedOperationException("HomePageServiceHelper.setAttConfirmByDate");
    }

    public void setData(Map<String, Object> data, List<AttRecordModel> attRecords, String date, Long employeeId) {
        throw new UnsupportedOperationException("HomePageServiceHelper.setData");
    }
}
