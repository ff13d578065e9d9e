/*
 * Lets a signed-in user share PDFs for collaborative review and work on them in a restricted
 * shared mode. Users can create links or email invitations, browse the "shared" list, change
 * deadlines, leave or delete reviews, and download copies. Server work runs through ReviewManager
 * on background runnables, and results come back to the main thread as Message codes that
 * uiHandler dispatches. The currentShare field holds the review being shown or edited and is read
 * by nearly every handler. In shared mode, local annotation events are pushed to the server, and
 * remote changes arrive as JSON through a WebView JavaScript bridge and are applied one record at
 * a time. loadModule and then initialize must run first, and the toolbar items, panel and
 * permission hooks are only built once storage reports ready.
 */
package com.fx.module.cooperation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.panel.IPanelManager;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.AccountListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.IAnnotEventListener;
import com.fx.app.event.ViewListener;
import com.fx.app.event.ViewStateListener;
import com.fx.app.old.DM_Event;
import com.fx.app.read.ReaderExtensionsManager;
import com.fx.app.security.SecurityManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.thread.SignalLatch;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabView;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.tmp.CooperationPanel;
import com.fx.module.cpdf.CTP_ToolHandler;
import com.fx.module.cpdf.ConnectPdfModule;
import com.fx.module.cpdf.PdfNativeBridge;
import com.fx.module.cpdf.jscore.AnnotationInfo;
import com.fx.module.cpdf.jscore.JSC_Util;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.ThumbCallback;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileAdapter;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.filelist.imp.ThumbnailManager;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.PopupDelegate.PopupLayoutHelper;
import com.fx.uicontrol.theme.UIThemeSwitch;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;

import app.cloud.CloudTaskPanel;
import app.startup.CpdfToolbarConfig;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import com.fx.app.toast.ToastUtil;
import app.annot.util.AnnotHelper;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.KeyboardUtils;
import app.share2.ShareUtils;
import app.download.WebHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registered as an app module. Its state lives in fields that the listeners, dialogs and both
 * Handlers share, so most methods assume they run on the main thread unless they explicitly post
 * to the background.
 */
public class CooperationModule implements AppModule {
	private static final String LOG_TAG = "coop_dev";

	/**
	 * Set just before a downloaded review copy is opened or reopened. While it is set, closing the
	 * previous document leaves the review cache alone, and onDocLoaded treats the next opened file
	 * as a review even when its path is not recognised as one.
	 */
	private boolean ignoreNextClose;
	ConfirmDialog disabledDialog;
	/**
	 * Set by openSharedDoc after it has already fetched currentShare. It makes onDocLoaded enter
	 * shared mode directly instead of querying the server a second time.
	 */
	private boolean needRefresh;
	/**
	 * Ties shared mode to the reader's document lifecycle: entering happens after a successful
	 * open, leaving happens before close, and the review cache is cleaned up on close.
	 */
	private DocEventListener2 docEventListener = new DocEventListener2.DocEventAdapter() {
		@Override
		public void onDocClosed(PDFDoc pdfDoc, int error) {
			// The review copy is being replaced by a reopen, so the cache directory holding it
			// must survive this close.
			if (ignoreNextClose) {
				return;
			}
			// Removes every downloaded review copy, since openSharedDoc writes into this same
			// cReview cache folder.
			FileUtils2.clearDirectoryContents(new File(StoragePaths.getCachePath() + "/cReview/"), true);
		}

		@Override
		public void onDocOpened(PDFDoc pdfDoc, int error) {
			if (error != 0) {
				return;
			}
			IBarsHandler barsHandler = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
			// The top-bar share button only makes sense with a login token and for files outside
			// the cloud task subfolder; otherwise it is removed in case an earlier document added
			// it.
			if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())
					&& !CloudTaskPanel.isCloudSubFolder(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath())) {
				barsHandler.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, shareToolbarItem, 0);
			} else {
				barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, shareToolbarItem);
			}
			// Cleared before onDocLoaded, which switches shared mode back on only if the opened
			// file turns out to be an active review.
			sharedMode = false;
			if (error == 0) {
				onDocLoaded(pdfDoc);
			}
		}

		@Override
		public void onDocWillClose(PDFDoc pdfDoc) {
			// Undoes the read-only state that enterSharedMode may have set for view-only reviews,
			// before the reader tears down the document.
			AppManager.getInstance().getReadManager().getUIExtensionsManager().enableModification(true);
			if (sharedMode) {
				AndroidLogger.debug(LOG_TAG, "----- sharedDoc will close -----");
				if (panelTab != null) {
					panelTab.reset();
				}
				dismissDialogs();
				exitSharedMode();
			}
			// Runs on every close, shared or not, so the shared list reflects any change made
			// while the document was open. The MSG_SHARED_LIST_CREATED handler dismisses this
			// progress dialog.
			showProgress("");
			loadShareList(filterController.getSortMode());
		}

		@Override
		public void onDocWillOpen() {
			// Closes any share, invite, picker or notification dialog tied to the previous
			// document before a new one replaces it.
			dismissDialogs();
		}
	};
	/**
	 * Rebuilds the share-related tabs and toolbar items whenever the signed-in account changes.
	 * The work is posted to the UI thread because the callback may arrive on another thread.
	 */
	private AccountListener accountListener = new AccountListener.Adapter() {
		@Override
		public void onAccountChanged(String id, String name, final String token) {
			AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Everything is removed first and re-added below only for a non-empty token,
					// so logging out leaves no share UI behind and logging in never adds
					// duplicates.
					if (shareTabItem != null) {
						AppManager.getInstance().getUiLayout().removeTab(shareTabItem);
					}
					TabView tabView = AppManager.getInstance().getUiLayout().getTabView(1);
					// Tab id 2 on tab view 1 is the shared list, the same value as CMIS_SHARED_TAB
					// used when it is added back.
					tabView.removeTab(2);
					tabView.removeLeftItem(filterItem);
					AppManager.getInstance().getUiLayout().getTabView(5).removeLeftItem(notificationToolbarItem);
					if (!AppCommonUtil.isEmpty(token)) {
						registerShareAction();
						tabView.addTab(CMIS_SHARED_TAB, FmResource.getString(R.string.nui_shared), sharedListView);
						// The filter button only belongs on the shared tab, so it is re-added only
						// when that tab is the one showing.
						if (tabView.getCurrentTabId() == 2) {
							tabView.addRightItem(filterItem);
						}
						loadShareList(filterController.getSortMode());
						AppManager.getInstance().getUiLayout().getTabView(5).addLeftItem(notificationToolbarItem,
								IUIBaseBar.ItemPosition.Position_RB);
					} else if (AppManager.getInstance().getReadManager().getUIExtensionsManager() != null) {
						// Logged out with a document open: the reader's top-bar share button is
						// removed as well.
						AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager()
								.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB,
										shareToolbarItem);
					}
				}
			});
		}

		@Override
		public void onLoginFinished(boolean success) {
		}
	};
	/**
	 * Shows the sort/filter button only while tab view 1 has its shared tab (id 2) selected.
	 */
	private ViewStateListener.ViewStateAdapter viewEventListener = new ViewStateListener.ViewStateAdapter() {
		@Override
		public void onScrollChanged(int l, int t) {
			if (l == 1) {
				TabView tabView = AppManager.getInstance().getUiLayout().getTabView(1);
				if (t == 2) {
					tabView.addRightItem(filterItem);
				} else {
					tabView.removeRightItem(filterItem);
				}
			}
		}
	};
	/**
	 * Keeps the review panel in the reader's side panel only while a shared review is open.
	 */
	private IPanelManager.OnPanelEventListener panelListener = new IPanelManager.OnPanelEventListener() {
		@Override
		public void onPanelOpened() {
			// In shared mode the review panel is inserted at index 0 so it comes first. Outside
			// shared mode it is removed each time panels open.
			if (sharedMode) {
				AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().
						getPanelHost().addSpec(0, panelTab);
			} else {
				AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().removePanel(panelTab);
			}
		}

		@Override
		public void onPanelClosed() {
		}
	};
	/**
	 * Handles the "CDInitiateReview" action. Param 1 is the session id, 2 is the share mode and 3
	 * is the file path. It returns 0 at once, and the outcome reaches the caller later through
	 * callback.
	 */
	private ActionHandler actionHandler = new ActionHandler() {
		@Override
		public int execute(final FmParams params, final ResultCallback<FmParams, Void, Void> callback) {
			// Nothing happens unless the login/purchase check reports success.
			AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
				@Override
				public void onPurchased(boolean hasPurchased) {
					if (hasPurchased) {
						String sessionId = (String) params.getValue(1);
						int shareMode = (Integer) params.getValue(2);
						String filePath = (String) params.getValue(3);
						// Mode 1 opens the email invitation dialog with the deadline row; any
						// other mode opens the get-link dialog.
						if (shareMode == SHARE_MODE_EMAIL) {
							showInviteDialog(true, filePath, sessionId, callback);
						} else {
							showGetLinkDialog(filePath, sessionId, callback);
						}
					}
				}
			});
			return 0;
		}
	};
	/**
	 * Answers request id 15 with 1 while in shared mode and 0 otherwise; every other id gets no
	 * reply.
	 */
	private com.zaltero.uiextensions.b uiExtListener = new com.zaltero.uiextensions.b() {
		@Override
		public void a(int id, com.zaltero.uiextensions.b.a listener) {
			if (id == 15) {
				listener.a(isSharedMode(null) ? 1 : 0);
			}
		}
	};
	/**
	 * Annotation permission hook. Outside shared mode everything is allowed. Inside it, editing is
	 * limited to annotations the current user owns, and replies to annotations owned by others.
	 */
	private ReaderExtensionsManager.ReadAnnotationPermission annotPermissionListener = new ReaderExtensionsManager.ReadAnnotationPermission() {
		@Override
		public boolean canAddPopupAnnot(Annot popup) {
			return true;
		}

		@Override
		public boolean canModify(Annot annot) {
			// The owner comes from the id-to-owner map that loadReviewRecords, handleAnnotMessage
			// and onAnnotAdded fill in. A lookup that throws, including owner.equals on a null
			// owner, denies the action.
			if (!sharedMode) {
				return true;
			}
			try {
				if (annot != null) {
					String owner = AppManager.getInstance().getReadManager().getAnnotOwner(annot.getUniqueID());
					String userId = AppZalteroAccount.fromModuleManager().getUserId();
					return owner.equals(userId);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		public boolean canDelete(Annot annot) {
			if (!sharedMode) {
				return true;
			}
			try {
				if (annot != null) {
					String owner = AppManager.getInstance().getReadManager().getAnnotOwner(annot.getUniqueID());
					String userId = AppZalteroAccount.fromModuleManager().getUserId();
					return owner.equals(userId);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		// The inverse of canModify: a user may reply to other people's annotations but not to
		// their own. A null annot is allowed.
		@Override
		public boolean canReply(Annot annot) {
			if (!sharedMode) {
				return true;
			}
			try {
				if (annot != null) {
					String owner = AppManager.getInstance().getReadManager().getAnnotOwner(annot.getUniqueID());
					String userId = AppZalteroAccount.fromModuleManager().getUserId();
					return !owner.equals(userId);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		// Flattening would merge annotations into page content that the review can no longer sync,
		// so it is refused in shared mode.
		@Override
		public boolean canFlatten(Annot annot) {
			return !sharedMode;
		}
	};
	/**
	 * what codes for uiHandler. arg1 carries the server result code, where 0 means success in
	 * every handler below.
	 */
	private static final int MSG_SHARE_CREATED = 1;
	private static final int MSG_SHARED_LIST_CREATED = 2;
	private static final int MSG_SHARED_DETAIL_LOADED = 3;
	private static final int MSG_SHARED_ACTIVITY_UPDATED = 5;
	private static final int MSG_SHARE_ACCEPTED = 6;
	private static final int MSG_SHARE_CANCELED = 7;
	private static final int MSG_SHARE_REMOVED = 8;
	private static final int MSG_SHARE_CHANGED = 9;
	private static final int MSG_FILE_DOWNLOADED = 10;
	private static final int MSG_DOCUMENT_START_LOAD = 11;

	private static final String SP_NAME_COOPERATION = "SP_NAME_COOPERATION";
	private static final String SP_KEY_PEOPLE_FILTER = "SP_KEY_PEOPLE_FILTER";
	/**
	 * Share mode value that the CDInitiateReview action compares against to pick the email dialog.
	 */
	private static final int SHARE_MODE_EMAIL = 1;

	/**
	 * Builds the notification WebView and exposes NotifyJsInterface to its page as "external".
	 * This must run before initViews, which wraps this view in exportMenuView.
	 */
	private void initWebView() {
		notifyWebView = new WebView(AppManager.getInstance().getActivity());
		notifyWebView.loadUrl(CooperationUtil.buildNotificationUrl());
		WebHelper.setupWebView(notifyWebView, null, true, true);
		notifyWebView.addJavascriptInterface(new NotifyJsInterface(), "external");
	}

	/**
	 * Builds the reader toolbar items: the top-bar share button, the notification bell and the
	 * member-avatar invite bar. enterSharedMode and exitSharedMode add and remove them.
	 */
	private void initToolbarItems() {
		shareToolbarItem = new BaseItemImpl(AppManager.getInstance().getContext(),
				R.drawable.nui_shared_online);
		shareToolbarItem.getContentView().setId(R.id.id_cooperation_share);
		shareToolbarItem.setImageTintList(ThemeUtil.getTopBarIconColorStateList(AppManager.getInstance().getContext()));
		shareToolbarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a second tap that arrives too soon after the first, so two share dialogs
				// are not stacked.
				if (AppCommonUtil.isFastDoubleClick()) {
					return;
				}
				// An account with the CloudDocuments feature disabled gets an explanation dialog
				// instead of any share UI. Every entry point in this class repeats this check.
				if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
					showCloudDisabledDialog();
					return;
				}
				showShareDialog(false, AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath());
			}
		});
		notificationButton = new UIBtnImageView(AppManager.getInstance().getContext());
		notificationButton.setId(R.id.id_cooperation_notification2);
		notificationButton.setImageResource(R.drawable.nui_notification);
		notificationButton.setThemeIconColorAttr(R.attr.theme_color_top_bar_number);
		notificationItem = new BaseItemImpl(AppManager.getInstance().getContext());
		notificationItem.setContentView(notificationButton);
		notificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNotifications(v);
			}
		});

		// The invite bar shows the member count and up to three avatars. updateInviteBar fills it
		// and resizes it.
		inviteBarView = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_shared_invite_bar, null);
		inviteBarItem = new BaseItemImpl(AppManager.getInstance().getContext());
		inviteBarItem.setContentView(inviteBarView);
		inviteBarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the activity log from a fresh ShareFilterState and an empty list.
				// loadActivities then fetches with show=true and no back button.
				activityPage = new ShareFilterState(20);
				activityList.clear();
				loadActivities(v, true, false);
			}
		});
	}

	/**
	 * Builds the shared-file list tab. This covers the empty state with its pick-a-file button,
	 * the paged RecyclerView, the filter button, and the tab item that shows share details in the
	 * tab menu.
	 */
	private void initSharedListView() {
		// Separate paging states for reviews the user started and reviews shared with the user.
		// The scroll listener below advances them.
		shareListPage = new ShareFilterState(100);
		sharedWithMePage = new ShareFilterState(100);

		sharedListView = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_shared, null);
		filterItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_shared_filter);
		filterItem.setTag(STATE_FILTER_BTN);
		filterItem.setId(R.id.id_cooperation_filter);
		emptyView = sharedListView.findViewById(R.id.nui_shared_emptylist);
		emptyImage = (ImageView) sharedListView.findViewById(R.id.nui_shared_empty_iv);
		selectFileButton = sharedListView.findViewById(R.id.nui_shared_select_file_btn);
		emptyView.setVisibility(View.GONE);
		selectFileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
					showCloudDisabledDialog();
					return;
				}
				// Single-selection picker that accepts only .pdf paths; the first chosen file goes
				// straight to the share dialog.
				filePickerDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1,
						true, false, new FileSelectDialog.FileSelectListener() {
					@Override
					public boolean acceptPath(String filePath) {
						if (FileUtils2.getExtension(filePath).equals("pdf")) {
							return true;
						}
						return false;
					}

					@Override
					public void onFilesSelected(List<FileListItem> result) {
						if (result != null && result.size() >= 1) {
							showShareDialog(false, result.get(0).path);
						}
					}

					@Override
					public boolean accept(FileListItem entry) {
						return true;
					}
				});
				filePickerDialog.show();
			}
		});
		// The shared tab is added now only if a login token exists. accountListener adds or
		// removes it later when the account changes.
		boolean hasToken = !AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken());
		if (hasToken) {
			AppManager.getInstance().getUiLayout().getTabView(1).addTab(
					CMIS_SHARED_TAB, FmResource.getString(R.string.nui_shared), sharedListView);
		}

		sharedRecyclerView = (RecyclerView) sharedListView.findViewById(R.id.nui_shared_list);
		FmLinearLayoutManager layoutManager = new FmLinearLayoutManager(
				AppManager.getInstance().getContext());
		sharedRecyclerView.setLayoutManager(layoutManager);

		fileListAdapter = new FmRecyclerFileListAdapter(fileListCallback);
		sharedRecyclerView.setAdapter(fileListAdapter);
		// Loads another page when the last row becomes visible. It advances a ShareFilterState's
		// enabled counter while it is still below visible, then reloads the list.
		sharedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// Fires when scrolling reaches the final item, for example row 19 of a 20-row
				// list.
				if (lastPos >= fileEntries.size() - 1) {
					if (filterController.getSortMode() == 1) {
						// Sort mode 1 pages only shareListPage.
						if (shareListPage.enabled < shareListPage.visible) {
							showProgress("");
							shareListPage.enabled++;
							loadShareList(filterController.getSortMode());
						}
					} else if (filterController.getSortMode() == 2) {
						// Sort mode 2 pages only sharedWithMePage.
						if (sharedWithMePage.enabled < sharedWithMePage.visible) {
							showProgress("");
							sharedWithMePage.enabled++;
							loadShareList(filterController.getSortMode());
						}
					} else if (shareListPage.enabled < shareListPage.visible
							&& sharedWithMePage.enabled < sharedWithMePage.visible) {
						// Any other mode with both states still below their limit advances both
						// and reloads the list once.
						showProgress("");
						shareListPage.enabled++;
						sharedWithMePage.enabled++;
						loadShareList(filterController.getSortMode());
					} else if (shareListPage.enabled < shareListPage.visible) {
						// Only shareListPage has more, so just that one is advanced and the list
						// is reloaded with mode 1.
						showProgress("");
						shareListPage.enabled++;
						loadShareList(1);
					} else if (sharedWithMePage.enabled < sharedWithMePage.visible) {
						// Only sharedWithMePage has more, so just that one is advanced and the
						// list is reloaded with mode 2.
						showProgress("");
						sharedWithMePage.enabled++;
						loadShareList(2);
					}
				}
			}
		});
		filterItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
					showCloudDisabledDialog();
					return;
				}
				filterController.showPopup(v);
			}
		});

		// Tab-menu item for a shared list entry: it supplies the detail menu and loads share
		// details when the tab is bound.
		TabItem tabItem = new TabItem() {
			@Override
			public boolean onTabLongClick(TabItem.TabInfo tabInfo) {
				// Long press is accepted only on tab id 4, and refused with an explanation when
				// cloud documents are disabled.
				if (tabInfo.tabId == 4) {
					if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
						showCloudDisabledDialog();
						return false;
					}
					return true;
				}
				return false;
			}

			@Override
			public MenuItem2 getContentItem() {
				return detailView;
			}

			@Override
			public void bindTab(TabItem.TabInfo tabInfo) {
				// The list item's childName holds the review's sessionId, set in the
				// MSG_SHARED_LIST_CREATED handler.
				currentShare = findShareById(tabInfo.listHolder.childName);
				if (currentShare == null) {
					return;
				}
				// The MSG_SHARED_DETAIL_LOADED handler sets this flag just before showing the tab
				// menu. The bind that follows is then skipped once, instead of starting a second
				// detail load.
				if (skipNextShareInfo) {
					skipNextShareInfo = false;
					return;
				}
				// Shows the detail view with its loading overlay. The touch listener returns true,
				// so taps can't reach the buttons underneath until showShareInfo hides the
				// overlay.
				currentInfoView = moreView;
				currentInfoView.findViewById(R.id.nui_sharedinfo_loading).setVisibility(View.VISIBLE);
				currentInfoView.findViewById(R.id.nui_sharedinfo_loading).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// Fetches details in the background; MSG_SHARED_DETAIL_LOADED then fills the view.
				loadShareDetail(tabInfo.listHolder, tabInfo.contentView);
			}

			@Override
			public int getIcon() {
				return 0;
			}

			@Override
			public int getTag() {
				return TAB_SHARE_ITEM;
			}

			@Override
			public String getText() {
				return null;
			}

			@Override
			public boolean onTabClick(TabItem.TabInfo tabInfo) {
				return false;
			}
		};
		AppManager.getInstance().getUiLayout().addTabItem(tabItem);
	}

	/**
	 * Inflates the reusable dialog and detail views and restores the saved sort mode. Callers of
	 * showShareInfo pick which of the two detail views, currentInfoView, to fill.
	 */
	private void initViews() {
		getLinkView = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_cooperation_getlink_view, null);
		inviteView = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_cooperation_others_view, null);

		// There are two copies of the same layout. moreView is used in the tab menu and
		// moreViewAlt in the shared-mode popup, so each can be attached to its own parent.
		moreView = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_shared_more_view, null);
		moreViewAlt = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_shared_more_view, null);

		currentInfoView = moreView;
		activityView2 = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_shared_more_activity, null);
		activityView = new MenuItem2(3, activityView2);
		detailView = new MenuItem2(14, moreView);
		shareMenuView = new MenuItem2(4, moreViewAlt);
		// notifyWebView must already exist at this point, which is why initialize calls
		// initWebView first.
		exportMenuView = new MenuItem2(5, notifyWebView);
		// Sort mode is persisted; 2 is used on first run.
		int mode = AppManager.getInstance().getPreferences().getInt(SP_NAME_COOPERATION, SP_KEY_PEOPLE_FILTER, 2);
		// A new sort choice is saved and the list is reloaded straight away with that mode.
		filterController = new ShareSortPopup(mode, new ShareSortPopup.OnSortChangedListener() {
			@Override
			public void onSortChanged(int newSortMode) {
				AppManager.getInstance().getPreferences().putInt(SP_NAME_COOPERATION, SP_KEY_PEOPLE_FILTER, newSortMode);
				showProgress("");
				loadShareList(newSortMode);
			}
		});
	}

	/**
	 * Fetches every annotation record for currentShare in the background and applies them to the
	 * open document, oldest first. When the records run out, applyReviewAnnots starts the
	 * live-update page.
	 */
	private void loadReviewRecords() {
		// pendingAnnotIds is handed to fetchAnnotations. Any annotation event whose id is listed
		// there is treated as a server-applied change and is not pushed back.
		pendingAnnotIds.clear();
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				List<ShareRecord> records = new ArrayList<ShareRecord>();
				// Arguments: the fixed start timestamp string, page object number -1 and 1,
				// filling both records and pendingAnnotIds.
				cooperationApi.fetchAnnotations(currentShare.fileId, "0000-00-00 00:00:00:000", -1, 1, records,
						pendingAnnotIds);
				// Walks backwards so that removing index i does not shift records still to be
				// visited.
				for (int i = records.size() - 1; i >= 0; i--) {
					ShareRecord record = records.get(i);
					// Records with status 1 or whose email field is "Link" are dropped, and their
					// ids are taken out of pendingAnnotIds. The rest register their fileName as
					// owner of the annotation id held in sessionId.
					if (record.status != 1 && !isLinkType(record.email)) {
						AppManager.getInstance().getReadManager().setAnnotOwner(
								record.sessionId, record.fileName);
					} else {
						synchronized (pendingAnnotIds) {
							pendingAnnotIds.remove(record.sessionId);
						}
						records.remove(i);
					}
				}
				// Oldest sharedDate first, so later edits are applied over earlier ones.
				Collections.sort(records, new Comparator<ShareRecord>() {
					@Override
					public int compare(ShareRecord o1, ShareRecord o2) {
						if (o1.sharedDate.before(o2.sharedDate)) {
							return -1;
						}
						return 1;
					}
				});
				AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reply-key tracking restarts for each full load; applyReviewAnnots and
						// resolveAnnotKey fill it again.
						tempAnnotKeys.clear();
						applyReviewAnnots(true, records);
					}
				});
			}
		});
	}

	/**
	 * Decides whether a freshly opened document is an active review, and if so fetches its details
	 * and enters shared mode. Documents that are not reviews, or a user without a login token,
	 * leave the reader in normal mode.
	 */
	private void onDocLoaded(final PDFDoc pdfDoc) {
		// File and folder pickers started from the shared list no longer apply once a document is
		// open.
		if (filePickerDialog != null && filePickerDialog.isShowing()) {
			filePickerDialog.dismiss();
		}
		if (folderPickerDialog != null && folderPickerDialog.isShowing()) {
			folderPickerDialog.dismiss();
		}
		// The document id is read on the main thread before the background lookup below uses it.
		final String docId = PdfNativeBridge.getDocumentId(pdfDoc);
		// Only files flagged as reviews go further. The exception is a reopen requested by
		// MSG_DOCUMENT_START_LOAD, which goes through whatever the path looks like.
		if (!ignoreNextClose
				&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath())) {
			return;
		}
		// The flag is consumed here, so the next close of this document does clean the review
		// cache.
		ignoreNextClose = false;
		if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
			return;
		}
		// openSharedDoc has already filled currentShare, so there is no need to query the server
		// again.
		if (needRefresh) {
			enterSharedMode();
		} else {
			showProgress("");
			AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
				@Override
				public void run() {
					ShareDetails params = new ShareDetails();
					// Maps the document id to a review id. An empty result means the review was
					// withdrawn or deleted, and a warning explains that.
					params.fileId = cooperationApi.fetchReviewSessionId(docId);
					if (AppCommonUtil.isEmpty(params.fileId)) {
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
							}
						});
						return;
					}
					// get sharedBy and all share info
					if (cooperationApi.fetchReviewDetail(params, AppZalteroAccount.fromModuleManager().getUserId()) == 0) {
						// currentShare is replaced only after the fetch succeeds. A failed fetch
						// leaves the previous value and silently skips shared mode.
						currentShare = new ShareDetails();
						currentShare.copyFrom(params);
						currentShare.fileName = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath());
						// state 1 marks the current user as the review's creator. refreshShareInfo
						// and the deadline editors check it.
						currentShare.state = currentShare.sharedBy.equals(AppZalteroAccount.fromModuleManager().getUserId())
								? 1 : 0;
						// type 1 marks a review that has ended. The user is warned instead of
						// entering shared mode, and showWarning closes the document.
						if (currentShare.type == 1) {
							AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Date now = new Date();
									if (currentShare.updateTime != null
											&& now.getTime() >= currentShare.updateTime.getTime()) {
										showWarning(FmResource.getString(R.string.nui_shared_prompt_deadline));
									}
									showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
								}
							});
							return;
						}
						{
							// The member list is refreshed separately; updateInviteBar and
							// getDisplayName read it.
							currentShare.members.clear();
							cooperationApi.fetchParticipants(currentShare.fileId, currentShare.members,
									AppZalteroAccount.fromModuleManager().getUserId());
						}
						// Shared mode changes toolbars and modules, so it must run on the UI
						// thread.
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								enterSharedMode();
							}
						});
					}
				}
			});
		}
		// Cleared right after the check so that a later open does its own lookup again.
		needRefresh = false;
	}

	/**
	 * Drops the record just applied and continues with the next one. On the initial load, reaching
	 * the end starts the live-update page.
	 */
	private void processNextAnnot(boolean initialLoad, List<ShareRecord> records) {
		records.remove(0);
		if (records.size() > 0) {
			applyReviewAnnots(initialLoad, records);
		} else if (initialLoad) {
			loadMqttPage();
		}
	}

	/**
	 * Adds a "Share" entry to the file tab menu, which opens the share dialog for the tapped file.
	 */
	private void registerShareAction() {
		shareTabItem = new TabItem.DefaultTabItem() {

			@Override
			public String getText() {
				return FmResource.getString(R.string.nui_share);
			}

			@Override
			public boolean onTabClick(TabInfo tabInfo) {
				// tabInfo.text carries the file path here. true selects the dialog variant with
				// the send-file row.
				showShareDialog(true, tabInfo.text);
				return true;
			}

			@Override
			public boolean onTabLongClick(TabInfo tabInfo) {
				// Shown only on tab id 2, and never for files inside the cloud task subfolder.
				return tabInfo.tabId == 2 && !CloudTaskPanel.isCloudSubFolder(tabInfo.text);
			}

			@Override
			public int getIcon() {
				return R.drawable.nui_home_more_share;
			}

			@Override
			public int getTag() {
				return CMIS_SHARE_ITEM;
			}

			@Override
			public MenuItem2 getContentItem() {
				return null;
			}
		};

		AppManager.getInstance().getUiLayout().addTabItem(shareTabItem);
	}

	/**
	 * Fills the invite bar with the member count and up to three avatars, and widens it to fit.
	 */
	private void updateInviteBar() {
		TextView count = (TextView) inviteBarView.findViewById(R.id.nui_invitebar_count);
		count.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
		if (currentShare != null) {
			count.setVisibility(View.VISIBLE);
			// The count is capped at "99+", so 150 members shows "99+" and 12 shows "12".
			if (currentShare.members.size() > 99) {
				count.setText("99+");
			} else {
				count.setText("" + currentShare.members.size());
			}
		} else {
			count.setVisibility(View.GONE);
		}

		// Width steps up with the avatars shown: 60dp with at most one member, 80dp with two and
		// 100dp with three or more.
		int width = ScreenUtils.dpToPx(60);
		ImageView head = (ImageView) inviteBarView.findViewById(R.id.nui_invitebar_head1);
		if (currentShare == null || currentShare.members.size() < 1) {
			head.setVisibility(View.GONE);
		} else {
			CooperationUtil.loadAvatar(head, currentShare.members.get(0).avatarUrl);
			head.setVisibility(View.VISIBLE);
		}
		head = (ImageView) inviteBarView.findViewById(R.id.nui_invitebar_head2);
		if (currentShare == null || currentShare.members.size() < 2) {
			head.setVisibility(View.GONE);
		} else {
			CooperationUtil.loadAvatar(head, currentShare.members.get(1).avatarUrl);
			head.setVisibility(View.VISIBLE);
			// Raised only when a second avatar is shown; the third-avatar branch below raises it
			// again.
			width = ScreenUtils.dpToPx(80);
		}
		head = (ImageView) inviteBarView.findViewById(R.id.nui_invitebar_head3);
		if (currentShare == null || currentShare.members.size() < 3) {
			head.setVisibility(View.GONE);
		} else {
			CooperationUtil.loadAvatar(head, currentShare.members.get(2).avatarUrl);
			head.setVisibility(View.VISIBLE);
			width = ScreenUtils.dpToPx(100);
		}
		// Changing the width in place relies on the view already having layout params from being
		// attached to a bar.
		inviteBarView.getLayoutParams().width = width;
	}

	/**
	 * Reverses enterSharedMode. It restores auto-save, modules, toolbar items, the full tab set
	 * and the previous tab, then stops live updates and pending remote annotation work.
	 */
	private void exitSharedMode() {
		// savedAutoSave was captured by enterSharedMode before auto-save was forced on.
		AppManager.getInstance().getReadManager().getUIExtensionsManager().setAutoSaveDoc(savedAutoSave);
		// Reloads the modules that enterSharedMode unloaded, using the same unloadModules list.
		for (String name : unloadModules) {
			AppManager.getInstance().getReadManager().getUIExtensionsManager().loadModule(name);
		}
		IBarsHandler barsHandler = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
		// Large screens keep the invite bar in the top bar. bottomBarItem is removed and added
		// back at index 0, restoring the item recorded on entry.
		if (ScreenUtils.isLargeScreen()) {
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, notificationItem);
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, inviteBarItem);
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, bottomBarItem);
			// Re-inserted at index 0, so the item recorded on entry ends up first in the
			// right-hand group.
			barsHandler.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, bottomBarItem, 0);
		} else {
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, notificationItem);
			barsHandler.removeItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, inviteBarItem);
		}
		// The complete tab list the reader shows outside shared mode; the View tab appears only on
		// pads.
		List<Integer> activeTabs = new ArrayList<>();
		activeTabs.add(ToolbarItemConfig.ITEM_HOME_TAB);
		activeTabs.add(ToolbarItemConfig.ITEM_EDIT_TAB);
		activeTabs.add(ToolbarItemConfig.ITEM_COMMENT_TAB);
		activeTabs.add(CpdfToolbarConfig.TOOLBAR_ITEM_ID);
		activeTabs.add(ToolbarItemConfig.ITEM_DRAWING_TAB);
		if (AppDisplay.isPad()) {
			activeTabs.add(ToolbarItemConfig.ITEM_VIEW_TAB);
		}
		activeTabs.add(ToolbarItemConfig.ITEM_FORM_TAB);
		activeTabs.add(ToolbarItemConfig.ITEM_FILLSIGN_TAB);
		AppManager.getInstance().getReadManager().setVisibleTabs(activeTabs);
		// savedTab was captured by enterSharedMode before it switched to the Comment or View tab.
		AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCurrentTab(savedTab);
		AppManager.getInstance().getReadManager().getUIExtensionsManager().enableSmallBottomToolbar(true);
		MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("More Menu Module");
		// Removing the listener hands the More menu back to the reader's default behaviour.
		moreMenuModule.setOnMoreMenuClickListener(null);
		FmParams params = new FmParams();
		params.setValue(0, Boolean.TRUE);
		// Value 0 = TRUE asks the handler of "ShareReadViewBarItem" to restore the item that
		// enterSharedMode hid with FALSE.
		AppManager.getInstance().getResourceManager().dispatch("ShareReadViewBarItem", params, null);
		sharedMode = false;
		// Destroying the live-update page stops remote notifications from arriving after shared
		// mode ends.
		if (mqttWebView != null) {
			mqttWebView.destroy();
		}
		// Discards remote annotation batches already queued, so none are applied to the next
		// document.
		annotHandler.removeCallbacksAndMessages(null);

		dismissProgress();
	}

	/**
	 * Switches the reader into review mode. It sets read-only state from accessMode, forces
	 * auto-save, unloads modules the review doesn't support, swaps toolbar items, limits tabs and
	 * loads the review's annotations. currentShare must already be filled.
	 */
	private void enterSharedMode() {
		sharedMode = true;
		// accessMode 0 allows editing; any other value makes the document read-only for the
		// review.
		AppManager.getInstance().getReadManager().getUIExtensionsManager().enableModification(currentShare.accessMode == 0);
		// The user's auto-save preference is saved so exitSharedMode can restore it after it is
		// forced on below.
		savedAutoSave = AppManager.getInstance().getPreferenceKeys().isDocAutoSave();
		AppManager.getInstance().getReadManager().getUIExtensionsManager().setAutoSaveDoc(true);
		AndroidLogger.debug(LOG_TAG, "----- shared doc mode On -----");
		AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().getPanelHost();
		// Bookmark, outline, image, annotation panel, signature and redaction modules are unloaded
		// for the review.
		for (String name : unloadModules) {
			AppManager.getInstance().getReadManager().getUIExtensionsManager().unloadModule(name);
		}
		IBarsHandler barsHandler = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
		// Large screens put the bell and invite bar in the top-right group in place of the share
		// button. Small screens put the bell at the top and the invite bar at the end of the
		// bottom bar.
		if (ScreenUtils.isLargeScreen()) {
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, shareToolbarItem);
			barsHandler.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, notificationItem, 0);
			barsHandler.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, inviteBarItem, 0);
			// Records the item at index count minus 4 of the top-right group so exitSharedMode can
			// re-insert it at index 0. With 7 items that is index 3.
			bottomBarItem = barsHandler.getItemByIndex(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB,
					barsHandler.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB) - 4);
		} else {
			topToolbarItem = barsHandler.getItemByIndex(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_CENTER, 0);
			barsHandler.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, shareToolbarItem);
			barsHandler.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, notificationItem, 0);
			barsHandler.addItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, inviteBarItem,
					barsHandler.getItemsCount(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER));
		}

		BaseBar topToolbar = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getTopToolbar();
		// The last top-right item is where the share info and activity popups anchor.
		shareMenuAnchorItem = barsHandler.getItemByIndex(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB,
				topToolbar.getItemsCount(BaseBar.TB_Position.Position_RB) - 1);
		FmParams params = new FmParams();
		params.setValue(0, Boolean.FALSE);
		AppManager.getInstance().getResourceManager().dispatch("ShareReadViewBarItem", params, null);
		// Saved before the tab set shrinks so exitSharedMode can switch back.
		savedTab = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCurrentTab();
		List<Integer> activeTabs = new ArrayList<>();
		// Edit-capable reviews get the Comment and Drawing tabs; view-only ones get neither.
		if (currentShare.accessMode == 0) {
			activeTabs.add(ToolbarItemConfig.ITEM_COMMENT_TAB);
			activeTabs.add(ToolbarItemConfig.ITEM_DRAWING_TAB);
		}
		if (AppDisplay.isPad()) {
			activeTabs.add(ToolbarItemConfig.ITEM_VIEW_TAB);
		}
		AppManager.getInstance().getReadManager().setVisibleTabs(activeTabs);
		// Two or more tabs means Comment exists, so it is selected. Exactly one tab can only be
		// View, which happens for a view-only review on a pad. A view-only review on a phone has
		// no tabs and no switch.
		if (activeTabs.size() > 1) {
			AppManager.getInstance().getReadManager().getUIExtensionsManager().
					getMainFrame().setCurrentTab(ToolbarItemConfig.ITEM_COMMENT_TAB);
		} else if (activeTabs.size() == 1) {
			AppManager.getInstance().getReadManager().getUIExtensionsManager().
					getMainFrame().setCurrentTab(ToolbarItemConfig.ITEM_VIEW_TAB);
		}
		// View-only reviews also lose the small bottom toolbar.
		if (currentShare.accessMode != 0) {
			AppManager.getInstance().getReadManager().getUIExtensionsManager().enableSmallBottomToolbar(false);
		}

		MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("More Menu Module");
		// The More menu now opens the share info popup through moreMenuListener.
		moreMenuModule.setOnMoreMenuClickListener(moreMenuListener);
		updateInviteBar();
		// Starts the annotation download. Its completion goes on to load the live-update page.
		loadReviewRecords();
		dismissProgress();
	}

	/**
	 * Fills currentInfoView with the file icon, name, sharer, deadline and actions, and wires
	 * every action button for currentShare. anchor positions follow-up popups outside shared mode.
	 */
	private void showShareInfo(final FileListItem entry, final View anchor) {
		updateTheme();
		// In shared mode the icon is the open document's thumbnail. If it is not cached, the
		// callback sets it later through the returned hash. Otherwise the list entry's thumbnail
		// loads asynchronously.
		if (sharedMode) {
			Bitmap bmp = ThumbnailManager.getInstance().getThumbnail(
					AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath(),
					new ThumbCallback() {
						@Override
						public void onThumbReady(boolean ok, final String hash) {
							if (ok) {
								AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										((ImageView) currentInfoView.findViewById(R.id.nui_sharedinfo_icon)).
												setBackground(AppManager.getInstance().getContext().getResources().
														getDrawable(R.drawable._9_30500_fb_file_pdf_bg));
										((ImageView) currentInfoView.findViewById(R.id.nui_sharedinfo_icon)).
												setImageBitmap(ThumbnailManager.getInstance().getThumbnail(hash, null));
									}
								});
							}
						}
					});
			if (bmp != null) {
				((ImageView) currentInfoView.findViewById(R.id.nui_sharedinfo_icon)).
						setBackground(AppManager.getInstance().getContext().getResources().
								getDrawable(R.drawable._9_30500_fb_file_pdf_bg));
				((ImageView) currentInfoView.findViewById(R.id.nui_sharedinfo_icon)).setImageBitmap(bmp);
			}
		} else {
			// Outside shared mode the list entry supplies the thumbnail path.
			ImageView icon = (ImageView) currentInfoView.findViewById(R.id.nui_sharedinfo_icon);
			FmRecyclerFileListAdapter.loadThumbnailAsync(entry.thumbnailPath, icon);
		}
		((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_filename_tv)).setText(FileUtils2.getFileNameWithoutExtension(entry.path));
		((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_fileinfo)).setText(CooperationUtil.sharedByText(entry));

		// Sets deadline text, button visibility and colours from currentShare before the overlay
		// is hidden.
		refreshShareInfo();

		currentInfoView.findViewById(R.id.nui_sharedinfo_loading).setVisibility(View.GONE);

		// Deadline date editor. Only the review creator (state 1) can change it, and the new value
		// is stored on the server in the background.
		currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
					@Override
					public void onPurchased(boolean hasPurchased) {
						if (hasPurchased) {
							// Participants see the date but cannot change it.
							if (currentShare.state != 1) {
								return;
							}
							final TextView view = (TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date);
							if (AppCommonUtil.isEmpty(view.getText())) {
								return;
							}
							// The "add deadline" prompt text means no deadline is set yet, so the
							// picker starts from today.
							final boolean noDeadline = view.getText().equals(FmResource.getString(R.string.nui_share_add_deadline));
							Date current;
							// A new deadline defaults to 23:59 on the picked day. An existing one
							// keeps its hour and minute, for example 14:30 stays 14:30 on the new
							// day.
							if (noDeadline) {
								current = new Date();
							} else {
								try {
									current = new Date(currentShare.updateTime.getTime());
								} catch (Exception e) {
									current = new Date();
								}
							}
							final Calendar calendar = Calendar.getInstance();
							calendar.setTime(current);
							datePicker = new DatePickerDialog(AppManager.getInstance().getActivity(), new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker picker, int year, int month, int day) {
									if (noDeadline) {
										calendar.set(year, month, day, 23, 59);
									} else {
										int hour = calendar.get(Calendar.HOUR_OF_DAY);
										int minute = calendar.get(Calendar.MINUTE);
										calendar.set(year, month, day, hour, minute);
									}
									Date newDeadline = new Date(calendar.getTime().getTime());
									currentShare.updateTime = newDeadline;
									((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).
											setText(FmResource.getString(R.string.nui_share_due_by) + " " + CooperationUtil.formatShortDate(newDeadline));
									((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).
											setText(CooperationUtil.formatTime(newDeadline));
									currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_delbtn).setVisibility(View.VISIBLE);
									// The UI and currentShare are updated first; the server call
									// runs afterwards without reporting back.
									AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
										@Override
										public void run() {
											cooperationApi.setDeadline(currentShare.fileId, currentShare.updateTime);
										}
									});
								}
							}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
						}
					}
				});
			}
		});

		// Removes the deadline: clears both fields, hides this button, and sends a null deadline
		// to the server.
		currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_delbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
					@Override
					public void onPurchased(boolean hasPurchased) {
						if (hasPurchased) {
							((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).setText("");
							((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).
									setText(FmResource.getString(R.string.nui_share_add_deadline));
							v.setVisibility(View.GONE);
							// null here is what refreshShareInfo and the expiry checks treat as
							// "no deadline".
							currentShare.updateTime = null;
							AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
								@Override
								public void run() {
									cooperationApi.setDeadline(currentShare.fileId, currentShare.updateTime);
								}
							});
						}
					}
				});
			}
		});

		// Deadline time editor, again only for the creator and only when a deadline is shown.
		currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentShare.state != 1) {
					return;
				}
				AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
					@Override
					public void onPurchased(boolean hasPurchased) {
						if (hasPurchased) {
							TextView view = (TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time);
							if (AppCommonUtil.isEmpty(view.getText())) {
								return;
							}
							final Calendar c = Calendar.getInstance();
							// With no deadline set, updateTime is null and Calendar.setTime
							// throws, so the catch just returns without opening a picker.
							try {
								c.setTime(currentShare.updateTime);
							} catch (Exception e) {
								return;
							}
							// Changes only hour and minute on the existing deadline day, then
							// saves the result the same way the date picker does.
							timePicker = new TimePickerDialog(AppManager.getInstance().getActivity(),
									new TimePickerDialog.OnTimeSetListener() {
										@Override
										public void onTimeSet(TimePicker picker, int hour, int minute) {
											int year = c.get(Calendar.YEAR);
											int month = c.get(Calendar.MONTH);
											int day = c.get(Calendar.DAY_OF_MONTH);

											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												c.set(year, month, day, hour, minute);
											} else {
												c.set(year, month, day, hour, minute);
											}
											Date newDeadline = new Date(c.getTime().getTime());
											currentShare.updateTime = newDeadline;
											((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).
													setText(FmResource.getString(R.string.nui_share_due_by) + " " + CooperationUtil.formatShortDate(newDeadline));
											((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).
													setText(CooperationUtil.formatTime(newDeadline));

											AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
												@Override
												public void run() {
													cooperationApi.setDeadline(currentShare.fileId, currentShare.updateTime);
												}
											});
										}
									}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
							timePicker.show();
						}
					}
				});
			}
		});

		currentInfoView.findViewById(R.id.nui_sharedinfo_activity_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the activity button and its row restart paging from a fresh
				// ShareFilterState and an empty list.
				activityPage = new ShareFilterState(20);
				activityList.clear();
				// In shared mode the activity popup anchors on the top-bar item; otherwise it
				// anchors on the view that opened the info.
				if (sharedMode) {
					loadActivities(shareMenuAnchorItem.getContentView(), true, true);
				} else {
					loadActivities(anchor, true, true);
				}
			}
		});
		currentInfoView.findViewById(R.id.nui_sharedinfo_activity_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityPage = new ShareFilterState(20);
				activityList.clear();
				if (sharedMode) {
					loadActivities(shareMenuAnchorItem.getContentView(), true, true);
				} else {
					loadActivities(anchor, true, true);
				}
			}
		});

		// Opens the invite dialog without the deadline row to add people to this existing review.
		currentInfoView.findViewById(R.id.nui_sharedinfo_add_person).setOnClickListener(
				new LoginClickListener(entry));

		// Builds the review URL from owner, fileName and fileId and puts it on the clipboard as
		// plain text.
		currentInfoView.findViewById(R.id.nui_sharedinfo_copylink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedMode) {
					dismissPopups();
				} else {
					AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
				}
				AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
					@Override
					public void onPurchased(boolean hasPurchased) {
						if (hasPurchased) {
							String link = CooperationUtil.buildReviewUrl(
									currentShare.owner, currentShare.fileName, currentShare.fileId);
							Context context = AppManager.getInstance().getContext();
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText(null, link));
							AppManager.getInstance().getStatistics();
							ToastUtil.show(FmResource.getString(R.string.nui_share_copy_link_successful));
						}
					}
				});
			}
		});
		currentInfoView.findViewById(R.id.nui_sharedinfo_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDownloadFolder();
			}
		});
		// Leaves a review shared with the user. In shared mode the open document is closed first,
		// then leaveReview runs in the background and reports through MSG_SHARE_CANCELED.
		currentInfoView.findViewById(R.id.nui_sharedinfo_unshared).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedMode) {
					dismissPopups();
				} else {
					AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
				}
				final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
				dialog.setTitle(FmResource.getString(R.string.nui_warning));
				dialog.getMessageView().setText(R.string.nui_shared_unshared_confirm_data);
				dialog.getMessageView().setVisibility(View.VISIBLE);
				dialog.getEditText().setVisibility(View.GONE);
				dialog.setConfirmStyle();
				dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Closing first triggers onDocWillClose, which ends shared mode before the
						// review goes away.
						if (sharedMode) {
							AppManager.getInstance().getReadManager().closeDocument();
						}
						showProgress("");
						AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
							@Override
							public void run() {
								// MSG_SHARE_CANCELED reloads the list on success; the list handler
								// then dismisses the progress dialog.
								Message msg = new Message();
								msg.what = MSG_SHARE_CANCELED;
								msg.arg1 = cooperationApi.leaveReview(currentShare.fileId);
								uiHandler.sendMessage(msg);
							}
						});
					}
				});
				dialog.show();
			}
		});

		// The creator's removal path: same flow as leaving, but it calls deleteReview and reports
		// MSG_SHARE_REMOVED.
		currentInfoView.findViewById(R.id.nui_sharedinfo_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedMode) {
					dismissPopups();
				} else {
					AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
				}
				final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
				dialog.setTitle(FmResource.getString(R.string.nui_warning));
				dialog.getMessageView().setText(R.string.nui_shared_remove_confirm_data);
				dialog.getMessageView().setVisibility(View.VISIBLE);
				dialog.getEditText().setVisibility(View.GONE);
				dialog.setConfirmStyle();
				dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if (sharedMode) {
							AppManager.getInstance().getReadManager().closeDocument();
						}
						showProgress("");
						AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = MSG_SHARE_REMOVED;
								msg.arg1 = cooperationApi.deleteReview(currentShare.fileId);
								uiHandler.sendMessage(msg);
							}
						});
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Sends the open document as an attachment. An unmodified file goes out as is; a modified one
	 * is first saved to a new cache file in the background, and that copy is deleted after
	 * sharing.
	 */
	private void shareFile() {
		if (AppManager.getInstance().getReadManager().getPDFViewCtrl().getDoc() == null) {
			return;
		}
		final ProgressDialog progress = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.setIndeterminate(false);
		// The spinner goes through the data store rather than calling show on the dialog directly;
		// the dismiss calls below also go through it.
		AppManager.getInstance().getDataStore().showDialog((Dialog) progress, null);
		final String docPath = AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath();
		// An unmodified document is shared straight from its own path, which is left in place
		// afterwards.
		if (!AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified()) {
			sendFileByEmail(docPath, false);
			if (progress.isShowing()) {
				AppManager.getInstance().getDataStore().dismissDialog((Dialog) progress);
			}
		} else {
			AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
				@Override
				public void run() {
					// A new cache path for each share keeps separate copies from overwriting each
					// other.
					final String path = StoragePaths.newCacheFilePath();
					try {
						AppManager.getInstance().getReadManager().getPDFViewCtrl().getDoc().saveAs(path, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// true asks sendFileByEmail to delete the temporary copy once the
							// share finishes.
							sendFileByEmail(path, true);

							if (progress.isShowing()) {
								AppManager.getInstance().getDataStore().dismissDialog((Dialog) progress);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * JavaScript bridge of the live-update page, exposed as "external". Its methods are called on
	 * the WebView's bridge thread, not the main thread.
	 */
	class MqttJsInterface {
		@JavascriptInterface
		public String DispatchFun(String platform, String funName, String param) {
			// Calls without a platform or function name are ignored; every call returns an empty
			// string.
			if (AppCommonUtil.isEmpty(platform) || AppCommonUtil.isEmpty(funName)) {
				return "";
			}
			AndroidLogger.debug(LOG_TAG, String.format("----- Mqtt DispatchFun : %s - %s -%s", platform, funName, param));
			// Messages that arrive after shared mode ends are dropped.
			if (!sharedMode) {
				return "";
			}
			switch (funName) {
				case "notifyMessage":
					dispatchReviewType(param);
					break;
			}
			return "";
		}

		@JavascriptInterface
		public String getPlatform() {
			return "Android";
		}
	}

	/**
	 * JavaScript bridge of the notifications page. It clears the unread badge and opens documents
	 * the page links to.
	 */
	class NotifyJsInterface {
		private static final String FALSE = "false";
		private static final String TRUE = "true";

		@JavascriptInterface
		public String DispatchFun(String platform, String funName, String param) {
			// Only the function name is required here; platform isn't checked.
			if (AppCommonUtil.isEmpty(funName)) {
				return "";
			}
			switch (funName) {
				case "AllMessagesAreChecked":
					// Badge views belong to the UI thread, so the change is posted there from the
					// bridge thread.
					AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notificationButton.setHotspot(false);
							notificationToolbarItem.setImageHotspot(false);
						}
					});
					break;
				case "DownLoadFile":
					try {
						// The page sends a JSON object with docName, filelink and reviewSessionID,
						// which fill fileName, owner and fileId. Malformed JSON is caught and
						// logged.
						JSONObject jobj = (JSONObject) new JSONTokener(param).nextValue();
						ShareDetails params = new ShareDetails();
						params.fileName = jobj.getString("docName");
						params.owner = jobj.getString("filelink");
						params.fileId = jobj.getString("reviewSessionID");
						if (notifyDialog != null && notifyDialog.isShowing()) {
							notifyDialog.dismiss();
						}
						// Opening the document makes the notification dialog useless, so it was
						// dismissed just before.
						openSharedDoc(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			return "";
		}
	}

	/**
	 * Runs before initialize. It lists the modules shared mode unloads, sets the upload staging
	 * folder and registers the "OpenCoperationDoc" action.
	 */
	@Override
	public boolean loadModule() {
		// Cleared first, so loading twice does not repeat names.
		unloadModules.clear();
		unloadModules.add("Bookmark Module");
		unloadModules.add("Outline Module");
		unloadModules.add("PDFImage Module");
		unloadModules.add("Annotations Panel Module");
		unloadModules.add("Signature Panel Module");
		unloadModules.add("PSI Signature Module");
		unloadModules.add("Redact Module");

		// Staging folder for copies made before upload. uploadFile creates it, and
		// MSG_SHARE_CREATED empties it after a successful share.
		cacheDir = new File(StoragePaths.getRootPath() + "/Create pdf/cPDF/");
		// Opens a review from an external request: param 0 is the owner and param 1 the file name.
		AppManager.getInstance().getResourceManager().registerAction("OpenCoperationDoc", new ActionHandler() {
			@Override
			public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
				if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
					showCloudDisabledDialog();
					return 0;
				}
				ShareDetails share = new ShareDetails();
				share.owner = (String) params.getValue(0);
				share.fileName = (String) params.getValue(1);
				openSharedDoc(share);
				return 0;
			}
		});
		return true;
	}

	/**
	 * Builds the API client, event listeners, web views, views and list in the required order,
	 * then registers the review action. Toolbar items and permission hooks wait for storage to
	 * become ready.
	 */
	@Override
	public void initialize() {
		cooperationApi = new ReviewManager();

		// initModules runs on both storage ready and storage changed, so it can run more than
		// once.
		AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
			@Override
			public void onStorageReady() {
				initModules();
			}

			@Override
			public void onStorageChanged() {
				initModules();
			}
		});

		// Any positive count lights the unread badge on both bell items; zero clears it.
		AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter() {
			@Override
			public void onFileOpIndex(int count) {
				boolean notification = (count > 0);
				if (notificationButton != null) {
					notificationButton.setHotspot(notification);
				}
				if (notificationToolbarItem != null) {
					notificationToolbarItem.setImageHotspot(notification);
				}
			}
		});

		// Must come before initViews, which wraps notifyWebView in a menu item.
		initWebView();
		initNotificationItem();

		ConnectPdfModule.bindHelper(null);

		// Creates filterController, which later list loads and the scroll listener read.
		initViews();

		// Needs the detail views and sort controller from initViews, and fileListCallback as the
		// list's data source.
		initSharedListView();

		// Listeners are added last, once every view and field they touch exists.
		AppManager.getInstance().getEventManager().addAccountListener(accountListener);
		AppManager.getInstance().getEventManager().addDocListener(docEventListener);
		AppManager.getInstance().getEventManager().addScrollListener(viewEventListener);
		AppManager.getInstance().getEventManager().addAnnotListener(annotEventListener);

		AppManager.getInstance().getResourceManager().registerAction("CDInitiateReview", actionHandler);
	}

	@Override
	public String getName() {
		return "CooperationReview";
	}

	/**
	 * Looks up a member's display name by user id in currentShare. Returns an empty string for an
	 * empty id, no current share, or an unknown user.
	 */
	public String getDisplayName(String user) {
		if (AppCommonUtil.isEmpty(user)) {
			return "";
		}
		if (currentShare != null) {
			for (ShareParticipant item : currentShare.members) {
				if (!AppCommonUtil.isEmpty(item.userId) && item.userId.equals(user)) {
					return item.userName;
				}
			}
		}
		return "";
	}

	/**
	 * Re-applies theme colours and icons to every view this module owns. The notification page is
	 * reloaded, since its colours come from the URL that CooperationUtil builds.
	 */
	@Override
	public void updateTheme() {
		// The empty-list picture follows the background colour.
		if (emptyView != null) {
			emptyImage.setImageResource(ThemeUtil2.isWhiteBackground() ?
					R.drawable.nui_shared_emptylist_d : R.drawable.nui_shared_emptylist_l);
		}
		if (inviteBarView != null && currentShare != null && currentShare.members != null) {
			updateInviteBar();
		}
		if (currentPopup() != null && currentPopup().isShowing()) {
			currentPopup().refresh();
		}
		if (panelTab != null) {
			panelTab.refreshTheme();
		}
		if (filterController != null) {
			filterController.refreshTheme();
		}

		// Reloaded because the theme may change what the URL contains.
		if (notifyWebView != null) {
			String notifyUrl = CooperationUtil.buildNotificationUrl();
			notifyWebView.loadUrl(notifyUrl);
		}

		if (filePickerDialog != null) {
			filePickerDialog.refresh();
		}
		if (folderPickerDialog != null) {
			folderPickerDialog.refresh();
		}
	}

	private CooperationPanel panelTab;
	private static final int STATE_FILTER_BTN = 2;
	private BaseItemImpl shareToolbarItem;
	private IBaseItem notificationItem;
	private IBaseItem inviteBarItem;
	private UIBtnImageView notificationButton;
	private ToolbarItem notificationToolbarItem;
	IBaseItem topToolbarItem;
	IBaseItem shareMenuAnchorItem;
	IBaseItem bottomBarItem;
	/**
	 * True between enterSharedMode and exitSharedMode. The permission hook, annotation listener
	 * and JS bridges use it as a gate.
	 */
	boolean sharedMode;
	/**
	 * Reader tab captured by enterSharedMode and restored by exitSharedMode.
	 */
	int savedTab;
	int state;
	/** Download progress in percent, kept by DownloadProgressRunnable. */
	int pageCount;
	ButtonDialog shareDialog;
	ButtonDialog moreDialog;
	private ButtonDialog getLinkDialog, inviteDialog, notifyDialog;
	private ConfirmDialog passwordDialog;
	/**
	 * Module names filled by loadModule. enterSharedMode unloads them and exitSharedMode loads
	 * them back.
	 */
	List<String> unloadModules = new ArrayList<>();
	private View sharedListView, getLinkView, inviteView, moreView, moreViewAlt, inviteBarView;
	private ToolbarItem filterItem;
	private MenuItem2 activityView, detailView, shareMenuView, exportMenuView;
	private View activityView2;
	private TabItem shareTabItem;
	static final int TAB_SHARE_ITEM = 14;
	/**
	 * Whichever detail view, moreView or moreViewAlt, showShareInfo and refreshShareInfo currently
	 * fill.
	 */
	private View currentInfoView;
	private WebView notifyWebView;
	private WebView mqttWebView;

	private File cacheDir;
	private View emptyView;
	private View selectFileButton;
	private ImageView emptyImage;
	/**
	 * Paging state for the user's own reviews.
	 */
	private ShareFilterState shareListPage;
	/**
	 * Paging state for reviews shared with the user.
	 */
	private ShareFilterState sharedWithMePage;
	/**
	 * Paging state for the activity log, recreated on each fresh open.
	 */
	private ShareFilterState activityPage;
	private UIPopoverFragment popoverFragment;
	private UIPopupFragment popupFragment;
	private ActionListMenu actionListMenu;
	private ActivityAdapter activityAdapter;
	private FmRecyclerFileAdapter fileListAdapter;
	private RecyclerView sharedRecyclerView;
	private ProgressDialog progressDialog;
	private FileSelectDialog filePickerDialog = null;
	FolderSelectDialog folderPickerDialog;
	static final int CMIS_SHARE_ITEM = 1;
	static final int CMIS_SHARED_TAB = 2;
	/**
	 * Main-thread dispatcher for every background result. what picks the handler and arg1 carries
	 * the server result code.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				// arg2 tells link creation (1) apart from email invitation (2). Both are sent by
				// createLink and sendInvitation through shareRequest.
				case MSG_SHARE_CREATED: {
					dismissProgress();
					if (msg.arg1 == 0) {
						// A link share opens the system share sheet with the review URL.
						if (msg.arg2 == 1) {
							// an upload names the file it made; a file already on Cloud Docs goes by its own name
							String link = CooperationUtil.buildReviewUrl(shareRequest.link, shareRequest.docKey != null
									? shareRequest.docKey : FileUtils2.getFileName(shareRequest.filePath), shareRequest.reviewId);
							ShareUtils.shareText(AppManager.getInstance().getActivity(), link, null);
						} else if (msg.arg2 == 2) {
							AppManager.getInstance().getStatistics();
							ToastUtil.show(FmResource.getString(R.string.nui_share_invitation_sent));
						}
						// The staging copy is no longer needed once the review exists.
						FileUtils2.clearDirectoryContents(cacheDir, true);
						loadShareList(filterController.getSortMode());
						break;
					}
					final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
					dialog.setTitleRes(R.string.fx_string_information);
					dialog.getMessageView().setVisibility(View.VISIBLE);
					dialog.getEditText().setVisibility(View.GONE);
					// Code 3 means the document is encrypted. OK then opens it in the reader; any
					// other failure shows a plain error with only an OK button.
					if (msg.arg1 == 3) {
						dialog.getMessageView().setText(R.string.nui_share_encryption_error);
						dialog.getOkButton().setText(FmResource.getString(R.string.fx_string_openfile));
						dialog.getOkButton().setEnabled(true);
					} else {
						dialog.getMessageView().setText(R.string.nui_share_failed);
						dialog.getCancelButton().setVisibility(View.GONE);
						dialog.getOkButton().setEnabled(true);
					}
					dialog.show();
					// Held in a final local because the click listener runs after msg has been
					// recycled.
					final boolean openFile = msg.arg1 == 3;
					dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							if (ScreenUtils.isLargeScreen() && shareDialog != null) {
								shareDialog.dismiss();
							} else {
								dismissPopups();
							}
							if (openFile) {
								AppManager.getInstance().getReadManager().openDocument(shareRequest.filePath);
							}
						}
					});
					dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					break;
				}
				// Rebuilds the list rows from the fetched ShareDetails in msg.obj, replacing what
				// was shown.
				case MSG_SHARED_LIST_CREATED: {
					dismissProgress();
					// Both lists are cleared together so fileEntries indexes stay aligned with
					// shareList.
					fileEntries.clear();
					shareList.clear();
					List<ShareDetails> models = (List<ShareDetails>) msg.obj;
					List<FileListItem> entries = new ArrayList<>();
					for (ShareDetails model : models) {
						FileListItem item = new FileListItem();
						// Item type 17 marks the row as a shared entry for the adapter.
						item.itemType = 17;
						// findShareById later resolves the row back to its ShareDetails through
						// this sessionId.
						item.childName = model.sessionId;
						item.path = ":shared:/" + model.fileName;
						item.name = model.fileName;
						item.fileSize = model.fileSize;
						// type 1 marks a finished review; isItemSelected refuses to open it.
						item.note = model.type == 1 ? "unshared" : "";
						item.thumbnailPath = model.thumbnail;
						item.starred = model.state > 0;
						// The date string in filePath sets both timestamps. A parse failure leaves
						// them at their defaults.
						try {
							item.createTime = AppCommonUtil.getDateTimeFormat().parse(model.filePath).getTime();
							item.lastModified = AppCommonUtil.getDateTimeFormat().parse(model.filePath).getTime();
						} catch (Exception e) {
						}
						entries.add(item);
					}
					shareList.addAll(models);
					fileEntries.addAll(entries);
					fileListAdapter.notifyDataSetChanged();
					// With no rows the empty view shows; its pick-a-file button is hidden when the
					// stored sort mode is 1.
					if (fileEntries.size() < 1) {
						updateTheme();
						emptyView.setVisibility(View.VISIBLE);

						int filter = AppManager.getInstance().getPreferences().getInt(
								SP_NAME_COOPERATION, SP_KEY_PEOPLE_FILTER, 2);
						selectFileButton.setVisibility(filter == 1 ? View.GONE : View.VISIBLE);
						break;
					}
					emptyView.setVisibility(View.GONE);
					break;
				}
				// Detail fetch done. msg.obj holds the fetched details, the list entry and the
				// anchor.
				case MSG_SHARED_DETAIL_LOADED: {
					dismissProgress();
					FmParams fm = (FmParams) msg.obj;
					// currentShare is refreshed only on success; otherwise the previous details
					// are shown.
					if (msg.arg1 == 0) {
						ShareDetails participants = (ShareDetails) fm.getValue(0);
						currentShare.copyFrom(participants);
					}
					FileListItem entry = (FileListItem) fm.getValue(1);
					// Shared mode shows the details as a popup anchored on the top bar instead of
					// the tab menu.
					if (sharedMode) {
						showActivityPopup(entry);
						break;
					}
					// An empty fileId means the review is gone; the tab menu closes and a warning
					// follows.
					if (AppCommonUtil.isEmpty(currentShare.fileId)) {
						AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
						showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
						break;
					}
					// Fills the info view, then sets the flag so the tab bind that showDocInfo may
					// trigger does not reload.
					showShareInfo(entry, (View) fm.getValue(2));
					skipNextShareInfo = true;
					AppManager.getInstance().getUiLayout().getTabMenu().showDocInfo();
					break;
				}
				// Appends a page of activity logs. When asked, it also opens the activity menu at
				// the given anchor, with or without a back button.
				case MSG_SHARED_ACTIVITY_UPDATED: {
					dismissProgress();
					FmParams params = (FmParams) msg.obj;
					if (msg.arg1 == 0) {
						List<OperandLog> logs = (List<OperandLog>) params.getValue(0);
						activityList.addAll(logs);
						refreshShareInfo();
					}
					// params 2 holds show and 3 holds showBack; page loads from scrolling pass
					// false for show.
					if ((Boolean) params.getValue(2)) {
						showActivityMenu((View) params.getValue(1), (Boolean) params.getValue(3));
					}
					break;
				}
				// Leave, accept and remove share the same flow: success reloads the list, whose
				// handler ends the progress, and failure just ends the progress.
				case MSG_SHARE_ACCEPTED:
				case MSG_SHARE_CANCELED:
				case MSG_SHARE_REMOVED:
					if (msg.arg1 == 0) {
						loadShareList(filterController.getSortMode());
						break;
					}
					dismissProgress();
					break;
				// Members were invited. Success re-fetches review details so the member list and
				// invite bar catch up.
				case MSG_SHARE_CHANGED:
					dismissProgress();
					if (msg.arg1 == 0) {
						// The detail fetch is a network call, so it runs in the background; the
						// copy into currentShare happens back on the UI thread.
						AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
							@Override
							public void run() {
								final ShareDetails participants = new ShareDetails();
								participants.copyFrom(currentShare);
								if (cooperationApi.fetchReviewDetail(participants, AppZalteroAccount.fromModuleManager().getUserId()) == 0) {
									AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											currentShare.copyFrom(participants);
											if (sharedMode) {
												updateInviteBar();
											}
										}
									});
								}
							}
						});
					}
					break;
				// Download finished. msg.obj is the target path, and the toast names the file and
				// folder on success.
				case MSG_FILE_DOWNLOADED: {
					String docPath = (String) msg.obj;
					if (msg.arg1 == 0) {
						AppManager.getInstance().getStatistics();
						ToastUtil.show(String.format(FmResource.getString(R.string.nui_shared_download_result),
								FileUtils2.getFileName(docPath), FileUtils2.getParentDir(docPath)));
					} else {
						AppManager.getInstance().getStatistics();
						ToastUtil.show(String.format(FmResource.getString(R.string.nui_download_failed),
								FileUtils2.getFileName(docPath)));
					}
					// Sent on success and on failure alike, so file lists showing that folder
					// refresh.
					AppManager.getInstance().getEventManager().dispatchContentRemoved(docPath);
					break;
				}
				// Review copy downloaded, or not. arg1 0 opens it, 1 reports a failed download,
				// and anything else a failed open.
				case MSG_DOCUMENT_START_LOAD: {
					dismissProgress();
					String cachFilePath = (String) msg.obj;
					if (msg.arg1 == 0) {
						// The current document is about to close or be replaced. This keeps the
						// review cache intact and forces onDocLoaded to treat the new file as a
						// review.
						ignoreNextClose = true;
						// Already in shared mode, the copy replaces the open document through
						// reopen rather than a fresh open.
						if (sharedMode) {
							AppManager.getInstance().getReadManager().reopenDocument(cachFilePath);
							break;
						}
						AppManager.getInstance().getReadManager().openDocument(cachFilePath);
						break;
					}
					// Code 1 is set by openSharedDoc when downloading or fetching details fails; 2
					// means the file could not be read as a review.
					if (msg.arg1 == 1) {
						AppManager.getInstance().getStatistics();
						ToastUtil.show(String.format(FmResource.getString(R.string.nui_download_failed),
								FileUtils2.getFileName(cachFilePath)));
						break;
					}
					AppManager.getInstance().getStatistics();
					ToastUtil.show(String.format(FmResource.getString(R.string.nui_open_doc_failed),
							FileUtils2.getFileName(cachFilePath)));
					break;
				}
				default:
					break;
			}
		}
	};

	Date deadline;
	/**
	 * The review being shown or worked on. It is written from background threads in openSharedDoc,
	 * onDocLoaded and handleReviewMessage, and read almost everywhere else.
	 */
	ShareDetails currentShare;
	ReviewManager cooperationApi;
	private List<ShareDetails> shareList = new ArrayList<>();
	private List<FileListItem> fileEntries = new ArrayList<>();
	/**
	 * Request built by createLink or sendInvitation. MSG_SHARE_CREATED reads its link, docKey,
	 * filePath and reviewId afterwards.
	 */
	private ShareParams shareRequest;
	private String annotXml;
	private boolean savedAutoSave;
	/**
	 * Result of the latest createReview call, or 8 after the user cancels the password prompt.
	 * Written from the UI-thread callback, read by the waiting background thread.
	 */
	private int lastErrorCode;
	private FileListItem activityFileEntry;
	private ShareSortPopup filterController;
	private List<OperandLog> activityList = new ArrayList<>();
	/**
	 * Annotation ids taken as applied from the server. An add, modify or delete event with a
	 * listed id is skipped once instead of being pushed. Access from the listener is synchronized
	 * on the list.
	 */
	private List<String> pendingAnnotIds = new ArrayList<>();
	/**
	 * Maps an annotation id to the id of the latest state reply chained to it. resolveAnnotKey
	 * keeps the chain.
	 */
	private Map<String, String> tempAnnotKeys = new HashMap<>();
	/**
	 * Data source and tap handling for the shared list adapter, backed by fileEntries.
	 */
	private FileListCallback fileListCallback = new FileListCallback() {
		@Override
		public boolean isItemSelected(int position) {
			if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
				showCloudDisabledDialog();
				return true;
			}
			// Rows link to their review through childName, which holds the sessionId.
			ShareDetails share = findShareById(fileEntries.get(position).childName);
			// A finished review (type 1) can't be opened. Its creator (state 1) is offered a
			// download; others are told it was withdrawn.
			if (share.type == 1) {
				if (share.state == 1) {
					showDownloadHint();
					return true;
				}
				showUnsharedHint();
				return true;
			}
			openSharedDoc(share);
			return true;
		}

		@Override
		public int getSelectedCount() {
			// Large screens report 2 here, small screens 1.
			if (ScreenUtils.isLargeScreen()) {
				return 2;
			}
			return 1;
		}

		@Override
		public List<FileListItem> getDataSource() {
			return fileEntries;
		}

		@Override
		public void refreshItem(String path) {
		}

		@Override
		public boolean isSelectMode() {
			return false;
		}

		@Override
		public int getIconResource(String path) {
			return 0;
		}

		@Override
		public boolean onItemCheckChanged(boolean checked, int position, FileListItem item) {
			return true;
		}

		@Override
		public View getItemView(int position) {
			return null;
		}

		@Override
		public boolean isListEmpty() {
			return false;
		}
	};
	/**
	 * Shared mode's replacement for the More menu: it shows the review's info popup anchored on
	 * the top bar.
	 */
	private MoreMenuModule.IMoreMenuClickListener moreMenuListener = new MoreMenuModule.IMoreMenuClickListener() {
		@Override
		public void onClick() {
			if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
				showCloudDisabledDialog();
				return;
			}
			try {
				// Stops the toolbar auto-hide timer, so the anchor stays visible while the popup
				// is open.
				AppManager.getInstance().getReadManager().getUIExtensionsManager().stopHideToolbarsTimer();
				FileListItem entry = new FileListItem();
				entry.path = AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath();
				// currentShare.filePath holds a date string. A parse failure throws, is caught,
				// and no popup appears.
				entry.createTime = AppCommonUtil.getDateTimeFormat().parse(currentShare.filePath).getTime();
				showProgress("");
				loadShareDetail(entry, shareMenuAnchorItem.getContentView());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Pushes local annotation changes to the review server in shared mode. Each push carries the
	 * annotation's XML, page object number, type, an action code and a JSON summary.
	 */
	private IAnnotEventListener annotEventListener = new IAnnotEventListener() {
		@Override
		public void onAnnotAdded(final PDFPage page, final Annot annot) {
			try {
				if (!sharedMode) {
					return;
				}
				// Echo check: an annotation just placed by applyReviewAnnots is listed here and is
				// consumed without being sent back.
				synchronized (pendingAnnotIds) {
					if (pendingAnnotIds.contains(annot.getUniqueID())) {
						pendingAnnotIds.remove(annot.getUniqueID());
						return;
					}
				}
				// Locally added annotations are owned by the current user, so canModify and
				// canDelete allow them.
				AppManager.getInstance().getReadManager().setAnnotOwner(annot.getUniqueID(),
						AppZalteroAccount.fromModuleManager().getUserId());
				final JSONObject json = new JSONObject();
				json.put("Type", CooperationUtil.getAnnotIconType(annot));
				// Action code 1 is an add; modify uses 3 and delete uses 2.
				json.put("ActionType", 1);
				json.put("PageIndex", page.getIndex());
				json.put("Content", annot.getContent());
				// Stamps are exported as XFDF through the native helper; all other types go
				// through AnnotationInfo.
				if (AnnotHelper.getTypeString(annot).equalsIgnoreCase("stamp")) {
					annotXml = FmNativeUtil.exportDataToXfdf(annot);
				} else {
					AnnotationInfo info = AnnotationInfo.fromAnnot(annot);
					annotXml = info.toXml();
					// strip the XML declaration
					annotXml = annotXml.substring(annotXml.indexOf("?>") + 2);
				}
				final String xml = annotXml;
				// The upload runs off the main thread. Failures are swallowed, so nothing retries
				// a push that fails.
				AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							cooperationApi.pushAnnot(currentShare.fileId, annot.getUniqueID(),
									xml, page.getDict().getObjNum(), AnnotHelper.getTypeString(annot), 1,
									json.toString());
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Same as onAnnotAdded but with action code 3; the XML header is stripped inside the
		// background task.
		@Override
		public void onAnnotModified(final PDFPage page, final Annot annot) {
			try {
				if (!sharedMode) {
					return;
				}
				synchronized (pendingAnnotIds) {
					if (pendingAnnotIds.contains(annot.getUniqueID())) {
						pendingAnnotIds.remove(annot.getUniqueID());
						return;
					}
				}
				final JSONObject json = new JSONObject();
				json.put("Type", CooperationUtil.getAnnotIconType(annot));
				// 3 is the modify code the server expects, as opposed to 1 for add and 2 for
				// delete.
				json.put("ActionType", 3);
				json.put("PageIndex", page.getIndex());
				json.put("Content", annot.getContent());
				if (AnnotHelper.getTypeString(annot).equalsIgnoreCase("stamp")) {
					annotXml = FmNativeUtil.exportDataToXfdf(annot);
				} else {
					AnnotationInfo info = AnnotationInfo.fromAnnot(annot);
					annotXml = info.toXml();
				}
				final String xml = annotXml;
				AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							cooperationApi.pushAnnot(currentShare.fileId, annot.getUniqueID(),
									xml.substring(xml.indexOf("?>") + 2),
									page.getDict().getObjNum(), AnnotHelper.getTypeString(annot), 3, json.toString());
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Sends the annotation's state before it is removed, because after deletion it can no
		// longer be read.
		@Override
		public void onAnnotWillDelete(final PDFPage page, final Annot annot) {
			try {
				if (!sharedMode) {
					return;
				}
				synchronized (pendingAnnotIds) {
					if (pendingAnnotIds.contains(annot.getUniqueID())) {
						pendingAnnotIds.remove(annot.getUniqueID());
						return;
					}
				}
				// Ownership is dropped so the id-to-owner map doesn't keep deleted annotations.
				AppManager.getInstance().getReadManager().removeAnnotOwner(annot.getUniqueID());
				final JSONObject json = new JSONObject();
				json.put("Type", CooperationUtil.getAnnotIconType(annot));
				json.put("ActionType", 2);
				json.put("PageIndex", page.getIndex());
				json.put("Content", annot.getContent());
				// The XML is captured now, while the annotation still exists; the background task
				// only sends it.
				final String xfdf = AnnotationInfo.fromAnnot(annot).toXml();
				AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							cooperationApi.pushAnnot(currentShare.fileId, annot.getUniqueID(),
									xfdf.substring(xfdf.indexOf("?>") + 2), page.getDict().getObjNum(),
									AnnotHelper.getTypeString(annot), 2, json.toString());
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnnotChanged(Annot annot, Annot annot1) {
		}

		@Override
		public void onAnnotDeleted(PDFPage page, Annot annot) {
		}
	};
	/**
	 * Main-thread handler for remote annotation batches from handleAnnotMessage, applied with
	 * initialLoad false so no new live-update page is started. exitSharedMode clears its queue.
	 */
	private Handler annotHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			List<ShareRecord> records = (List<ShareRecord>) msg.obj;
			applyReviewAnnots(false, records);
		}
	};

	/**
	 * Get-link dialog: an optional deadline plus a switch whose state createLink receives as
	 * withDeadline. Cancel reports false to callback.
	 */
	final void showGetLinkDialog(final String filePath, final String sessionId,
								 final ResultCallback<FmParams, Void, Void> callback) {
		// deadline is shared with the invite dialog, so it is reset for each dialog shown.
		deadline = null;
		final TextView tv = (TextView) getLinkView.findViewById(R.id.nui_getlink_add_deadline_tv);
		final View line = getLinkView.findViewById(R.id.nui_share_getlink_date_line);
		final TextView dv = (TextView) getLinkView.findViewById(R.id.nui_share_getlink_date_tv);
		final TextView tp = (TextView) getLinkView.findViewById(R.id.nui_share_getlink_time_tv);
		ImageView delete = (ImageView) getLinkView.findViewById(R.id.nui_share_getlink_deadline_del);

		((TextView) getLinkView.findViewById(R.id.nui_getlink_filename)).setText(FileUtils2.getFileName(filePath));

		// Starts with the "add deadline" prompt visible and the date/time row hidden.
		line.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		final UIThemeSwitch sw = (UIThemeSwitch) getLinkView.findViewById(R.id.nui_getlink_switch);
		View create = getLinkView.findViewById(R.id.nui_getlink_create);
		// The switch is on by default, so a picked deadline is sent unless the user turns it off.
		sw.setChecked(true);
		sw.setClickable(true);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopups();
				getLinkDialog.dismiss();
				// Popups and the dialog close first; progress and the result arrive through
				// MSG_SHARE_CREATED.
				createLink(filePath, sw.isChecked(), deadline, sessionId, callback);
			}
		});

		// Removing the deadline returns the row to the prompt and clears the shared deadline
		// field.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				line.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				deadline = null;
			}
		});

		// Tapping the prompt sets the deadline to now; the listeners below then change its date or
		// time alone.
		tv.setOnClickListener(new DeadlineDateClickListener(tv, line, dv, tp));

		dv.setOnClickListener(new DateClickListener(dv));
		tp.setOnClickListener(new TimeClickListener(tp));

		ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
		topBar.setShowSolidLine(true);
		topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
		topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
		ToolbarItem cancel = new ToolbarItem(AppManager.getInstance().getContext());
		cancel.setText(FmResource.getString(R.string.fx_string_cancel));
		cancel.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_15sp)));
		cancel.setItemStyle(R.attr.theme_color_primary);
		ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext());
		title.setText(FmResource.getString(R.string.nui_share_getlink));
		title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_16sp)));
		title.setItemStyle(R.attr.theme_color_text_t4_text);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		topBar.addItemAt(cancel, IUIBaseBar.ItemPosition.Position_LT);
		topBar.addItemAt(title, IUIBaseBar.ItemPosition.Position_CENTER);

		getLinkDialog = new ButtonDialog(AppManager.getInstance().getActivity());
		getLinkDialog.setTitleView(topBar.getContentView());
		getLinkDialog.setContentView(getLinkView);
		getLinkDialog.setButtonFlags(0L);
		getLinkDialog.setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLinkDialog.dismiss();
				// A caller that started this through the CDInitiateReview action learns that the
				// user cancelled.
				if (callback != null) {
					callback.onResult(false, null, null, null);
				}
			}
		});
		getLinkDialog.show();
	}

	/**
	 * Built once and reused. It tells the user that cloud documents are disabled for the account.
	 */
	final void showCloudDisabledDialog() {
		if (disabledDialog == null) {
			disabledDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
			disabledDialog.setTitle(FmResource.getString(R.string.nui_warning));
			disabledDialog.getEditText().setVisibility(View.GONE);
			disabledDialog.getMessageView().setVisibility(View.VISIBLE);
			disabledDialog.getMessageView().setText(FmResource.getString(R.string.ai_disable));
			disabledDialog.getCancelButton().setVisibility(View.GONE);
			disabledDialog.getOkButton().setEnabled(true);
			disabledDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					disabledDialog.dismiss();
				}
			});
		}
		disabledDialog.show();
	}

	/**
	 * Shows the notification page: a full dialog with a close button on small screens, a popover
	 * with an arrow on large ones.
	 */
	private void showNotifications(View anchor) {
		// The page reloads each time, so it shows current notifications.
		WebHelper.loadUrl(notifyWebView, CooperationUtil.buildNotificationUrl(), true);
		// Small screens use a dialog holding the WebView itself.
		if (!ScreenUtils.isLargeScreen()) {
			ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
			topBar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
			topBar.setTitle(FmResource.getString(R.string.nui_notifications));

			ToolbarItem cancel = new ToolbarItem(AppManager.getInstance().getContext(),
					FmResource.getString(com.zaltero.sdk.R.string.close_string));
			cancel.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
			cancel.setItemStyle(R.attr.theme_color_primary);
			topBar.addItemAt(cancel, IUIBaseBar.ItemPosition.Position_LT);
			topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
			notifyDialog = new ButtonDialog(AppManager.getInstance().getActivity());
			notifyDialog.setTopBarVisibility(View.VISIBLE);
			notifyDialog.setTitleView(topBar.getContentView());
			notifyDialog.setContentView(notifyWebView);
			notifyDialog.applyWindowFlags();
			notifyDialog.setButtonFlags(0L);
			notifyDialog.show();
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notifyDialog.dismiss();
				}
			});
		} else {
			if (ScreenUtils.isLargeScreen()) {
				actionListMenu = new ActionListMenu(false, false, false);
			} else {
				actionListMenu = new ActionListMenu(false, true, true);
			}
			actionListMenu.getListView2().
					setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
						@Override
						public void onTouchOutside() {
							if (popoverFragment.isShowing()) {
								popoverFragment.dismiss();
							}
							if (popupFragment.isShowing()) {
								popupFragment.dismiss();
							}
						}
					});
			// The popover is 300dp tall.
			int height = ScreenUtils.dpToPx(300);
			showPopup(exportMenuView, actionListMenu, height, anchor, false, 2);
		}
	}

	/**
	 * Shows a one-item action list holding parent. Large screens use an arrowed popover at anchor;
	 * small screens use a popup at the bottom of the screen. Callers set the actionListMenu field
	 * first, since the content comes from that field.
	 */
	private void showPopup(MenuItem2 parent, ActionListMenu menu, int contentHeight,
						   View anchor, boolean gravityCenter, int tipDirection) {
		// A single group without dividers holds the one content item.
		MenuGroup group = new MenuGroup(0, "");
		group.setDividerVisible(false);
		group.setShowDividers(false);
		menu.addGroup(group);
		menu.addItem(0, parent);
		menu.getListView2().
				setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
					@Override
					public void onTouchOutside() {
						dismissPopups();
					}
				});
		// Both popup kinds are recreated each time; currentPopup picks the one that matches the
		// screen size.
		popoverFragment = UIPopoverFragment.
				newPopover(AppManager.getInstance().getActivity(), actionListMenu.getView2(), false, false);
		popupFragment = UIPopupFragment.
				newPopup(AppManager.getInstance().getActivity(), actionListMenu.getView2(), "coopration_public_popup", true, false);
		// Only the popover needs the content attached explicitly.
		if (ScreenUtils.isLargeScreen()) {
			popoverFragment.attachContent(actionListMenu.getView2());
		}
		popupFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popoverFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		if (!ScreenUtils.isLargeScreen()) {
			popupFragment.setAnimationStyle(R.style.View_Animation_BtoT);
		}
		// Content size and position come back packed in a Rect: right and bottom are width and
		// height, left and top are the position.
		Rect layout = PopupLayoutHelper.computeAnchorRect(currentPopup(), anchor, contentHeight, actionListMenu, false);
		if (ScreenUtils.isLargeScreen()) {
			Rect ar = new Rect();
			anchor.getGlobalVisibleRect(ar);
			// Centred popovers shift the anchor by a quarter of the screen width and 3/20 of its
			// height. On a 1200x2000 screen that adds 300 to left/right and 300 to top/bottom.
			if (gravityCenter) {
				Rect r = new Rect();
				r.left = ScreenUtils.getScreenWidth() / 4;
				r.top = ScreenUtils.getScreenHeight() * 3 / 20;
				ar.left += r.left;
				ar.top += r.top;
				ar.right += r.left;
				ar.bottom += r.top;
			} else {
				// Otherwise the anchor moves up by the status bar height.
				ar.offset(0, -ScreenUtils.getStatusBarHeight());
			}
			popoverFragment.setShowOnKeyboard(true);
			popoverFragment.setShowArrow(true);
			popoverFragment.showAt(ar, layout.right, layout.bottom, tipDirection, 0);
		} else {
			// The small-screen popup takes the computed size and sits bottom-left at the computed
			// offset.
			popupFragment.setWidth(layout.right);
			popupFragment.setHeight(layout.bottom);
			popupFragment.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(),
					Gravity.BOTTOM | Gravity.LEFT, layout.left, layout.top);
		}
	}

	/**
	 * Shows the module's single progress dialog on the UI thread. It can be called from any
	 * thread, and an empty message shows the default "processing" text.
	 */
	private void showProgress(final String message) {
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog already showing is dismissed first, so progressDialog never loses
				// track of one left on screen.
				dismissProgress();
				progressDialog = DialogFactory.
						createProgressDialog(AppManager.getInstance().getActivity());
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				if (AppCommonUtil.isEmpty(message)) {
					progressDialog.setMessage(
							AppManager.getInstance().getContext().getString(R.string.fm_processing));
				} else {
					progressDialog.setMessage(message);
				}
				progressDialog.show();
			}
		});
	}

	/**
	 * Shared mode's info popup: it fills moreViewAlt through showShareInfo and sizes the popup to
	 * fit before anchoring it on the top-bar item.
	 */
	private void showActivityPopup(FileListItem entry) {
		// Kept so the activity menu's back button can reopen this popup for the same entry.
		activityFileEntry = entry;
		ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
		topBar.getContentView().setVisibility(View.VISIBLE);
		topBar.setShowSolidLine(false);
		if (ScreenUtils.isLargeScreen()) {
			actionListMenu = new ActionListMenu(false, false, false);
		} else {
			actionListMenu = new ActionListMenu(false, true, true);
		}
		actionListMenu.getListView2().
				setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
					@Override
					public void onTouchOutside() {
						if (popoverFragment.isShowing()) {
							popoverFragment.dismiss();
						}
						if (popupFragment.isShowing()) {
							popupFragment.dismiss();
						}
					}
				});
		actionListMenu.getListView2().
				setSliderBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
		actionListMenu.getListView2().setTopbar(topBar.getContentView());
		// The popup uses the alternate copy so the tab menu's view is left untouched.
		currentInfoView = moreViewAlt;
		showShareInfo(entry, shareMenuAnchorItem.getContentView());
		// Measured unconstrained. Height = content + 2 shadows + 2 slider heights; for example 400
		// + 2×8 + 2×20 = 456 px.
		currentInfoView.measure(0, 0);
		int height = currentInfoView.getMeasuredHeight() +
				actionListMenu.getShadowLength() * 2;
		actionListMenu.getListView2();
		height += UIActionListView.getSliderHeight() * 2;
		showPopup(shareMenuView, actionListMenu, height, shareMenuAnchorItem.getContentView(), false, 2);
	}

	/**
	 * Activity log menu: a paged list of review activity under a header with the view count,
	 * anchored at anchor. showBack adds a button that returns to the info view.
	 */
	private void showActivityMenu(final View anchor, boolean showBack) {
		if (ScreenUtils.isLargeScreen()) {
			actionListMenu = new ActionListMenu(false, false, false);
		} else {
			actionListMenu = new ActionListMenu(false, true, true);
		}
		actionListMenu.getListView2().
				setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
					@Override
					public void onTouchOutside() {
						if (popoverFragment.isShowing()) {
							popoverFragment.dismiss();
						}
						if (popupFragment.isShowing()) {
							popupFragment.dismiss();
						}
					}
				});
		actionListMenu.getListView2().
				setSliderBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
		ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
		topBar.setShowSolidLine(true);
		topBar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
		ToolbarItem back = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_back);
		back.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
		// Header text from the view count and the member count.
		String countText = String.format(FmResource.getString(R.string.nui_share_viewed_count),
				Integer.valueOf(currentShare.viewCount), Integer.valueOf(currentShare.members.size()));
		ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext(), countText);
		title.setItemStyle(R.attr.theme_color_text_t4_text);
		title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_15sp)));
		topBar.addItemAt(back, IUIBaseBar.ItemPosition.Position_LT);
		topBar.addItemAt(title, IUIBaseBar.ItemPosition.Position_LT);
		topBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_item_left_margin));
		// The back button and its margin depend on showBack.
		if (showBack) {
			topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_item_left_margin));
			back.getContentView().setVisibility(View.VISIBLE);
		} else {
			topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
			back.getContentView().setVisibility(View.GONE);
		}
		actionListMenu.getListView2().setTopbar(topBar.getContentView());
		RecyclerView list = (RecyclerView) activityView2.findViewById(R.id.nui_shared_more_activity_list);
		list.setLayoutManager(new FmLinearLayoutManager(AppManager.getInstance().getContext()));
		// The adapter wraps activityList itself, so later pages appended by
		// MSG_SHARED_ACTIVITY_UPDATED show up in it.
		list.setAdapter(activityAdapter = new ActivityAdapter(AppManager.getInstance().getSdkContext(), activityList));
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dy >= activityList.size() && activityPage.enabled < activityPage.visible) {
					showProgress("");
					activityPage.enabled++;
					loadActivities(anchor, false, false);
				}
			}
		});
		// Back returns to whichever info view started this: the shared-mode popup or the tab
		// menu's document info.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopups();
				if (sharedMode) {
					showActivityPopup(activityFileEntry);
				} else {
					AppManager.getInstance().getUiLayout().getTabMenu().showDocInfo();
				}
			}
		});
		// The info popup or tab menu is closed before the activity menu replaces it.
		if (sharedMode) {
			dismissPopups();
		} else {
			AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
		}
		// Room for 4 rows plus the top bar, 2dp and two shadows; for example 4×48 + 56 + 4 + 2×8 =
		// 268 px, before the slider is added.
		int height = FmResource.getDimensionPixelSize(R.dimen.ui_menu_item_height) * 4
				+ FmResource.getDimensionPixelSize(R.dimen.ui_topbar_height) + ScreenUtils.dpToPx(2)
				+ actionListMenu.getShadowLength() * 2;
		actionListMenu.getListView2();
		int fullHeight = height + UIActionListView.getSliderHeight();
		// Tip direction is 2 in shared mode and 3 otherwise.
		showPopup(activityView, actionListMenu, fullHeight, anchor, false, sharedMode ? 2 : 3);
	}

	/**
	 * Share dialog with options to send the file, get a link or invite by email. showSendFile
	 * controls the send row, and filePath goes to each option; an empty filePath means the open
	 * document.
	 */
	private void showShareDialog(boolean showSendFile, final String filePath) {
		ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
		topBar.setShowSolidLine(true);
		ToolbarItem close = new ToolbarItem(AppManager.getInstance().getContext());
		close.setText(FmResource.getString(R.string.fx_string_close));
		close.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
		close.setItemStyle(R.attr.theme_color_primary);
		ToolbarItem back = new ToolbarItem(AppManager.getInstance().getContext());
		back.setImageResource(R.drawable.nui_ic_title_back);
		back.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
		ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext());
		title.setText(FmResource.getString(R.string.fx_string_share));
		title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setItemStyle(R.attr.theme_color_text_t4_text);
		// invisible placeholders keep the title centered
		ToolbarItem backPlaceholder = new ToolbarItem(AppManager.getInstance().getContext());
		backPlaceholder.setImageResource(R.drawable.nui_ic_title_back);
		backPlaceholder.getImageView().setVisibility(View.INVISIBLE);
		ToolbarItem closePlaceholder = new ToolbarItem(AppManager.getInstance().getContext());
		closePlaceholder.setText(FmResource.getString(R.string.fx_string_close));
		closePlaceholder.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
		closePlaceholder.setItemStyle(R.attr.theme_color_primary);
		closePlaceholder.getTextView().setVisibility(View.INVISIBLE);
		topBar.addItemAt(title, IUIBaseBar.ItemPosition.Position_CENTER);
		// Large screens put Close on the left; small screens put a back arrow there. An invisible
		// twin on the right keeps the title centred.
		if (ScreenUtils.isLargeScreen()) {
			topBar.addItemAt(close, IUIBaseBar.ItemPosition.Position_LT);
			topBar.addItemAt(closePlaceholder, IUIBaseBar.ItemPosition.Position_RB);
			topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
			topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
		} else {
			topBar.addItemAt(back, IUIBaseBar.ItemPosition.Position_LT);
			topBar.addItemAt(backPlaceholder, IUIBaseBar.ItemPosition.Position_RB);
			topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
			topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
		}
		View view = View.inflate(AppManager.getInstance().getSdkContext(),
				R.layout.nui_cooperation_share_view, null);
		View send = view.findViewById(R.id.nui_share_send);
		View getLink = view.findViewById(R.id.nui_share_getlink);
		View others = view.findViewById(R.id.nui_share_others);

		shareDialog = new ButtonDialog(AppManager.getInstance().getActivity());
		shareDialog.setTitleView(topBar.getContentView());
		shareDialog.setContentView(view);
		shareDialog.setButtonFlags(0L);
		shareDialog.setCanceledOnTouchOutside(false);
		shareDialog.show();

		// The send-file row only appears when the caller asks for it.
		view.findViewById(R.id.nui_share_sendfile_ly).setVisibility(!showSendFile ? View.GONE : View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		close.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
			@Override
			public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
				shareDialog.dismiss();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				// No path means the open document, which may need saving first; a path is shared
				// directly.
				if (AppCommonUtil.isEmpty(filePath)) {
					shareFile();
				} else {
					ShareUtils.shareFile(AppManager.getInstance().getContext(), filePath);
				}
			}
		});
		// Both cloud options check login first in their own listeners.
		getLink.setOnClickListener(new CloudShareClickListener(filePath));
		others.setOnClickListener(new ShareLoginClickListener(filePath));
	}

	/**
	 * Email invitation dialog. Valid, unique addresses are collected into a list. Send creates a
	 * new review (withDeadline) or adds people to currentShare, and cancel reports false to
	 * callback.
	 */
	final void showInviteDialog(final boolean withDeadline, final String filePath, final String sessionId,
								final ResultCallback<FmParams, Void, Void> callback) {
		// A fresh address list per dialog; the adapter and send button work on this same list.
		final List<CooperationFlag> addresses = new ArrayList<>();
		// deadline is shared with the link dialog, so it is reset each time.
		deadline = null;
		final UIThemeSwitch sw = (UIThemeSwitch) inviteView.findViewById(R.id.nui_share_invite_switch);
		ViewGroup dl = (ViewGroup) inviteView.findViewById(R.id.nui_share_invite_deadline_ly);
		ImageView delEdit = (ImageView) inviteView.findViewById(R.id.nui_share_invite_edit_clear);
		final EditText email = (EditText) inviteView.findViewById(R.id.nui_share_invite_edit);
		final TextView tv = (TextView) inviteView.findViewById(R.id.nui_share_invite_add_deadline_tv);
		final View line = inviteView.findViewById(R.id.nui_share_invite_date_line);
		final TextView dv = (TextView) inviteView.findViewById(R.id.nui_share_invite_date_tv);
		final TextView tp = (TextView) inviteView.findViewById(R.id.nui_share_invite_time_tv);
		ImageView delete = (ImageView) inviteView.findViewById(R.id.nui_share_invite_deadline_del);
		final ViewGroup emailList = (ViewGroup) inviteView.findViewById(R.id.nui_share_invite_emailList);

		((TextView) inviteView.findViewById(R.id.nui_share_invite_filename)).setText(FileUtils2.getFileName(filePath));
		if (ScreenUtils.isLargeScreen()) {
			email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}

		line.setVisibility(View.GONE);
		emailList.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		// When adding people to an existing review the deadline row is hidden, and the pickers
		// aren't reachable.
		dl.setVisibility(withDeadline ? View.VISIBLE : View.GONE);
		sw.setChecked(true);
		sw.setClickable(true);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				line.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				deadline = null;
			}
		});

		tv.setOnClickListener(new TodayEndDateClickListener(tv, line, dv, tp));

		dv.setOnClickListener(new KeepTimeDateClickListener(dv));
		tp.setOnClickListener(new KeepTimeTimeClickListener(tp));

		ToolBar topBar = new ToolBar(AppManager.getInstance().getContext());
		topBar.setShowSolidLine(true);
		topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
		topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
		ToolbarItem cancel = new ToolbarItem(AppManager.getInstance().getContext());
		cancel.setText(FmResource.getString(R.string.fx_string_cancel));
		cancel.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_15sp)));
		cancel.setItemStyle(R.attr.theme_color_primary);
		ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext());
		title.setText(FmResource.getString(R.string.share_with_email));
		title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_16sp)));
		title.setItemStyle(R.attr.theme_color_text_t4_text);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		final ToolbarItem send = new ToolbarItem(AppManager.getInstance().getContext());
		send.setText(FmResource.getString(R.string.nui_send));
		send.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ux_text_size_15sp)));
		send.setItemStyle(R.attr.theme_color_text_disable);
		send.setEnabled(false);
		topBar.addItemAt(cancel, IUIBaseBar.ItemPosition.Position_LT);
		topBar.addItemAt(title, IUIBaseBar.ItemPosition.Position_CENTER);
		topBar.addItemAt(send, IUIBaseBar.ItemPosition.Position_RB);

		inviteDialog = new ButtonDialog(AppManager.getInstance().getActivity());
		inviteDialog.setTitleView(topBar.getContentView());
		inviteDialog.setContentView(inviteView);
		inviteDialog.setButtonFlags(0L);
		inviteDialog.setCanceledOnTouchOutside(false);

		RecyclerView view = (RecyclerView) inviteView.findViewById(R.id.nui_share_invite_recycler);
		LinearLayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		view.setLayoutManager(layoutManager);
		final AddressAdapter adapter = new AddressAdapter(AppManager.getInstance().getContext(), addresses);
		view.setAdapter(adapter);
		adapter.setListener(new AddressListener() {
			@Override
			public void onAddressRemoved() {
				// Send is enabled exactly while the list is non-empty, so removing the last
				// address disables it again.
				if (addresses.size() > 0) {
					send.setEnabled(true);
					send.setItemStyle(R.attr.theme_color_primary);
					emailList.setVisibility(View.VISIBLE);
				} else {
					send.setEnabled(false);
					send.setItemStyle(0);
					send.setItemStyle(R.attr.theme_color_text_disable);
					emailList.setVisibility(View.GONE);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteDialog.dismiss();
				if (callback != null) {
					callback.onResult(false, null, null, null);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteDialog.dismiss();
				// With the deadline row, a new review is created; without it, invitations go to
				// the existing review and return as MSG_SHARE_CHANGED.
				if (withDeadline) {
					sendInvitation(filePath, addresses, sw.isChecked(), deadline, sessionId, callback);
				} else {
					sendInvites(addresses);
				}
			}
		});
		delEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email.setText("");
			}
		});
		// Rough address check: word characters, an @, and a domain with at least one dot-separated
		// part.
		final Pattern pattern = Pattern.
				compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter adds the typed address; invalid text shows an error toast and
				// keeps the focus.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					String em = email.getText().toString().trim();
					if (pattern.matcher(em).matches()) {
						// Duplicates are refused with a toast and are not added.
						for (CooperationFlag obj : addresses) {
							if (obj.label.equals(em)) {
								AppManager.getInstance().getStatistics();
								ToastUtil.show(FmResource.getString(R.string.shared_email_exists));
								email.requestFocus();
								return false;
							}
						}
						CooperationFlag obj = new CooperationFlag();
						obj.label = em;
						// checked is stored as the inverse of the switch position when the address
						// is added.
						obj.checked = !sw.isChecked();
						// Newest addresses go to the top of the list.
						addresses.add(0, obj);
						emailList.setVisibility(View.VISIBLE);
						send.setEnabled(true);
						send.setItemStyle(R.attr.theme_color_primary);
						adapter.notifyDataSetChanged();
						email.setText("");
						email.clearFocus();
						AppUtil.dismissInputSoft(email);
						return true;
					}
					AppManager.getInstance().getStatistics();
					ToastUtil.show(FmResource.getString(com.zaltero.sdk.R.string.error_invalid_email_address_string));
					email.requestFocus();
				}
				return false;
			}
		});
		AppUtil.showSoftInput(email);
		email.setImeOptions(EditorInfo.IME_ACTION_DONE);

		send.getContentView().setFocusable(false);
		cancel.getContentView().setFocusable(false);
		view.setFocusable(false);
		sw.setFocusable(false);
		tv.setFocusable(false);
		dv.setFocusable(false);
		tp.setFocusable(false);
		delete.setFocusable(false);

		inviteDialog.show();
	}

	/**
	 * Builds the bell item for tab view 5, added only when a login token exists. accountListener
	 * adds or removes it later.
	 */
	private void initNotificationItem() {
		notificationToolbarItem = new ToolbarItem(AppManager.getInstance().getContext());
		notificationToolbarItem.setId(R.id.id_cooperation_notification);
		notificationToolbarItem.setImageResource(R.drawable.nui_notification);
		notificationToolbarItem.setTag(STATE_FILTER_BTN);

		if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
			AppManager.getInstance().getUiLayout().getTabView(5).addLeftItem(notificationToolbarItem,
					IUIBaseBar.ItemPosition.Position_RB);
		}
		notificationToolbarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
					showCloudDisabledDialog();
					return;
				}
				showNotifications(v);
			}
		});
	}

	/**
	 * The doc argument is ignored; the answer is the module-wide sharedMode flag.
	 */
	public boolean isSharedMode(PDFDoc doc) {
		return sharedMode;
	}

	/**
	 * Warning dialog whose OK button closes the open document and reloads the shared list. Used
	 * when a review is withdrawn, deleted or past its deadline.
	 */
	void showWarning(String message) {
		dismissProgress();
		final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
		dialog.setTitleRes(R.string.fx_string_warnning);
		dialog.getMessageView().setVisibility(View.VISIBLE);
		dialog.getEditText().setVisibility(View.GONE);
		dialog.getMessageView().setText(message);
		dialog.getOkButton().setEnabled(true);
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.show();
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Closing triggers onDocWillClose, which ends shared mode.
				AppManager.getInstance().getReadManager().closeDocument();
				showProgress("");
				loadShareList(filterController.getSortMode());
			}
		});
	}

	/**
	 * Offers the creator of a finished review a copy: OK goes on to the folder picker.
	 */
	void showDownloadHint() {
		final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
		dialog.setTitleRes(R.string.fx_string_warning);
		dialog.getMessageView().setVisibility(View.VISIBLE);
		dialog.getEditText().setVisibility(View.GONE);
		dialog.getMessageView().setText(R.string.shared_goto_download);
		dialog.getOkButton().setEnabled(true);
		dialog.show();
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				selectDownloadFolder();
			}
		});
	}

	/**
	 * Tells a participant that the review was withdrawn or deleted; only OK is shown.
	 */
	void showUnsharedHint() {
		final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
		dialog.setTitleRes(R.string.fx_string_warning);
		dialog.getMessageView().setVisibility(View.VISIBLE);
		dialog.getEditText().setVisibility(View.GONE);
		dialog.getMessageView().setText(R.string.nui_shared_prompt_unshared_or_delete);
		dialog.getOkButton().setEnabled(true);
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.show();
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Handles a remote annotation notice: it fetches the changed records for that page since
	 * updateTime and queues them for annotHandler.
	 */
	private void handleAnnotMessage(JSONObject object) throws Exception {
		AndroidLogger.debug(LOG_TAG, "----- Mqtt_Annot : " + object.toString());
		String userId = object.getString("cUserID");
		final String updateTime = object.getString("updateTime");
		// The value is unused, but getString throws if the key is missing, and
		// dispatchReviewType's catch then drops the whole message.
		object.getString("annotName");
		final String sessionId = object.getString("reviewSessionID");
		final int pageObjNum = object.getInt("pageObjNum");
		// Notices about the user's own changes are ignored, since those are already in the
		// document.
		if (userId.equals(AppZalteroAccount.fromModuleManager().getUserId())) {
			return;
		}
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				List<ShareRecord> records = new ArrayList<>();
				// Records are applied only when the fetch returns 0; each one registers its
				// fileName as owner of the id in sessionId.
				if (cooperationApi.fetchAnnotations(sessionId, updateTime, pageObjNum, 1, records, pendingAnnotIds) == 0) {
					for (ShareRecord record : records) {
						AppManager.getInstance().getReadManager().setAnnotOwner(record.sessionId, record.fileName);
					}
					Message msg = new Message();
					msg.obj = records;
					// Handing the batch to annotHandler moves document edits back to the main
					// thread.
					annotHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Applies remote annotation records to the open document one at a time, waiting for each add
	 * or remove callback before the next. Status 1 deletes, an empty stateModel adds, and anything
	 * else adds a review-state reply.
	 */
	private void applyReviewAnnots(final boolean initialLoad, final List<ShareRecord> records) {
		// An empty batch goes straight to loading the live-update page, whether or not this is the
		// initial load.
		if (records.size() == 0) {
			loadMqttPage();
			return;
		}
		DocumentManager documentManager = AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager();
		final ShareRecord record = records.get(0);
		final AnnotationInfo info = AnnotationInfo.parseXml(record.annotXfdf);
		// Records whose XML can't be parsed are skipped.
		if (info == null) {
			processNextAnnot(initialLoad, records);
			return;
		}
		// The owner travels in the record's fileName field.
		info.userId = record.fileName;
		JSC_Util.XFDF_AnnotContent content = new JSC_Util.XFDF_AnnotContent(info, true);
		PDFPage page = documentManager.getPage(content.getPageIndex(), false);
		// Status 1: remove the annotation whose NM matches, if it exists.
		if (record.status == 1) {
			Annot annot = documentManager.getAnnot(page, content.getNM());
			// A deletion for an annotation that is already gone just moves on.
			if (annot == null) {
				records.remove(0);
				if (records.size() > 0) {
					applyReviewAnnots(initialLoad, records);
				}
				return;
			}
			// The next record is applied only from this callback, so removals and additions stay
			// in order.
			documentManager.removeAnnot(annot, false, new Event.Callback() {
				@Override
				public void result(Event event, boolean success) {
					records.remove(0);
					if (records.size() > 0) {
						applyReviewAnnots(initialLoad, records);
					}
				}
			});
		} else if (AppCommonUtil.isEmpty(info.stateModel)) {
			// Registers the id as the root of a possible reply chain, which resolveAnnotKey later
			// extends.
			tempAnnotKeys.put(info.uniqueId, "");
			AppManager.getInstance().getReadManager().recordAnnotInfo(info.userId, info.uniqueId, CooperationUtil.parseStatusCode(info.state));
			AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().addAnnot(page, content, false, new Event.Callback() {
				@Override
				public void result(Event event, boolean success) {
					// Stamps also import their full XFDF so the appearance matches, then redraw
					// their rect on the current page grown by 10 px per side; a 100×50 rect
					// redraws as 120×70.
					if (success && info.type.equalsIgnoreCase("stamp")) {
						int pageIndex = Integer.parseInt(info.page);
						Annot added = AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().getAnnot(pageIndex, info.uniqueId);
						if (added != null) {
							PDFViewCtrl ctrl = AppManager.getInstance().getReadManager().getPDFViewCtrl();
							// Importing returns 0 on success; the redraw is only needed when the
							// stamp is on the current page.
							if (FmNativeUtil.importDataFromXfdf(added, record.annotXfdf) == 0 && ctrl.getCurrentPage() == pageIndex) {
								try {
									RectF rectF = new RectF(AppUtil.toRectF(added.getRect()));
									ctrl.convertPdfRectToPageViewRect(rectF, rectF, ctrl.getCurrentPage());
									Rect rect = new Rect();
									rectF.roundOut(rect);
									rect.inset(-10, -10);
									ctrl.refresh(AppManager.getInstance().getReadManager().getPDFViewCtrl().getCurrentPage(), rect);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Called after every add, successful or not, so one failure doesn't stall the
					// queue.
					processNextAnnot(initialLoad, records);
				}
			});
		} else {
			try {
				// State replies attach to the annotation named by inReplyTo on the page given in
				// the record; if either is missing the record is skipped.
				PDFPage replyPage = AppManager.getInstance().getReadManager().getPDFViewCtrl().getDoc().getPage(Integer.parseInt(info.page));
				if (replyPage == null) {
					processNextAnnot(initialLoad, records);
					return;
				}
				Annot annot = AppAnnotUtil.getAnnot(replyPage, info.inReplyTo);
				if (annot == null) {
					processNextAnnot(initialLoad, records);
					return;
				}
				Markup markup = (Markup) annot;
				int stateModel = CooperationUtil.parseReviewType(info.stateModel);
				// A reply to a reply resolves to the root annotation id, so the state is recorded
				// against the root.
				String key = resolveAnnotKey(info.inReplyTo, info.uniqueId);
				AppManager.getInstance().getReadManager().recordAnnotInfo(info.userId, key, CooperationUtil.parseStatusCode(info.state));
				Annot stateAnnot = markup.addStateAnnot(AppManager.getInstance().getReadManager().getAuthorName(
						AppZalteroAccount.fromModuleManager().getUserId()), stateModel, CooperationUtil.parseStatusCode(info.state));
				if (stateAnnot != null) {
					// Gives the new state annotation the server's id, so later notices and deletes
					// can find it.
					stateAnnot.setUniqueID(info.uniqueId);
				}
				processNextAnnot(initialLoad, records);
			} catch (Exception e) {
				e.printStackTrace();
				processNextAnnot(initialLoad, records);
			}
		}
	}

	/**
	 * Handles a review-level notice such as join, leave, change or delete. If the deadline has
	 * passed the document is closed with a warning; otherwise the review is re-fetched and the
	 * invite bar refreshed.
	 */
	private void handleReviewMessage(JSONObject object) throws Exception {
		AndroidLogger.debug(LOG_TAG, "----- Mqtt review " + object.toString());
		final ShareDetails details = new ShareDetails();
		details.fileId = object.getString("reviewSessionID");
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				// A deadline at or before now ends the session; showWarning closes the document.
				if (currentShare.updateTime != null) {
					if (new Date().getTime() >= currentShare.updateTime.getTime()) {
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWarning(FmResource.getString(R.string.nui_shared_prompt_deadline));
							}
						});
						return;
					}
				}
				// On success currentShare is replaced by the fetched details; an empty fileId then
				// means the review was deleted.
				if (cooperationApi.fetchReviewDetail(details, AppZalteroAccount.fromModuleManager().getUserId()) == 0) {
					currentShare = new ShareDetails();
					currentShare.copyFrom(details);
					currentShare.fileName = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath());
					if (AppCommonUtil.isEmpty(currentShare.fileId)) {
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
							}
						});
						return;
					}
				}
				// Runs even when the fetch failed, showing the members already known.
				AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateInviteBar();
					}
				});
			}
		});
	}

	/**
	 * Uploads a file through the "UploadToCMIS" action and passes its result to callback. With no
	 * path, the open document is first saved into cacheDir under its own name.
	 */
	private void uploadFile(String filePath, final ResultCallback<FmParams, Void, Void> callback) {
		cacheDir.mkdirs();
		try {
			// No path means the open document. It is saved as a copy so the upload has a real file
			// in the staging folder.
			if (AppUtil.isEmpty(filePath)) {
				PDFDoc doc = AppManager.getInstance().getReadManager().getPDFViewCtrl().getDoc();
				String docPath = AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath();
				String dest = cacheDir.getPath() + "/" + FileUtils2.getFileName(docPath);
				if (!doc.saveAs(dest, 0)) {
					callback.onResult(false, null, null, null);
				} else {
					FmParams params = new FmParams();
					// Slot 1 carries the file path; on success the results read by createLink and
					// sendInvitation hold the uploaded path in 1 and a document key in 2.
					params.setValue(1, dest);
					AppManager.getInstance().getResourceManager().dispatch("UploadToCMIS", params, new AbstractResultCallback<FmParams, Void, Void>() {
						@Override
						public void onResult(boolean success, FmParams results, Void v2, Void v3) {
							callback.onResult(success, results, v2, v3);
						}
					});
				}
			} else {
				FmParams params = new FmParams();
				params.setValue(1, filePath);
				AppManager.getInstance().getResourceManager().dispatch("UploadToCMIS", params, new AbstractResultCallback<FmParams, Void, Void>() {
					@Override
					public void onResult(boolean success, FmParams results, Void v2, Void v3) {
						callback.onResult(success, results, v2, v3);
					}
				});
			}
		} catch (PDFException e) {
			// A save error is reported as a failed upload rather than thrown.
			e.printStackTrace();
			callback.onResult(false, null, null, null);
		}
	}

	/**
	 * Dismisses every dialog and popup this module may have open, in a fixed order. On an
	 * exception, step tells how far it got, and the rest is skipped.
	 */
	private void dismissDialogs() {
		int step = 0;
		try {
			dismissPopups();
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			step = 1;
			if (getLinkDialog != null && getLinkDialog.isShowing()) {
				getLinkDialog.dismiss();
			}
			step = 2;
			if (inviteDialog != null && inviteDialog.isShowing()) {
				inviteDialog.dismiss();
			}
			step = 3;
			if (notifyDialog != null && notifyDialog.isShowing()) {
				notifyDialog.dismiss();
			}
			step = 4;
			if (moreDialog != null && moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
			step = 5;
			if (datePicker != null && datePicker.isShowing()) {
				datePicker.dismiss();
			}
			if (timePicker != null && timePicker.isShowing()) {
				timePicker.dismiss();
			}
			step = 6;
			if (disabledDialog != null && disabledDialog.isShowing()) {
				disabledDialog.dismiss();
			}
		} catch (Exception e) {
			ToastUtil.show(step + "==== " + e.getMessage());
		}
	}

	/**
	 * True only for the exact string "Link"; loadReviewRecords uses it to drop such records.
	 */
	private boolean isLinkType(String type) {
		if (type.equals("Link")) {
			return true;
		}
		return false;
	}

	/**
	 * Follows a chain of state replies back to its root. A root key gets its latest reply id
	 * recorded, and a reply id maps back to its root. With {A:""}, a reply R1 to A gives {A:R1}
	 * and returns A; a reply R2 to R1 gives {A:R2} and still returns A. An id matching nothing is
	 * returned unchanged.
	 */
	private String resolveAnnotKey(String key, String newValue) {
		for (Map.Entry<String, String> entry : tempAnnotKeys.entrySet()) {
			if (entry.getKey().equals(key)) {
				tempAnnotKeys.put(key, newValue);
				return key;
			}
			if (entry.getValue().equals(key)) {
				tempAnnotKeys.put(entry.getKey(), newValue);
				key = entry.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * Fetches the next activity page for currentShare in the background and reports it through
	 * MSG_SHARED_ACTIVITY_UPDATED, passing anchor, show and showBack along.
	 */
	private void loadActivities(final View anchor, final boolean show, final boolean showBack) {
		showProgress("");
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				// The review id is captured before the fetch. If currentShare changes meanwhile,
				// the result is dropped instead of mixing in another review's activity.
				String fileId = currentShare.fileId;
				ArrayList<OperandLog> logs = new ArrayList<>();
				int result = cooperationApi.fetchOperandLogs(currentShare.fileId, logs, activityPage);
				if (!currentShare.fileId.equals(fileId)) {
					return;
				}
				Message msg = new Message();
				msg.what = MSG_SHARED_ACTIVITY_UPDATED;
				msg.arg1 = result;
				FmParams params = new FmParams();
				params.setValue(0, logs);
				params.setValue(1, anchor);
				params.setValue(2, show);
				params.setValue(3, showBack);
				msg.obj = params;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Linear search of shareList by sessionId; returns null when nothing matches.
	 */
	private ShareDetails findShareById(String id) {
		for (ShareDetails share : shareList) {
			if (share.sessionId.equals(id)) {
				return share;
			}
		}
		return null;
	}

	/**
	 * Asks for the document password on the UI thread and answers through callback, with
	 * success=false on cancel. The dialog is built once and reused.
	 */
	private void showPasswordDialog(final DM_Event.Callback callback) {
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built once. Later calls only re-bind cancel and show it again.
				if (passwordDialog == null) {
					passwordDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
					passwordDialog.setTitle(FmResource.getStringByName("rv_password_dialog_title",
							R.string.rv_password_dialog_title));
					passwordDialog.getMessageView().setVisibility(View.GONE);
					passwordDialog.getEditText().setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event) {
							ToastUtil.show("" + keyCode);
							if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
								KeyboardUtils.hideKeyboard(view);
								return true;
							}
							return false;
						}
					});
					// OK stays disabled until the field holds non-blank text.
					passwordDialog.getOkButton().setEnabled(false);
					passwordDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							callback.onEvent(null, false, 0);
							passwordDialog.dismiss();
						}
					});
					passwordDialog.getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence sequence, int start, int before, int count) {
							if (passwordDialog.getEditText().getText().toString().trim().length() == 0) {
								passwordDialog.getOkButton().setEnabled(false);
							} else {
								passwordDialog.getOkButton().setEnabled(true);
							}
						}

						@Override
						public void afterTextChanged(Editable editable) {
						}

						@Override
						public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
						}
					});
					passwordDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (AppCommonUtil.isFastDoubleClick()) {
								return;
							}
							DM_Event event = new DM_Event();
							event.mNM = passwordDialog.getEditText().getText().toString().trim();
							callback.onEvent(event, true, 0);
							passwordDialog.dismiss();
						}
					});
				}
				// Re-bound on each call so cancel answers the callback of the current request.
				passwordDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.onEvent(null, false, 0);
						passwordDialog.dismiss();
					}
				});
				passwordDialog.show();
				passwordDialog.getDialog().setCanceledOnTouchOutside(false);
				KeyboardUtils.showKeyboard(passwordDialog.getEditText());
			}
		});
	}

	/**
	 * Runs when storage is ready or changes. It builds the toolbar items and the review panel and
	 * registers the panel, annotation permission and UI permission hooks.
	 */
	private void initModules() {
		initToolbarItems();
		panelTab = new CooperationPanel(this);
		panelTab.init();
		AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().registerPanelEventListener(panelListener);
		SecurityManager.getInstance().addAnnotationPermission(annotPermissionListener);
		SecurityManager.getInstance().addPermissionProvider(uiExtListener);
	}

	/**
	 * Downloads a review copy into the cache, reads its document id, and looks up the review and
	 * its members. MSG_DOCUMENT_START_LOAD then opens the copy.
	 */
	private void openSharedDoc(final ShareDetails share) {
		// The copy goes into the cReview cache folder that onDocClosed empties.
		final String cachePath = FileUtils2.createFileInCache("/cReview/", share.fileName, true);
		showProgress("");
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_DOCUMENT_START_LOAD;
				msg.obj = cachePath;
				// A download that returns non-zero skips the lookups and reports that code
				// directly.
				if ((msg.arg1 = cooperationApi.downloadFile(share, cachePath, null)) == 0) {
					String docId;
					try {
						PDFDoc doc = new PDFDoc(cachePath);
						Progressive progressive = doc.startLoad(null, false, null);
						// Resumes progressive loading while the state is 1, so the whole file is
						// loaded before its id is read.
						for (int state = 1; state == 1; state = progressive.resume()) {
						}
						docId = PdfNativeBridge.getDocumentId(doc);
						// No document id means the file can't be linked to a review; code 2
						// reports a failed open.
						if (AppCommonUtil.isEmpty(docId)) {
							msg.arg1 = 2;
							uiHandler.sendMessage(msg);
							return;
						}
					} catch (PDFException e) {
						if (e.getLastError() == 1 && e.getLastError() == 2) {
							msg.arg1 = 2;
							uiHandler.sendMessage(msg);
							return;
						}
						// If loading throws, the id is read straight from the file path instead.
						docId = PdfNativeBridge.getIdByFilePath(cachePath);
						if (AppCommonUtil.isEmpty(docId)) {
							msg.arg1 = 2;
							uiHandler.sendMessage(msg);
							return;
						}
					}
					// An empty review id ends here with a warning; no message is sent, and
					// showWarning dismisses the progress.
					share.fileId = cooperationApi.fetchReviewSessionId(docId);
					if (AppCommonUtil.isEmpty(share.fileId)) {
						AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
							}
						});
						return;
					}
					// Fills currentShare, marks the creator (state 1), refuses finished reviews,
					// and loads members. onDocLoaded can then enter shared mode without another
					// fetch.
					if (cooperationApi.fetchReviewDetail(share, AppZalteroAccount.fromModuleManager().getUserId()) == 0) {
						currentShare = new ShareDetails();
						currentShare.copyFrom(share);
						currentShare.fileName = FileUtils2.getFileName(cachePath);
						currentShare.state = currentShare.sharedBy.equals(AppZalteroAccount.fromModuleManager().getUserId()) ? 1 : 0;
						if (currentShare.type == 1) {
							AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Date now = new Date();
									if (currentShare.updateTime != null
											&& now.getTime() >= currentShare.updateTime.getTime()) {
										showWarning(FmResource.getString(R.string.nui_shared_prompt_deadline));
									}
									showWarning(FmResource.getString(R.string.nui_shared_prompt_unshared_or_delete));
								}
							});
							return;
						}
						{
							currentShare.members.clear();
							cooperationApi.fetchParticipants(currentShare.fileId, currentShare.members,
									AppZalteroAccount.fromModuleManager().getUserId());
						}
					} else {
						// Detail fetch failed; code 1 shows the download-failed toast.
						msg.arg1 = 1;
					}
				}
				// Set for every outcome that reaches here. onDocLoaded reads it on the next review
				// open.
				needRefresh = true;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sets the deadline row, action buttons and activity count in currentInfoView from
	 * currentShare. Creators (state 1) get edit actions; participants get remove and, for type 0,
	 * copy link.
	 */
	private void refreshShareInfo() {
		((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).setText("");
		((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).setText("");
		// With a deadline, date and time are shown; only the creator gets the delete button.
		if (currentShare.updateTime != null) {
			currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_ly).setVisibility(View.VISIBLE);
			try {
				((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date))
						.setText(FmResource.getString(R.string.nui_share_due_by) + " " + CooperationUtil.formatShortDate(currentShare.updateTime));
				((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time))
						.setText(CooperationUtil.formatTime(currentShare.updateTime));
			} catch (Exception e) {
			}
			currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_delbtn)
					.setVisibility(currentShare.state == 1 ? View.VISIBLE : View.GONE);
		} else {
			currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_delbtn).setVisibility(View.GONE);
			// Without a deadline, the creator sees the "add deadline" prompt that the date click
			// listener checks for, and participants see no row.
			if (currentShare.state == 1) {
				currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_ly).setVisibility(View.VISIBLE);
				((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date))
						.setText(FmResource.getString(R.string.nui_share_add_deadline));
			} else {
				currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_ly).setVisibility(View.GONE);
				((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).setText("");
			}
			((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).setText("");
		}
		// Finished reviews (type 1) never show a deadline row.
		if (currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_ly).getVisibility() == View.VISIBLE && currentShare.type == 1) {
			currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_ly).setVisibility(View.GONE);
		}
		// The creator's deadline text is enabled and in the primary colour; participants get
		// disabled grey text.
		if (currentShare.state == 1) {
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date))
					.setThemeTextColorAttr(R.attr.theme_color_primary);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time))
					.setThemeTextColorAttr(R.attr.theme_color_primary);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).setEnabled(true);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).setEnabled(true);
			currentInfoView.findViewById(R.id.nui_sharedinfo_remove).setVisibility(View.GONE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_add_person).setVisibility(View.VISIBLE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_copylink).setVisibility(View.VISIBLE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_unshared).setVisibility(View.VISIBLE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_download).setVisibility(View.GONE);
		} else {
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date))
					.setThemeTextColorAttr(R.attr.theme_color_text_disable);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time))
					.setThemeTextColorAttr(R.attr.theme_color_text_disable);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_date)).setEnabled(false);
			((UIThemeTextView) currentInfoView.findViewById(R.id.nui_sharedinfo_deadline_time)).setEnabled(false);
			currentInfoView.findViewById(R.id.nui_sharedinfo_add_person).setVisibility(View.GONE);
			// Participants can copy the link only for type 0 reviews.
			currentInfoView.findViewById(R.id.nui_sharedinfo_copylink).setVisibility(currentShare.type == 0 ? View.VISIBLE : View.GONE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_remove).setVisibility(View.VISIBLE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_unshared).setVisibility(View.GONE);
			currentInfoView.findViewById(R.id.nui_sharedinfo_download).setVisibility(View.GONE);
		}
		((TextView) currentInfoView.findViewById(R.id.nui_sharedinfo_activity_count_tv))
				.setText(String.format(FmResource.getString(R.string.nui_share_viewed_count),
						Integer.valueOf(currentShare.viewCount), Integer.valueOf(currentShare.members.size())));
	}

	/**
	 * Creates the review and, while the server answers 3, asks for a password and retries.
	 * Cancelling gives 8. It blocks on a latch until the dialog answers, so it must run off the
	 * main thread: the dialog itself is posted to the main thread.
	 */
	private int createShareWithPassword(String path, final ShareParams request) {
		final SignalLatch latch = new SignalLatch();
		int result;
		do {
			int code = cooperationApi.createReview(path, request);
			lastErrorCode = code;
			// 3 means the document needs a password
			if (code != 3) {
				return code;
			}
			// The latch is re-armed for each prompt, so every retry waits for a new answer.
			latch.resetWithCount(1);
			showPasswordDialog(new DM_Event.Callback() {
				@Override
				public void onEvent(DM_Event event, boolean success, int code) {
					if (success) {
						request.password = event.mNM;
					} else {
						// 8 ends the loop and becomes the result. A password leaves lastErrorCode
						// at 3, so createReview runs again.
						lastErrorCode = 8;
					}
					latch.signal();
				}
			});
			// Returns once the callback signals, on either OK or cancel.
			latch.awaitSignal();
			result = lastErrorCode;
		} while (result == 3);
		return result;
	}

	/**
	 * Dismisses the popover and popup if their activity is still alive. It returns early when no
	 * popover has been created yet.
	 */
	final void dismissPopups() {
		UIPopoverFragment fragment = popoverFragment;
		if (fragment == null) {
			return;
		}
		Activity activity = fragment.getActivity();
		// Dismissing into a destroyed or finishing activity is skipped.
		if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && popoverFragment.isShowing()) {
			popoverFragment.dismiss();
		}
		Activity popupActivity = popupFragment.getActivity();
		if (popupActivity != null && !popupActivity.isDestroyed() && !popupActivity.isFinishing() && popupFragment.isShowing()) {
			popupFragment.dismiss();
		}
	}

	/**
	 * Posted to the UI thread so callers on any thread can use it.
	 */
	private void dismissProgress() {
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Invites the addresses to currentShare through sendInvitations; the result arrives as
	 * MSG_SHARE_CHANGED, which refreshes the members.
	 */
	private void sendInvites(final List<CooperationFlag> addresses) {
		showProgress("");
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				ShareParams request = new ShareParams();
				request.sessionId = currentShare.sessionId;
				request.reviewId = currentShare.fileId;
				request.link = currentShare.owner;
				request.participants.addAll(addresses);
				Message msg = new Message();
				msg.what = MSG_SHARE_CHANGED;
				msg.arg1 = cooperationApi.sendInvitations(request);
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Creates a review that is shared by link. It uploads the file first unless sessionId names an
	 * existing one, then posts MSG_SHARE_CREATED with arg2 1. A password prompt may block this
	 * background task.
	 */
	private void createLink(final String filePath, final boolean withDeadline, final Date linkDeadline,
							final String sessionId, final ResultCallback callback) {
		showProgress(FmResource.getString(R.string.nui_creating_link));
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				final Message msg = new Message();
				msg.what = MSG_SHARE_CREATED;
				// arg2 1 makes the handler open the share sheet with the review URL.
				msg.arg2 = 1;
				try {
					shareRequest = new ShareParams();
					shareRequest.linkMode = true;
					shareRequest.token = CTP_ToolHandler.getCurrentDocKey();
					shareRequest.userId = AppZalteroAccount.fromModuleManager().getUserId();
					shareRequest.filePath = filePath;
					if (withDeadline && linkDeadline != null) {
						shareRequest.deadline = linkDeadline;
					}
					// With no document key yet, the task waits on a latch until the key is ready
					// and reads it again.
					if (AppCommonUtil.isEmpty(shareRequest.token)) {
						final SignalLatch latch = new SignalLatch();
						CTP_ToolHandler.registerCallback(new CTP_ToolHandler.Callback() {
							@Override
							public void onDone() {
								shareRequest.token = CTP_ToolHandler.getCurrentDocKey();
								latch.signal();
							}
						});
						latch.awaitSignal();
					}
					CooperationFlag owner = new CooperationFlag();
					owner.label = AppZalteroAccount.fromModuleManager().getUserEmail();
					// linkMode is set to true above, so the owner entry is added with checked
					// false.
					owner.checked = !shareRequest.linkMode;
					shareRequest.participants.add(owner);
					// A new file is uploaded first, and its results provide the path to share and
					// the docKey that the link URL uses.
					if (AppCommonUtil.isEmpty(sessionId)) {
						uploadFile(filePath, new ResultCallback<FmParams, Void, Void>() {
							@Override
							public void onResult(boolean success, FmParams params, Void v2, Void v3) {
								if (success) {
									String uploaded = (String) params.getValue(1);
									shareRequest.docKey = (String) params.getValue(2);
									msg.arg1 = createShareWithPassword(uploaded, shareRequest);
									uiHandler.sendMessage(msg);
								} else {
									msg.arg1 = 1;
									uiHandler.sendMessage(msg);
								}
							}
						});
					} else {
						// With an existing session, the review is created directly and its result
						// also goes to callback.
						msg.arg1 = createShareWithPassword(sessionId, shareRequest);
						uiHandler.sendMessage(msg);
						if (callback != null) {
							callback.onResult(msg.arg1 == 0, null, null, null);
						}
					}
				} catch (Exception e) {
					msg.arg1 = 1;
					uiHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Lets the user choose a folder for a copy of currentShare; DownloadFolderListener does the
	 * download.
	 */
	private void selectDownloadFolder() {
		folderPickerDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(),
				FmResource.getString(R.string.fx_select_folder), false, false, new DownloadFolderListener());
		folderPickerDialog.show();
	}

	/**
	 * Decodes a live-update JSON message by its reviewType. newAnnot (0) and modifyAnnot (1) go to
	 * handleAnnotMessage; modify, join, leave and deleteShareReview (2–5) go to
	 * handleReviewMessage; unknown types are ignored. Parse errors are logged and dropped.
	 */
	private void dispatchReviewType(String message) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(message).nextValue();
			String reviewType = object.getString("reviewType");
			int type = -1;
			switch (reviewType) {
				case "leaveShareReview":
					type = 4;
					break;
				case "joinShareReview":
					type = 3;
					break;
				case "modifyAnnot":
					type = 1;
					break;
				case "modifyShareReview":
					type = 2;
					break;
				case "deleteShareReview":
					type = 5;
					break;
				case "newAnnot":
					type = 0;
					break;
				default:
					break;
			}
			// For example "joinShareReview" maps to 3 and goes to handleReviewMessage; an unknown
			// type keeps -1 and matches neither branch.
			if (type != 0 && type != 1) {
				if (type == 2 || type == 3 || type == 4 || type == 5) {
					handleReviewMessage(object);
				}
			} else {
				handleAnnotMessage(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the system share sheet for path. Files under the cloud task cache are first decrypted
	 * into a hidden copy next to it, and that copy is deleted afterwards. If decryption fails,
	 * nothing is shared.
	 */
	private void sendFileByEmail(String path, boolean deleteAfter) {
		String cloudRoot = CloudTaskPanel.cacheDir;
		// Encrypted cloud files are shared through a decrypted copy, and that copy is always
		// marked for deletion.
		if (path.startsWith(cloudRoot)) {
			String copy = cloudRoot + "." + FileUtils2.getFileName(path);
			if (FmNativeUtil.decryptTmpFile(path, copy) != 0) {
				return;
			}
			path = copy;
			deleteAfter = true;
		}
		// path and deleteAfter are reassigned above, so they are boxed in final holders for the
		// callback to read.
		final FmResult pathResult = new FmResult();
		pathResult.mResult = path;
		final FmResult deleteResult = new FmResult();
		deleteResult.mResult = deleteAfter;
		ShareUtils.shareFileWithCallback(AppManager.getInstance().getContext(), path, new ShareUtils.ShareCallback() {
			@Override
			public void onShareResult(boolean success) {
				if ((Boolean) deleteResult.mResult) {
					FileUtils2.deleteFileOnly((String) pathResult.mResult);
				}
			}
		});
	}

	/**
	 * Creates a review by email invitation, uploading the file first unless sessionId names an
	 * existing one. It posts MSG_SHARE_CREATED with arg2 2, which shows the invitation-sent toast.
	 */
	private void sendInvitation(final String filePath, final List<CooperationFlag> addresses, final boolean withDeadline,
								final Date inviteDeadline, final String sessionId, final ResultCallback callback) {
		showProgress(null);
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				final Message msg = new Message();
				msg.what = MSG_SHARE_CREATED;
				// arg2 2 tells the handler to confirm the invitations instead of opening a share
				// sheet.
				msg.arg2 = 2;
				try {
					shareRequest = new ShareParams();
					shareRequest.linkMode = true;
					shareRequest.participants.addAll(addresses);
					if (withDeadline && inviteDeadline != null) {
						shareRequest.deadline = inviteDeadline;
					}
					shareRequest.token = CTP_ToolHandler.getCurrentDocKey();
					shareRequest.userId = AppZalteroAccount.fromModuleManager().getUserId();
					shareRequest.filePath = filePath;
					if (AppCommonUtil.isEmpty(shareRequest.token)) {
						final SignalLatch latch = new SignalLatch();
						CTP_ToolHandler.registerCallback(new CTP_ToolHandler.Callback() {
							@Override
							public void onDone() {
								shareRequest.token = CTP_ToolHandler.getCurrentDocKey();
								latch.signal();
							}
						});
						latch.awaitSignal();
					}
					CooperationFlag owner = new CooperationFlag();
					owner.label = AppZalteroAccount.fromModuleManager().getUserEmail();
					// The sender is added to the participant list with checked false.
					owner.checked = false;
					shareRequest.participants.add(owner);
					if (AppCommonUtil.isEmpty(sessionId)) {
						uploadFile(filePath, new ResultCallback<FmParams, Void, Void>() {
							@Override
							public void onResult(boolean success, FmParams params, Void v2, Void v3) {
								if (success) {
									String uploaded = (String) params.getValue(1);
									msg.arg1 = createShareWithPassword(uploaded, shareRequest);
									shareRequest.docKey = (String) params.getValue(2);
									uiHandler.sendMessage(msg);
								} else {
									msg.arg1 = 1;
									uiHandler.sendMessage(msg);
								}
							}
						});
					} else {
						msg.arg1 = createShareWithPassword(sessionId, shareRequest);
						uiHandler.sendMessage(msg);
						if (callback != null) {
							callback.onResult(msg.arg1 == 0, null, null, null);
						}
					}
				} catch (Exception e) {
					msg.arg1 = 1;
					uiHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The popover on large screens and the bottom popup otherwise, matching showPopup.
	 */
	private PopupDelegate currentPopup() {
		if (ScreenUtils.isLargeScreen()) {
			return popoverFragment;
		}
		return popupFragment;
	}

	/**
	 * Re-fetches currentShare's details in the background and posts them, with the list entry and
	 * anchor, as MSG_SHARED_DETAIL_LOADED.
	 */
	private void loadShareDetail(final FileListItem entry, final View anchor) {
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				ShareDetails details = new ShareDetails();
				// The fetch works on a copy, so currentShare changes only on the main thread, and
				// only on success.
				details.copyFrom(currentShare);
				int result = cooperationApi.fetchReviewDetail(details, AppZalteroAccount.fromModuleManager().getUserId());
				Message msg = new Message();
				msg.what = MSG_SHARED_DETAIL_LOADED;
				msg.arg1 = result;
				FmParams params = new FmParams();
				params.setValue(0, details);
				params.setValue(1, entry);
				params.setValue(2, anchor);
				msg.obj = params;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads the shared list in the background and posts it as MSG_SHARED_LIST_CREATED. Modes 0 and
	 * 1 fetch one kind; any mode above 1 fetches both and merges them, newest first.
	 */
	private void loadShareList(final int sortMode) {
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				List<ShareDetails> list = new ArrayList<>();
				int result;
				// Merged mode: msg.arg1 carries the second fetch's result code.
				if (sortMode > 1) {
					cooperationApi.fetchReviewList(list, 0, shareListPage);
					ArrayList<ShareDetails> sharedWithMe = new ArrayList<>();
					result = cooperationApi.fetchReviewList(sharedWithMe, 1, sharedWithMePage);
					list.addAll(sharedWithMe);
					// Sorts by the date string in filePath, newest first. Any parse failure
					// compares as equal.
					Collections.sort(list, new Comparator<ShareDetails>() {
						@Override
						public int compare(ShareDetails o1, ShareDetails o2) {
							try {
								Date date = AppCommonUtil.getDateTimeFormat().parse(o1.filePath);
								return AppCommonUtil.getDateTimeFormat().parse(o2.filePath).compareTo(date);
							} catch (Exception e) {
								return 0;
							}
						}
					});
				} else {
					// Mode 0 pages with shareListPage, mode 1 with sharedWithMePage.
					result = cooperationApi.fetchReviewList(list, sortMode, sortMode == 0 ? shareListPage : sharedWithMePage);
				}
				Message msg = new Message();
				msg.what = MSG_SHARED_LIST_CREATED;
				msg.arg1 = result;
				msg.obj = list;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Asks the server for the live-update page URL for this user and review, then loads it in a
	 * fresh WebView with MqttJsInterface bound as "external". An empty URL means no live updates.
	 */
	private void loadMqttPage() {
		AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
			@Override
			public void run() {
				final String url = cooperationApi.getMqttUrl(AppZalteroAccount.fromModuleManager().getUserId(), currentShare.fileId);
				AndroidLogger.debug(LOG_TAG, String.format("MqttUrl: %s", url));
				// No URL means no live updates; the document stays usable.
				if (AppCommonUtil.isEmpty(url)) {
					return;
				}
				AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any earlier live-update page is destroyed first, so only one bridge
						// receives messages.
						if (mqttWebView != null) {
							mqttWebView.destroy();
						}
						mqttWebView = new WebView(AppManager.getInstance().getActivity());
						WebHelper.setupWebView(mqttWebView, null, true, true);
						mqttWebView.addJavascriptInterface(new MqttJsInterface(), "external");
						mqttWebView.loadUrl(url);
					}
				});
			}
		});
	}

	/**
	 * Share-dialog option that, after login, opens the invite dialog with the deadline row for
	 * filePath.
	 */
	class ShareLoginClickListener implements View.OnClickListener {
		private final String filePath;

		ShareLoginClickListener(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onClick(View v) {
			shareDialog.dismiss();
			AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
				@Override
				public void onPurchased(boolean hasPurchased) {
					if (hasPurchased) {
						showInviteDialog(true, filePath, null, null);
					}
				}
			});
		}
	}

	/**
	 * Share-dialog option that, after login, opens the get-link dialog for filePath.
	 */
	class CloudShareClickListener implements View.OnClickListener {
		private final String filePath;

		CloudShareClickListener(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onClick(View v) {
			shareDialog.dismiss();
			AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
				@Override
				public void onPurchased(boolean hasPurchased) {
					if (hasPurchased) {
						showGetLinkDialog(filePath, null, null);
					}
				}
			});
		}
	}

	/**
	 * One-shot flag that makes the next tabItem bindTab return before loading details.
	 */
	private boolean skipNextShareInfo;

	/**
	 * "Add person" action: after login it opens the invite dialog without the deadline row, adding
	 * people to the current review.
	 */
	private class LoginClickListener implements View.OnClickListener {
		private final FileListItem entry;

		LoginClickListener(FileListItem entry) {
			this.entry = entry;
		}

		@Override
		public void onClick(View v) {
			if (sharedMode) {
				dismissPopups();
			} else {
				AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
			}
			AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
				@Override
				public void onPurchased(boolean hasPurchased) {
					if (hasPurchased) {
						showInviteDialog(false, entry.path, null, null);
					}
				}
			});
		}
	}

	/**
	 * Downloads currentShare into the chosen folder under the review's file name and reports
	 * through MSG_FILE_DOWNLOADED.
	 */
	private class DownloadFolderListener implements FolderSelectDialog.FolderSelectListener {
		@Override
		public void onFolderSelected(final String displayPath, final String folderPath) {
			if (currentShare == null) {
				return;
			}
			AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
				@Override
				public void run() {
					String path = folderPath + "/" + currentShare.fileName;
					Message msg = new Message();
					msg.what = MSG_FILE_DOWNLOADED;
					msg.obj = path;
					// A name that resolves outside the folder is reported as a failed download and
					// never fetched.
					if (!isInsideFolder(folderPath, path)) {
						msg.arg1 = 1;
						uiHandler.sendMessage(msg);
						return;
					}
					msg.arg1 = cooperationApi.downloadFile(currentShare, path, null);
					uiHandler.sendMessage(msg);
				}
			});
		}

		/**
		 * True only if path, once canonical, lies strictly inside folderPath. With folder /a/b,
		 * "x.pdf" gives /a/b/x.pdf and passes; "../c.pdf" resolves to /a/c.pdf and fails. I/O
		 * errors count as outside.
		 */
		private boolean isInsideFolder(String folderPath, String path) {
			try {
				String base = new File(folderPath).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				// The trailing separator stops /a/bc from passing as inside /a/b; the length check
				// rejects the folder itself.
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				return target.startsWith(prefix) && target.length() > prefix.length();
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Link dialog's "add deadline" prompt: shows the date/time row and sets the shared deadline to
	 * the current moment.
	 */
	private class DeadlineDateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			deadline = new Date();
			dv.setText(CooperationUtil.formatShortDate(deadline));
			tp.setText(CooperationUtil.formatTime(deadline));
		}

		private final TextView tv;
		private final View line;
		private final TextView dv;
		private final TextView tp;

		DeadlineDateClickListener(TextView tv, View line, TextView dv, TextView tp) {
			this.tv = tv;
			this.line = line;
			this.dv = dv;
			this.tp = tp;
		}
	}

	/**
	 * Link dialog's time picker. It starts from the deadline or now and keeps the deadline's date,
	 * so picking 09:15 on an existing date changes only the time.
	 */
	private class TimeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			if (deadline != null) {
				calendar.setTime(deadline);
			}
			timePicker = new TimePickerDialog(AppManager.getInstance().getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							Calendar c = Calendar.getInstance();
							if (deadline != null) {
								c.setTime(deadline);
							}
							// Without a deadline the time is applied to today's date.
							c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute);
							deadline = new Date(c.getTime().getTime());
							tp.setText(CooperationUtil.formatTime(deadline));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			timePicker.show();
		}

		private final TextView tp;

		TimeClickListener(TextView tp) {
			this.tp = tp;
		}
	}

	/**
	 * The most recent picker dialogs, kept so dismissDialogs can close them.
	 */
	Dialog datePicker;
	Dialog timePicker;

	/**
	 * Link dialog's date picker: it changes year, month and day and keeps the deadline's hour and
	 * minute.
	 */
	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			if (deadline != null) {
				calendar.setTime(deadline);
			}
			datePicker = new DatePickerDialog(AppManager.getInstance().getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker picker, int year, int month, int day) {
							Calendar c = Calendar.getInstance();
							if (deadline != null) {
								c.setTime(deadline);
							}
							// Without a deadline the current hour and minute are kept.
							c.set(year, month, day, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
							deadline = new Date(c.getTime().getTime());
							dv.setText(CooperationUtil.formatShortDate(deadline));
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}

		private final TextView dv;

		DateClickListener(TextView dv) {
			this.dv = dv;
		}
	}

	/**
	 * Invite dialog's "add deadline" prompt. It sets the deadline to today at 23:59, with seconds
	 * from the current moment.
	 */
	private class TodayEndDateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			// The end of today is used as the first suggestion.
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			deadline = new Date(c.getTime().getTime());
			dv.setText(CooperationUtil.formatShortDate(deadline));
			tp.setText(CooperationUtil.formatTime(deadline));
		}

		private final TextView tv;
		private final View line;
		private final TextView dv;
		private final TextView tp;

		TodayEndDateClickListener(TextView tv, View line, TextView dv, TextView tp) {
			this.tv = tv;
			this.line = line;
			this.dv = dv;
			this.tp = tp;
		}
	}

	/**
	 * Invite dialog's date picker, same behaviour as DateClickListener: the date changes and the
	 * time of day is kept.
	 */
	private class KeepTimeDateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			if (deadline != null) {
				calendar.setTime(deadline);
			}
			datePicker = new DatePickerDialog(AppManager.getInstance().getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker picker, int year, int month, int day) {
							Calendar c = Calendar.getInstance();
							if (deadline != null) {
								c.setTime(deadline);
							}
							c.set(year, month, day, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
							deadline = new Date(c.getTime().getTime());
							dv.setText(CooperationUtil.formatShortDate(deadline));
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}

		private final TextView dv;

		KeepTimeDateClickListener(TextView dv) {
			this.dv = dv;
		}
	}

	/**
	 * Invite dialog's time picker, same behaviour as TimeClickListener: the time changes and the
	 * date is kept.
	 */
	private class KeepTimeTimeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			if (deadline != null) {
				calendar.setTime(deadline);
			}
			timePicker = new TimePickerDialog(AppManager.getInstance().getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							Calendar c = Calendar.getInstance();
							if (deadline != null) {
								c.setTime(deadline);
							}
							c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute);
							deadline = new Date(c.getTime().getTime());
							tp.setText(CooperationUtil.formatTime(deadline));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			timePicker.show();
		}

		private final TextView tp;

		KeepTimeTimeClickListener(TextView tp) {
			this.tp = tp;
		}
	}
}
