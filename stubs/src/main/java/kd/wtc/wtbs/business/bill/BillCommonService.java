// Stand-in for the attendance base module's bill service: bill types by form id and view rights.
package kd.wtc.wtbs.business.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;

public class BillCommonService {
    private static final String VIEW = "view";
    private static final BillCommonService INSTANCE = new BillCommonService();
    public final Map<String, WTCBillType> BILL_TYPE_MAP = new HashMap<>();

    private BillCommonService() {
        for (WTCBillType billType : WTCBillType.values()) {
            for (String formId : billType.getFormIds()) {
                BILL_TYPE_MAP.put(formId, billType);
            }
        }
    }

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    /** Whether an extension set a form to show on the event's show parameter. */
    public boolean hasFormId(BeforeShowApplyPageEvent event) {
        String formId = event.getFormShowParameter().getFormId();
        return formId != null && !formId.isEmpty();
    }

    public boolean hasViewRight(String appId, String entity) {
        return PermissionServiceHelper.hasPermission(RequestContext.get().getCurrUserId(), appId, entity, VIEW);
    }
}
