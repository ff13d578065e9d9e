/*
 * Holds one load flag per annotation tool, each true by default, and can set them from a JSON
 * object by reflection.
 */
package com.zaltero.uiextensions.config.modules.annotations;

import org.json.JSONObject;

/** Which annotation tools load; a tool missing from the JSON object loads. */
public class AnnotationsConfig {
    public boolean isLoadArrow = true;
    public boolean isLoadAudio = true;
    public boolean isLoadCallout = true;
    public boolean isLoadCircle = true;
    public boolean isLoadCloud = true;
    public boolean isLoadFileattachment = true;
    public boolean isLoadHighlight = true;
    public boolean isLoadInsertText = true;
    public boolean isLoadLine = true;
    public boolean isLoadMeasure = true;
    public boolean isLoadNote = true;
    public boolean isLoadPencil = true;
    public boolean isLoadPolyLine = true;
    public boolean isLoadPolygon = true;
    public boolean isLoadReplaceText = true;
    public boolean isLoadSquare = true;
    public boolean isLoadSquiggly = true;
    public boolean isLoadStamp = true;
    public boolean isLoadStrikeout = true;
    public boolean isLoadTextbox = true;
    public boolean isLoadTypewriter = true;
    public boolean isLoadUnderline = true;
    public boolean isLoadVideo = true;

    public AnnotationsConfig() {
    }

    public AnnotationsConfig(JSONObject object) {
        if (object == null) return;
        // Each public field maps to a JSON key by dropping the "isLoad" prefix and lowering the
        // next letter: isLoadInsertText reads "insertText" and isLoadFileattachment reads
        // "fileattachment". Renaming a field changes the key it reads.
        for (java.lang.reflect.Field field : AnnotationsConfig.class.getFields()) {
            String key = field.getName().substring("isLoad".length());
            key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
            try {
                // The field's current value, true here, is the default, so only a key that is
                // present changes a flag.
                field.setBoolean(this, object.optBoolean(key, field.getBoolean(this)));
            } catch (IllegalAccessException e) {
                // public fields are always accessible
            }
        }
    }
}
