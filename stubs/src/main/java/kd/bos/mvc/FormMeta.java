// Stand-in for the platform's form metadata: a form's layout, read from the classpath resource forms/<formId>.json.
//
// Layout format (JSON; every key optional):
//   "type": "form" (default) | "list" | "mobilelist"
//   "plugins": ["<plug-in class name>", ...]
//   "controls": { "<key>": "<type>" | { "type": "<type>", "operation": "<operation key invoked on click>" } }
//       (a Tab may name its first page: { "type": "Tab", "current": "<page key>" })
//       types: Label, Image, Tab, TabPage, Container, CardEntry, BillList, Search, CustomControl, BasedataEdit, Control
//       (an entry's key is a CardEntry and a base data field's key a BasedataEdit unless listed)
//   "fields": { "<key>": "<field type>" | { "type": "<field type>", "default": <value> } }
//       field types: text, long, decimal, date, combo, basedata:<entity>; a date may default to "today"
//   "entries": { "<entry key>": { "fields": { same as "fields" }, "rows": <default row count> } }
//   list forms: "entity": "<entity listed>", "billFormId": "<form a row opens>", "orgField": "<field the platform's
//       organisation filter applies to: rows of the orgs the user may view>",
//       "listColumns": { "<list field key>": "<field type>" },
//       "filterColumns": [ { "field": "<field path>", "kind": "text" | "date" | "basedata",
//           "fast": true (fast panel, else common), "entity": "<entity whose rows are a basedata column's choices>" } ]
package kd.bos.mvc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();
    public final String id;
    final JSONObject json;

    private FormMeta(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    /** The layout of the form a parameter names (a list parameter without a layout of its own: its bill's); empty when none. */
    static FormMeta of(FormShowParameter parameter) {
        FormMeta meta = load(parameter.getFormId());
        if (meta.exists() || !(parameter instanceof ListShowParameter)) {
            return meta;
        }
        FormMeta bill = load(((ListShowParameter) parameter).getBillFormId());
        return bill.exists() ? bill : meta;
    }

    static synchronized FormMeta load(String formId) {
        return CACHE.computeIfAbsent(String.valueOf(formId), id -> {
            try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("forms/" + id + ".json")) {
                if (in == null) {
                    return new FormMeta(id, null);
                }
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                return new FormMeta(id, JSON.parseObject(text, Feature.OrderedField));
            } catch (IOException e) {
                throw new IllegalStateException("layout " + id, e);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    boolean exists() {
        return json != null;
    }

    public String str(String key) {
        return json == null ? null : json.getString(key);
    }

    public JSONObject obj(String key) {
        JSONObject value = json == null ? null : json.getJSONObject(key);
        return value == null ? new JSONObject(new LinkedHashMap<>()) : value;
    }

    public List<Map<String, Object>> list(String key) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (json != null && json.getJSONArray(key) != null) {
            for (Object item : json.getJSONArray(key)) {
                result.add((JSONObject) item);
            }
        }
        return result;
    }

    boolean isList() {
        return String.valueOf(str("type")).endsWith("list");
    }

    List<AbstractFormPlugin> newPlugins() {
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        if (json != null && json.getJSONArray("plugins") != null) {
            for (Object name : json.getJSONArray("plugins")) {
                try {
                    plugins.add((AbstractFormPlugin) Class.forName(name.toString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("plug-in " + name, e);
                }
            }
        }
        return plugins;
    }

    /** A field's type (head or entry field), null when the layout doesn't hold it. */
    String fieldType(String key) {
        Object spec = obj("fields").get(key);
        String entry = entryOf(key);
        if (entry != null) {
            spec = obj("entries").getJSONObject(entry).getJSONObject("fields").get(key);
        }
        return spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : (String) spec;
    }

    static Object fieldDefault(Object spec) {
        return spec instanceof JSONObject ? ((JSONObject) spec).get("default") : null;
    }

    /** The entry holding a field, null for a head field. */
    String entryOf(String key) {
        for (Map.Entry<String, Object> entry : obj("entries").entrySet()) {
            JSONObject fields = ((JSONObject) entry.getValue()).getJSONObject("fields");
            if (fields != null && fields.containsKey(key)) {
                return entry.getKey();
            }
        }
        return null;
    }

    String controlType(String key) {
        Object spec = obj("controls").get(key);
        if (spec instanceof JSONObject) {
            return ((JSONObject) spec).getString("type");
        }
        if (spec == null && obj("entries").containsKey(key)) {
            return "CardEntry";
        }
        if (spec == null && String.valueOf(fieldType(key)).startsWith("basedata:")) {
            return "BasedataEdit";
        }
        return (String) spec;
    }

    String controlOperation(String key) {
        Object spec = obj("controls").get(key);
        return spec instanceof JSONObject ? ((JSONObject) spec).getString("operation") : null;
    }

    Control newControl(String key) {
        String type = controlType(key);
        if (type == null) {
            return null;
        }
        String[] packages = {"kd.bos.form.control.", "kd.bos.form.container.", "kd.bos.form.cardentry.", "kd.bos.list.",
            "kd.bos.form.field.", "kd.bos.ext.form.control."};
        for (String pkg : packages) {
            try {
                Control control = (Control) Class.forName(pkg + type).getDeclaredConstructor().newInstance();
                control.setKey(key);
                if (control instanceof kd.bos.form.container.Tab && obj("controls").get(key) instanceof JSONObject) {
                    ((kd.bos.form.container.Tab) control).setDefaultTab(obj("controls").getJSONObject(key).getString("current"));
                }
                return control;
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("control " + key, e);
            }
        }
        throw new IllegalStateException("unknown control type " + type);
    }
}
