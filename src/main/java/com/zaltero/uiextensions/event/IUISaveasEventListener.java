package com.zaltero.uiextensions.event;

public interface IUISaveasEventListener {
}
