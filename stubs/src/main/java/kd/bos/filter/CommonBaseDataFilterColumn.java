// Stand-in for the platform's base data filter column: the choices it offers.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonBaseDataFilterColumn extends FilterColumn {
    private final List<ComboItem> comboItems = new ArrayList<>();

    public CommonBaseDataFilterColumn(String fieldName, String kind) {
        super(fieldName, kind);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }
}
