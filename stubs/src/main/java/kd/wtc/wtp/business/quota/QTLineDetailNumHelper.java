// Stand-in for the attendance period module's quota detail number helper.
package kd.wtc.wtp.business.quota;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;

public class QTLineDetailNumHelper {
    /** The number of the detail line with this id (its id as text when it has none). */
    public static String convertNum(long id) {
        DynamicObject line = QTLineDetailDBService.lineDetailDao.queryOne(id);
        String number = line == null ? null : line.getString("number");
        return number == null || number.isEmpty() ? String.valueOf(id) : number;
    }
}
