/*
 * Holds an account's email, login mode, remember flag and a token that starts as an empty string.
 */
package com.fx.module.account;

public class AccountState {
    String email;
    int loginMode;
    String token = "";
    boolean remember;
}
