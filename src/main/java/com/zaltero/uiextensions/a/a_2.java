package com.zaltero.uiextensions.a;

public interface a_2 {
}
