// Stand-in for the MIP wrapper (not served by any registry): token provider set by the app. The
// stand-in works for its own signed-in user and asks no token.
package com.microsoft.mip;

import java.util.HashMap;

public abstract class MIP_AuthenticationCallback {
    public abstract String getToken(HashMap<String, String> metadata);
}
