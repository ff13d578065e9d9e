/*
 * Builds the reader's UI settings from a JSON document that is read in full from a stream, and
 * falls back to built-in defaults. The field initializers create every part with its defaults
 * before a constructor body runs. The stream constructor therefore only overwrites the values it
 * finds, and the no-argument constructor keeps all defaults.
 */
package com.zaltero.uiextensions.config;

import com.zaltero.uiextensions.config.modules.annotations.AnnotationsConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The UI configuration read from a JSON stream: {"modules": {"annotations": {...}},
 * "uiSettings": {"continuous": .., "annotations": {"continuouslyAdd": ..}},
 * "permissions": {"disableLink": ..}}. A missing or unreadable part keeps its defaults.
 */
public class Config {
    public final Modules modules = new Modules();
    public final UISettings uiSettings = new UISettings();
    public final Permissions permissions = new Permissions();

    public Config() {
    }

    /**
     * Any read or parse failure returns early and leaves every setting at its default; the bytes
     * are decoded as UTF-8 only after the stream has been read to its end.
     */
    public Config(InputStream stream) {
        JSONObject root;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) out.write(buffer, 0, len);
            root = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            return;
        }
        JSONObject m = root.optJSONObject("modules");
        // A present "modules" object replaces the annotation settings wholesale; when it has no
        // "annotations" object, the new config gets null and so loads every tool.
        if (m != null) modules.annotations = new AnnotationsConfig(m.optJSONObject("annotations"));
        JSONObject ui = root.optJSONObject("uiSettings");
        if (ui != null) {
            uiSettings.continuous = ui.optBoolean("continuous", uiSettings.continuous);
            uiSettings.colorMode = ui.optString("colorMode", uiSettings.colorMode);
            JSONObject a = ui.optJSONObject("annotations");
            // An absent key here falls back to false, not to the field's current value; the same
            // holds for "disableLink" below.
            if (a != null) uiSettings.annotations.continuouslyAdd = a.optBoolean("continuouslyAdd", false);
        }
        JSONObject p = root.optJSONObject("permissions");
        if (p != null) permissions.disableLink = p.optBoolean("disableLink", false);
    }

    public static class Modules {
        public AnnotationsConfig annotations = new AnnotationsConfig();
    }

    public static class UISettings {
        public boolean continuous;
        /** "Normal", "Night" or "Map". */
        public String colorMode = "Normal";
        public final AnnotationSettings annotations = new AnnotationSettings();
    }

    public static class AnnotationSettings {
        public boolean continuouslyAdd;
    }

    public static class Permissions {
        public boolean disableLink;
    }
}
