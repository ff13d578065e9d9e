// Stand-in for the information-protection native library loader (not served by any registry).
package com.microsoft.informationprotection;

import android.content.Context;

public final class MipLibrary {
    private MipLibrary() {
    }

    public static void Init(Context context) {
    }
}
