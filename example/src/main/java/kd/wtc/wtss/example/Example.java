// The host's part: loads a scenario into the store, opens its form, plays its actions and prints what the page shows.
package kd.wtc.wtss.example;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.Host;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Runs as a command-line program whose only argument is the scenario file path; besides the store
 * and the Host, its only shared state is LINKS.
 */
public class Example {
    /**
     * Holds the references that toRow defers. Each pair is a link row (entity, id, property) and
     * the row that gets the stored object. They are resolved only after every entity's rows are
     * saved, so a reference may name a row listed under any entity of the scenario.
     */
    private static final List<DynamicObject[]> LINKS = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // The scenario is a UTF-8 JSON object read from the path in args[0]; its keys user, data,
        // open and actions drive the steps below.
        JSONObject scenario = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        // getLongValue gives 0 when user is absent.
        RequestContext.get().setCurrUserId(scenario.getLongValue("user"));
        JSONObject data = scenario.getJSONObject("data");
        if (data != null) {
            for (String entity : data.keySet()) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
                // Each element must be a JSON object, or the cast throws; toRow queues any nested
                // references into LINKS before the row is saved.
                for (Object row : data.getJSONArray(entity)) {
                    helper.saveOne(toRow(entity, (JSONObject) row));
                }
            }
        }
        // A nested object naming an "entity" points at that entity's stored row with the same id.
        for (DynamicObject[] link : LINKS) {
            // The link row's id went through toValue, so a whole-number id arrives here as a Long.
            DynamicObject stored = new HRBaseServiceHelper(link[0].getString("entity")).queryOne(link[0].get("id"));
            link[1].set(link[0].getString("property"), stored);
        }
        JSONObject open = scenario.getJSONObject("open");
        List<QFilter> filters = new ArrayList<>();
        // Filter values are converted like row values, and a JSON array becomes a List and so an
        // in filter. Example: {"status":["A","B"],"org":7} gives status in [A, B] and org = 7L. A
        // missing filters object yields no filters, but open itself must be present.
        toMap(open.getJSONObject("filters"), true).forEach((field, value) -> filters.add(new QFilter(field, value instanceof List ? "in" : "=", value)));
        // Params stay unconverted except that an Integer becomes a Long; only a KDBizException
        // becomes the printed error, and anything else ends the run.
        String error = run(() -> Host.open(open.getString("formId"), open.getString("appId"), toMap(open.getJSONObject("params"), false), filters));
        print("open " + open.getString("formId"), error);
        JSONArray actions = scenario.getJSONArray("actions");
        // A scenario without actions stops after the open step.
        for (int i = 0; actions != null && i < actions.size(); i++) {
            JSONObject action = actions.getJSONObject(i);
            // Each step prints its own JSON text, its error or null, and the page snapshot taken
            // after it.
            print(action.toJSONString(), run(() -> act(action)));
        }
    }

    /**
     * The action kind is the first key matched in this order, so an action holding both click and
     * setValue only clicks. row reads as 0 when absent, and clickRow and hyperlink then use row 0.
     */
    private static void act(JSONObject a) {
        int row = a.getIntValue("row");
        if (a.containsKey("click")) {
            Host.click(a.getString("click"));
        } else if (a.containsKey("setValue")) {
            Object value = toValue(a.get("value"));
            // Only an explicit row key selects the row-indexed setter, so giving row 0 and leaving
            // row out make different calls.
            if (a.containsKey("row")) {
                Host.setValue(a.getString("setValue"), value, row);
            } else {
                Host.setValue(a.getString("setValue"), value);
            }
        } else if (a.containsKey("selectTab")) {
            Host.selectTab(a.getString("selectTab"), a.getString("page"));
        } else if (a.containsKey("clickRow")) {
            Host.clickRow(a.getString("clickRow"), row);
        } else if (a.containsKey("hyperlink")) {
            Host.hyperlink(a.getString("hyperlink"), row);
        } else if (a.containsKey("search")) {
            Host.search(a.getString("search"), a.getString("text"));
        } else if (a.containsKey("filterSearch")) {
            Host.filterSearch(toMap(a.getJSONObject("filterSearch"), true));
        } else if (a.containsKey("openListRow")) {
            Host.openListRow(a.getIntValue("openListRow"));
        } else if (a.containsKey("customEvent")) {
            Host.customEvent(a.getString("customEvent"), a.getString("event"), a.getString("args"));
        } else if (a.containsKey("operation")) {
            Host.invokeOperation(a.getString("operation"));
        } else if (a.containsKey("f7")) {
            Host.f7(a.getString("f7"));
        } else if (a.containsKey("close")) {
            JSONObject close = a.getJSONObject("close");
            // A close key whose value is null closes with no data; an object without returnData
            // closes with an empty map.
            Host.close(close == null ? null : toMap(close.getJSONObject("returnData"), false));
        } else {
            // This is not a KDBizException, so run lets it through and the whole program stops.
            throw new IllegalArgumentException("unknown action " + a);
        }
    }

    /** Runs a step; a business error is what the client shows for it. */
    private static String run(Runnable step) {
        // Returns null on success; an exception other than KDBizException propagates to main.
        try {
            step.run();
            return null;
        } catch (KDBizException e) {
            return e.getMessage();
        }
    }

    private static void print(String step, String error) {
        // A LinkedHashMap keeps step and error first; a snapshot key named step or error would
        // replace their values but keep their place.
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("step", step);
        out.put("error", error);
        out.putAll(Host.snapshot());
        // DisableCircularReferenceDetect writes repeated objects in full instead of fastjson $ref
        // paths; dates use fastjson's default date format.
        System.out.println(JSON.toJSONString(out, SerializerFeature.PrettyFormat, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.DisableCircularReferenceDetect));
    }

    /**
     * Builds an unsaved row by value kind. An object with an entity key becomes a deferred
     * reference and is not set now. Another object becomes a nested row typed by its key. An array
     * becomes an entry collection whose items must be objects. Anything else becomes a converted
     * scalar. Example: {"id":1,"org":{"entity":"haos_adminorg","id":7}} sets id to 1L and queues
     * org for stored row 7.
     */
    private static DynamicObject toRow(String entity, JSONObject json) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entity));
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object value = e.getValue();
            if (value instanceof JSONObject && ((JSONObject) value).containsKey("entity")) {
                DynamicObject link = toRow("link", (JSONObject) value);
                // property names the field of the owning row that later receives the stored
                // object.
                link.set("property", e.getKey());
                LINKS.add(new DynamicObject[] {link, row});
            } else if (value instanceof JSONObject) {
                row.set(e.getKey(), toRow(e.getKey(), (JSONObject) value));
            } else if (value instanceof JSONArray) {
                DynamicObjectCollection entries = new DynamicObjectCollection(new EntryType(e.getKey()));
                for (Object item : (JSONArray) value) {
                    entries.add(toRow(e.getKey(), (JSONObject) item));
                }
                row.set(e.getKey(), entries);
            } else {
                row.set(e.getKey(), toValue(value));
            }
        }
        return row;
    }

    /** Custom params and returned data keep their strings; filter values convert as row values do. */
    private static Map<String, Object> toMap(JSONObject json, boolean convert) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (json != null) {
            // Without conversion only an Integer is widened to Long; a date-shaped string stays a
            // String and an array stays a JSONArray.
            json.forEach((k, v) -> map.put(k, convert ? toValue(v) : v instanceof Integer ? Long.valueOf((Integer) v) : v));
        }
        return map;
    }

    /** yyyy-MM-dd[ HH:mm:ss] strings are dates, numbers with a fraction decimals, whole numbers Longs. */
    private static Object toValue(Object value) {
        // The pattern checks only the shape; the text's length picks the format, 19 characters
        // with the time and 10 without. Parsing uses the default time zone.
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            String text = (String) value;
            try {
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(text, e);
            }
        }
        // Checked before Number, which would drop the fraction: 1.5 stays 1.5 while 2 becomes 2L.
        if (value instanceof BigDecimal) {
            return value;
        }
        if (value instanceof Number) {
            // Every other number, Integer included, becomes a Long; one beyond the long range
            // keeps only its low bits, as BigInteger.longValue does.
            return ((Number) value).longValue();
        }
        if (value instanceof JSONArray) {
            // Elements convert one by one, so nested arrays become nested lists and objects inside
            // stay JSONObjects.
            List<Object> list = new ArrayList<>();
            ((JSONArray) value).forEach(v -> list.add(toValue(v)));
            return list;
        }
        return value;
    }
}
