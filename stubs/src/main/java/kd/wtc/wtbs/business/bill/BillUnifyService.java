// Stand-in for the attendance base module's unified bill service: the user a page acts for.
package kd.wtc.wtbs.business.bill;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;

public class BillUnifyService {
    public static Long getUserId(IFormView view) {
        return RequestContext.get().getCurrUserId();
    }
}
