// Home pages' calendar: attendance files in a range, schedules, day states, day records and confirmation info.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

@SuppressWarnings("unchecked")
public class HomePageServiceHelper {
    private static final HomePageServiceHelper INSTANCE = new HomePageServiceHelper();

    public static HomePageServiceHelper getInstance() {
        return INSTANCE;
    }

    // The employee's attendance files valid within the dates: boid -> the part of the file's valid dates inside them
    // (from the first to the last day of all its versions there).
    public Map<Long, Tuple<Date, Date>> getAttFileMapWithEmployeeId(Long employeeId, Date startDate, Date endDate) {
        Map<Long, Tuple<Date, Date>> files = new LinkedHashMap<>();
        for (DynamicObject file : new HRBaseServiceHelper("wtp_attfilebase").query("boid,startdate,enddate", new QFilter[] {
                new QFilter("employee", "=", employeeId), new QFilter("startdate", "<=", endDate), new QFilter("enddate", ">=", startDate)})) {
            Date start = file.getDate("startdate").after(startDate) ? file.getDate("startdate") : startDate;
            Date end = file.getDate("enddate").before(endDate) ? file.getDate("enddate") : endDate;
            files.merge(file.getLong("boid"), new Tuple<>(start, end), (old, version) -> new Tuple<>(old.getKey().before(start) ? old.getKey() : start,
                    old.getValue().after(end) ? old.getValue() : end));
        }
        return files;
    }

    // Per day (yyyy-MM-dd) of each file's dates: its shift (shift name, offday) when scheduled, its punches (signcount)
    // and the abnormal items with a value (abnormal: AttRecordModel list of the items in abnormalConfig).
    public Map<String, Map<String, Object>> queryScheduleInfoByMultiBo(Long userId, Map<Long, Tuple<Date, Date>> attFileMap, String chooseDay, Set<Long> abnormalConfig) {
        Map<String, Map<String, Object>> days = new HashMap<>();
        for (Map.Entry<Long, Tuple<Date, Date>> file : attFileMap.entrySet()) {
            for (DynamicObject row : inFile("wts_roster", "rosterdate", "rosterdate,shift.name,offday", file)) {
                Map<String, Object> day = day(days, row.getDate("rosterdate"));
                day.put("shift", row.getString("shift.name"));
                day.put("offday", row.getBoolean("offday"));
            }
            for (DynamicObject row : inFile("wtpd_signcard", "signtime", "signtime", file)) {
                day(days, row.getDate("signtime")).merge("signcount", 1, (a, b) -> (Integer) a + (Integer) b);
            }
            for (DynamicObject row : inFile("wtdtd_dailyresult", "owndate", "owndate,attitem,attitem.name,value", file)) {
                if (abnormalConfig.contains(row.getLong("attitem")) && row.getBigDecimal("value").signum() != 0) {
                    AttRecordModel item = new AttRecordModel(WTCDateUtils.date2Str(row.getDate("owndate"), "yyyy-MM-dd"), "abnormal",
                            row.getString("attitem.name"), row.getBigDecimal("value").stripTrailingZeros().toPlainString());
                    item.setAttItemId(row.getLong("attitem"));
                    ((List<AttRecordModel>) day(days, row.getDate("owndate")).get("abnormal")).add(item);
                }
            }
        }
        return days;
    }

    private static Map<String, Object> day(Map<String, Map<String, Object>> days, Date date) {
        return days.computeIfAbsent(WTCDateUtils.date2Str(date, "yyyy-MM-dd"), key -> {
            Map<String, Object> day = new HashMap<>();
            day.put("signcount", 0);
            day.put("abnormal", new ArrayList<AttRecordModel>());
            return day;
        });
    }

    // The entity's rows of the file whose date field falls within the file's dates (the last day included).
    private static DynamicObject[] inFile(String entity, String dateField, String fields, Map.Entry<Long, Tuple<Date, Date>> file) {
        return new HRBaseServiceHelper(entity).query(fields, new QFilter[] {new QFilter("attfileboid", "=", file.getKey()),
                new QFilter(dateField, ">=", file.getValue().getKey()), new QFilter(dateField, "<", WTCDateUtils.addDays(file.getValue().getValue(), 1))},
                dateField + " asc");
    }

    // The state of each day the calendar shows.
    public List<DateStateModel> getCalendarData(Map<Long, Tuple<Date, Date>> attFileMap, CalendarGetDataModel getDate, Map<String, Map<String, Object>> scheduleInfo, Map<String, List<DailySource>> dailySourceData) {
        List<DateStateModel> states = new ArrayList<>();
        for (String date : getDate.getDateList()) {
            Map<String, Object> day = scheduleInfo.getOrDefault(date, Collections.emptyMap());
            DateStateModel state = new DateStateModel();
            state.setDate(date);
            state.setState(dayState(day));
            state.setShiftName((String) day.get("shift"));
            state.setHasRecord(day.get("signcount") != null && (Integer) day.get("signcount") > 0);
            if (day.get("abnormal") != null) {
                state.setAbnormalItems((List<AttRecordModel>) day.get("abnormal"));
            }
            dailySourceData.getOrDefault(date, Collections.emptyList()).forEach(source -> state.getItems().add(source.getDatasoureName()));
            states.add(state);
        }
        return states;
    }

    // A day without a schedule has no shift; a scheduled day with abnormal items is abnormal, else a rest day or normal.
    private static String dayState(Map<String, Object> day) {
        if (!day.containsKey("offday")) {
            return "noshift";
        }
        if (!((List<?>) day.get("abnormal")).isEmpty()) {
            return "abnormal";
        }
        return Boolean.TRUE.equals(day.get("offday")) ? "rest" : "normal";
    }

    // The day's records in time order: the day's abnormal items from the cached day states with the ways the scheme's
    // rule offers to handle them (none on the team view, isFromTeam "1"), on mobile the day's statistic items from the
    // cached daily indicators (both dated the day), then the employee's punches (time yyyy-MM-dd HH:mm:ss, place).
    public List<AttRecordModel> getSignCardDetailWithEmployeeId(Long employeeId, Long schemeId, String date, String isFromTeam, String dateStates, boolean isMobile, String dailySources) {
        List<AttRecordModel> records = new ArrayList<>();
        if (StringUtils.isNotEmpty(dateStates)) {
            DynamicObject rule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
            for (DateStateModel state : (List<DateStateModel>) SerializationUtils.deSerializeFromBase64(dateStates)) {
                if (!date.equals(state.getDate())) {
                    continue;
                }
                for (AttRecordModel item : state.getAbnormalItems()) {
                    if (!"1".equals(isFromTeam)) {
                        item.setDealMethods(dealMethods(rule, item.getAttItemId()));
                    }
                    records.add(item);
                }
            }
        }
        if (isMobile && StringUtils.isNotEmpty(dailySources)) {
            Map<String, List<DailySource>> daily = (Map<String, List<DailySource>>) SerializationUtils.deSerializeFromBase64(dailySources);
            daily.getOrDefault(date, Collections.emptyList()).forEach(source -> records.add(new AttRecordModel(date, "item", source.getDatasoureName(), source.getValue())));
        }
        Set<Long> boids = new HashSet<>();
        for (DynamicObject file : new HRBaseServiceHelper("wtp_attfilebase").query("boid", new QFilter("employee", "=", employeeId).toArray())) {
            boids.add(file.getLong("boid"));
        }
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        for (DynamicObject punch : new HRBaseServiceHelper("wtpd_signcard").query("signtime,signpoint", new QFilter[] {new QFilter("attfileboid", "in", boids),
                new QFilter("signtime", ">=", day), new QFilter("signtime", "<", WTCDateUtils.addDays(day, 1))}, "signtime asc")) {
            records.add(new AttRecordModel(WTCDateUtils.date2Str(punch.getDate("signtime"), "yyyy-MM-dd HH:mm:ss"), "punch", punch.getString("signpoint"), null));
        }
        return records;
    }

    // The handling ways of an abnormal item: the rule's abnormalentry row of the item lists bill configuration numbers (dealmethods, comma separated).
    private static List<AbnormalDealMethodModel> dealMethods(DynamicObject rule, long attItemId) {
        List<AbnormalDealMethodModel> methods = new ArrayList<>();
        for (DynamicObject row : rule.getDynamicObjectCollection("abnormalentry")) {
            if (row.getLong("attitem") == attItemId && StringUtils.isNotEmpty(row.getString("dealmethods"))) {
                for (String number : row.getString("dealmethods").split(",")) {
                    AbnormalDealMethodModel method = new AbnormalDealMethodModel();
                    method.setMethodId(number.trim());
                    StaffPCAppConfigService.loadBillTypeConf(method.getMethodId()).ifPresent(conf -> method.setName(conf.getName()));
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    // Adds "attConfirm" (attConfirmId, confirmDate = the day, isConfirm, status) when a sent or recalled confirmation
    // record of the employee in effect covers the day.
    public void setAttConfirmByDate(Map<String, Object> data, Long employeeId, Date date) {
        AttConfirmRecordQueryParam param = new AttConfirmRecordQueryParam();
        param.setEmployeeIds(Collections.singleton(employeeId));
        for (AttConfirmRecordModel record : AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(param)) {
            if (record.getStatus() != AttConRecordStatusEnum.UNSENT && !record.getStartDate().after(date) && !record.getEndDate().before(date)) {
                Map<String, Object> confirm = new HashMap<>();
                confirm.put("attConfirmId", record.getId());
                confirm.put("confirmDate", WTCDateUtils.date2Str(date, "yyyy-MM-dd"));
                confirm.put("isConfirm", record.isConfirm());
                confirm.put("status", record.getStatus().getCode());
                data.put("attConfirm", confirm);
            }
        }
    }

    // Adds the day the records belong to (chooseDay) and its number of punches (signCount).
    public void setData(Map<String, Object> data, List<AttRecordModel> attRecords, String date, Long employeeId) {
        data.put("chooseDay", date);
        data.put("signCount", attRecords.stream().filter(record -> "punch".equals(record.getType())).count());
    }
}
