// Stand-in for the attendance period module's confirmation record (one row of wtp_attconfirmrecord).
package kd.wtc.wtp.common.model.attconfirm;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordTypeEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;

/**
 * Holds one confirmation record as plain fields; the row constructor reads columns id, attfilebo,
 * type, status, datastatus, startdate, enddate and isconfirm, and a type or datastatus code
 * matching no constant leaves that field null.
 */
public class AttConfirmRecordModel implements Serializable {
    private long id;
    private long attFileBoId;
    private AttConRecordTypeEnum type;
    private AttConRecordStatusEnum status;
    private AttConfirmDataStatusEnum dataStatus;
    private Date startDate;
    private Date endDate;
    private boolean confirm;

    public AttConfirmRecordModel() {
    }

    public AttConfirmRecordModel(DynamicObject row) {
        id = row.getLong("id");
        attFileBoId = row.getLong("attfilebo");
        type = AttConRecordTypeEnum.of(row.getString("type"));
        status = AttConRecordStatusEnum.of(row.getString("status"));
        dataStatus = AttConfirmDataStatusEnum.of(row.getString("datastatus"));
        startDate = row.getDate("startdate");
        endDate = row.getDate("enddate");
        confirm = row.getBoolean("isconfirm");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public AttConRecordTypeEnum getType() {
        return type;
    }

    public void setType(AttConRecordTypeEnum type) {
        this.type = type;
    }

    public AttConRecordStatusEnum getStatus() {
        return status;
    }

    public void setStatus(AttConRecordStatusEnum status) {
        this.status = status;
    }

    public AttConfirmDataStatusEnum getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(AttConfirmDataStatusEnum dataStatus) {
        this.dataStatus = dataStatus;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
}
