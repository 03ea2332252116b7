// Home pages' calendar: attendance files in a range, schedules, day states, day records and confirmation info.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    public Map<Long, Tuple<Date, Date>> getAttFileMapWithEmployeeId(Long employeeId, Date startDate, Date endDate) {
        throw new UnsupportedOperationException("HomePageServiceHelper.getAttFileMapWithEmployeeId");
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
