/*
 * Fills "{name}" placeholders in a server-supplied parameter string, taking each name and value
 * from an object's fields or a map's entries as serialized by Gson.
 */
package com.calsalio.bind.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Fills a server parameter's "{name}" placeholders from an object's fields (or a map's keys). */
public class ParamValueUtil {
    public static String fill(String template, Object values) {
        if (template == null || values == null) {
            // With no template or no values there is nothing to fill, so the input is returned as
            // is.
            return template;
        }
        JsonElement tree = new Gson().toJsonTree(values);
        // Values that do not serialize to a JSON object, such as a bare string or a number, leave
        // the template unchanged.
        if (!tree.isJsonObject()) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, JsonElement> e : ((JsonObject) tree).entrySet()) {
            JsonElement v = e.getValue();
            // Strings and numbers go in as raw text, so a field deviceId=12 turns "id={deviceId}"
            // into "id=12". Nested objects and arrays go in as JSON text.
            String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            // Placeholders with no matching key stay in the result. Gson skips null fields by
            // default, so those placeholders stay as well.
            result = result.replace("{" + e.getKey() + "}", text);
        }
        return result;
    }
}
