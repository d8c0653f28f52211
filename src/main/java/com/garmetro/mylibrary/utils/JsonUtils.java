/*
 * Shared Gson helpers: parsing that yields null instead of throwing, serialisation, and lenient
 * reads of single members from a JsonObject.
 */
package com.garmetro.mylibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** null when json is empty or cannot be parsed. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For generic targets such as a list of beans, where a Class cannot carry the element type;
     * failures give null, as in the Class overload.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    private static JsonElement get(JsonObject object, String key) {
        // A member present with the value null is treated like a missing one, so the readers below
        // return their defaults in both cases.
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    /** The member as text ("" when missing or null); objects and arrays as JSON. */
    public static String getString(JsonObject object, String key) {
        JsonElement e = get(object, key);
        if (e == null) {
            return "";
        }
        // Primitives come out without quotes, so the number 3 becomes "3" and true becomes "true".
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The member as int (numbers or numeric strings); 0 when missing or not a number. */
    public static int getInt(JsonObject object, String key) {
        try {
            JsonElement e = get(object, key);
            // A numeric string such as "12" gives 12. Non-numeric text or an object throws and is
            // caught, which gives 0.
            return e == null ? 0 : e.getAsInt();
        } catch (Exception ex) {
            return 0;
        }
    }
}
