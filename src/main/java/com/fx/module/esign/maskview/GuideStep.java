/*
 * Holds the title and description text that GuideMask shows for one step.
 */
package com.fx.module.esign.maskview;

public class GuideStep {
    public String title;
    public String description;
}
