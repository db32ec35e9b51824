// Stand-in for the app's JSON helper: typed reads and writes on org.json, and protocol models
// turned into JSON (and back) by their public fields.
package ctrip.android.flight.util;

import ctrip.business.handle.PriceType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlightJsonParser {

    /** The value under key as type, converting numbers; null when absent or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T getFromJSON(JSONObject json, String key, Class<T> type) {
        if (json == null || key == null) {
            return null;
        }
        return (T) convert(json.opt(key), type);
    }

    /** As above, with the fallback for an absent value or one of another type. */
    public static <T> T getFromJSON(JSONObject json, String key, Class<T> type, T fallback) {
        T value = getFromJSON(json, key, type);
        return value == null ? fallback : value;
    }

    public static JSONObject getFromJArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static int getJArrayLength(JSONArray array) {
        return array == null ? 0 : array.length();
    }

    public static void putToJSON(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightJsonParser", e);
        }
    }

    public static void putToJArray(JSONArray array, int index, Object value) {
        if (array == null) {
            return;
        }
        try {
            array.put(index, value);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightJsonParser", e);
        }
    }

    /** The model's public fields as JSON, nested models and lists included. */
    public static JSONObject jsonifyServiceModel(Object model) {
        if (model == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = toJsonValue(field.get(model));
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (IllegalAccessException | JSONException e) {
                FlightExceptionLogUtil.logException("FlightJsonParser", e);
            }
        }
        return json;
    }

    public static JSONArray jsonifyServiceModelList(List<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(toJsonValue(item));
            }
        }
        return array;
    }

    /** A collection of elementType models read from the array; null for a null array. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T parseCollection(JSONArray array, Class<?> collectionType, Class<?> elementType) {
        if (array == null) {
            return null;
        }
        Collection result = new ArrayList();
        try {
            if (!collectionType.isInterface() && Collection.class.isAssignableFrom(collectionType)) {
                result = (Collection) collectionType.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            FlightExceptionLogUtil.logException("FlightJsonParser", e);
        }
        for (int i = 0; i < array.length(); i++) {
            result.add(fromJsonValue(array.opt(i), elementType, null));
        }
        return (T) result;
    }

    /** A model of the given class filled from the JSON's keys that match its public fields. */
    private static <T> T parseModel(JSONObject json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                Object value = fromJsonValue(json.opt(field.getName()), field.getType(), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(model, value);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            FlightExceptionLogUtil.logException("FlightJsonParser", e);
            return null;
        }
    }

    private static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof PriceType) {
            return ((PriceType) value).priceValue;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof List) {
            return jsonifyServiceModelList((List<?>) value);
        }
        return jsonifyServiceModel(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJsonValue(Object value, Class<?> type, Type generic) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == PriceType.class && value instanceof Number) {
            return new PriceType(((Number) value).longValue());
        }
        if (type.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) type, (String) value);
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> element = Object.class;
            if (generic instanceof ParameterizedType && ((ParameterizedType) generic).getActualTypeArguments()[0] instanceof Class) {
                element = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
            return parseCollection((JSONArray) value, type.isInterface() ? ArrayList.class : type, element);
        }
        if (value instanceof JSONObject && type != Object.class && type != JSONObject.class) {
            return parseModel((JSONObject) value, type);
        }
        return convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (boxed == Integer.class) return n.intValue();
            if (boxed == Long.class) return n.longValue();
            if (boxed == Double.class) return n.doubleValue();
            if (boxed == Float.class) return n.floatValue();
        }
        if (value instanceof String && boxed != String.class) {
            try {
                String s = (String) value;
                if (boxed == Integer.class) return Integer.valueOf(s);
                if (boxed == Long.class) return Long.valueOf(s);
                if (boxed == Double.class) return Double.valueOf(s);
                if (boxed == Float.class) return Float.valueOf(s);
                if (boxed == Boolean.class && ("true".equals(s) || "false".equals(s))) return Boolean.valueOf(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (boxed == String.class && (value instanceof Number || value instanceof Boolean)) {
            return String.valueOf(value);
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
