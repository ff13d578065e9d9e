package com.zaltero.uiextensions.annots.redaction;

import org.json.JSONException;
import org.json.JSONObject;

/** How redaction marks look: fill color, text over them and its color; saved as a JSON string. */
public class RedactProperty {
    public int fillColor = 0xFF000000;
    public int textColor = 0xFFFF0000;
    public String overlayText = "";

    public RedactProperty() {
    }

    /** Reads the property from the string {@link #toString()} wrote; unknown keys keep their defaults. */
    public RedactProperty(String json) {
        try {
            JSONObject o = new JSONObject(json);
            fillColor = o.optInt("fillColor", fillColor);
            textColor = o.optInt("textColor", textColor);
            overlayText = o.optString("overlayText", overlayText);
        } catch (JSONException e) {
            // keeps the defaults
        }
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("fillColor", fillColor).put("textColor", textColor).put("overlayText", overlayText);
        } catch (JSONException e) {
            return "{}";
        }
        return o.toString();
    }
}
