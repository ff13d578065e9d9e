package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the native engine's object store: every long handle the wrappers hold maps to a Java
 * object here. Value types (RectF, Matrix2D, DateTime, ...) are {@link Struct}s, arrays are
 * lists, documents and pages are the PDFBox-backed objects of the Native* classes.
 */
public final class EngineHandles {
  private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong(0x1000);
  private static final Object NULL = new Object();

  private EngineHandles() {
  }

  /** A value type: named fields, as the C struct held them. */
  public static final class Struct extends LinkedHashMap<String, Object> {
    Struct copy() {
      Struct s = new Struct();
      for (Map.Entry<String, Object> e : entrySet()) {
        s.put(e.getKey(), e.getValue() instanceof Struct ? ((Struct) e.getValue()).copy() : e.getValue());
      }
      return s;
    }
  }

  /** Registers an object and returns its new handle (0 for null). */
  public static long put(Object o) {
    long h = NEXT.incrementAndGet();
    OBJECTS.put(h, o == null ? NULL : o);
    return h;
  }

  /** put(o) for a present object, 0 for null: what a native getter returns for "none". */
  public static long handle(Object o) {
    return o == null ? 0 : put(o);
  }

  public static void bind(long h, Object o) {
    if (h != 0) OBJECTS.put(h, o == null ? NULL : o);
  }

  public static Object get(long h) {
    Object o = h == 0 ? null : OBJECTS.get(h);
    return o == NULL ? null : o;
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(long h, Class<T> type) {
    Object o = get(h);
    if (!type.isInstance(o)) {
      throw sneaky(new PDFException(Constants.e_ErrHandle));
    }
    return (T) o;
  }

  public static void free(long h) {
    OBJECTS.remove(h);
  }

  /** Whether any handle still maps to o (handles to one object share it, as counted references). */
  public static boolean referenced(Object o) {
    for (Object v : OBJECTS.values()) {
      if (v == o) return true;
    }
    return false;
  }

  public static boolean isEmpty(long h) {
    return get(h) == null;
  }

  public static long copy(long h) {
    Object o = get(h);
    if (o instanceof Struct) return put(((Struct) o).copy());
    if (o instanceof List) return put(new ArrayList<>((List<?>) o));
    return put(o);
  }

  public static long newStruct(Object... namesAndValues) {
    Struct s = new Struct();
    for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
      Object v = namesAndValues[i + 1];
      s.put((String) namesAndValues[i], v instanceof Struct ? ((Struct) v).copy() : v);
    }
    return put(s);
  }

  public static Struct struct(long h) {
    return get(h, Struct.class);
  }

  public static Object field(long h, String name, Object def) {
    Object v = struct(h).get(name);
    if (v == null) return def;
    if (v instanceof Struct || v instanceof List) return put(v);
    return v;
  }

  public static Number num(long h, String name) {
    Object v = struct(h).get(name);
    return v instanceof Number ? (Number) v : 0;
  }

  public static boolean bool(long h, String name) {
    return Boolean.TRUE.equals(struct(h).get(name));
  }

  public static void setField(long h, String name, Object value) {
    struct(h).put(name, value instanceof Struct ? ((Struct) value).copy() : value);
  }

  public static void setFields(long h, Object... namesAndValues) {
    for (int i = 0; i + 1 < namesAndValues.length; i += 2) setField(h, (String) namesAndValues[i], namesAndValues[i + 1]);
  }

  public static float f(long h, String name) {
    Object v = struct(h).get(name);
    return v == null ? 0f : ((Number) v).floatValue();
  }

  public static long newList() {
    return put(new ArrayList<Object>());
  }

  @SuppressWarnings("unchecked")
  public static List<Object> list(long h) {
    return get(h, List.class);
  }

  public static long size(long h) {
    return list(h).size();
  }

  public static Object element(long h, long index) {
    List<Object> l = list(h);
    if (index < 0 || index >= l.size()) throw sneaky(new PDFException(Constants.e_ErrParam));
    return l.get((int) index);
  }

  public static long elementHandle(long h, long index) {
    Object o = element(h, index);
    return put(o instanceof Struct ? ((Struct) o).copy() : o);
  }

  public static void add(long h, long index, Object value) {
    list(h).add((int) Math.min(index, list(h).size()), value instanceof Struct ? ((Struct) value).copy() : value);
  }

  public static void removeAt(long h, long index) {
    list(h).remove((int) index);
  }

  public static void removeAll(long h) {
    list(h).clear();
  }

  /** What the engine does for a call no package here can serve: e_ErrUnsupported. */
  public static RuntimeException unsupported() {
    throw sneaky(new PDFException(Constants.e_ErrUnsupported));
  }

  /** Throws a PDFException from a method that does not declare it, as the native code could. */
  public static RuntimeException sneaky(Throwable t) {
    throw EngineHandles.<RuntimeException>raise(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T raise(Throwable t) throws T {
    throw (T) t;
  }
}
