package com.zaltero.uiextensions.modules.more;

public class MoreMenuView {
}
