package com.zaltero.uiextensions.security.standard;

public class PasswordModule {

    public Object getSecurityHandler() {
        return null;
    }
}
