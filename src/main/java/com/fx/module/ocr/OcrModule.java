/*
 * Adds text recognition to the PDF reader and checks, before opening RecognizeTextDialog, whether
 * the document needs it. A more-menu item inserted on each document open and a long-press
 * extension item both go through loginAndRecognize, whose LoginCallback calls startRecognition
 * after login; the start_OCR action calls startRecognition directly. Selecting the edit tab runs
 * checkUnrecognizedContent, which offers recognition at most once per opened document, tracked by
 * the editTabOCR preference. Document scans run in the background and report back via
 * runOnUiThread. uiManager is set only by the storage-state listener added in loadModule, and most
 * paths need that listener to have fired.
 */
package com.fx.module.ocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.GraphicsObjects;
import com.zaltero.sdk.pdf.IEditor;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.zaltero.uiextensions.modules.textselect.BlankSelectToolHandler;
import com.zaltero.uiextensions.pdfreader.tab.ITabSelectedListener;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewListener;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.res.FmResource;

import java.util.List;

public class OcrModule extends AppModule.ModuleAdapter {
	/**
	 * Page last long-pressed; read by isCurrentPageUnrecognized and handed to RecognizeTextDialog
	 * by openOcrDialog.
	 */
	private int pageIndex;
	private UIExtensionsManager uiManager;
	/**
	 * Callback from the start_OCR action; kept and passed to every later RecognizeTextDialog,
	 * whichever path opens it.
	 */
	private ResultCallback<FmParams, Void, Void> loadTask;
	/**
	 * Item inserted into more-menu group 1001; kept so the next document open can remove it before
	 * inserting a fresh one.
	 */
	private IMenuItem ocrMenuItem;
	private ProgressDialog progressDialog;
	private UITextEditDialog largeFileDialog;
	private UITextEditDialog unrecognizableDialog;
	private UITextEditDialog partialRecognitionDialog;
	/**
	 * Current long-press extension item; replaced by each addRecognizeMenuItem call and removed by
	 * removeRecognizeMenuItem.
	 */
	com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem blankSelectMenuItem;

	DocEventListener2.DocEventAdapter docOpenedListener = new DocEventListener2.DocEventAdapter() {
		@Override
		public void onDocOpened(PDFDoc doc, int errCode) {
			IMenuView ldp = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().getMenuPresenter(3).getMenuView();
			// Drops the item added for the previous document so reopening does not add a second
			// entry.
			if (ocrMenuItem != null){
				ldp.getGroup(1001).removeItem(ocrMenuItem);
			}
			List<IMenuItem> itemList = ldp.getGroup(1001).getItems();
			// Places the entry right after the item whose title matches the reduce-file-size
			// string; if nothing matches and no earlier item exists, the method returns below with
			// nothing wired.
			for (int i = 0; i < itemList.size(); i++) {
				if ( itemList.get(i).getTitle().equals(AppResource.getString(AppManager.getInstance().getContext(), R.string.rv_doc_reduce_file_size)) ){
					ocrMenuItem = ldp.getGroup(1001).addItemAt(i+1, R.drawable.nui_more_recognize_item, FmResource.getString(R.string.ocr_recognize_text));
					ocrMenuItem.setEnabled(true);
					break;
				}
			}
			if (ocrMenuItem == null){
				return;
			}

			try {
				// Recognition stays disabled for read-only or encrypted documents, and also when
				// this check itself throws.
				if (!uiManager.getDocumentManager().canEdit() || uiManager.getPDFViewCtrl().getDoc().isEncrypted()) {
					ocrMenuItem.setEnabled(false);
				}
			} catch (PDFException e) {
				e.printStackTrace();
				ocrMenuItem.setEnabled(false);
			}

			ocrMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
				@Override
				public void onClick(IMenuItem item) {
					MoreMenuModule moduleByName = (MoreMenuModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("More Menu Module");
					if (moduleByName != null) {
						MoreMenuView view = moduleByName.getView();
						if (view != null) {
							view.hide();
						}
					}

					loginAndRecognize(false);
				}
			});

			// Resets the once-per-document flag so checkUnrecognizedContent may prompt again for
			// this document.
			AppManager.getInstance().getPreferences().putBoolean("OCR", "editTabOCR", false);
			try {
				// Covers the edit tab already being current when the document opens, under the
				// same editable and unencrypted conditions as the tab listener plus a non-null
				// editor.
				if (uiManager.getMainFrame() != null && uiManager.getMainFrame().getCurrentTab() == ToolbarItemConfig.ITEM_EDIT_TAB
						&& IEditor.getEditor() != null && uiManager.getDocumentManager().canEdit() && !uiManager.getPDFViewCtrl().getDoc().isEncrypted()){
					checkUnrecognizedContent();
				}
			} catch (PDFException e) {
				e.printStackTrace();
			}
		}
	};

	ITabSelectedListener tabSelectedListener = new ITabSelectedListener() {
		@Override
		public void onTabSelected(int tabTag) {
			if (tabTag == ToolbarItemConfig.ITEM_EDIT_TAB){
				try {
					if (uiManager.getDocumentManager().canEdit() && !uiManager.getPDFViewCtrl().getDoc().isEncrypted()) {
						((OcrModule) AppManager.getInstance().findModule("ocr")).checkUnrecognizedContent();
					}
				} catch (PDFException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTabUnselected(int tabTag) {

		}
	};

	UIExtensionsManager.ITouchEventListener touchListener = new UIExtensionsManager.ITouchEventListener() {
		// Every callback returns false so no touch is consumed here; only a long press has side
		// effects.
		@Override
		public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
			// Clears the item left by an earlier long press, then offers recognition only for a
			// page without readable content in a supported document.
			removeRecognizeMenuItem();
			OcrModule.this.pageIndex = pageIndex;
			if (isCurrentPageUnrecognized() && !AppManager.getInstance().getReadManager().isDocUnsupported(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc())){
				addRecognizeMenuItem();
			}
			return false;
		}
	};

	/**
	 * The dialog is built once, but its OK listener is rebound on each call so it captures the
	 * current allPages flag; fast double clicks are ignored.
	 */
	private void showLargeFileDialog(final boolean allPages) {
		if (largeFileDialog == null){
			Activity activity = uiManager.getAttachedActivity();
			String title = AppResource.getString(AppManager.getInstance().getContext(), R.string.menu_more_confirm);
			String txt_content = AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_document_greater_than_10mb);
			largeFileDialog = new UITextEditDialog(activity, 0);
			largeFileDialog.setTitle(title);
			largeFileDialog.getPromptTextView().setText(txt_content);
		}

		largeFileDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isFastDoubleClick()) {
					return;
				}
				openOcrDialog(allPages);
				largeFileDialog.dismiss();
			}
		});
		largeFileDialog.show();
	}

	/**
	 * With the flag true the document scan is skipped and only the size rule applies; with false,
	 * a background isDocUnrecognized scan chooses between the size rule and the unrecognizable
	 * warning. An exception while reading the file size shows nothing.
	 */
	final void startRecognition(final boolean allPages) {
		if (allPages){
			try {
				long size = uiManager.getPDFViewCtrl().getDoc().getFileSize();
				// Example: 10,485,760 bytes is exactly 10.0, not above the limit, so the dialog
				// opens directly; 15,728,640 bytes gives 15.0 and asks for confirmation first.
				if (toMegabytes(size) > 10.0f) {
					showLargeFileDialog(true);
				} else {
					openOcrDialog(true);
				}
			} catch (PDFException e) {
				e.printStackTrace();
			}
		}else {
			showLoadingDialog();
			// isDocUnrecognized may parse every page and blocks until it finishes, so it runs off
			// the UI thread; dismissProgressDialog posts itself back to the UI thread.
			AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
				@Override
				public void run() {
					if (isDocUnrecognized()) {
						dismissProgressDialog();
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									long size = uiManager.getPDFViewCtrl().getDoc().getFileSize();
									if (toMegabytes(size) > 10.0f) {
										showLargeFileDialog(false);
									} else {
										openOcrDialog(false);
									}
								} catch (PDFException e) {
									e.printStackTrace();
								}

							}
						});
					} else {
						dismissProgressDialog();
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUnrecognizableDialog();
							}
						});
					}
				}
			});
		}
	}

	private void showUnrecognizableDialog() {
		if (unrecognizableDialog == null){
			Activity activity = uiManager.getAttachedActivity();
			String title = AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_warnning);
			String txt_content = AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_document_unrecognizable);
			unrecognizableDialog = new UITextEditDialog(activity, 0);
			unrecognizableDialog.setTitle(title);
			unrecognizableDialog.getPromptTextView().setText(txt_content);
			// The cancel button is hidden when the dialog is built, leaving OK as the only button.
			unrecognizableDialog.getCancelButton().setVisibility(View.GONE);
		}
		unrecognizableDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isFastDoubleClick()) {
					return;
				}
				unrecognizableDialog.dismiss();
			}
		});
		unrecognizableDialog.show();
	}

	/**
	 * Adds the long-press item only for editable, unencrypted documents and only when the
	 * BlankSelect tool handler is registered; a new item with id 101 is built on each call, and
	 * clicking it removes the item and starts login with the flag true.
	 */
	void addRecognizeMenuItem() {
		try {
			if (uiManager.getDocumentManager().canEdit() && !uiManager.getPDFViewCtrl().getDoc().isEncrypted()){
				BlankSelectToolHandler toolHandler = (BlankSelectToolHandler) uiManager.getToolHandlerByType("BlankSelect Tool");
				if (toolHandler != null){
					com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem propertyBar = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(101, AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_recognize_text));
					blankSelectMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(propertyBar);
					blankSelectMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
						@Override
						public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem bar, int second, PointF point) {
							removeRecognizeMenuItem();
							loginAndRecognize(true);
						}
					});
					toolHandler.addExtensionMenuItem(blankSelectMenuItem);
				}
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initialize() {
		// The start_OCR action stores its callback in loadTask, skips login and returns 0 at once,
		// before any dialog appears.
		AppManager.getInstance().getEventManager().addDocListener(docOpenedListener);

		AppManager.getInstance().getResourceManager().registerAction(
			"start_OCR", new ActionHandler(){
				@Override
				public int execute(FmParams params, ResultCallback<FmParams, Void, Void> cb) {
					loadTask = cb;
					startRecognition(false);
					return 0;
				}
			}
		);
	}

	/**
	 * Converts bytes to binary megabytes with float division, so fractions survive: 5,242,880
	 * bytes gives 5.0 and 1,572,864 gives 1.5.
	 */
	public float toMegabytes(long fileSize) {
		float result;
		result = fileSize / (1024 * 1024f);
		return result;
	}

	// True when the long-pressed page has graphics objects but none with text, form or shading content.
	public boolean isCurrentPageUnrecognized() {
		// Starts true, so if getPage throws before the count is read the page is still reported
		// unrecognized; a page with no objects gives false.
		boolean undecodableObject = true;
		try {
			GraphicsObjects graphObjs = uiManager.getPDFViewCtrl().getDoc().getPage(pageIndex);
			undecodableObject = graphObjs.getGraphicsObjectCount() != 0;

			for (int j = 0; j < graphObjs.getGraphicsObjectCount(); j++) {
				GraphicsObject graphObj = graphObjs.getGraphicsObject(j);
				// An object counts as readable if it carries text, a form or shading, but a form
				// counts only when the form itself yields text or shading.
				boolean isDecodeObj = graphObj.getTextObject() != null
						|| graphObj.getFormXObject() != null
						|| graphObj.getShadingObject() != null;
				if (graphObj.getFormXObject() != null){
					isDecodeObj = isDecodeObj
							&& (graphObj.getFormXObject().getTextObject() != null
							|| graphObj.getFormXObject().getShadingObject() != null);
				}

				if (isDecodeObj){
					undecodableObject = false;
					break;
				}
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}

		return undecodableObject;
	}

	void dismissProgressDialog() {
		// Posts to the UI thread so the background scans can call it directly; does nothing if no
		// dialog was ever created.
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			}
		});
	}

	// True when the document has graphics objects but none with text, form or shading content.
	public boolean isDocUnrecognized() {
		boolean result = false;
		int objectCount = 0;
		boolean pageFilter = false;
		int i = 0;

		// Walks pages in order and stops at the first page holding a readable object, counting
		// objects only on pages visited. Example: page 0 with five images and page 1 with text
		// sets pageFilter true and returns false; three image-only pages leave pageFilter false
		// with a count above zero, returning true; a document with no objects, or no pages,
		// returns false.
		while (true){
			try {
				if (i < uiManager.getPDFViewCtrl().getDoc().getPageCount()) {
					PDFPage pdfPage = uiManager.getPDFViewCtrl().getDoc().getPage(i);
					// Pages not yet parsed are parsed fully here, resuming until the state is no
					// longer e_ToBeContinued, before their objects are read.
					if (!pdfPage.isParsed()) {
						Progressive progressive = pdfPage.startParse(0, null, false);

						Boolean status = true;
						while (status) {
							int parsed_state = progressive.resume();
							if (parsed_state == Progressive.e_ToBeContinued) {
								status = true;
								continue;
							}
							status = false;
						}
					}

					objectCount += pdfPage.getGraphicsObjectCount();
					int j = 0;
					while (true){
						if (j < pdfPage.getGraphicsObjectCount()) {
							GraphicsObject graphObj = pdfPage.getGraphicsObject(j);
							boolean decodeObj = graphObj.getTextObject() != null
									|| graphObj.getFormXObject() != null
									|| graphObj.getShadingObject() != null;
							if (graphObj.getFormXObject() != null){
								decodeObj = decodeObj
										&& (graphObj.getFormXObject().getTextObject() != null
										|| graphObj.getFormXObject().getShadingObject() != null);
							}

							if (decodeObj){
								pageFilter = true;
								break;
							}
							j++;
						}else {
							pageFilter = false;
							break;
						}
					}

					if (pageFilter){
						break;
					}

					i++;
				}else {
					break;
				}
			} catch (PDFException e) {
				// A failure ends the scan; the result then uses the count and flag reached so far.
				e.printStackTrace();
				break;
			}
		}

		if (objectCount == 0){
			result = false;
		}else {
			result = !pageFilter;
		}

		return result;
	}

	void removeRecognizeMenuItem() {
		// Does nothing if no item was ever added or the BlankSelect tool handler is absent.
		if (blankSelectMenuItem != null){
			BlankSelectToolHandler toolHandler = (BlankSelectToolHandler) uiManager.getToolHandlerByType("BlankSelect Tool");
			if (toolHandler != null){
				toolHandler.removeExtensionMenuItem(blankSelectMenuItem);
			}
		}
	}

	/**
	 * Skips when editTabOCR is already true, meaning this document was already flagged since it
	 * opened. Otherwise scans in the background and stores the result in the preference; a true
	 * result shows the prompt, whose OK applies the same 10 MB rule as startRecognition with the
	 * flag false. A false result leaves the preference false, so the next edit-tab selection scans
	 * again.
	 */
	public void checkUnrecognizedContent() {
		Boolean result = AppManager.getInstance().getPreferences().getBoolean("OCR", "editTabOCR", false);
		if (result){
			return;
		}

		showLoadingDialog();
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				final boolean hasObj = isDocUnrecognized();
				dismissProgressDialog();
				AppManager.getInstance().getPreferences().putBoolean("OCR", "editTabOCR", hasObj);
				if (hasObj){
					AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (partialRecognitionDialog == null){
								Activity activity = uiManager.getAttachedActivity();
								String title = AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_recognize_text);
								String txt_content = AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_contains_unrecognized);
								String ok_txt_content = AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_ok);
								partialRecognitionDialog = new UITextEditDialog(activity, 0);
								partialRecognitionDialog.setTitle(title);
								partialRecognitionDialog.getPromptTextView().setText(txt_content);
								partialRecognitionDialog.getOKButton().setText(ok_txt_content);
							}

							partialRecognitionDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppUtil.isFastDoubleClick()) {
										return;
									}
									try {
										long size = uiManager.getPDFViewCtrl().getDoc().getFileSize();
										if (toMegabytes(size) > 10.0f) {
											showLargeFileDialog(false);
										} else {
											openOcrDialog(false);
										}
									} catch (PDFException e) {
										e.printStackTrace();
									}

									partialRecognitionDialog.dismiss();
								}
							});
							partialRecognitionDialog.show();
						}
					});
				}
			}
		});
	}

	void showLoadingDialog() {
		showProgressDialog(FmResource.getString(R.string.rv_panel_annot_loading_start));
	}

	/**
	 * Creates a new dialog only when none is showing, so overlapping calls display one dialog; it
	 * cannot be cancelled by the user and is closed by dismissProgressDialog.
	 */
	void showProgressDialog(final String string) {
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
					progressDialog.setCancelable(false);
					progressDialog.setIndeterminate(false);
					progressDialog.setMessage(string);
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * Passes the last long-pressed pageIndex and the stored start_OCR callback to the dialog,
	 * loading its data before showing it.
	 */
	public void openOcrDialog(boolean allPages){
		Activity activity = uiManager.getAttachedActivity();
		RecognizeTextDialog recognizeTextDialog = new RecognizeTextDialog(activity, uiManager, allPages, pageIndex, loadTask);
		recognizeTextDialog.loadData();
		recognizeTextDialog.showDialog();
	}

	/**
	 * Recognition starts only from the login callback, and only when it reports success.
	 */
	public void loginAndRecognize(final boolean allPages){
		PurchaseCallback purchaseCallback = new LoginCallback(this, allPages);
		AppZalteroAccount fromModuleManager = AppZalteroAccount.fromModuleManager();
		fromModuleManager.requireLogin(purchaseCallback);
	}

	@Override
	public boolean loadModule() {
		// uiManager is captured and the touch and tab listeners registered only when storage state
		// changes, and this repeats on every later change.
		AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
			@Override
			public void onStorageStateChanged() {
				uiManager = AppManager.getInstance().getReadManager().getUIExtensionsManager();
				uiManager.registerTouchEventListener(touchListener);
				uiManager.getMainFrame().addTabSelectedListener(tabSelectedListener);
			}
		});
		return true;
	}

	@Override
	public String getName() {
		return "ocr";
	}
}
