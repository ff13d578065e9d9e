/*
 * Registers the document-information module as "DocumentInformation" and, on show, starts a new
 * DocumentInfo for the given tab, anchor view and callback.
 */
package app.docinfo;

import android.view.View;

import com.fx.app.AppModule;
import com.fx.app.ui.TabItem;
import com.fx.data.ResultCallback;

public class DocumentInfoModule extends AppModule.ModuleAdapter {

    @Override
    public String getName() {
        return "DocumentInformation";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void updateTheme() {
    }

    public void show(final TabItem.TabInfo info, final View parent, ResultCallback<Void, Void, Void> callback) {
        new DocumentInfo().start(info, parent, callback);
    }
}
