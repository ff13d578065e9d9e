package app.base.utils.reflect;

import java.lang.reflect.Field;

/** Sets fields by name on objects filled from database rows. */
public class ReflectUtils {

    /** Sets the named field, declared in the object's class or a superclass, to the value. */
    public static void setFieldValue(Object target, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
