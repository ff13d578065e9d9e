package com.zaltero.uiextensions.annots.multiselect;

public class GroupManager {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance() {
        return null;
    }
}
