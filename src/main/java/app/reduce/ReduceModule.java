/*
 * Adds a reduce-file-size entry to the app's tab bar and runs the whole reduction. A tab click
 * requires login, then shows a confirmation dialog, then calls showReduceResult. showReduceResult
 * loads the PDF, shows a progress dialog or bottom popup, and runs optimize on an RxJava io
 * thread. optimize drives the optimizer step by step and reports through a callback whose status
 * code picks progress, success or failure handling. On success a copy is saved under a derived
 * name and the size change is shown. The stop button cancels through a shared FmParams slot, and
 * long-clicks on file tabs enable or disable the entry.
 */
package app.reduce;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.optimization.ImageSettings;
import com.zaltero.sdk.addon.optimization.MonoImageSettings;
import com.zaltero.sdk.addon.optimization.Optimizer;
import com.zaltero.sdk.addon.optimization.OptimizerSettings;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.ui.TabItem;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.progress.UICircleProgressBar;
import com.fx.util.res.FmResource;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;

import app.cloud.CloudTaskPanel;
import app.filebrowser.sort.LocalFileModule;
import app.display.ScreenUtils;
import app.document.DocumentTreeUtil;
import app.document.FileUtils2;
import app.annot.util.PdfDocUtil;
import app.menu.MenuItem2;
import app.menu.MenuItemWithMargin;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class ReduceModule extends AppModule.ModuleAdapter implements TabItem {

    /**
     * Created on first use by getContentItem. onTabLongClick stores the current TabInfo in its
     * container tag and toggles its enabled state.
     */
    MenuItemWithMargin item;
    /**
     * Path of the most recent saved copy. It is written on the optimizer thread and read by the
     * open-file and open-folder buttons, and stays null until a reduction saves.
     */
    private String outputPath;
    /**
     * Used only on large screens, with popup used on others; each button handler checks the screen
     * size again to pick which one to dismiss.
     */
    private ButtonDialog dialog;
    private UIPopupFragment popup;

    @Override
    public String getName() {
        return "Reduce";
    }

    @Override
    public boolean loadModule() {
        AppManager.getInstance().getUiLayout().addTabItem(this);
        return true;
    }

    @Override
    public int getTag() {
        // Also used as the menu item's id in getContentItem.
        return 6;
    }

    @Override
    public MenuItem2 getContentItem() {

        // Built on the first call and returned unchanged afterwards.
        if (item == null) {
            item = new MenuItemWithMargin(AppManager.getInstance().getContext(), getTag(), getText(), getIcon(), null);

            item.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));

            item.setSelected2(false);
        }
        return item;
    }

    @Override
    public String getText() {
        return FmResource.getString(R.string.nui_reduce_file);
    }

    @Override
    public int getIcon() {
        return R.drawable.nui_home_reduce_file;
    }

    @Override
    public boolean onTabClick(final TabItem.TabInfo tabInfo) {
        // The confirmation dialog only appears if the login callback reports success; the
        // statistic below is logged either way.
        AppZalteroAccount.fromModuleManager().requireLogin(new ConfirmCallback(this, tabInfo));
        StatisticFacade.logButtonClick("DocMgr_DocOp_ReduceFileSize");

        return true;
    }

    @Override
    public void bindTab(TabItem.TabInfo tabInfo) {

    }

    /**
     * Defers optimize until subscription, so its blocking loop runs on whichever scheduler the
     * caller chooses. Exceptions thrown by optimize reach the subscriber's error consumer.
     */
    public static Observable<Boolean> optimizeAsync(final PDFDoc doc, final FmParams params, final ResultCallback<Integer, Integer, Void> callback) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return optimize(doc, params, callback);
            }
        });
    }

    /**
     * Blocks until the optimizer finishes, fails or is cancelled. Callback status codes are 0 for
     * progress, 1 for finished, -1 for cancelled and -2 for error, with progress as an integer
     * percentage. Returns false for a null document, a cancel, a final state other than finished,
     * or a PDFException; the exception case sends no callback.
     */
    public static boolean optimize(final PDFDoc doc, final FmParams params, final ResultCallback<Integer, Integer, Void> callback) {

        if (doc == null) return false;

        try {
            OptimizerSettings settings = new OptimizerSettings();

            // Color and grayscale images share one settings object, and monochrome images get
            // their own.
            ImageSettings imageSettings = new ImageSettings();
            imageSettings.setQuality(1);
            imageSettings.setCompressionMode(10005);
            settings.setColorGrayImageSettings(imageSettings);

            MonoImageSettings monoImageSettings = new MonoImageSettings();
            monoImageSettings.setQuality(2);
            monoImageSettings.setCompressionMode(10004);
            settings.setMonoImageSettings(monoImageSettings);

            int optimizerFalg = 13;

            settings.setOptimizerOptions(optimizerFalg);

            // The holder lets the anonymous pause callback keep a running counter. Its value is
            // cast to float on every read.
            final FmResult progressHolder = new FmResult();
            progressHolder.mResult = 0.0f;

            Progressive progressive = Optimizer.optimize(doc, settings, new PauseCallback() {
                @Override
                public boolean needToPauseNow() {
                    // Adds 0.1 per pause check, so the sent percentage rises by one every ten
                    // checks. For example, after 25 checks the value is 2.5 and 2 is sent. Values
                    // of 100 or more are never sent here, leaving 100 to the final callbacks.
                    progressHolder.mResult = ((float) progressHolder.mResult) + 0.1f;
                    int percentage = (int) (((float) progressHolder.mResult));
                    if (percentage < 100) {
                        callback.onResult(true, percentage, 0, null);
                    }
                    // Never asks the optimizer to pause, so each resume call runs until the
                    // optimizer returns a state.
                    return false;
                }
            });

            boolean isSuccessful = true;

            int state = Progressive.e_ToBeContinued;
            while (state == Progressive.e_ToBeContinued) {
                // Cancellation is checked only after resume returns, so a stop takes effect
                // between optimizer steps.
                state = progressive.resume();
                if (params.getValue(0) != null) {  // set when the user stops the optimization
                    callback.onResult(false, 100, -1, null);
                    return false;
                }
                // Sends the optimizer's own rate. This can be lower than the counter value sent
                // from the pause callback, which is why the UI only moves the bar forward.
                callback.onResult(true, progressive.getRateOfProgress(), 0, null);
            }

            // Any final state other than e_Finished is reported as an error, status -2.
            if (state == Progressive.e_Finished) {
                callback.onResult(true, 100, 1, null);
            } else {
                callback.onResult(false, 100, -2, null);
                isSuccessful = false;
            }

            return isSuccessful;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs from the confirmation tap. It builds the progress view and opens it, then loads
     * filePath. A load error, an unsupported document or a missing edit permission switches the
     * view straight to the failure state. Otherwise optimization starts in the background and the
     * callback drives the view.
     */
    void showReduceResult(final String filePath) {
        View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_reduce_progress_dlg, null);
        final ImageView stopBtn = (ImageView) view.findViewById(R.id.saveas_optimize_stop);
        final UICircleProgressBar progressBar = (UICircleProgressBar) view.findViewById(R.id.saveas_optimize_progress);

        final View resultContainer = view.findViewById(R.id.reduce_result_container);
        // Hidden until the outcome is known; both the success path and the failure path reveal it.
        resultContainer.setVisibility(View.GONE);

        final ImageView reduceResultLeftIcon = view.findViewById(R.id.reduce_result_left_icon);
        final ImageView reduceResultRightIcon = view.findViewById(R.id.reduce_result_right_icon);
        final ImageView reduceResultArrow = view.findViewById(R.id.reduce_result_arrow);

        final TextView promptTv = view.findViewById(R.id.reduce_prompt_tv);

        final RelativeLayout reduceResultBottomBar = view.findViewById(R.id.reduce_result_bottombar);
        final View openFolder = view.findViewById(R.id.reduce_result_openfolder_bt);
        final View openFile = view.findViewById(R.id.reduce_result_openfile_bt);

        // Large screens get a dialog, stored in the dialog field, and other screens get a bottom
        // popup, stored in popup.
        if (ScreenUtils.isLargeScreen()) {
            dialog = new com.fx.uicontrol.dialog.listener.ButtonDialog(AppManager.getInstance().getActivity(), false, 0, ScreenUtils.getPanelHeight());
            dialog.setTitleView(null);
            dialog.setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(view);
            dialog.showDialog();
        } else {
            popup = UIPopupFragment.create(AppManager.getInstance().getActivity(), view, "reduce_result", true, false);
            popup.setWidth(ScreenUtils.getScreenWidth());
            // This height fits the progress state only; success enlarges the popup to 245dp to
            // make room for the bottom bar.
            popup.setHeight(ScreenUtils.dpToPx(200.0f));
            popup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM, 0, 0);
        }

        // index 0 is set when the user stops the optimization
        final FmParams params = new FmParams();
        // Closing the view does not stop the work itself. optimize reads the flag after its
        // current step, then reports status -1 and returns false.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenUtils.isLargeScreen()) {
                    dialog.dismiss();
                } else {
                    popup.dismiss();
                }
                params.setValue(0, 1);
            }
        });

        openFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ScreenUtils.isLargeScreen()) {
                    dialog.dismiss();
                } else {
                    popup.dismiss();
                }
                // Posted to the UI thread after the view is dismissed. Nothing opens unless a save
                // has set outputPath.
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(outputPath))
                            AppManager.getInstance().getReadManager().openDocument(outputPath);
                    }
                });
            }
        });

        openFolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ScreenUtils.isLargeScreen()) {
                    dialog.dismiss();
                } else {
                    popup.dismiss();
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(outputPath)) {
                            // Does nothing if no module is registered under the LocalFile name.
                            AppModule appModule = AppManager.getInstance().findModule("LocalFile");
                            if (appModule != null) {
                                LocalFileModule fileModule = (LocalFileModule) appModule;
                                fileModule.openFolder(FileUtils2.getParentDir(outputPath));
                            }
                        }
                    }
                });
            }
        });

        // Shared failure state: it hides the progress bar, shows the failed prompt and icon, and
        // leaves the bottom bar with the open buttons hidden. It touches views, so callers off the
        // UI thread post it.
        final Runnable reduceFailedRunnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                String promptString = FmResource.getString(R.string.nui_reduce_failed);
                promptTv.setText(promptString);
                reduceResultLeftIcon.setVisibility(View.INVISIBLE);
                reduceResultRightIcon.setVisibility(View.INVISIBLE);
                reduceResultArrow.setImageResource(R.drawable.nui_reduce_failed);
            }
        };

        try {
            final PDFDoc doc = new PDFDoc(filePath);
            // A non-zero code means the load failed.
            int errCode = doc.load(null);
            if (errCode != 0) {
                reduceFailedRunnable.run();
                return;
            }

            if (AppManager.getInstance().getReadManager().isUnsupportedDocument(doc)) {
                reduceFailedRunnable.run();
                return;
            }


            // A missing content, annotation or document edit permission fails the reduction.
            if (!PdfDocUtil.canEditContent(doc) || !PdfDocUtil.canModifyAnnotations(doc) || !PdfDocUtil.canEditDocument(doc)) {
                reduceFailedRunnable.run();
                return;
            }

            // Called from inside optimize on the io thread, so every view change is posted to the
            // main handler.
            final ResultCallback<Integer, Integer, Void> callback = new AbstractResultCallback<Integer, Integer, Void>() {
                @Override
                public void onResult(boolean success, final Integer progress, final Integer status, Void obj) {

                    if (success) {
                        switch (status) {
                            case 0:
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Moves the bar forward only, because the pause-counter
                                        // values and the optimizer's rates arrive interleaved.
                                        if (progress > progressBar.getProcess()) {
                                            progressBar.setProgress(progress);
                                        }
                                    }
                                });
                                break;

                            case 1:

                                // The output path is derived from filePath with the _reduce suffix
                                // and recorded for the open buttons before the save.
                                String outputFilePath = FileUtils2.getUniquePathWithSuffix(filePath, "_reduce");
                                outputPath = outputFilePath;

                                try {
                                    doc.saveAs(outputFilePath, 16);
                                    // Released right after the save, while still on the io thread.
                                    // The subscriber deletes it again only when optimize returns
                                    // false, and a finished run returns true.
                                    doc.delete();

                                    AppManager.getInstance().getEventManager().dispatchContentRemoved(outputFilePath);

                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            resultContainer.setVisibility(View.VISIBLE);
                                            reduceResultBottomBar.setVisibility(View.VISIBLE);
                                            // Only the popup is resized; the large-screen dialog
                                            // wraps its content.
                                            if (!ScreenUtils.isLargeScreen()) {
                                                popup.update(ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(245.0f));
                                            }

                                            // Both sizes are read from disk on the UI thread. For
                                            // example, an input of 5 MB and an output of 2 MB pick
                                            // the big-blank and small-result icons. An output
                                            // equal to or larger than the input picks the opposite
                                            // pair.
                                            long org_size = FileUtils2.getFileSize(filePath);
                                            long new_size = FileUtils2.getFileSize(outputFilePath);

                                            String org_size_show = FileUtils2.formatFileSize(org_size);
                                            String new_size_show = FileUtils2.formatFileSize(new_size);
                                            String promptString = String.format(FmResource.getString(R.string.rv_saveas_optimize_toast), org_size_show, new_size_show);
                                            promptTv.setText(promptString);

                                            if (org_size > new_size) {
                                                reduceResultLeftIcon.setImageResource(R.drawable.nui_reduce_blank_big);
                                                reduceResultRightIcon.setImageResource(ThemeUtil2
                                                        .isWhiteBackground() ? R.drawable.nui_reduce_result_small_biz_dark : R.drawable.nui_reduce_result_small_biz);
                                            } else {
                                                reduceResultLeftIcon.setImageResource(R.drawable.nui_reduce_blank_small);
                                                reduceResultRightIcon.setImageResource(ThemeUtil2
                                                        .isWhiteBackground() ? R.drawable.nui_reduce_result_big_biz_dark : R.drawable.nui_reduce_result_big_biz);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // A failed save releases the doc and shows the failure state.
                                    // optimize still returns true here, so the subscriber adds
                                    // nothing.
                                    e.printStackTrace();
                                    doc.delete();
                                    AppManager.getInstance().getMainHandler().runOnUiThread(reduceFailedRunnable);
                                }
                                break;
                        }


                    } else {
                        // Cancel and error both show the failure state. optimize then returns
                        // false, and the subscriber also deletes the doc and runs the failure
                        // state.
                        if (status == -2  /* Error */ || status == -1 /* Canceled */) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reduceFailedRunnable.run();
                                }
                            });
                        }
                    }
                }
            };

            // optimize runs on an io thread and its result arrives on the Android main thread, so
            // both consumers can touch views directly. A false result releases the doc and shows
            // the failure state; an exception from optimize goes to the error consumer.
            new io.reactivex.disposables.CompositeDisposable().add(optimizeAsync(doc, params, callback).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean != null && !aBoolean) {
                        doc.delete();
                        reduceFailedRunnable.run();

                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    reduceFailedRunnable.run();
                }
            }));

        } catch (Exception e) {
            // Exceptions from building or loading the document are only logged, and the progress
            // view stays as it is.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTabLongClick(final TabInfo tabInfo) {
        // Accepts only tabs with id 2 whose text is a non-cloud path ending in .pdf in any letter
        // case; all others return false.
        if (tabInfo.tabId != 2) return false;

        if (CloudTaskPanel.isCloudSubFolder(tabInfo.text))
            return false;

        String lowCaseFileName = tabInfo.text.toLowerCase();
        if (!lowCaseFileName.endsWith(".pdf")) return false;

        AppManager.getInstance().getMainHandler().runInBackground(
                new Runnable() {
                    public void run() {

                        try {
                            // Tree URIs, and paths that are accessible but not writable, disable
                            // the item without loading the file.
                            if (DocumentTreeUtil.isTreeUri(tabInfo.text)
                                    || (DocumentTreeUtil.isAccessiblePath(tabInfo.text) && !DocumentTreeUtil.canWritePath(tabInfo.text))) {
                                // The tag comparison makes the result apply only if this tab is
                                // still the one stored on the item, so an older check cannot
                                // disable the item for a newer long-click.
                                if (tabInfo == item.getContainer().getTag()) {
                                    item.setEnabled(false);
                                }
                                return;
                            }

                            PDFDoc pdfDoc = new PDFDoc(tabInfo.text);
                            // A PDF/A document disables the item; a failed load leaves it enabled.
                            if (pdfDoc.load(null) == 0) {
                                if (isPdfA(pdfDoc) &&  tabInfo == item.getContainer().getTag()) {
                                    item.setEnabled(false);
                                }

                                // Released only when the load succeeded.
                                pdfDoc.delete();
                            }

                        } catch (Exception e) {
                            // do nothing
                        }

                    }
                });

        // Records which tab the pending background check belongs to, and the item is enabled until
        // that check decides otherwise.
        item.getContainer().setTag(tabInfo);
        item.setEnabled(true);
        return true;

    }

    /**
     * Reports PDF/A by reading the catalog's Metadata stream as text and searching it for the
     * PDF/A conformance property name. An empty document, a missing catalog, Metadata entry or
     * stream, or a PDFException all give false.
     */
    public boolean isPdfA(@NonNull PDFDoc doc) {
        if (doc.isEmpty()) {
            return false;
        }

        try {
            PDFDictionary dict = doc.getCatalog();
            if (dict == null) {
                return false;
            }

            PDFObject mdObj = dict.getElement("Metadata");
            if (mdObj == null) {
                return false;
            }

            PDFStream stream = mdObj.getStream();
            if (stream == null) {
                return false;
            }

            // Reads the whole stream into one buffer; the bytes are decoded with the platform
            // default charset before the search.
            int size = stream.getDataSize(false);
            byte[] bytes = new byte[size];
            stream.getData(false, size, bytes);
            String metadata = new String(bytes).trim();
            return metadata.indexOf("pdfaid:conformance") != -1;
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return false;
    }
}
