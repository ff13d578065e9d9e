package com.zaltero.sdk;

/**
 * Identity of the current user as handed to the engine for JavaScript/form actions
 * (identity.name, identity.email, identity.loginName, identity.corporation).
 * Written by the uiext helper for com.zaltero.uiextensions.annots.DocActionCallback (the form action callback).
 */
public class IdentityProperties {
    private String corporation;
    private String email;
    private String loginName;
    private String name;

    public IdentityProperties() {
        this("", "", "", "");
    }

    public IdentityProperties(String corporation, String email, String loginName, String name) {
        this.corporation = corporation;
        this.email = email;
        this.loginName = loginName;
        this.name = name;
    }

    public IdentityProperties(IdentityProperties other) {
        this(other.corporation, other.email, other.loginName, other.name);
    }

    public void set(String corporation, String email, String loginName, String name) {
        this.corporation = corporation;
        this.email = email;
        this.loginName = loginName;
        this.name = name;
    }

    public String getCorporation() { return corporation; }
    public void setCorporation(String corporation) { this.corporation = corporation; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
