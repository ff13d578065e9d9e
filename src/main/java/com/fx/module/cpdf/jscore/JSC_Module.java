/*
 * When the edition check is enabled, registers a document loader for protected PDFs and adds a
 * notification entry to the "more" menu. The loader classifies files with getPdfStatus, opens them
 * through a source that skips any wrapper, installs the tool handler's security handler, and on
 * save puts the wrapper back and writes the result to the original destination. The `pdfStatus`
 * field links handle and applyRange, so applyRange relies on a prior handle call. The notification
 * entry opens a token-authenticated web page whose JavaScript bridge can clear the entry's
 * hotspot, as can file-op events.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.startup.EditionConfig;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.fx.app.AppManager;
import com.fx.app.event.FileOpListener.FileOpAdapter;
import com.fx.app.event.ViewListener.StorageStateListener;
import com.fx.app.handlers.DocLoader;
import com.fx.app.AppModule.ModuleAdapter;
import com.fx.app.read.ReaderDocManager.DocHistoryEntry;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FileDataSource;
import com.fx.data.FileDataWriter;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ConnectPdfModule;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.util.res.FmResource;

import java.io.File;

public class JSC_Module extends ModuleAdapter {
    
	AppManager appInstance;
	
	/**
	 * Shared by the loader callbacks and the view listener; holds the security handler and
	 * watermark state.
	 */
	JSC_ToolHandler toolHandler;
	IMenuItem notificationMenuItem;
	/**
	 * Set only in addNotificationMenuItem; the file-op listener and the JavaScript bridge both
	 * read it.
	 */
	MenuItem2 notificationItem;
	
	public JSC_Module() {
	    appInstance = AppManager.getInstance();
	    appInstance.getContext();
	    
		toolHandler = new JSC_ToolHandler();
	}
	
	/**
	 * @return 0: is not drm, 1: drm with wrapper, 2: is drm, no wrapper
	 */
	public static int getPdfStatus(String path, BaseFileReader reader) {
        // A missing file is reported as 0, so the loader's canHandle returns false for it.
        if (!new File(path).exists()) {
            return 0;
        }
        try {
            PDFDoc doc;
            // A supplied reader takes priority over the path for opening the document.
            if (reader != null) {
                doc = new PDFDoc(reader, false);
            } else {
                doc = new PDFDoc(path);
            }
            int status = doc.load(null);
            // The wrapper check runs first, so a wrapped file returns 1 even if it would also pass
            // the encryption check.
            if (DrmWrapperUtils.hasDrmWrapper(doc)) {
                doc.delete();
                return 1;
            }
            // Status 2 needs both a load status of 11 and a positive encryption check; each return
            // deletes the document first.
            if (status == 11 && DrmWrapperUtils.isDrmEncrypted(doc)) {
                doc.delete();
                return 2;
            }
            doc.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
	
	void setupSecurityListeners() {
	    // With the edition check off, neither the file-op listener nor the loader is registered.
	    if (!EditionConfig.editionCheckEnabled) {
            return;
        }
	    
	    AppManager.getInstance().getEventManager().addFileOpListener(new FileOpAdapter() {
            
            @Override
            public void onFileOpIndex(int index) {
                // An index of 3 turns the hotspot on, and an index of 0 turns it off.
                boolean b = index > 0 ? true : false;
                // Skips the setter when the state would not change.
                if (b == notificationItem.isHotspot()) {
                    return;
                }
                
                notificationItem.setHotspot(b);
            }
        });
	    
	    AppManager.getInstance().getSettingsManager().addHandler(
                new DocLoader() {
                    
                    // Recorded by handle and read by applyRange to decide whether the wrapper must
                    // be restored on save.
                    int pdfStatus = 0;
                    
                    @Override
                    public boolean canHandle(String path, BaseFileReader reader) {
                        // Claims any file classified as 1 or 2; this opens and loads the document
                        // once per call.
                        return getPdfStatus(path, reader) > 0;
                    }
                    
                    @Override
                    public void handle(final String path, final BaseFileReader reader,
                            final ResultCallback<BaseFileReader, BaseFileWriter, String> callback) {
                        // All opening work runs on the UI thread, and the callback is called from
                        // there.
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            public void run() {
                                // The fresh cache path that the writer targets; this is where the
                                // edited output lands before applyRange copies it back.
                                final String outPath = StoragePaths.newCacheFilePath();
                                try {
                                    pdfStatus = getPdfStatus(path, reader);
                                    int offset = 0;
                                    // For a wrapped file, the inner document's offset is found;
                                    // for status 2 the offset stays 0 and the whole file is read.
                                    if (pdfStatus == 1) {
                                        PDFDoc doc = new PDFDoc(path);
                                        doc.load(null);
                                        offset = DrmWrapperUtils.getWrapperOffset(doc);
                                    }
                                    
                                    // Reading from the offset means the PDFDoc sees only the inner
                                    // document.
                                    final FileDataSource source = new FileDataSource(path, offset);
                                    final FileDataWriter writer = new FileDataWriter(outPath);
                                    final PDFDoc doc = new PDFDoc(source, false);
                                    doc.load(null);
                                    
                                    // On success, the watermark flag is set and the caller
                                    // receives the source and writer; on failure it gets nulls
                                    // with an empty-string message.
                                    toolHandler.installSecurityHandler(doc, new AbstractResultCallback<PDFDoc, Void, Void>() {
                                        
                                        @Override
                                        public void onResult(boolean success, PDFDoc doc, Void result2, Void result3) {
                                            if (success) {
                                                toolHandler.setWatermarkFlag(true);
                                                callback.onResult(success, source, writer, null);
                                            } else {
                                                callback.onResult(success, null, null, "");
                                            }
                                        }
                                    });
                                    
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception reports failure with a null message.
                                    callback.onResult(false, null, null, null);
                                }
                            }
                        });
                    }
                    
                    @Override
                    public void applyRange(DocHistoryEntry docInfo, DocHistoryEntry saveInfo,
                            ResultCallback<Void, Void, Void> callback) {
                        // The casts assume saveInfo carries the FileDataSource and FileDataWriter
                        // created in handle.
                        String cachePath = ((FileDataSource) saveInfo.doc).getPath();
                        String savePath = ((FileDataWriter) saveInfo.saveWriter).getPath();
                        boolean written = true;
                        
                        // If either path is empty, nothing is written, but the handler is still
                        // uninstalled below.
                        if (!AppCommonUtil.isEmpty(cachePath) && !AppCommonUtil.isEmpty(savePath)) {
                            File saveFile = new File(savePath);
                            // A missing or zero-length output file means nothing is copied back.
                            if (!saveFile.exists() || saveFile.length() == 0) {
                                ;
                            } else {
                                if (pdfStatus == 1) {
                                    // restore the wrapper from the original document
                                    String removeWrapperPath = docInfo.path;
                                    // When the original came from a reader, it is copied to a
                                    // temporary cache file for addWrapper and deleted afterward.
                                    if (docInfo.doc != null) {
                                        removeWrapperPath = StoragePaths.newCacheFilePath();
                                        PdfDocUtil.readFileFromCallback(removeWrapperPath, docInfo.doc);
                                    }
                                    toolHandler.addWrapper(removeWrapperPath, savePath, null);
                                    if (docInfo.doc != null) {
                                        FileUtils2.deleteFileOnly(removeWrapperPath);
                                    }
                                }
                                
                                // The result goes through the caller's writer when one exists; a
                                // RuntimeException there marks the save as not written. Otherwise
                                // the file is copied over the original path.
                                if (docInfo.saveWriter != null) {
                                    try {
                                        PdfDocUtil.writeFileToCallback(savePath, docInfo.saveWriter);
                                    } catch (RuntimeException e) {
                                        written = false;
                                    }
                                } else {
                                    FileUtils2.copyFilePath(savePath, docInfo.path);
                                }
                            }
                        }
                        
                        // Runs on every path; the callback reports success unless the writer failed.
                        toolHandler.uninstallSecurityHandler(null);
                        toolHandler.setWatermarkFlag(false);
                        
                        // A null callback is allowed.
                        if (callback != null) {
                            callback.onResult(written, null, null, null);
                        }
                    }
                }, null);
	}
	
	@Override
	public boolean loadModule() {
		// The menu item is added each time the view is created or recreated.
		AppManager.getInstance().getEventManager().addViewListener(new StorageStateListener() {
			
			@Override
			public void onCreated() {
				toolHandler.onRdkCreated();
				
				addNotificationMenuItem();
			}
			
			@Override
			public void onRecreated() {
				onCreated();
			}
		});
		
		// Registered once, when the module loads.
		setupSecurityListeners();
		
		return true;
	}
	
	@Override
	public void updateTheme() {
	    
	}
	
	void addNotificationMenuItem() {
		// The notification entry exists only when the edition check is enabled.
		if (!EditionConfig.editionCheckEnabled) {
			return;
		}
		
		// Query-string pieces appended after the service URL, in this order: token, language, then
		// the three fixed pieces.
		final String go = "?access-token=";
		final String va = "&cv=2.0.0.0";
		final String na = "&an=Sample Reader for Android";
		final String ve = "&av=";
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// open notification window
				String nUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_message_notification");
				// An empty service URL or access token leaves the dialog unopened.
				String accessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
				if (AppCommonUtil.isEmpty(nUrl) || AppCommonUtil.isEmpty(accessToken)) {
					return;
				}
				
				final String language = "&al=" + CpdfConfig.getLanguageTag();
				nUrl += go + accessToken + language + va + na + ve + "2024.5.0.0425.0426";
				String title = FmResource.getString("cpdf_msg_doc_version_notification_title", R.string.cpdf_msg_doc_version_notification_title);
				// Once the dialog's WebView is ready, the bridge is exposed to the page under the
				// name "external".
				JSC_Util.showWebDialog(AppManager.getInstance().getActivity(), title, nUrl, new AbstractResultCallback<WebView, Void, Void>() {
					
					@Override
					public void onResult(boolean success, WebView webView, Void result2, Void result3) {
						webView.addJavascriptInterface(new NotifyJsInterface(), "external");
					}
				}).setDismissListener(new DismissListener() {
					
					@Override
					public void onDismiss() {
						// Closing the dialog refreshes the ConnectPdfModule instance.
						ConnectPdfModule.refreshInstance();
					}
				});
			}
		};
		
		final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a token, a login dialog comes first, and the page opens only after a
				// successful login; with no activity, nothing happens.
				if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
					AppActivity activity = AppManager.getInstance().getActivity();
					if (activity != null) {
						AppZalteroAccount.fromModuleManager().showLoginDialog(activity, new AbstractResultCallback<Void, Void, Void>() {
							@Override
							public void onResult(boolean success, Void result2, Void result3, Void result4) {
								if (success) {
									runnable.run();
								}
							}
						});
					}
				} else {
					runnable.run();
				}
			}
		};
		
		// Fetches item index 3 of group 1000 in the "more" menu; the cast at addSubItemAt requires
		// it to be a SubgroupMenuItemImpl.
		IMenuItem mainMenuItem = AppManager.getInstance().getReadManager().getMoreMenuModule().getMenuView().getGroup(1000).getItem(
			3
		);

		notificationItem = new MenuItem2(
			AppManager.getInstance().getContext(),
			9,
			FmResource.getString("", R.string.fx_string_notification),
			R.drawable._70000_more_cpdf_notify,
			new MenuItemListener() {
				@Override
				public void onSelected(MenuItem2 menuItem) {
					// Selecting the item takes the same path as a click, with a null view.
					clickListener.onClick(null);
				}
			}
		);
		
		// Inserted as the first sub-item of that group.
		notificationMenuItem = ((SubgroupMenuItemImpl) mainMenuItem).addSubItemAt(0, notificationItem.getContainer());
		notificationItem.getContentLayout().setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notificationItem.getIconView().getLayoutParams();
		// Gives the icon the standard content margin on its left and right sides.
		lp.setMargins(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), 0, FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), 0);
	}
	
	@Override
	public String getName() {
		return "JSCoreModule";
	}
	
	/**
	 * The object the notification page calls through its "external" bridge.
	 */
	class NotifyJsInterface {
	    private static final String TRUE = "true";
        private static final String FALSE = "false";
        
        @JavascriptInterface
        public String DispatchFun(String param1, String param2, String param3) {
            // Only param2 is read; an empty value returns an empty string.
            if (AppCommonUtil.isEmpty(param2)) {
                return "";
            }
            
            switch (param2) {
                // Answers "true" to this query and an empty string to any unknown key.
                case "Embedded_Ph_Rd":
                    return TRUE;

                case "AllMessagesAreChecked":
                    // Bridge methods run on a WebView background thread, so the hotspot change is
                    // posted to the UI thread.
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        public void run() {
                            if (!notificationItem.isHotspot()) {
                                return;
                            }
                            notificationItem.setHotspot(false);
                        }
                    });
                    break;
                default:
                    return "";
            }
            return "";
        }
    }
}
