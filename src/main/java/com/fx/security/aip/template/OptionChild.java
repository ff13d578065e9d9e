/*
 * Holds one label/value entry under an option group. The value can be replaced later. The entry
 * counts as the date or time field only when its id exactly matches one of two fixed strings, so
 * the id must not be null.
 */
package com.fx.security.aip.template;

public class OptionChild {
    private String label;
    private String value;
    private String id;
    OptionChild(String label, String value, String id) {
        this.label = label;
        this.value = value;
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
    }
    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isDateChild() {
        return this.id.equals("MORE_OPTIONS_CHILD_DATE_ID");
    }

    public boolean isTimeChild() {
        return this.id.equals("MORE_OPTIONS_CHILD_TIME_ID");
    }

    public void setValue(String value) {
        this.value = value;
    }
}
