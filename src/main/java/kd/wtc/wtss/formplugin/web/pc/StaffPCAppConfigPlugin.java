/*
 * Lets the user choose which enabled quick-launch applications are shown for a rule, using two
 * entry grids: shown apps and available apps. beforeBindData fills both grids from the rule's
 * stored configuration. It keeps only bill types that support quick launch and whose enable flag
 * is "1". Clicking an icon moves the current row from one grid to the other, and the confirm
 * button saves the shown grid through StaffPCAppConfigService and closes the page. getFastName
 * picks each row's display name, preferring the name from StaffPCAppConfigConstants over the
 * configured quick name.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.constants.StaffPCAppConfigConstants;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * description: 员工pc端自定义应用页面插件
 *
 */
public class StaffPCAppConfigPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // These three control keys are the only ones that click handles.
        this.addClickListeners("unshowicon", "showicon", "btnok");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // The rule id must come in as a Long page parameter; it is read on every click but used
        // only by the hide branch.
        Long ruleId = (Long) this.getView().getFormShowParameter().getCustomParam("ruleId");
        if ("unshowicon".equals(key)) {
            //  取消定制
            List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issupportquick", "=", Boolean.TRUE));
            // If two configurations share a number, the first one loaded is kept.
            Map<String, SelectedBillConf> selectedBillMap = selectedBillConfList.stream().collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue));
            // Removes the selected shown row first, so the list built next treats that app as
            // available again.
            int unShowIndex = this.getModel().getEntryCurrentRowIndex("showentryentity");
            this.getModel().deleteEntryRow("showentryentity", unShowIndex);
            List<String> showList = new ArrayList<>(10);
            // 已生效应用
            DynamicObjectCollection showEntryEntity = this.getModel().getEntryEntity("showentryentity");
            for (DynamicObject show : showEntryEntity) {
                showList.add(show.getString("showbill"));
            }

            // 所有应用 = 已生效应用+未生效应用
            List<String> ruleAllApps = StaffPCAppConfigService.getRuleAllApps(ruleId);

            // 移除已生效应用，只剩 未生效应用
            ruleAllApps.removeAll(showList);

            // 判断业务对象是否存在、是否启用
            ruleAllApps = ruleAllApps.stream().filter(conf -> selectedBillMap.containsKey(conf) && "1".equals(selectedBillMap.get(conf).getEnable())).collect(Collectors.toList());

            // 删除未生效应用页面显示的业务对象
            this.getModel().deleteEntryData("unshowentryentity");
            // 任然存在未生效应用时
            if (ruleAllApps.size() != 0) {
                // The available grid is rebuilt from scratch in the order the service returns. An
                // app moved out of the shown grid therefore only reappears if it belongs to the
                // rule, supports quick launch and is enabled.
                this.getModel().batchCreateNewEntryRow("unshowentryentity", ruleAllApps.size());
                for (int index = 0; index < ruleAllApps.size(); index++) {
                    String showApp = ruleAllApps.get(index);
                    // 快速名称
                    this.getModel().setValue("unshowtext", getFastName(selectedBillMap.get(showApp), showApp), index);
                    // 图片
                    String imageUrl = selectedBillMap.get(showApp).getQuickimg();
                    this.getModel().setValue("unshowpic", StaffPCAppConfigService.imageUrlTransform(imageUrl), index);
                    // 业务对象
                    this.getModel().setValue("unshowbill", selectedBillMap.get(showApp).getNumber(), index);
                }
            }
        } else if ("showicon".equals(key)) {
            //  定制
            int unShowIndex = this.getModel().getEntryCurrentRowIndex("unshowentryentity");
            // If the selected available bill no longer has a configuration, the click does nothing
            // and neither grid changes.
            String unShowBill = (String) this.getModel().getValue("unshowbill", unShowIndex);
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf(unShowBill);
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            // 删除未生效应用中记录
            this.getModel().deleteEntryRow("unshowentryentity", unShowIndex);

            // The size is read before adding a row, so it is the index of the new last row that
            // the values below go into.
            int showEntryEntitySize = this.getModel().getEntryEntity("showentryentity").size();
            // 增加到已生效应用
            this.getModel().batchCreateNewEntryRow("showentryentity", 1);
            // 快速名称
            this.getModel().setValue("showtext", getFastName(selectedBillConfOpl.get(), selectedBillConfOpl.get().getNumber()), showEntryEntitySize);
            // 图片
            String imageUrl = selectedBillConfOpl.get().getQuickimg();
            this.getModel().setValue("showpic", StaffPCAppConfigService.imageUrlTransform(imageUrl), showEntryEntitySize);
            // 业务对象
            this.getModel().setValue("showbill", selectedBillConfOpl.get().getNumber(), showEntryEntitySize);
        } else if ("btnok".equals(key)) {
            // Saving is refused while the shown grid is empty, and the page stays open.
            int showEntryEntitySize = this.getModel().getEntryEntity("showentryentity").size();
            if (showEntryEntitySize == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("请至少添加一个功能到快速发起。", "StaffPCAppConfigPlugin_0", "wtc-wtss-formplugin", new Object[0]));
                return;
            }
            // 保存业务对象
            StaffPCAppConfigService.saveAppConfig(this.getView());
            // 关闭弹窗
            this.getView().close();
        }
    }

    // 快速名称转换
    private String getFastName(SelectedBillConf selectedBillConf, String billNumber) {

        // billNumber is checked against the constants map first, so selectedBillConf is read only
        // when no fixed name exists for that number.
        String fastName;

        if (StaffPCAppConfigConstants.NEW_BILLNAMEMAP.containsKey(billNumber)) {
            fastName = StaffPCAppConfigConstants.getBillName(billNumber);
        } else {
            fastName = selectedBillConf.getQuickname();
        }
        return fastName;
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        Long ruleId = (Long) this.getView().getFormShowParameter().getCustomParam("ruleId");
        // 已生效业务对象
        List<String> showAppConfig = StaffPCAppConfigService.getShowAppConfig(ruleId);
        // 支持快速发起的业务对象集合 <业务对象编码,SelectedBillConf>
        List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issupportquick", "=", Boolean.TRUE));
        // The same filter on quick-launch support and enable flag "1" is applied to both grids. A
        // stored app whose bill type is missing or disabled is dropped from the page, not shown
        // with empty values.
        Map<String, SelectedBillConf> selectedBillMap = selectedBillConfList.stream().collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue));

        // 判断业务对象是否存在、是否启用
        showAppConfig = showAppConfig.stream().filter(conf -> selectedBillMap.containsKey(conf) && "1".equals(selectedBillMap.get(conf).getEnable())).collect(Collectors.toList());
        if (showAppConfig.size() != 0) {
            // Rows are created in one batch and then filled by index, so index i of the filtered
            // list maps to grid row i.
            this.getModel().batchCreateNewEntryRow("showentryentity", showAppConfig.size());
            for (int index = 0; index < showAppConfig.size(); index++) {
                String showBill = showAppConfig.get(index);
                // 快速名称
                this.getModel().setValue("showtext", getFastName(selectedBillMap.get(showBill), showBill), index);
                // 图片
                String imageUrl = selectedBillMap.get(showBill).getQuickimg();
                this.getModel().setValue("showpic", StaffPCAppConfigService.imageUrlTransform(imageUrl), index);
                // 业务对象
                this.getModel().setValue("showbill", selectedBillMap.get(showBill).getNumber(), index);
            }
        }
        // 未生效业务对象
        List<String> unShowAppConfig = StaffPCAppConfigService.getUnShowAppConfig(ruleId);
        // 判断业务对象是否存在、是否启用
        unShowAppConfig = unShowAppConfig.stream().filter(conf -> selectedBillMap.containsKey(conf) && "1".equals(selectedBillMap.get(conf).getEnable())).collect(Collectors.toList());

        // The available grid is filled from its own stored list, not derived from the shown one,
        // unlike the rebuild in the hide click.
        if (unShowAppConfig.size() != 0) {
            this.getModel().batchCreateNewEntryRow("unshowentryentity", unShowAppConfig.size());
            for (int index = 0; index < unShowAppConfig.size(); index++) {
                String unshowBill = unShowAppConfig.get(index);
                // 快速名称
                this.getModel().setValue("unshowtext", getFastName(selectedBillMap.get(unshowBill), unshowBill), index);
                // 图片
                String imageUrl = selectedBillMap.get(unshowBill).getQuickimg();
                this.getModel().setValue("unshowpic", StaffPCAppConfigService.imageUrlTransform(imageUrl), index);
                // 业务对象
                this.getModel().setValue("unshowbill", selectedBillMap.get(unshowBill).getNumber(), index);
            }
        }
    }
}
