// Stand-in for the attendance period module's confirmation record query (entity wtp_attconfirmrecord).
package kd.wtc.wtp.business.attconfirm.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

public class AttConfirmQueryServiceImpl {
    private static final AttConfirmQueryServiceImpl INSTANCE = new AttConfirmQueryServiceImpl();

    public static AttConfirmQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The records with the param's ids and employees (each when given), only those in effect unless asked otherwise, earliest first. */
    public List<AttConfirmRecordModel> queryAttConfirmRecordModelList(AttConfirmRecordQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        if (param.getIds() != null) {
            filters.add(new QFilter("id", "in", param.getIds()));
        }
        if (param.getEmployeeIds() != null) {
            filters.add(new QFilter("employee", "in", param.getEmployeeIds()));
        }
        if (!param.isQueryNotEffect()) {
            filters.add(new QFilter("datastatus", "=", AttConfirmDataStatusEnum.EFFECT.getCode()));
        }
        List<AttConfirmRecordModel> records = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("wtp_attconfirmrecord").query("id", filters.toArray(new QFilter[0]), "startdate asc")) {
            records.add(new AttConfirmRecordModel(row));
        }
        return records;
    }
}
