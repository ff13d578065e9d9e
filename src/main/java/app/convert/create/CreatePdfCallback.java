/*
 * When the login result is true, posts a CreatePdfTask to the UI thread, carrying this module,
 * folder path and type. A false result drops the request.
 */
package app.convert.create;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class CreatePdfCallback implements PurchaseCallback {

    final CreatePdfModule module;
    final String path;
    final int type;

    CreatePdfCallback(CreatePdfModule module, String path, int type) {
        this.module = module;
        this.path = path;
        this.type = type;
    }

    @Override
    public void onPurchased(boolean isPurchased) {
        if (isPurchased) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new CreatePdfTask(this));
        }
    }

}
