/*
 * Reflection helpers for beans. Parsing walks every non-static field of the class and its
 * superclasses, looks up the JSON key named by the field's annotation, and either converts a
 * scalar through setValue and toNumber or recurses into a nested object. Storing walks the same
 * field list for OrmLite foreign columns, saves them depth-first through each child's own DAO, and
 * keeps an identity set so each object is stored once per call. copy uses the field list to move
 * values between related classes. No state is kept between calls.
 */
package cn.vallatia.common.framework.data.helper;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.data.annotations.ValueFrom;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Fills beans from the server's JSON by their @Id/@ValueFrom/@ObjectFrom fields (inherited ones
 * included) and stores beans with their foreign beans through OrmLite.
 */
public final class ObjectHelper {

    private ObjectHelper() {
    }

    public static <T> T parseJSONToObject(String json, Class<T> clazz) throws JSONException {
        return parseJSONToObject(new JSONObject(json), clazz);
    }

    /**
     * Keys that are missing or null leave the field as the bean's constructor set it. Numbers
     * sent as strings (and the reverse) are converted. Returns null when the bean can't be made.
     */
    public static <T> T parseJSONToObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // The class needs a no-argument constructor of any visibility. Without one,
            // NoSuchMethodException is caught below and null is returned.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Field field : getAllFields(clazz)) {
                String key = getDataKey(field);
                // A field without any of the three annotations gets a null key and is skipped, as
                // is a field with an empty key.
                Object value = key == null || key.isEmpty() ? null : json.opt(key);
                // opt returns JSONObject.NULL for an explicit JSON null, so both absent and null
                // values leave the field unchanged.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                field.setAccessible(true);
                if (field.isAnnotationPresent(ObjectFrom.class)) {
                    // A nested value that is not an object, such as an array or a string, leaves
                    // the field unchanged. A nested object that fails to parse sets the field to
                    // null.
                    if (value instanceof JSONObject) {
                        field.set(bean, parseJSONToObject((JSONObject) value, field.getType()));
                    }
                } else {
                    setValue(bean, field, value);
                }
            }
            return bean;
        } catch (Exception e) {
            Ln.e(e, "Cannot parse " + clazz.getName());
            return null;
        }
    }

    /**
     * Stores data's foreign beans (fields with @DatabaseField(foreign = true)) through their own
     * DAOs first, then data itself; returns whether all of it was stored.
     */
    public static <T> boolean persistSelfAndForeignToDB(T data, Dao<T, Object> dao, OrmLiteSqliteOpenHelper helper) {
        // Identity, not equals: two equal but distinct beans are both stored, and one instance
        // referenced from two fields is stored once.
        return persist(data, dao, helper, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean persist(T data, Dao<T, Object> dao, OrmLiteSqliteOpenHelper helper, Set<Object> done) {
        // data is marked before its children, so a child that points back to it stops the
        // recursion and counts as success.
        if (data == null || !done.add(data)) {
            return true;
        }
        if (dao == null) {
            return false;
        }
        boolean success = true;
        try {
            for (Field field : getAllFields(data.getClass())) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column == null || !column.foreign()) {
                    continue;
                }
                field.setAccessible(true);
                Object child = field.get(data);
                if (child != null) {
                    // The DAO is chosen by the child's runtime class. If getDao fails, its
                    // SQLException makes the whole call return false.
                    Dao<Object, Object> childDao = helper.getDao((Class<Object>) child.getClass());
                    // The &= lets the remaining children and data itself still be stored after one
                    // child fails; the result is then false.
                    success &= persist(child, childDao, helper, done);
                }
            }
            // Runs after the children, so their rows exist before this row refers to them.
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            Ln.e(e, "Cannot store " + data.getClass().getName());
            return false;
        } catch (IllegalAccessException e) {
            Ln.e(e);
            return false;
        }
        return success;
    }

    /**
     * Copies the values of the fields declared in to's class and its superclasses that from also
     * has (from may be a subclass of to's class).
     */
    public static void copy(Object from, Object to) {
        for (Field field : getAllFields(to.getClass())) {
            // Final fields are skipped, and so is any field whose declaring class from is not an
            // instance of. A null from fails isInstance for every field, so nothing is copied.
            if (Modifier.isFinal(field.getModifiers()) || !field.getDeclaringClass().isInstance(from)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                Ln.e(e);
            }
        }
    }

    /**
     * Whether an int field holds a value other than the default 0 it has when the server sent none.
     */
    public static boolean hasChangedValue(int value) {
        return value != 0;
    }

    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first, then each superclass up to but not including Object; a
        // shadowed field appears once per declaring class.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String getDataKey(Field field) {
        Id id = field.getAnnotation(Id.class);
        if (id != null) {
            return id.dataKey();
        }
        ValueFrom valueFrom = field.getAnnotation(ValueFrom.class);
        if (valueFrom != null) {
            return valueFrom.dataKey();
        }
        ObjectFrom objectFrom = field.getAnnotation(ObjectFrom.class);
        return objectFrom == null ? null : objectFrom.dataKey();
    }

    private static void setValue(Object bean, Field field, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Trimmed text is used only for parsing, and a String field gets the untrimmed value. For
        // example, the JSON number 12 becomes "12", and " 12 " into an int field becomes 12.
        String text = value.toString().trim();
        BigDecimal number = toNumber(text);
        if (type == String.class) {
            field.set(bean, value.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            // "TRUE" gives true, "0" gives false, 2 gives true, and "yes" gives false because it
            // is neither "true" nor a number.
            field.set(bean, "true".equalsIgnoreCase(text) || (number != null && number.signum() != 0));
        } else if (number == null) {
            return;
        } else if (type == int.class || type == Integer.class) {
            // intValue drops the fraction ("3.9" gives 3) and keeps only the low-order 32 bits of
            // values outside the int range.
            field.set(bean, number.intValue());
        } else if (type == long.class || type == Long.class) {
            field.set(bean, number.longValue());
        } else if (type == double.class || type == Double.class) {
            field.set(bean, number.doubleValue());
        } else if (type == float.class || type == Float.class) {
            field.set(bean, number.floatValue());
        }
    }

    private static BigDecimal toNumber(String text) {
        try {
            // Accepts forms such as "1e3" (giving 1000); an empty string or "abc" gives null.
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
