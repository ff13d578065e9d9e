package com.zaltero.uiextensions.modules.signature;

public class e_2 {
}
