/*
 * Runs on the UI thread after login. Replaces the module's controller, gives it the pending
 * callback and opens the create dialog with the stored path and type.
 */
package app.convert.create;

class CreatePdfTask implements Runnable {

    final CreatePdfCallback outer;

    CreatePdfTask(CreatePdfCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.module.mergeController = new ConvertCreateController(200);
        outer.module.mergeController.setResultCallback(outer.module.pendingEvent);
        outer.module.mergeController.showCreateDialog(outer.path, outer.type);
    }

}
