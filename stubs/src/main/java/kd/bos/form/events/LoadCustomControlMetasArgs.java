// Stand-in for the platform's event that collects the metadata of controls made at run time.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs {
    private final List<Map<String, Object>> items = new ArrayList<>();

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
