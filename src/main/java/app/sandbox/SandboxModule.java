/*
 * Creates the app's root storage directory, including missing parent directories, when the module
 * loads, and always reports a successful load.
 */
package app.sandbox;

import app.document.StoragePaths;

import com.fx.app.AppModule;

import java.io.File;

public class SandboxModule extends AppModule.ModuleAdapter {

    @Override
    public boolean loadModule() {
        //make directories for app use
        File f = new File(StoragePaths.getRootPath());
        if(!f.exists()) {
            f.mkdirs();
        }

        return true;
    }

    @Override
    public String getName() {
        return "ZalteroSandBoxMode";
    }
}
