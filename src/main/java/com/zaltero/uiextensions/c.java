package com.zaltero.uiextensions;

public class c {
}
