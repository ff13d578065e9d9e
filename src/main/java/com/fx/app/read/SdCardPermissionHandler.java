/*
 * Loads documents on removable storage or behind a document-tree URI, where the path cannot be
 * written directly. handle copies the file into a cache, then either returns a reader and a
 * DocumentFileWriter at once or asks the user for folder access through ACTION_OPEN_DOCUMENT_TREE
 * with request code 10. The callback waiting for that grant is kept in pendingCallbacks under its
 * file path. onActivityResult takes it back out, persists the tree permission, copies the file
 * again and reports the outcome.
 */
package com.fx.app.read;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.pdfreader.config.AppBuildConfig;
import com.fx.app.AppManager;
import com.fx.app.handlers.DocLoader;
import com.fx.app.prefs.PrefsHelper;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FileDataSource;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

import com.fx.app.toast.ToastUtil;
import app.document.DocumentTreeUtil;
import app.document.FileImporter;

import java.io.File;
import java.util.HashMap;

public class SdCardPermissionHandler implements DocLoader {
	/**
	 * Preference group and key for a flag that limits the failure toast to the first occurrence.
	 */
	String dbNameKey = "db_name_read";
	String dbOpenFailedKey = "db_key_open_sd_failed";
	/**
	 * Keyed by original file path; onActivityResult removes the first key the map yields.
	 */
	HashMap<String, ResultCallback<BaseFileReader, BaseFileWriter, String>> pendingCallbacks = new HashMap<String, ResultCallback<BaseFileReader,BaseFileWriter,String>>();
	
	@Override
	public boolean canHandle(String filePath, BaseFileReader reader) {
		if (!DocumentTreeUtil.isAccessiblePath(filePath)) {
			return false;
		}
		if (DocumentTreeUtil.isTreeUri(filePath)) {
			return true;
		}
		if (!new File(filePath).canWrite()) {
			return true;
		}
		return false;
	}

	@Override
	public void handle(final String filePath, final BaseFileReader reader,
			final ResultCallback<BaseFileReader, BaseFileWriter, String> callback) {
		try {
			String tmpPath = null;
			// The two copy methods are tried in order, and the other one is used when the first
			// returns null. For a tree URI, the fallback first maps the URI to a real path.
			if (DocumentTreeUtil.isTreeUri(filePath)) { //copy from sdcard
				tmpPath = FileImporter.copyDocumentToCache(filePath);
				if (tmpPath == null) {
					tmpPath = DocumentTreeUtil.resolveRealPath(filePath);
					tmpPath = FileImporter.copyFileToCache(tmpPath);
				}
			} else { //copy from data/XX/XX
				tmpPath = FileImporter.copyFileToCache(filePath);
				if (tmpPath == null) {
					tmpPath = FileImporter.copyDocumentToCache(filePath);
				}
			}
			FmResult result = new FmResult();
			// mResult stays null if both copies fail, which leads to the permission dialog below.
			if (tmpPath != null) {
				result.mResult = new FileDataSource(tmpPath, 0);
			}
			
			// The access dialog appears when no copy was made or the original path is not
			// writable. Otherwise the copy is returned with a writer bound to the original path.
			if (result.mResult == null || !DocumentTreeUtil.canWritePath(filePath)) {
				final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
				dialog.getMessageView().setVisibility(View.VISIBLE);
				dialog.getDetailView().setVisibility(View.GONE);
				// Only the OK button is shown, so the user can either confirm or dismiss.
				dialog.getNegativeButton().setVisibility(View.GONE);
				dialog.initLayout();
				dialog.setTitle(FmResource.getString(R.string.rd_menu_file));
				dialog.getMessageView().setText(FmResource.getString(R.string.ext_sd_permission_prompt_70200));
				dialog.getPositiveButton().setText(FmResource.getString(R.string.fx_string_ok));
				dialog.getDialog().show();
				
				// Set when OK is clicked, so the dismiss listener can tell a confirmation from a
				// plain dismissal.
				final FmResult clickResult = new FmResult();
				dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						intent.putExtra("SdFilePath", filePath);
						// Request code 10 is the code onActivityResult checks for.
						boolean success = AppManager.getInstance().getActivity().safeStartActivityForResult(intent, 10);
						pendingCallbacks.put(filePath, callback);
						clickResult.mResult = Boolean.TRUE;
						dialog.dismiss();
						if (success) {
							pendingCallbacks.put(filePath, callback);
						} else {
							// The picker could not start, so failure is reported. The toast
							// appears only once, guarded by the stored preference flag.
							callback.onResult(false, null, null, null);
							PrefsHelper prefs = AppManager.getInstance().getPreferences();
							if (!prefs.getBoolean(dbNameKey, dbOpenFailedKey, false)) {
								AppManager.getInstance().getStatistics();
								ToastUtil.showRes(R.string.open_sd_file_failed_prompt);
								AppManager.getInstance().getPreferences().putBoolean(dbNameKey, dbOpenFailedKey, true);
							}
						}
					}
				});
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						// dismiss() from the OK handler also reaches this listener, but
						// clickResult is already set by then, so no second onResult follows.
						if (clickResult.mResult == null) { // dismissed without confirming
							callback.onResult(false, null, null, null);
						}
					}
				});
			} else {
				callback.onResult(true, (FileDataSource) result.mResult, new DocumentTreeUtil.DocumentFileWriter(filePath), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while copying or building the dialog is reported as a failure.
			callback.onResult(false, null, null, null);
		}
	}
		
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Below SDK level 19 the method returns without calling any pending callback.
		if (AppBuildConfig.SDK_VERSION < 19) {
			return;
		}
		if (requestCode != 10) {
			return;
		}
		
		String filePath = null;
		for (String key : pendingCallbacks.keySet()) {
			filePath = key;
			break;
		}
		// Takes the first stored callback; the map yields its keys in no set order.
		final ResultCallback callback = pendingCallbacks.remove(filePath);

		if (null == data) {
			// A null intent reports failure with an empty string as the fourth argument, unlike
			// the null passed on the other failure paths.
			callback.onResult(false, null, null, "");
			return;
		}
		Uri document = data.getData();

		// The granted tree URI is recorded, and its read and write grant is persisted across
		// restarts through takePersistableUriPermission.
		DocumentTreeUtil.addDocumentTree(document.toString());

		AppManager.getInstance().getActivity().getContentResolver().takePersistableUriPermission(document,
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		// The copy is repeated the same way as in handle, now that access may have been granted.
		String tmpPath = null;
		if (DocumentTreeUtil.isTreeUri(filePath)) { //copy from sdcard
			tmpPath = FileImporter.copyDocumentToCache(filePath);
			if (tmpPath == null) {
				tmpPath = DocumentTreeUtil.resolveRealPath(filePath);
				tmpPath = FileImporter.copyFileToCache(tmpPath);
			}
		} else { //copy from data/XX/XX
			tmpPath = FileImporter.copyFileToCache(filePath);
			if (tmpPath == null) {
				tmpPath = FileImporter.copyDocumentToCache(filePath);
			}
		}
		if (tmpPath == null) {
			callback.onResult(false, null, null, null);
			return;
		}
		final FileDataSource ds = new FileDataSource(tmpPath, 0);

		// A result other than RESULT_OK shows a read-only warning that touching outside cannot
		// dismiss. Its positive button reports failure with null, and its negative button with an
		// empty string.
		if (resultCode != Activity.RESULT_OK) { // Open failed
			final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
			dialog.setTitle(FmResource.getString(R.string.fx_string_warning));
			dialog.getMessageView().setVisibility(View.VISIBLE);
			dialog.getDetailView().setVisibility(View.GONE);
			dialog.getMessageView().setText(String.format(FmResource.getString(R.string.sd_card_file_readonly_prompt), filePath));
			dialog.getDialog().setCanceledOnTouchOutside(false);
			dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onResult(false, null, null, null);
				}
			});
			dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onResult(false, null, null, "");
				}
			});
			dialog.show();

			return;
		}

		try {
			DocumentTreeUtil.DocumentFileWriter writer = new DocumentTreeUtil.DocumentFileWriter(filePath);
			// A writer without a documentFile means the path still cannot be written, so the same
			// read-only dialog is shown.
			if (writer.documentFile == null) {
				final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
				dialog.setTitle(FmResource.getString(R.string.fx_string_warning));
				dialog.getMessageView().setVisibility(View.VISIBLE);
				dialog.getDetailView().setVisibility(View.GONE);
				dialog.getMessageView().setText(String.format(FmResource.getString(R.string.sd_card_file_readonly_prompt), filePath));
				dialog.getDialog().setCanceledOnTouchOutside(false);
				dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onResult(false, null, null, null);
					}
				});
				dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onResult(false, null, null, "");
					}
				});
				dialog.show();
			} else {
				// The cached copy is read, and writes go to the original through the document-tree
				// writer.
				callback.onResult(true, ds, writer, null);
			}
		} catch (Exception e) {
			callback.onResult(false, null, null, null);
			e.printStackTrace();
		}
	}
	
	@Override
	public void applyRange(ReaderDocManager.DocHistoryEntry history, ReaderDocManager.DocHistoryEntry recent, ResultCallback<Void, Void, Void> cb) {
		cb.onResult(true, null, null, null);
	}
}
