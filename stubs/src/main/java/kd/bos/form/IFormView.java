// Stand-in for the platform's form view: what a page shows and the actions a plug-in asks of it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.OperationResult;

/**
 * Declares only part of the platform's IFormView, which also offers members such as getParentView
 * and showConfirm.
 */
public interface IFormView {
    String getPageId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String text);

    void showErrorNotification(String text);

    void showMessage(String text);

    void showMessage(String text, String detail, MessageTypes type, Object callBack);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operationKey);
}
