/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts between the app's objects and tree values (see {@link MemoryTree}).
 *
 * <p>Beans are written through their public getters ({@code getX()}, and {@code isX()} returning
 * a boolean) and read through a no-argument constructor and public one-argument setters
 * ({@code setX}). The property name is the rest of the method name with its leading capitals
 * lower-cased ("getUserID" and "setUserID" are both "userID"). A getter, setter or same-named
 * field annotated with {@link Exclude} is skipped.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /**
     * The tree value for an object being written at time nowMillis, or null if it holds nothing.
     * Null properties and entries are dropped, empty maps become null, and
     * {@link ServerValue#TIMESTAMP} becomes nowMillis.
     */
    static Object toTree(Object value, long nowMillis) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return mapToTree((Map<?, ?>) value, nowMillis);
        }
        // The real client stores a List as children keyed by index and an enum by its name; this
        // stub throws for both.
        if (value instanceof Collection || value instanceof Enum || value.getClass().isArray()) {
            throw new IllegalArgumentException(
                    "The database stand-in cannot store a " + value.getClass().getName());
        }
        return beanToTree(value, nowMillis);
    }

    /**
     * The tree value converted to type: null when there is no value; String, Boolean, Long,
     * Integer, Double, Float (boxed or primitive), Object and Map as they are (numbers converted
     * between types, maps copied); any other class as a bean.
     */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        return value == null ? null : (T) convert(value, type);
    }

    private static Object mapToTree(Map<?, ?> map, long nowMillis) {
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new IllegalArgumentException(
                        "Map keys must be strings, found " + entry.getKey());
            }
            Object converted = toTree(entry.getValue(), nowMillis);
            if (converted != null) {
                result.put((String) entry.getKey(), converted);
            }
        }
        if (result.size() == 1 && "timestamp".equals(result.get(".sv"))) {
            return nowMillis;
        }
        return result.isEmpty() ? null : result;
    }

    private static Object beanToTree(Object bean, long nowMillis) {
        TreeMap<String, Object> result = new TreeMap<>();
        // Only getters are read here; the real client also writes public fields.
        for (Method method : bean.getClass().getMethods()) {
            String property = getterProperty(method);
            if (property == null || excludedField(bean.getClass(), property)) {
                continue;
            }
            Object converted = toTree(invoke(method, bean), nowMillis);
            if (converted != null) {
                result.put(property, converted);
            }
        }
        return result.isEmpty() ? null : result;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == Object.class) {
            return MemoryTree.deepCopy(value);
        }
        if (type == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw mismatch(value, type);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw mismatch(value, type);
        }
        if (isNumberType(type)) {
            if (value instanceof Number) {
                return toNumber((Number) value, type);
            }
            throw mismatch(value, type);
        }
        if (!(value instanceof Map)) {
            throw mismatch(value, type);
        }
        if (Map.class.isAssignableFrom(type) && type.isAssignableFrom(TreeMap.class)) {
            return MemoryTree.deepCopy(value);
        }
        return toBean(MemoryTree.asMap(value), type);
    }

    private static boolean isNumberType(Class<?> type) {
        return type == Long.class || type == long.class
                || type == Integer.class || type == int.class
                || type == Double.class || type == double.class
                || type == Float.class || type == float.class;
    }

    private static Object toNumber(Number number, Class<?> type) {
        if (type == Long.class || type == long.class) {
            return number.longValue();
        }
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        }
        if (type == Double.class || type == double.class) {
            return number.doubleValue();
        }
        return number.floatValue();
    }

    private static Object toBean(Map<String, Object> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException e) {
            throw new IllegalArgumentException(
                    type.getName() + " needs a no-argument constructor to be read", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
        // Public fields are never set here, unlike the real client, which fills them as well as
        // setters.
        Map<String, Method> setters = setters(type);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Method setter = setters.get(entry.getKey());
            if (setter != null) {
                invoke(setter, bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
            }
        }
        return bean;
    }

    private static Map<String, Method> setters(Class<?> type) {
        Map<String, Method> setters = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.length() > 3 && name.startsWith("set") && method.getParameterCount() == 1
                    && isPropertyMethod(method)) {
                String property = propertyName(name.substring(3));
                if (!excludedField(type, property)) {
                    setters.put(property, method);
                }
            }
        }
        return setters;
    }

    /** The property a getter reads, or null if method is not a getter. */
    private static String getterProperty(Method method) {
        if (method.getParameterCount() != 0 || method.getDeclaringClass() == Object.class
                || !isPropertyMethod(method)) {
            return null;
        }
        String name = method.getName();
        Class<?> returnType = method.getReturnType();
        if (name.length() > 3 && name.startsWith("get") && returnType != void.class) {
            return propertyName(name.substring(3));
        }
        if (name.length() > 2 && name.startsWith("is")
                && (returnType == boolean.class || returnType == Boolean.class)) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    private static boolean isPropertyMethod(Method method) {
        return !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                && !method.isSynthetic() && !method.isAnnotationPresent(Exclude.class);
    }

    /** "UserID" becomes "userID", "OnTrip" becomes "onTrip", "URL" becomes "url". */
    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean excludedField(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(property).isAnnotationPresent(Exclude.class);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return false;
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                // Public methods of a non-public class cannot be called without this.
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot call " + method, e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException(cause);
    }

    /**
     * The real client reports conversion failures as DatabaseException; this stub throws
     * IllegalArgumentException instead.
     */
    private static IllegalArgumentException mismatch(Object value, Class<?> type) {
        return new IllegalArgumentException("Failed to convert a value of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}
