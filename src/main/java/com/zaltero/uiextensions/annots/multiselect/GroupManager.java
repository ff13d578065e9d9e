package com.zaltero.uiextensions.annots.multiselect;

public class GroupManager {
}
