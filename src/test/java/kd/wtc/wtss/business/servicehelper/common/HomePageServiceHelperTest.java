package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

public class HomePageServiceHelperTest {
    private static Map<String, Object> day(Boolean offday, int abnormalItems) {
        Map<String, Object> day = new HashMap<>();
        if (offday != null) {
            day.put("offday", offday);
        }
        day.put("abnormal", Collections.nCopies(abnormalItems, new AttRecordModel()));
        return day;
    }

    @Test
    public void dayStateIsNoShiftWithoutScheduleThenAbnormalThenRestOrNormal() {
        Map<String, Map<String, Object>> schedule = new HashMap<>();
        schedule.put("d1", day(false, 0));
        schedule.put("d2", day(false, 1));
        schedule.put("d3", day(true, 0));
        schedule.put("d4", day(true, 2));
        schedule.put("d5", day(null, 1));
        CalendarGetDataModel month = new CalendarGetDataModel();
        month.setDateList(Arrays.asList("d1", "d2", "d3", "d4", "d5", "d6"));
        List<DateStateModel> states = HomePageServiceHelper.getInstance().getCalendarData(new HashMap<>(), month, schedule, new HashMap<>());
        assertEquals(Arrays.asList("normal", "abnormal", "rest", "abnormal", "noshift", "noshift"),
                states.stream().map(DateStateModel::getState).collect(Collectors.toList()));
    }
}
