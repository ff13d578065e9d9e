package com.zaltero.uiextensions.security.standard;

public class PasswordModule {
}
