package com.zaltero.uiextensions.browser.adapter;

public class SuperAdapter {
}
