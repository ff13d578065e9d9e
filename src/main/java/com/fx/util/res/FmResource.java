/*
 * Reads strings, dimensions, colours and drawables from Android resources, and resolves an id of 0
 * to one looked up by name and type in the app's own package. Every lookup gets its Context from
 * context() or res(), which fall back to AppManager's context, so that context must be set before
 * any call. The aliases forward to register, getString, getDimension, getDimensionPixelSize or
 * getColor, so a change to those five reaches every alias. A name that matches nothing yields 0
 * from getIdentifier, and reading resource 0 then throws Resources.NotFoundException.
 */
package com.fx.util.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.fx.app.AppManager;

/**
 * Reads the app's resources by id. Where a name is given too, it is the resource's name, used when
 * the id is 0 (a resource looked up in another package's R).
 */
public class FmResource {

    /** The resource types the name lookups and the register calls name. */
    public enum R2 { layout, id, string, drawable, dimen, color }

    /**
     * Uses the caller's context when there is one; res() and register pass null, so they always
     * read through AppManager's context.
     */
    private static Context context(Context ctx) {
        return ctx != null ? ctx : AppManager.getInstance().getContext();
    }

    /**
     * Fetched on each lookup, so every read uses whatever context AppManager holds at that moment.
     */
    private static Resources res() {
        return context(null).getResources();
    }

    /** The id itself, or the id found by name when it is 0. */
    public static int register(R2 type, String name, int id) {
        // A non-zero id always wins, even when a name is given, and id 0 with a null or empty name
        // comes back as 0. For example, register(R2.dimen, "gap", 0) becomes getIdentifier("gap",
        // "dimen", packageName) and returns 0 if no such dimen exists.
        if (id != 0 || name == null || name.isEmpty()) return id;
        Context ctx = context(null);
        // type.name() supplies the constant's spelling as the resource type, which is why R2's
        // constants are the lower-case type names.
        return ctx.getResources().getIdentifier(name, type.name(), ctx.getPackageName());
    }

    /**
     * Each alias here forwards its arguments to register unchanged.
     */
    public static int checkResource(R2 type, String name, int id) { return register(type, name, id); }
    public static int registerId(R2 type, String name, int id) { return register(type, name, id); }
    public static int getId(R2 type, String name, int id) { return register(type, name, id); }
    public static int getIdentifier(R2 type, String name, int id) { return register(type, name, id); }
    public static int resolveId(R2 type, String name, int id) { return register(type, name, id); }
    public static int ensureResource(R2 type, String name, int id) { return register(type, name, id); }
    public static int registerResource(R2 type, String name, int id) { return register(type, name, id); }
    public static int checkResId(R2 type, String name, int id) { return register(type, name, id); }
    public static int mapResourceName(R2 type, String name, int id) { return register(type, name, id); }
    public static int getIdByName(R2 type, String name, int id) { return register(type, name, id); }
    public static int registerResId(R2 type, String name, int id) { return register(type, name, id); }
    public static int resolveResource(R2 type, String name, int id) { return register(type, name, id); }

    // strings

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(String name, int id) {
        return getString(null, name, id);
    }

    public static String getString(Context ctx, String name, int id) {
        Context c = context(ctx);
        // Applies register's rule, but against the given context, so that context's package is
        // used for both the lookup and the read.
        int resId = id != 0 || name == null || name.isEmpty() ? id
                : c.getResources().getIdentifier(name, "string", c.getPackageName());
        return c.getResources().getString(resId);
    }

    /**
     * Every string alias below forwards its arguments unchanged and shares getString's lookup and
     * failure behaviour.
     */
    public static String getStringById(int id) { return getString(id); }
    public static String getRawString(int id) { return getString(id); }
    public static String getStringByName(String name, int id) { return getString(name, id); }
    public static String getStringByName(Context ctx, String name, int id) { return getString(ctx, name, id); }
    public static String getLocalizedString(String name, int id) { return getString(name, id); }
    public static String getLocalizedString(Context ctx, String name, int id) { return getString(ctx, name, id); }
    public static String getContextString(Context ctx, String name, int id) { return getString(ctx, name, id); }
    public static String getNamedString(String name, int id) { return getString(name, id); }
    public static String getStringWithPrefix(String name, int id) { return getString(name, id); }
    public static String getPrefixedString(String name, int id) { return getString(name, id); }
    public static String getStringOrDefault(String name, int id) { return getString(name, id); }
    public static String getStringWithDefault(String name, int id) { return getString(name, id); }
    public static String getLocalString(String name, int id) { return getString(name, id); }
    public static String getStringWithKey(String name, int id) { return getString(name, id); }
    public static String getStringByKey(String name, int id) { return getString(name, id); }
    public static String getModuleString(String name, int id) { return getString(name, id); }
    public static String loadString(String name, int id) { return getString(name, id); }
    public static String formatString(String name, int id) { return getString(name, id); }
    public static int registerString(String name, int id) { return register(R2.string, name, id); }

    // dimensions

    /** The dimension in whole pixels. */
    public static int getDimension(int id) {
        // Resources.getDimension gives float pixels, and the cast truncates them, so 10.8px
        // becomes 10.
        return (int) res().getDimension(id);
    }

    public static int getDimension(String name, int id) {
        return getDimension(register(R2.dimen, name, id));
    }

    /**
     * Rounds to the nearest pixel, so 10.5px gives 11, and a non-zero dimension never comes out as
     * 0.
     */
    public static int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(String name, int id) {
        return getDimensionPixelSize(register(R2.dimen, name, id));
    }

    /**
     * Truncated by Resources, the same result as getDimension. Only the id form exists, so an id
     * of 0 is not looked up by name.
     */
    public static int getDimensionPixelOffset(int id) {
        return res().getDimensionPixelOffset(id);
    }

    public static int getDimensionFloat(int id) { return getDimension(id); }
    public static int getDimensionByName(String name, int id) { return getDimension(name, id); }
    public static int getDimensionByKey(String name, int id) { return getDimension(name, id); }
    public static int getDimensionWithKey(String name, int id) { return getDimension(name, id); }
    public static int getDimenValue(String name, int id) { return getDimension(name, id); }
    public static int getModuleDimen(String name, int id) { return getDimension(name, id); }
    /**
     * These round through getDimensionPixelSize while the getDimension aliases truncate, so the
     * two groups can differ by a pixel for the same resource.
     */
    public static int getDimen(int id) { return getDimensionPixelSize(id); }
    public static int getDimensionPixel(int id) { return getDimensionPixelSize(id); }
    public static int getDimensionPixel(String name, int id) { return getDimensionPixelSize(name, id); }
    public static int getDimenPixels(String name, int id) { return getDimensionPixelSize(name, id); }

    // colours and drawables

    public static int getColor(int id) {
        // The null theme means theme attributes inside the colour are not resolved. The result is
        // a packed ARGB int.
        return res().getColor(id, null);
    }

    public static int getColor(String name, int id) {
        return getColor(register(R2.color, name, id));
    }

    public static int getNamedColor(String name, int id) { return getColor(name, id); }
    public static int getColorByName(String name, int id) { return getColor(name, id); }

    public static Drawable getDrawable(int id) {
        // The null theme means theme attributes in the drawable are not resolved.
        return res().getDrawable(id, null);
    }
}
