/*
 * Reaches private fields, methods and constructors through Java reflection and reports failures as
 * PDFException. Each helper rejects a null target, looks up a member declared on the given class
 * or the object's runtime class, opens access for the call and closes it afterward. Lookup and
 * invocation exceptions are caught and printed, so most helpers detect failure only by a null
 * result, which they turn into PDFException with code 8. Overloads that take only values build the
 * parameter types from each value's runtime class.
 */
package com.zaltero.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for making explicit method calls through reflection.
 *
 */
class ReflectUtils {

    /**
     * Reads an instance field declared on the object's exact runtime class. getDeclaredField does
     * not search superclasses, so an inherited field is not found. A missing field and a field
     * holding null both end as code 8.
     */
    protected static Object getProperty(Object object, String fieldName) throws PDFException {
        if (object == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        Object ret = null;

        Class<?> cls = object.getClass();
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.get(object);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * Reads a static field. Field.get ignores its argument for static fields, so passing cls acts
     * like passing null. A missing or null field becomes code 8.
     */
    protected static Object getStaticProperty(Class<?> cls, String fieldName) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        Object ret = null;
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.get(cls);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * Parameter types must equal the declaration exactly, including primitives such as Long.TYPE.
     * A void method yields null from invoke, so here it ends in code 8 even after running.
     * Exceptions thrown by the target arrive wrapped, are printed, and also become code 8.
     */
    protected static Object invokeMethod(Object object, String methodName, Class<?>[] types, Object[] values) throws PDFException {
        if (object == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Object ret = null;

        Class<?> cls = object.getClass();
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(object, values);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * Calls with a null receiver. The result is not checked, so a failed lookup, a thrown
     * exception or a void method all return null to the caller.
     */
    protected static Object invokeStaticMethod(Class<?> cls, String methodName, Class<?>[] types, Object[] values) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(null, values);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Class.isInstance returns false for a null obj and true for subclasses or implementers of
     * cls.
     */
    protected static boolean isInstance(Object obj, Class<?> cls) {
        return cls.isInstance(obj);
    }

    /**
     * Selects the constructor whose parameter types equal the values' runtime classes, in order.
     * Boxed values never match primitive parameters, and a subclass argument never matches a
     * parameter declared as its parent. A null element throws NullPointerException from getClass
     * before the try block.
     */
    protected static Object newInstance(Class<?> cls, Object[] values) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        Class<?>[] types = new Class[values.length];
        int i = 0;
        for (Object value : values) {
            // Example: values {"a", 3L} give types {String.class, Long.class}, so a constructor
            // declared as (String, long) is not found.
            types[i++] = value.getClass();
        }

        Object ret = null;

        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            ret = constructor.newInstance(values);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;

    }

    /**
     * Follows the same type-matching rules as the value-only newInstance. A null result, including
     * one from a void method, becomes code 8.
     */
    protected static Object invokeStaticMethod(Class<?> cls, String methodName, Object[] values) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?>[] types = new Class[values.length];
        int i = 0;
        for (Object value : values) {
            types[i++] = value.getClass();
        }

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(null, values);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        return ret;
    }

    protected static Object invokeMethod(Object object, String methodName, Object[] values) throws PDFException {
        if (object == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?> cls = object.getClass();
        Class<?>[] types = new Class[values.length];
        int i = 0;
        for (Object value : values) {
            types[i++] = value.getClass();
        }

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(object, values);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * Use explicit types when a parameter is primitive or is declared as a supertype of the
     * argument's class.
     */
    protected static Object newInstance(Class<?> cls, Class<?>[] types, Object[] values) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        Object ret = null;

        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            ret = constructor.newInstance(values);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * value must not be null, because its class is read before the try block.
     */
    protected static Object invokeStaticMethod(Class<?> cls, String methodName, Object value) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?>[] types = new Class[1];
        types[0] = value.getClass();

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(null, value);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        return ret;
    }

    /**
     * Reaches a constructor declared as (long, boolean) through Long.TYPE and Boolean.TYPE. The
     * value-only overload cannot find it, because boxing yields Long and Boolean.
     */
    protected static Object newInstance(Class<?> cls, long value1, boolean value2) throws PDFException {
        if (cls == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?>[] types = new Class[2];
        types[0] = Long.TYPE;
        types[1] = Boolean.TYPE;

        Object ret = null;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            ret = constructor.newInstance(value1, value2);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    protected static Object invokeMethod(Object object, String methodName, Object value) throws PDFException {
        if (object == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?> cls = object.getClass();
        Class<?>[] types = new Class[1];
        types[0] = value.getClass();

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            ret = method.invoke(object, value);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            throw new PDFException(8, "Invalid parameter.");
        }

        return ret;
    }

    /**
     * Returns null instead of throwing when the method is missing, returns nothing, or fails. The
     * one exception is a PDFException thrown inside the target, which is rethrown with the same
     * error code and message.
     */
    protected static Object invokeMethod(Object object, String methodName) throws PDFException {
        if (object == null) {
            throw new PDFException(8, "Invalid parameter.");
        }
        Class<?> cls = object.getClass();

        Object ret = null;
        try {
            Method method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);
            ret = method.invoke(object);
            method.setAccessible(false);
        } catch (Exception e) {
            // invoke wraps the target's own exceptions in InvocationTargetException, so the cause
            // is examined; any other exception is checked as it is.
            Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
            if (t instanceof PDFException)
                throw new PDFException(((PDFException) t).getLastError(), ((PDFException) t).getMessage());
            e.printStackTrace();
        }

        return ret;
    }

}
