// Stand-in for the attendance period module's quota detail line storage (entity wtp_qtlinedetail).
package kd.wtc.wtp.business.cumulate.trading;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class QTLineDetailDBService {
    public static final HRBaseServiceHelper lineDetailDao = new HRBaseServiceHelper("wtp_qtlinedetail");
}
