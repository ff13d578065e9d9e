/*
 * Mutable pair of a display name and an on/off flag.
 */
package com.fx.security.rms.watermark;

class NamedFlag {
    public boolean enabled;
    public String name;

    /**
     * The int argument is accepted but not stored, so only the name and the flag are kept.
     */
    public NamedFlag(String name, int val, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
