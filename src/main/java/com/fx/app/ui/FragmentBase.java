/*
 * Base for fragment-style classes: getActivity returns the app manager's current activity, and
 * onInit does nothing unless overridden.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fx.app.AppManager;

public class FragmentBase{

    public Activity getActivity(){
        return AppManager.getInstance().getActivity();
    }
    public void onInit(Bundle bundle){

    }
}
