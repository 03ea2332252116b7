// Quick apps: bill configurations and each rule's shown and not shown apps.
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.wtc.wtss.common.constants.StaffPCAppConfigConstants;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * Static helpers over two entities: wtss_billconfig rows are read into SelectedBillConf objects,
 * and wtss_ruleapp rows (rule, billnumber, isshow, seq) hold each rule's apps in order.
 */
public class StaffPCAppConfigService {
    private static final HRBaseServiceHelper BILL_CONF = new HRBaseServiceHelper("wtss_billconfig");
    private static final HRBaseServiceHelper RULE_APP = new HRBaseServiceHelper("wtss_ruleapp");
    /**
     * Every field here is copied by toConf, so a new configuration field must be added both here
     * and there.
     */
    private static final String CONF_FIELDS = "number,name,enable,issyspreset,isshowchoices,jumppage,otherpage,pcjumppage,expage,"
            + "authapp,otherauthapp,quickpage,quicktype,quickname,quickimg";

    /**
     * Returns one converted configuration per matching row, in query order; no match gives an
     * empty list.
     */
    public static List<SelectedBillConf> loadBillTypeConfList(QFilter filter) {
        return Arrays.stream(BILL_CONF.query(CONF_FIELDS, new QFilter[] {filter})).map(StaffPCAppConfigService::toConf)
                .collect(Collectors.toList());
    }

    /**
     * The result is empty when no configuration has that number.
     */
    public static Optional<SelectedBillConf> loadBillTypeConf(String number) {
        return Optional.ofNullable(BILL_CONF.queryOne(CONF_FIELDS, new QFilter[] {new QFilter("number", "=", number)}))
                .map(StaffPCAppConfigService::toConf);
    }

    // The rule's apps in their order, shown ones first once saved.
    public static List<String> getRuleAllApps(Long ruleId) {
        // A null flag makes ruleApps keep every row whatever its isshow value.
        return ruleApps(ruleId, null);
    }

    public static List<String> getShowAppConfig(Long ruleId) {
        return ruleApps(ruleId, Boolean.TRUE);
    }

    public static List<String> getUnShowAppConfig(Long ruleId) {
        return ruleApps(ruleId, Boolean.FALSE);
    }

    public static String imageUrlTransform(String imageUrl) {
        return HRImageUrlUtil.getImageFullUrl(imageUrl);
    }

    // Stores the page's shown list for its rule; the rule's other apps stay, not shown.
    public static void saveAppConfig(IFormView view) {
        // The rule id comes from the page's "ruleId" custom parameter and must be a Long.
        Long ruleId = (Long) view.getFormShowParameter().getCustomParam("ruleId");
        // The page rows, in their order, become the shown apps.
        List<String> apps = view.getModel().getEntryEntity("showentryentity").stream()
                .map(row -> row.getString("showbill")).collect(Collectors.toList());
        // The shown count is taken before the other apps are appended, so exactly the first shown
        // entries are saved with isshow true.
        int shown = apps.size();
        // The rule's apps missing from the page are appended in their stored order. For example,
        // page A,C with stored A,B,C,D saves A,C,B,D with isshow true,true,false,false and seq 0
        // to 3.
        for (String app : getRuleAllApps(ruleId)) {
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        // All of the rule's rows are deleted and then written again one by one, so seq always runs
        // from 0 without gaps.
        RULE_APP.deleteByFilter(new QFilter[] {new QFilter("rule", "=", ruleId)});
        for (int i = 0; i < apps.size(); i++) {
            DynamicObject row = RULE_APP.generateEmptyDynamicObject();
            row.set("rule", ruleId);
            row.set("billnumber", apps.get(i));
            row.set("isshow", i < shown);
            row.set("seq", (long) i);
            RULE_APP.saveOne(row);
        }
    }

    // Fills the home page's quick-app cards with the rule's shown apps that are enabled and support quick start.
    public static void initFastApp(long ruleId, IFormView view) {
        // Only configurations that support quick start and have enable "1" are kept, keyed by
        // number; if two share a number, the first one wins.
        Map<String, SelectedBillConf> confs = loadBillTypeConfList(new QFilter("issupportquick", "=", Boolean.TRUE)).stream()
                .filter(conf -> "1".equals(conf.getEnable()))
                .collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (a, b) -> a));
        // Keeps the rule's shown order and drops any app that has no usable configuration here.
        List<String> apps = getShowAppConfig(ruleId).stream().filter(confs::containsKey).collect(Collectors.toList());
        IDataModel model = view.getModel();
        // Cards are cleared first, so a rule with no usable app ends with no cards.
        model.deleteEntryData("fastappentryentity");
        if (apps.isEmpty()) {
            return;
        }
        model.batchCreateNewEntryRow("fastappentryentity", apps.size());
        for (int i = 0; i < apps.size(); i++) {
            SelectedBillConf conf = confs.get(apps.get(i));
            // Numbers listed in NEW_BILLNAMEMAP (K and M) get the localized fixed name; all others
            // use the configured quick name.
            String name = StaffPCAppConfigConstants.NEW_BILLNAMEMAP.containsKey(conf.getNumber())
                    ? StaffPCAppConfigConstants.getBillName(conf.getNumber()) : conf.getQuickname();
            model.setValue("fasttext", name, i);
            // The stored image path is expanded into a full URL for the card.
            model.setValue("fastpic", imageUrlTransform(conf.getQuickimg()), i);
            model.setValue("fastbill", conf.getNumber(), i);
        }
    }

    private static List<String> ruleApps(Long ruleId, Boolean show) {
        List<String> apps = new ArrayList<>();
        // Rows are read in ascending seq, which is the order saveAppConfig wrote.
        for (DynamicObject row : RULE_APP.query("billnumber,isshow", new QFilter[] {new QFilter("rule", "=", ruleId)}, "seq asc")) {
            // With a non-null flag, only rows whose isshow equals it are kept.
            if (show == null || show == row.getBoolean("isshow")) {
                apps.add(row.getString("billnumber"));
            }
        }
        return apps;
    }

    private static SelectedBillConf toConf(DynamicObject row) {
        SelectedBillConf conf = new SelectedBillConf();
        conf.setNumber(row.getString("number"));
        conf.setName(row.getString("name"));
        conf.setEnable(row.getString("enable"));
        conf.setIssyspreset(row.getBoolean("issyspreset"));
        conf.setIsshowchoices(row.getBoolean("isshowchoices"));
        conf.setJumppage(row.getString("jumppage"));
        conf.setOtherpage(row.getString("otherpage"));
        conf.setPcjumppage(row.getString("pcjumppage"));
        conf.setExpage(row.getString("expage"));
        conf.setAuthapp(row.getString("authapp"));
        conf.setOtherauthapp(row.getString("otherauthapp"));
        conf.setQuickpage(row.getString("quickpage"));
        conf.setQuicktype(row.getString("quicktype"));
        conf.setQuickname(row.getString("quickname"));
        conf.setQuickimg(row.getString("quickimg"));
        return conf;
    }
}
