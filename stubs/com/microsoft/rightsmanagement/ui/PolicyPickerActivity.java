// Stand-in for the rights-management UI library (not on Maven Central); the app shows its own picker.
package com.microsoft.rightsmanagement.ui;

import android.content.Intent;

public class PolicyPickerActivity {
    public static void onActivityResult(int resultCode, Intent data) {
    }
}
