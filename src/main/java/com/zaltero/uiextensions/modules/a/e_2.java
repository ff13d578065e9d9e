package com.zaltero.uiextensions.modules.a;

public class e_2 {
}
