/*
 * Gives subclasses reflective equals, hashCode and toString. dump walks every non-synthetic
 * declared field from the runtime class up to, but not including, Object, skips any field named
 * CREATOR, and renders name='value' pairs. toString prefixes the simple class name, while equals
 * and hashCode use the dump without it, so both follow the same field-by-field string form.
 */
package com.mimevan.api;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Entity {
    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof Entity && dump(false, this).equals(dump(false, obj)));
    }

    @Override
    public int hashCode() {
        return dump(false, this).hashCode();
    }

    @Override
    public String toString() {
        return dump(true, this);
    }

    private static String dump(boolean simpleName, Object obj) {
        List<Field> fields = getAllFields(obj.getClass());
        StringBuilder sb = new StringBuilder();

        if (simpleName) sb.append(obj.getClass().getSimpleName());

        sb.append('{');

        boolean separator = true;
        for (Field field : fields) {
            // Leaves out the Parcelable creator constant. Other static fields are still included
            // in the dump.
            if (field.getName().equals("CREATOR")) continue;

            // The first rendered field gets no leading separator.
            if (!separator) sb.append(", ");
            else separator = false;

            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                // Fields are compared through their toString text. For example, expiresYear 0
                // renders as expiresYear='0', and a null field as 'null'.
                String valueStr = (value == null) ? "null" : value.toString();
                sb.append(field.getName()).append('=').append('\'').append(valueStr).append('\'');
            } catch (IllegalAccessException ignored) {
            }
        }

        sb.append('}');

        return sb.toString();
    }

    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        while (clazz != null && clazz != Object.class) {
            Field fields[] = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (!field.isSynthetic()) result.add(field);
            }

            clazz = clazz.getSuperclass();
        }

        return result;
    }
}
