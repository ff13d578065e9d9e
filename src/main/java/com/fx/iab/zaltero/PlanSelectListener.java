/*
 * Callback told which plan index is selected when the intro view is shown.
 */
package com.fx.iab.zaltero;

interface PlanSelectListener {
    void onSelect(int plan);
}
