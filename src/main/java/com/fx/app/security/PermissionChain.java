/*
 * Answers the viewer's permission requests. For permission 15 it hands the request to the
 * registered provider at the current step. When no provider remains, or for any other permission,
 * it asks the account to log in and reports back through AccountCallback.
 */
package com.fx.app.security;

import com.zaltero.uiextensions.b;
import com.fx.module.account.AppZalteroAccount;

class PermissionChain implements b {
    final SecurityManager securityManager;
    PermissionChain(SecurityManager securityManager){
        this.securityManager = securityManager;
    }

    @Override
    public void a(int permission, b.a listener) {
        dispatchPermission(0, permission, listener);
    }
    // Asks the registered providers in turn, then the account
    void dispatchPermission(int step, int permission, b.a listener) {
            if(permission == 15){
                // The step is an index into SecurityManager.chainProviders; with an empty list the
                // account is asked directly.
                if(securityManager.chainProviders.size() > step){
                    securityManager.chainProviders.get(step).a(permission, new ChainStep(this, permission, listener, step));
                }else {
                    queryAccountPermission(permission, listener);
                }
            }else{
                queryAccountPermission(permission, listener);
            }
    }

    void queryAccountPermission(int permission, b.a listener){
        AppZalteroAccount.fromModuleManager().requireLogin(new AccountCallback(this, listener));
    }
}
