package com.zaltero.uiextensions.controls.menu;

public interface IMenuGroup {
}
