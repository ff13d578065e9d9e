package com.zaltero.uiextensions.data;

public interface a {
}
