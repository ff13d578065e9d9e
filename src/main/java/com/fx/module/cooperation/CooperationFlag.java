/*
 * Plain holder pairing a text label with a checked flag.
 */
package com.fx.module.cooperation;

public class CooperationFlag {
    boolean checked;
    String label;
}
