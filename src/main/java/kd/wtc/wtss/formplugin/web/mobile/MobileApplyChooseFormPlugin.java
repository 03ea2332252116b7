/*
 * Mobile chooser page that lets the user apply for a configured bill either for themselves or for
 * someone else. Before binding, it reads the bill code from the custom param "custom_apply_form",
 * shows the bill's name, and rewrites the captions of the two options to include that name. When
 * the "radiogroupapply" value changes, it picks the target page and apply type from the bill
 * config and returns them to the parent, together with the bill type, preset flag and number, then
 * closes. The close icon closes the page without returning anything. Both the binding and the
 * selection do nothing when the custom param is empty or no config is found for it.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.ObjectUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * <p>
 *     主页申请单选参展页
 * </p>
 *
 */
@SdkDeprecated
public class MobileApplyChooseFormPlugin extends AbstractMobFormPlugin {

    @Override
    public void registerListener(EventObject eventObject){
        super.registerListener(eventObject);
        // Only the close icon needs a click listener; the apply choice is handled through
        // propertyChanged.
        this.addClickListeners("vectorclose");
    }

    @SdkDeprecated
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String applyForm = (String) formShowParameter.getCustomParam("custom_apply_form");
        //单据和单据类型编码为自定义单据, 动态修改标题
        if (!StringUtils.isEmpty(applyForm)){
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf(applyForm);
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            String showContent;
            // Preset bills take their display name from their jump page via the homepage helper,
            // while custom bills use the configured name; a null name becomes an empty string.
            if (selectedBillConfOpl.get().isIssyspreset()){
                showContent = MobileHomePageServiceHelper.getApplyName(selectedBillConfOpl.get().getJumppage());
            }else {
                showContent = selectedBillConfOpl.get().getName();
            }
            showContent =  showContent == null ? "" :showContent;
            ((Label)getControl("labelapplyname")).setText(showContent);

            String applyStr = ResManager.loadKDString("申请", "MobileApplyChooseFormPlugin_0", "wtc-wtss-formplugin", new Object[0]);
            String otherStr = ResManager.loadKDString("为他人", "MobileApplyChooseFormPlugin_1", "wtc-wtss-formplugin", new Object[0]);
            // Only the zh_CN caption is replaced. The self option shows the bill name followed by
            // the apply text, and the other option shows the for-others text, the apply text, and
            // then the bill name.
            Map<String,Object> mapSelf = new HashMap<>(16);
            Map<String,Object> mapOther = new HashMap<>(16);
            Map<String,Object> mapSelfCaption = new HashMap<>(16);
            Map<String,Object> mapOtherCaption = new HashMap<>(16);
            mapSelf.put("caption",mapSelfCaption);
            mapSelfCaption.put("zh_CN",showContent.concat(applyStr));
            mapOther.put("caption",mapOtherCaption);
            mapOtherCaption.put("zh_CN",otherStr.concat(applyStr).concat(showContent));
            this.getView().updateControlMetadata("applyself", mapSelf);
            this.getView().updateControlMetadata("applyother", mapOther);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String propName = propertyChangedArgs.getProperty().getName();
        // The new value is taken from the first change entry, or null when the change set is
        // empty.
        Object newValue = WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(),0)
                .isPresent() ? WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(),0).get().getNewValue() : null;
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String applyForm = (String) formShowParameter.getCustomParam("custom_apply_form");
        //选择申请方式后，将目标单据信息返回父页面
        if (!StringUtils.isEmpty(applyForm) && StringUtils.equals(propName,"radiogroupapply")){
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf(applyForm);
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            WTCApplyType applyType = null;
            String formId = null;
            // "1" selects the bill's own page with type SELF and "2" selects its page for others
            // with type OTHER. Any other value leaves both null, yet data is still returned and
            // the page is closed.
            if (ObjectUtils.isNotEmpty(newValue) && WTCStringUtils.equals((String) newValue, "1")) {//1:申请
                formId = selectedBillConfOpl.get().getJumppage();
                applyType = WTCApplyType.SELF;
            } else if (ObjectUtils.isNotEmpty(newValue) && WTCStringUtils.equals((String) newValue, "2")) {//2:为他人
                formId = selectedBillConfOpl.get().getOtherpage();
                applyType = WTCApplyType.OTHER;
            }
            Map<String, Object> data = Maps.newHashMap();
            data.put("formId", formId);
            data.put("applyType", applyType);
            // The bill type is looked up by the chosen form id, so it follows whichever page was
            // selected above.
            data.put("billType", BillCommonService.getInstance().BILL_TYPE_MAP.get(formId));
            data.put("selectedBillPreset", selectedBillConfOpl.get().isIssyspreset());
            data.put("selectedBillNumber", selectedBillConfOpl.get().getNumber());
            // The data is handed to the parent before the page closes, so the parent's close
            // callback can read it.
            this.getView().returnDataToParent(data);
            this.getView().close();
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // The close icon shuts the page without returning data to the parent.
        if (HRStringUtils.equals("vectorclose", key)){
            this.getView().close();
        }
    }

}
