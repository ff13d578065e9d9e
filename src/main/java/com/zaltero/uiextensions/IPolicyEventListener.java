package com.zaltero.uiextensions;

public interface IPolicyEventListener {
}
