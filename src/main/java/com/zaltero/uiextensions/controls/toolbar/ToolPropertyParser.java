/*
 * Turns a saved JSON object string into a ToolProperty, key by key, and returns null for text that
 * is not valid JSON.
 */
package com.zaltero.uiextensions.controls.toolbar;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a tool's settings from the JSON string they are saved as. */
public class ToolPropertyParser {
    /** The settings in the string; null when it is not a JSON object. */
    public static ToolProperty parse(String text) {
        try {
            JSONObject o = new JSONObject(text);
            ToolProperty p = new ToolProperty();
            // Each key falls back to the new object's own value. A missing or non-numeric entry
            // therefore keeps opacity at 100, both scale values at 1 and the other numbers at 0.
            p.type = o.optInt("type", p.type);
            p.color = o.optInt("color", p.color);
            p.fillColor = o.optInt("fillColor", p.fillColor);
            p.opacity = o.optInt("opacity", p.opacity);
            p.style = o.optInt("style", p.style);
            p.rotation = o.optInt("rotation", p.rotation);
            p.lineWidth = (float) o.optDouble("lineWidth", p.lineWidth);
            p.fontSize = (float) o.optDouble("fontSize", p.fontSize);
            // An absent fontName stays null rather than becoming an empty string.
            p.fontName = o.optString("fontName", null);
            p.scaleFromUnitIndex = o.optInt("scaleFromUnitIndex", p.scaleFromUnitIndex);
            p.scaleToUnitIndex = o.optInt("scaleToUnitIndex", p.scaleToUnitIndex);
            p.scaleFromValue = (float) o.optDouble("scaleFromValue", p.scaleFromValue);
            p.scaleToValue = (float) o.optDouble("scaleToValue", p.scaleToValue);
            p.eraserShape = o.optInt("eraserShape", p.eraserShape);
            // The tag is kept as whatever JSON value is stored under "tag", or null when that key
            // is absent.
            p.mTag = o.opt("tag");
            return p;
        } catch (JSONException e) {
            return null;
        }
    }
}
