/*
 * Backs a list of common questions. Search text filters rows where the question or the modifier's
 * name contains it. A hyperlink click opens a modal detail form instead of the standard bill form.
 * The record is loaded from "wtp_attcommproblem", and its question, answer, modifier name, modify
 * time and primary key are passed as custom parameters to "wtss_problemdetail". beforeShowBill
 * cancels the standard bill form for every other way of opening a row.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class ProblemListPlugin extends AbstractListPlugin implements SearchEnterListener{
    @Override
    public void registerListener(EventObject evt){
        super.registerListener(evt);
        Search search = this.getControl("searchap");
        search.addEnterListener(this);
    }

    @Override
    public void search(SearchEnterEvent searchEnterEvent){
        String searchText = searchEnterEvent.getText();
        BillList list = this.getControl("billlistap");
        List<QFilter> qFiltersclient = new ArrayList<>();
        // Both filters are joined with OR, so a row matches on either field. Each search replaces
        // the previous client filter. An empty text gives "%%", which matches any non-null value.
        QFilter question = new QFilter("question", "like", "%" + searchText + "%");
        QFilter person = new QFilter("modifier.name", "like", "%" + searchText + "%");
        qFiltersclient.add(question.or(person));
        list.setClientQueryFilterParameter(new FilterParameter(qFiltersclient, null));
        // Refreshes the list so the new client filter takes effect.
        this.getView().updateView("billlistap");

    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        // 取消默认的单据详情跳转
        args.setCancel(true);
        HyperLinkClickEvent hyperLinkClickEvent = args.getHyperLinkClickEvent();
        BillList list = (BillList)hyperLinkClickEvent.getSource();
        ListSelectedRow selectedRow = list.getCurrentSelectedRowInfo();
        // The primary key of the clicked row drives both the record lookup and the "pkid"
        // parameter.
        Long pkId = (Long)selectedRow.getPrimaryKeyValue();
        // 打开自定义的问题详情页面
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_problemdetail");
        Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_attcommproblem");
        // The record is re-read from "wtp_attcommproblem" to get the answer text and the modifier
        // name, which are then passed to the detail form.
        DynamicObject problemObject = serviceHelper.queryOne(pkId);
        customParams.put("question", problemObject.get("question"));
        customParams.put("answer_tag", problemObject.get("answer_tag"));
        customParams.put("modifier", problemObject.getString("modifier.name"));
        customParams.put("modifytime", problemObject.get("modifytime"));
        customParams.put("pkid", pkId);
        showParameter.setCustomParams(customParams);
        // Marks the detail form as already permitted to open.
        showParameter.setHasRight(true);
        this.getView().showForm(showParameter);
        super.billListHyperLinkClick(args);
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event){
        // Cancels every default bill-form display from this list, so rows open only through the
        // custom detail form.
        event.setCancel(true);
    }
}
