/*
 * Callback that one permission provider answers. For permission 15 it passes the provider's result
 * straight to the original listener. Otherwise it asks the chain's next step and reports the
 * larger of both results through MaxPermissionCallback.
 */
package com.fx.app.security;

import com.zaltero.uiextensions.b;

class ChainStep implements b.a {
    final int permission;
    final b.a listener;
    final int index;
    final PermissionChain chain;
    ChainStep(PermissionChain chain, int permission, b.a listener, int index){
        this.chain = chain;
        this.permission = permission;
        this.listener = listener;
        this.index = index;
    }
    @Override
    public void a(int result) {
        if(permission == 15){
            listener.a(result);
        }else {
            chain.dispatchPermission(index + 1, permission, new MaxPermissionCallback(this, result));
        }
    }
}
