// Quick apps: bill configurations and each rule's shown and not shown apps.
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.List;
import java.util.Optional;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtss.common.dto.SelectedBillConf;

public class StaffPCAppConfigService {
    public static List<SelectedBillConf> loadBillTypeConfList(QFilter filter) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.loadBillTypeConfList");
    }

    public static Optional<SelectedBillConf> loadBillTypeConf(String number) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.loadBillTypeConf");
    }

    public static List<String> getRuleAllApps(Long ruleId) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.getRuleAllApps");
    }

    public static List<String> getShowAppConfig(Long ruleId) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.getShowAppConfig");
    }

    public static List<String> getUnShowAppConfig(Long ruleId) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.getUnShowAppConfig");
    }

    public static String imageUrlTransform(String imageUrl) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.imageUrlTransform");
    }

    public static void saveAppConfig(IFormView view) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.saveAppConfig");
    }

    public static void initFastApp(long ruleId, IFormView view) {
        throw new UnsupportedOperationException("StaffPCAppConfigService.initFastApp");
    }
}
