/*
 * Connects a native JavaScript plugin engine, and the WebViews that plugins load, to the PDF
 * reader UI. Pages call DispatchFun on the bridge object. DispatchFun wraps the call in a DM_Event
 * and sends it to the native "JSC" extension through handleJniEventSync. The native side calls
 * back through handleEventFromJni, which routes by type and function name to the *Imp methods.
 * Those methods read positional FmParams values, usually post UI work that first checks
 * mModuleInited, and return an int status: 0 for handled, 10 for an unknown function, other codes
 * for errors. Plugin lists, html view tags, tool buttons, dialogs and pending annotation content
 * are shared state that moduleReleasedImp tears down.
 */
package com.fx.module.cpdf.jscore;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.controls.menu.IMenuGroup;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.fx.app.AppManager;
import com.fx.app.event.AccountListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.IAnnotEventListener;
import com.fx.app.event.PageEventListener2;
import com.fx.app.event.ParamAccess;
import com.fx.app.event.ServerListener;
import com.fx.app.event.StateListener;
import com.fx.app.event.ViewListener;
import com.fx.app.old.DM_Event;
import com.fx.app.read.AppRdkViewCtrl;
import com.fx.app.read.ReaderDocManager.DocRecord;
import com.fx.app.read.mode.ToolMode;
import com.fx.app.security.AppRights;
import com.fx.app.thread.SignalLatch;
import com.fx.app.ui.AppActivity;
import com.fx.data.DocFileInfo;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.CooperationUtil;
import com.fx.module.cpdf.CTP_ToolHandler;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.module.cpdf.PermissionRequestDialog;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.annot.util.AnnotHelper;
import app.annot.util.PdfDocUtil;
import app.database.KeyValue;
import app.display.ScreenUtils;
import app.download.HttpHelper;
import app.download.WebHelper;
import app.document.FileUtils2;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.share2.ShareUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Bridges the plugin JavaScript engine (native side and HTML views) with the reader UI.
 */
public class JSC_ToolHandler implements ToolHandler {

	/**
	 * Column and table names for the cached ACL table. The database methods below spell the same
	 * strings inline, so a rename must change both places.
	 */
	static final String CDRM_ACL_ACL = "CDRM_ACL_ACL";
	static final String CDRM_ACL_DOCID = "CDRM_ACL_DOCID";
	static final String CDRM_ACL_KEY = "CDRM_ACL_KEY";
	static final String CDRM_ACL_TABLE = "CDRM_ACL_TABLE";
	static final String CDRM_ACL_TIME = "CDRM_ACL_TIME";
	static final String CDRM_ACL_TOKEN = "CDRM_ACL_TOKEN";
	private static String[] DEBUG_SERVER_ITEMS = {"default", "cws", "cws-az", "cws-jp", "cws-devcn", "cws-devazk8s",
			"cws-stgus", "cws-stgeu", "cws-stgjp", "cws-stgcn", "cws-demo", "docker", "appstore-stgcn"};
	/**
	 * The delayed close that is currently pending. closeDocImp replaces it, and both closeDocImp
	 * and openDocImp cancel it through its cancelled flag.
	 */
	CloseDocTask mCloseRunnable;
	/**
	 * Inflated lazily by addButtonToExtToolbar and attached to the content view.
	 * removeButtonFromExtToolbar detaches it again once its last child is removed.
	 */
	LinearLayout mExtToolbarLl;
	/**
	 * Gates renderWatermark: pages are sent to native for watermark drawing only while this is
	 * true. It is set through setWatermarkFlag.
	 */
	boolean mIsCdrmDoc;
	/**
	 * Set by moduleInitImp (native type 104). Nearly every Runnable posted to the UI thread
	 * returns early while this is false, so work queued before init has no effect.
	 */
	boolean mModuleInited;
	/**
	 * The last access token seen by the account listener, with null treated as empty. Null here
	 * means no token has been recorded yet, and updatePluginInfosImp seeds it.
	 */
	String mOldToken;
	ManifestParser mStringParser = new ManifestParser();
	PluginManager mPluginMgr = new PluginManager();
	ArrayList<PluginItem> mPluginItems = new ArrayList<>();
	ArrayList<String> mBalloonList = new ArrayList<>();
	/**
	 * Panel ids are pre-incremented in registerPanelImp, so the first panel gets 101.
	 */
	int mPanelCounter = 100;
	JsPluginPanel mPluginPanel = new JsPluginPanel(this);
	JSC_PinToolMgr mPinToolMgr = new JSC_PinToolMgr(this);
	RelativeLayout mHtmlViewRoot = new RelativeLayout(AppManager.getInstance().getContext());
	/**
	 * mHtmlViewCounter hands out view tags by pre-increment, so the first tag is 101.
	 * mHtmlViewBase marks the newest tag that is already stale: DispatchFun answers views with tag
	 * <= base through returnInvalidInvoke. Example: counter 103 at release makes the base 103, so
	 * views 101 to 103 are stale and the next view, 104, is live.
	 */
	ArrayList<JSC_HtmlView> mHtmlViewList = new ArrayList<>();
	int mHtmlViewCounter = 100;
	int mHtmlViewBase = 100;
	ArrayList<ToolButtonGroup> mToolButtonGroupList = new ArrayList<>();
	ArrayList<ToolButtonGroup> mExtToolButtonGroupList = new ArrayList<>();
	ArrayList<ToolDialog> mDialogList = new ArrayList<>();
	/**
	 * Dialog ids are post-incremented in execHtmlDialogImp, so the first dialog id is 100.
	 */
	int mDialogCounter = 100;
	/**
	 * XFDF reply content whose parent annotation could not yet be loaded. addAnnotContentToList
	 * keeps at most one entry per NM, and addReplyAnnots drains the entries once the parent
	 * exists.
	 */
	ArrayList<JSC_Util.XFDF_AnnotContent> mAnnotContentList = new ArrayList<>();
	String INLINE_PLUGIN_NAME = "inline-comment";
	String PLUGIN_INLINE_FREQUENCY_KEY = "CPDF_PLUGIN_INLINE_FREQUENCY";
	String PLUGIN_INLINE_FREQUENCY_COMMENT_KEY = "CPDF_PLUGIN_INLINE_FREQUENCY_COMMENT";
	/**
	 * True only while checkLoginImp waits on the UI-thread account check with the main handler
	 * unlocked.
	 */
	boolean mIsCheckingLoginImp = false;
	/**
	 * The event built by the latest DispatchFun call. updateSecurityInfoImp, called back by native
	 * during that dispatch, writes its results into this event at keys 101 and 102.
	 */
	DM_Event mCurDispatchEvent = null;
	JSC_SecurityHandler mSecurityHandler = new JSC_SecurityHandler();

	/**
	 * Holds the plugin list fetched from the server, split into normal entries and
	 * account-specific (personal) entries. pluginKey is the endpoint the lists belong to. The ids
	 * lists hold plugin paths and the plugins lists hold the downloaded content, index-aligned
	 * pairwise.
	 */
	class PluginManager {
		ArrayList<String> personalIds;
		ArrayList<String> personalPlugins;

		ArrayList<String> normalIds;
		ArrayList<String> normalPlugins;

		/**
		 * Receives the downloaded list JSON from getPluginListFromServerImp. Null means no list
		 * has been fetched; an empty string means a fetch ran but returned nothing.
		 */
		String token;
		String pluginKey;


		/**
		 * Results for an endpoint other than the current pluginKey are dropped, so a personal
		 * fetch that finishes after an endpoint switch cannot mix into the new lists. The token
		 * argument is not stored. Both lists become non-null even for null input, which makes
		 * hasPersonalPlugins report that a fetch has been done.
		 */
		void updatePersonal(final String pluginKey, String token, final ArrayList<String> ids, final ArrayList<String> plugins) {
			if (!AppCommonUtil.isEqual(pluginKey, this.pluginKey))
				return;

			personalIds = new ArrayList<>();
			personalPlugins = new ArrayList<>();
			// Both lists must be present for either to be copied. Otherwise the personal lists
			// stay empty rather than getting out of step.
			if (ids != null && plugins != null) {
				personalIds.addAll(ids);
				personalPlugins.addAll(plugins);
			}

		}

		/**
		 * Replaces the normal lists and records the endpoint and list JSON. Personal lists are
		 * left untouched and are updated separately through updatePersonal.
		 */
		void setSource(final String pluginKey, final String token, final ArrayList<String> ids, final ArrayList<String> plugins) {
			this.pluginKey = pluginKey;
			this.token = token;

			normalIds = new ArrayList<>();
			normalPlugins = new ArrayList<>();
			if (ids != null && plugins != null) {
				normalIds.addAll(ids);
				normalPlugins.addAll(plugins);
			}
		}

		/**
		 * Normal entries come first, then personal ones. getAllIds uses the same order, so index i
		 * of both results refers to the same plugin.
		 */
		ArrayList<String> getAllPaths() {
			ArrayList<String> list = new ArrayList<>();
			if (normalPlugins != null) {
				list.addAll(normalPlugins);
			}
			if (personalPlugins != null) {
				list.addAll(personalPlugins);
			}
			return list;
		}

		ArrayList<String> getAllIds() {
			ArrayList<String> list = new ArrayList<>();
			if (normalIds != null) {
				list.addAll(normalIds);
			}
			if (personalIds != null) {
				list.addAll(personalIds);
			}
			return list;
		}

		/**
		 * Non-null means a personal fetch was attempted, even if it found nothing. Null means it
		 * was never attempted or was reset after logout.
		 */
		boolean hasPersonalPlugins() {
			return personalIds != null;
		}

		boolean hasToken() {
			return token != null;
		}

		/**
		 * Reconciles the plugin lists with the login state and, when anything may have changed,
		 * sends a type-99 event with the list JSON, ids, contents and a changed flag to native. It
		 * works only with an open view, a network connection, a document that is not dynamic XFA,
		 * and all three storage rights. Without network or on XFA, it only drops personal plugins
		 * after logout. With signIn true, the event is sent only when the personal set actually
		 * changed.
		 */
		void refreshPlugins(boolean force, final boolean signIn) {
			if (AppManager.getInstance().getReadManager().getViewCtrl() == null) {
				return;
			}

			if (!AppManager.getInstance().getReadManager().getDocHandler().getPDFViewCtrl().isDynamicXFA()
				&& WebHelper.isNetworkAvailable()) {
				if (AppManager.getInstance().getRights().isLocalStorageAllowed()
					&& AppManager.getInstance().getRights().isCloudStorageAllowed()
					&& AppManager.getInstance().getRights().isSaveLocationAllowed(AppRights.SaveLocation.OTHER)) {

					// Starts as the force argument. It becomes TRUE when the personal set changes.
					// The task reads it when it runs, so a change made in the background is
					// reported.
					final FmResult result = new FmResult();
					result.mResult = force;

					// Merges the lists when it runs, not when it is built, so a background fetch
					// finished before it executes is included.
					final Runnable task = new Runnable() {
						@Override
						public void run() {
							DM_Event event = new DM_Event();
							event.mType = 99;

							ArrayList<String> ids = new ArrayList<>();
							ArrayList<String> plugins = new ArrayList<>();

							if (normalIds != null) {
								ids.addAll(normalIds);
							}
							if (normalPlugins != null) {
								plugins.addAll(normalPlugins);
							}
							if (personalIds != null) {
								ids.addAll(personalIds);
							}
							if (personalPlugins != null) {
								plugins.addAll(personalPlugins);
							}

							event.mDatas.setValue(1, token);
							event.mDatas.setValue(2, ids);
							event.mDatas.setValue(3, plugins);
							event.mDatas.setValue(4, result.mResult);

							handleJniEvent(event, null, null);
						}
					};

					// No list yet. Fetch everything in the background, then send the event even if
					// the fetch produced nothing.
					if (!hasToken()) {
						AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
							@Override
							public void run() {
								// Locks the same monitor as DispatchFun and re-checks token, so
								// two concurrent refreshes do not both download the list.
								synchronized (JSC_ToolHandler.this) {
									if (token == null) {
										FmParams inParam = new FmParams();
										FmParams outParam = new FmParams();
										getPluginListFromServerImp(inParam, outParam);
									}
									AppManager.getInstance().getMainHandler().runOnUiThread(task);
								}
							}
						});
					} else if (token.length() > 0) {
						if (normalIds != null && normalIds.size() > 0) {
							// The user is logged in but personal plugins were never fetched. Fetch
							// them now and mark the result changed if any arrived.
							if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())
								&& !hasPersonalPlugins()) {
								AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
									@Override
									public void run() {
										if (!hasPersonalPlugins()) {
											FmParams inParam = new FmParams();
											FmParams outParam = new FmParams();
											getPersonalPluginListFromServer(inParam, outParam);
											String endPoint = EditionConfig.getEndPoint();
											ArrayList<String> pathList = (ArrayList<String>) outParam.getValue(1);
											ArrayList<String> jsonList = (ArrayList<String>) outParam.getValue(2);
											mPluginMgr.updatePersonal(endPoint, null, pathList, jsonList);
											if (pathList != null && pathList.size() > 0) {
												result.mResult = Boolean.TRUE;
											}
										}

										if (signIn) {
											if ((Boolean) result.mResult) {
												AppManager.getInstance().getMainHandler().runOnUiThread(task);
											}
										} else {
											AppManager.getInstance().getMainHandler().runOnUiThread(task);
										}
									}
								});
							} else if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())
								&& hasPersonalPlugins()) {
								if (personalIds != null && personalIds.size() > 0) {
									result.mResult = Boolean.TRUE;
								}
								personalIds = null;
								personalPlugins = null;
								if (signIn) {
									if ((Boolean) result.mResult) {
										AppManager.getInstance().getMainHandler().runOnUiThread(task);
									}
								} else {
									AppManager.getInstance().getMainHandler().runOnUiThread(task);
								}
							} else if (!signIn) {
								AppManager.getInstance().getMainHandler().runOnUiThread(task);
							}
						}
					}
				}
				return;
			}

			// Offline or XFA path: after logout, a non-empty personal set forces a full clear and
			// module release, while an empty one is just reset.
			if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())
				&& hasPersonalPlugins()) {
				if (personalIds.size() > 0) {
					clearPlugins();
				} else {
					personalIds = null;
					personalPlugins = null;
				}
			}
		}

		/**
		 * oldKey is null until a list has been loaded, and then there is nothing to invalidate. On
		 * a real endpoint change the lists are cleared and a forced refresh refetches for the new
		 * endpoint.
		 */
		void onEndPointChanged(int state) {
			final String newKey = EditionConfig.getEndPoint();
			final String oldKey = pluginKey;
			if (oldKey == null) {
				return;
			}
			if (!AppCommonUtil.isEqual(newKey, oldKey)) {
				clearPlugins();

				refreshPlugins(true, false);
			}
		}

		/**
		 * Resetting token to null makes the next refresh download the list again.
		 * moduleReleasedImp is forced so the plugin UI is torn down even when EditionConfig
		 * retains plugin views.
		 */
		void clearPlugins() {
			pluginKey = null;
			token = null;

			personalIds = null;
			personalPlugins = null;

			moduleReleasedImp(true, false);
		}
	}

	/**
	 * One decrypted row of the ACL table. id is the row's column 0 and is deleted by "_id" in
	 * removeAclFromTable. time is the insert time in epoch milliseconds.
	 */
	class AclItem {
		String id;
		String token;
		String docId;
		String key;
		String acl;
		long time;
	}

	/**
	 * pluginUrl is the base against which the plugin's relative resources are resolved by
	 * JSC_Util.resolveUrl.
	 */
	class PluginItem {
		String pluginId;
		String pluginUrl;
	}

	/**
	 * Buttons are found by the plugin-given string buttonId. The int id is local, unique within
	 * the group only, and is used as the menu item id.
	 */
	class ToolButtonGroup {
		String groupName;

		ArrayList<ToolButton> buttons = new ArrayList<ToolButton>();
		int nextButtonId = 100;

		/**
		 * Rejects a second button with the same buttonId and returns false. Otherwise it assigns
		 * the next local id under the list lock. Example: the first button of a group gets 100,
		 * the second 101.
		 */
		boolean addButton(ToolButton button) {
			synchronized (buttons) {
				if (getButton(button.buttonId) != null) {
					return false;
				}

				button.id = nextButtonId++;
				buttons.add(button);

				return true;
			}
		}

		/**
		 * The menu group id is derived from the group name, and enableToolButtonImp and
		 * removeButtonFromMoreMenu look items up under it.
		 */
		int getGroupId() {
			return JSC_Util.getModuleCode(groupName);
		}

		/**
		 * Not synchronized, unlike addButton and getButton. Callers iterate by index together with
		 * getButtonCount.
		 */
		ToolButton getButtonAt(int index) {
			return buttons.get(index);
		}

		ToolButton getButton(final String buttonId) {
			synchronized (buttons) {
				for (int i = 0; i < buttons.size(); i++) {
					if (AppCommonUtil.isEqual(buttons.get(i).buttonId, buttonId)) {
						return buttons.get(i);
					}
				}
				return null;
			}
		}

		int getButtonCount() {
			return buttons.size();
		}
	}

	class ToolButton {
		String pluginName;
		String buttonId;
		int id;
		String title;
		String iconKey;

		BitmapDrawable pressedIcon;
		BitmapDrawable normalIcon;

		MenuItem2 menuItemView;
		IMenuItem menuItem;

		int getId() {
			return id;
		}

		ImageView extImageView;

		/**
		 * iconKey records the last icon source requested. A repeated key returns at once, and
		 * because the key is stored before the drawable and view checks, a later call with that
		 * key is skipped even if the earlier one set nothing. A null icon keeps the previously
		 * stored one.
		 */
		void updateIcons(final String iconKey, final BitmapDrawable normalIcon, final BitmapDrawable pressedIcon) {
			if (AppCommonUtil.isEmpty(iconKey)) {
				return;
			}

			if (AppCommonUtil.isEqual(iconKey, this.iconKey)) {
				return;
			}
			this.iconKey = iconKey;

			if (normalIcon == null && pressedIcon == null) {
				return;
			}

			if (extImageView == null) {
				return;
			}


			if (pressedIcon != null) {
				this.pressedIcon = pressedIcon;
				JSC_Util.setDrawableDensity(this.pressedIcon);
			}
			if (normalIcon != null) {
				this.normalIcon = normalIcon;
				JSC_Util.setDrawableDensity(this.normalIcon);
			}

			// StateListDrawable uses the first state set that matches. Pressed, selected and
			// disabled all show the pressed icon. The empty set must be added last because it
			// matches every state.
			StateListDrawable icon = new StateListDrawable();

			if (this.pressedIcon != null) {
				icon.addState(new int[]{android.R.attr.state_pressed}, this.pressedIcon);
				icon.addState(new int[]{android.R.attr.state_selected}, this.pressedIcon);
				icon.addState(new int[]{-android.R.attr.state_enabled}, this.pressedIcon);
			}

			if (this.normalIcon != null) {
				icon.addState(new int[]{}, this.normalIcon);
			}

			extImageView.setImageDrawable(icon);
		}
	}

	/**
	 * Exposed to each plugin page under the name "external" by loadHtmlViewImp. One instance is
	 * bound to one view, whose scriptCallCount tag identifies the caller.
	 */
	class JSC_JavaScriptInterface {
		JSC_HtmlView mHtmlView;

		JSC_JavaScriptInterface(JSC_HtmlView htmlView) {
			mHtmlView = htmlView;
		}

		@JavascriptInterface
		public String getPlatform() {
			return "Android";
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void logout(final String message) {
			AndroidLogger.error("HTML LOG", "--- ### HTJS, HTML LOGOUT ### --- " + message);
		}

		/**
		 * The answer given when a call cannot be served. It is "0" for numeric queries, "true" for
		 * closeDoc, "false" for yes/no and action calls, and "" for anything else. Only function
		 * is consulted. Results are strings because the page receives the return value as text.
		 */
		String returnInvalidInvoke(final String category, final String function, final String params) {
			switch (function) {
				case "getCurPageIndex":
				case "getPageIndexByPageObjNum":
				case "getPageObjNum":
				case "getPageCount":
					return "0";
				case "saveOfflineCopy":
				case "encryptDocument":
				case "removeEncryption":
				case "isDirty":
				case "gotoPage":
				case "setKey":
				case "log":
				case "write":
				case "sendEmail":
				case "activePin":
				case "createPin":
				case "isForm":
				case "setHotPoint":
				case "isCpdf":
				case "deleteAnnot":
				case "exportToXFDF":
				case "updateACL":
				case "isPanelActivate":
				case "setMobileExtToolButtonProperties":
				case "setReviewType":
				case "addFocusedDoc":
				case "isShowAllPinNote":
					return "false";
				case "closeDoc":
					return "true";
				case "openDoc":
				case "opencPDFWebPage":
				case "expandPanel":
				case "hideBalloon":
				case "activateCategory":
					return "false";
				case "loginWithUI":
					return "false";
				case "execHtmlDialog":
					return "false";
				default:
					return "";
			}
		}

		@JavascriptInterface
		public String DispatchFun(final String category, final String function, final String params) {
			synchronized (JSC_ToolHandler.this) {
				if (mHtmlView == null) {
					AndroidLogger.error("HTML", "--- ### HTJS, " +
						", HTML - - - >>>>>>>>> CALL - - - <<<<<<<<<< JS DispatchFun \n" +
						"[" + category + "::" + function + "]\n" +
						"*** *** mHtmlView == null args = " + params
					);
					return "";
				}

				// A view dropped from mHtmlViewList by a release or by removeAllNonePanelHtmlViews
				// stops reaching native, even though its page may still run.
				if (getHtmlViewByTag(mHtmlView.scriptCallCount) == null) {
					AndroidLogger.error("HTML", "--- ### HTJS, " +
						", HTML - - - >>>>>>>>> CALL - - - <<<<<<<<<< JS DispatchFun \n" +
						"[" + category + "::" + function + "]\n" +
						"*** *** htmlView == null args = " + params
					);
					return "";
				}

				// Views created before the last module release are stale.
				if (mHtmlView.scriptCallCount <= mHtmlViewBase) {

					// appLog calls are kept out of the log here and below, so a page's own logging
					// does not double every line.
					if (!AppCommonUtil.isEqual(function, "appLog")) {
						AndroidLogger.error("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
							", HTML - - - >>>>>>>>> CALL - - - >>>>>>>>> JS DispatchFun \n" +
							"[" + category + "::" + function + "]\n" +
							"expired dispatch, return immediately. args = " + params
						);
					}

					// Stale view path. Example: with mHtmlViewBase 103, a view tagged 102 gets
					// "false" for gotoPage without the event reaching native.
					String r = returnInvalidInvoke(category, function, params);

					if (!AppCommonUtil.isEqual(function, "appLog")) {
						AndroidLogger.wtf("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
							", HTML <<<<<<<<< * * * CALL <<<<<<<<<< * * * JS DispatchFun \n" +
							"[" + category + "::" + function + "]\n" +
							"expired dispatch, return immediately. return = " + r
						);
					}

					return r;
				}

				if (!AppCommonUtil.isEqual(function, "appLog")) {
					AndroidLogger.error("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
						", HTML - - - >>>>>>>>> CALL - - - >>>>>>>>> JS DispatchFun \n" +
						"[" + category + "::" + function + "]\n" +
						"args = " + params
					);
				}

				if (!AppCommonUtil.isEmpty(category) && !AppCommonUtil.isEmpty(function)) {
					switch (function) {
						case "saveOfflineCopy":
						case "encryptDocument":
						case "removeEncryption":
						{
							AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!mModuleInited) {
										return;
									}
									AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
								}
							});
						}
						break;
						default:
							break;
					}

					final String finalFunction = function;
					final String finalParams = params;
					final String finalCategory = category;
					DM_Event event = new DM_Event() {
					};
					event.mType = 100;
					event.mNM = finalCategory + "::" + finalFunction;
					if (mHtmlView != null) {
						event.mTag = mHtmlView.scriptCallCount;
					}
					if (params != null) {
						event.mDatas.setValue(0, finalParams);
					}

					// Stored before the synchronous send so that native callbacks made during the
					// send, such as updateSecurityInfo, can attach data to this event.
					mCurDispatchEvent = event;
					final FmResult result = new FmResult();
					handleJniEventSync(
						event,
						AppManager.getInstance().getReadManager().getViewCtrl().getDoc(),
						new DM_Event.Callback() {
							@Override
							public void onEvent(DM_Event dispatchedEvent, boolean success, int errorCode) {
								// success is false when there is no view controller (error 9) or
								// when an async result came back with a non-zero type. On success
								// result.mResult stays null and the event data is used instead.
								if (!success) {
									String r = returnInvalidInvoke(finalCategory, finalFunction, finalParams);
									result.mResult = r;
								}
							}
						}
					);

					if (result.mResult != null) {
						String r = (String) result.mResult;

						if (!AppCommonUtil.isEqual(function, "appLog")) {
							AndroidLogger.debug("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
								", HTML <<<<<<<<< * * * CALL <<<<<<<<<< * * * JS DispatchFun \n" +
								"[" + category + "::" + function + "]\n" +
								"expired dispatch, return immediately. return = " + r
							);
						}

						return r;
					}

					// Key 101010 is where the native handler leaves the string result of a
					// dispatched call. Empty means no result.
					String r = (String) event.mDatas.getValue(101010);
					if (!AppCommonUtil.isEmpty(r)) {

						if (!AppCommonUtil.isEqual(function, "appLog")) {
							AndroidLogger.debug("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
								", HTML <<<<<<<<< * * * CALL <<<<<<<<< * * * JS DispatchFun \n" +
								"[" + category + "::" + function + "]\n" +
								"return = " + r
							);
						}

						return r;
					}
				}

				if (!AppCommonUtil.isEqual(function, "appLog")) {
					AndroidLogger.debug("HTML", "--- ### HTJS, " + mHtmlView.scriptCallCount +
						", HTML <<<<<<<<< * * * CALL <<<<<<<<<< * * * JS DispatchFun \n" +
						"[" + category + "::" + function + "]\n" +
						"return = NONE"
					);
				}

				return "";
			}
		}
	}

	/**
	 * A deferred document close. It does nothing once cancelled, and it closes only if the open
	 * file is still the one recorded, so a document opened meanwhile is left alone.
	 */
	class CloseDocTask implements Runnable {
		String filePath;
		boolean cancelled;

		@Override
		public void run() {
			if (cancelled) {
				return;
			}

			if (AppManager.getInstance().getReadManager().getViewCtrl() != null && AppCommonUtil.isEqual(filePath, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
				AppManager.getInstance().getReadManager().getViewCtrl().closeDoc();
			}
		}
	}

	/**
	 * Listeners and the native callback are registered at construction, so each instance adds its
	 * own set.
	 */
	JSC_ToolHandler() {
		registerListeners();
	}

	/**
	 * Looks up the owner's user id for a document through the documents service, sending the doc
	 * id and the current access token. It returns cUserID of the first data entry. It returns ""
	 * for an empty id, an empty response, a non-zero ret, or any exception, such as a missing
	 * field.
	 */
	public static String getDocOwnerId(String docId) {
		if (AppCommonUtil.isEmpty(docId)) {
			return "";
		}
		try {
			String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
			String response = HttpHelper.get("fcp_documents",
					new StringBuilder().append(ServiceConfigManager.getInstance().getServiceUrl("fcp_documents"))
					.append("?cDocID=" + docId + "&access-token=" + token).toString(), null);
			if (AppCommonUtil.isEmpty(response)) {
				return "";
			}
			JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
			if (object.getInt("ret") != 0) {
				return "";
			}
			return object.getJSONArray("data").getJSONObject(0).getString("cUserID");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads a bundled asset fully in 8 KB chunks. It returns null if the asset cannot be opened or
	 * read, and both streams are closed either way.
	 */
	private byte[] getWrapperData(String assetName) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			InputStream input = AppManager.getInstance().getContext().getAssets().open(assetName);
			try {
				byte[] buffer = new byte[8192];
				while (true) {
					int read = input.read(buffer);
					if (read == -1) {
						break;
					}
					output.write(buffer, 0, read);
				}
				output.flush();
				return output.toByteArray();
			} finally {
				input.close();
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Prefers the file linked by the server's protectWrapperFilelink setting. If that yields no
	 * bytes, it falls back to a bundled asset picked by edition and locale, for example
	 * cpdf_wrapper_cn_en for that edition with English. The bytes go to key 1, and the return is 1
	 * only if no source produced data.
	 */
	private int getWrapperDataImp(FmParams params, FmParams outParams) {
		String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_wrapper_set");
		byte[] data = null;
		String response = HttpHelper.get("fcp_wrapper_set", url, null);
		try {
			String fileLink = getWrapperValueByKey(response, "protectWrapperFilelink");
			if (!AppCommonUtil.isEmpty(fileLink)) {
				FmResult result = new FmResult();
				WebHelper.fetchBytes(fileLink, null, result);
				Object downloaded = result.mResult;
				if (downloaded != null) {
					data = (byte[]) downloaded;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data == null) {
			if (EditionConfig.isCneduEdition()) {
				data = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage().equals("en")
						? getWrapperData("cpdf_wrapper_cn_en") : getWrapperData("cpdf_wrapper_cn_cn");
			} else {
				data = getWrapperData("cpdf_wrapper");
			}
		}
		outParams.setValue(1, data);
		return data != null ? 0 : 1;
	}

	/**
	 * Returns 0 immediately. The review type is applied later on the UI thread, and only if a
	 * document is open.
	 */
	private int setReviewTypeImp(FmParams params, FmParams outParams) {
		final Boolean reviewType = (Boolean) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				PDFDoc doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
				if (doc != null) {
					AppManager.getInstance().getReadManager().setReviewType(doc, reviewType);
				}
			}
		});
		return 0;
	}

	/**
	 * An open panel is hidden first. "Comment" switches the doc handler to state 1, "Connect",
	 * "Form" and "Protect" activate tool mode, and "Sign" selects the "Signature Tool" handler if
	 * present. Any other category only hides the panel.
	 */
	int activateCategoryImp(FmParams params, FmParams outParams) {
		final String category = (String) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().isShowingPanel()) {
					AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().hidePanel();
				}
				switch (category) {
					case "Comment":
						if (AppManager.getInstance().getReadManager().getDocHandler().getState() != 1) {
							AppManager.getInstance().getReadManager().getDocHandler().changeState(1);
						}
						break;
					case "Connect":
					case "Form":
					case "Protect":
						if (!ToolMode.isActive()) {
							ToolMode.activate();
						}
						break;
					case "Sign":
						{
							ToolHandler signatureTool = AppManager.getInstance().getReadManager().getDocHandler()
									.getToolHandlerByType("Signature Tool");
							if (signatureTool != null
									&& AppManager.getInstance().getReadManager().getDocHandler().getCurrentToolHandler() != signatureTool) {
								AppManager.getInstance().getReadManager().getDocHandler().setCurrentToolHandler(signatureTool);
							}
							break;
						}
					default:
						break;
				}
			}
		});
		return 0;
	}

	int activePinImp(FmParams params, FmParams outParams) {
		final String pinName = (String) params.getValue(1);
		final String author = (String) params.getValue(2);
		final Integer pageIndex = (Integer) params.getValue(3);
		final Float x = (Float) params.getValue(4);
		final Float y = (Float) params.getValue(5);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				mPinToolMgr.updatePin(pinName, author, pageIndex, x, y);
			}
		});
		return 0;
	}

	/**
	 * Adds one row without removing older ones; storeAclToDbImp deletes those first. Every stored
	 * value is encrypted with the table name as context. Without a token, or if encryption throws,
	 * nothing is written. The insert holds the module config monitor, like the other table
	 * methods.
	 */
	void addAclToTable(String docId, String key, String acl) {
		String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
		if (AppCommonUtil.isEmpty(token)) {
			return;
		}
		String encToken;
		String encDocId;
		String encKey;
		String encAcl;
		try {
			encToken = CryptoHelper.encryptValue("CDRM_ACL_TABLE", token);
			encDocId = CryptoHelper.encryptValue("CDRM_ACL_TABLE", docId);
			encKey = CryptoHelper.encryptValue("CDRM_ACL_TABLE", key);
			encAcl = CryptoHelper.encryptValue("CDRM_ACL_TABLE", acl);
		} catch (Exception e) {
			return;
		}
		long time = new Date().getTime();
		createAclTable();
		ContentValues values = new ContentValues();
		values.put("CDRM_ACL_TOKEN", encToken);
		values.put("CDRM_ACL_DOCID", encDocId);
		values.put("CDRM_ACL_KEY", encKey);
		values.put("CDRM_ACL_ACL", encAcl);
		values.put("CDRM_ACL_TIME", Long.valueOf(time));
		synchronized (AppManager.getInstance().getModuleConfig()) {
			AppManager.getInstance().getModuleConfig().insert("CDRM_ACL_TABLE", values);
		}
	}

	/**
	 * Entries need a page index >= 0 and a non-empty NM. An entry with the same NM is replaced, so
	 * the newest content wins.
	 */
	void addAnnotContentToList(JSC_Util.XFDF_AnnotContent content) {
		if (content.getPageIndex() >= 0 && !AppCommonUtil.isEmpty(content.getNM())) {
			for (int i = 0; i < mAnnotContentList.size(); i++) {
				if (AppCommonUtil.isEqual(mAnnotContentList.get(i).getNM(), content.getNM())) {
					mAnnotContentList.remove(i);
					break;
				}
			}
			mAnnotContentList.add(content);
		}
	}

	/**
	 * The new view starts hidden, disabled and not clickable. setMobileExtToolButtonPropertiesImp
	 * later decides visibility and enablement. A tap first loads the plugin's panel item and then
	 * sends the button event to native.
	 */
	void addButtonToExtToolbar(final ToolButtonGroup group, final ToolButton button) {
		StateListDrawable drawable = new StateListDrawable();
		BitmapDrawable pressedIcon = button.pressedIcon;
		if (pressedIcon != null) {
			drawable.addState(new int[]{android.R.attr.state_pressed}, pressedIcon);
			drawable.addState(new int[]{android.R.attr.state_selected}, button.pressedIcon);
			drawable.addState(new int[]{-android.R.attr.state_enabled}, button.pressedIcon);
		}
		BitmapDrawable normalIcon = button.normalIcon;
		if (normalIcon != null) {
			drawable.addState(new int[0], normalIcon);
		}
		ImageView view = new ImageView(AppManager.getInstance().getContext());
		view.setImageDrawable(drawable);
		view.setVisibility(View.GONE);
		view.setEnabled(false);
		view.setClickable(false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				PanelItem panelItem = mPluginPanel.findItemByName(button.pluginName);
				if (panelItem != null) {
					mPluginPanel.loadAfterCheck(panelItem);
				}
				callToolButtonCallck(group.groupName, button.buttonId, button.pluginName);
			}
		});
		if (mExtToolbarLl == null) {
			mExtToolbarLl = (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_jsc_ext_toolbar, null);
		}
		// When the toolbar is not yet attached, it is added to the content view first, because its
		// RelativeLayout params exist only after addView. Then it is pinned to the left edge and
		// centred vertically.
		if (mExtToolbarLl.getParent() == null) {
			AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().getContentView().addView(mExtToolbarLl);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mExtToolbarLl.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}
		mExtToolbarLl.addView(view);
		button.extImageView = view;
		mExtToolbarLl.requestLayout();
		// Re-entering the current state makes the state listener in registerListeners recompute
		// whether the toolbar should be visible.
		AppManager.getInstance().getReadManager().getDocHandler().changeState(AppManager.getInstance().getReadManager().getDocHandler().getState());
	}

	/**
	 * Buttons live in the sub-menu at item 3 of menu group 1000. Any existing sub-item with this
	 * button's id is removed first, so re-adding does not duplicate it. Only the normal icon is
	 * used here. Selecting the item closes the sub-menu, then loads the panel and notifies native.
	 */
	void addButtonToMoreMenu(final ToolButtonGroup group, final ToolButton button) {
		SubgroupMenuItemImpl moreItem = (SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(1000)
				.getItem(3);
		moreItem.removeSubItem(moreItem.getSubItem(button.getId()));
		StateListDrawable drawable = new StateListDrawable();
		BitmapDrawable pressedIcon = button.pressedIcon;
		BitmapDrawable normalIcon = button.normalIcon;
		if (normalIcon != null) {
			drawable.addState(new int[0], normalIcon);
		}
		MenuItem2 menuItemView = new MenuItem2(AppManager.getInstance().getContext(), button.getId(), button.title, drawable, null);
		menuItemView.getIconView().setThemeIconColorAttr(0);
		final IMenuItem menuItem = moreItem.addSubItem(menuItemView.getItemId(), menuItemView.getContentLayout());
		button.menuItemView = menuItemView;
		button.menuItem = menuItem;
		menuItemView.getContentLayout().setPadding(0, 0, 0, 0);
		((RelativeLayout.LayoutParams) menuItemView.getIconView().getLayoutParams())
				.setMargins(FmResource.getDimen(R.dimen.ui_content_margin), 0, FmResource.getDimen(R.dimen.ui_content_margin), 0);
		menuItemView.setListener(new MenuItemListener() {
			@Override
			public void onSelected(MenuItem2 clickedItem) {
				((SubgroupMenuItemImpl) menuItem.getMenuGroup().getParentItem()).hide();
				PanelItem panelItem = mPluginPanel.findItemByName(button.pluginName);
				if (panelItem != null) {
					mPluginPanel.loadAfterCheck(panelItem);
				}
				callToolButtonCallck(group.groupName, button.buttonId, button.pluginName);
			}
		});
	}

	/**
	 * The parameter lists are index-aligned: entry i of each describes button i. If every button
	 * already exists, nothing happens. Otherwise the full lists, including existing buttons, go to
	 * ExtToolButtonGroupLoader on a background thread. Example: 3 ids with 2 known still starts
	 * the loader with all 3.
	 */
	int addExtToolButtonsImp(FmParams params, FmParams outParams) {
		ArrayList groupNames = (ArrayList) params.getValue(1);
		ArrayList buttonIds = (ArrayList) params.getValue(4);
		ArrayList titles = (ArrayList) params.getValue(5);
		ArrayList pluginNames = (ArrayList) params.getValue(6);
		ArrayList iconUrls = (ArrayList) params.getValue(7);
		ArrayList iconKeys = (ArrayList) params.getValue(8);
		int existCount = 0;
		for (int i = 0; i < buttonIds.size(); i++) {
			ToolButtonGroup group = getExtToolButtonGroup((String) groupNames.get(i));
			if (group != null && group.getButton((String) buttonIds.get(i)) != null) {
				existCount++;
			}
		}
		if (existCount == buttonIds.size()) {
			return 0;
		}
		AppManager.getInstance().getMainHandler().runInBackground(new ExtToolButtonGroupLoader(this, iconUrls, iconKeys, buttonIds, titles, groupNames, pluginNames));
		return 0;
	}

	/**
	 * Records that the open document has focus for this plugin. The write happens later on the UI
	 * thread, and only with an open document.
	 */
	int addFocusedDocImp(FmParams params, FmParams outParams) {
		final String pluginName = (String) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
					return;
				}
				writeFocusedDocToDb(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath(), pluginName);
			}
		});
		return 0;
	}

	void addHtmlView(JSC_HtmlView view) {
		synchronized (mHtmlViewList) {
			mHtmlViewList.add(view);
		}
	}

	/**
	 * Loads pending replies to this annotation. Matches are removed from the pending list before
	 * loading, so they are not processed twice. Each reply that loads is passed back in, so
	 * replies to replies follow. A failing comparison skips only that entry.
	 */
	void addReplyAnnots(Annot annot) {
		ArrayList<JSC_Util.XFDF_AnnotContent> replies = new ArrayList<>();
		for (int i = 0; i < mAnnotContentList.size(); i++) {
			try {
				if (AppCommonUtil.isEqual(mAnnotContentList.get(i).getParentNM(), annot.getUniqueID())) {
					replies.add(mAnnotContentList.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAnnotContentList.removeAll(replies);
		for (int i = 0; i < replies.size(); i++) {
			JSC_Util.loadContent(replies.get(i),
					new ResultCallback<Annot, JSC_Util.XFDF_AnnotContent, Void>() {
				@Override
				public void onResult(boolean success, Annot replyAnnot, JSC_Util.XFDF_AnnotContent content, Void unused) {
					if (success && replyAnnot != null) {
						addReplyAnnots(replyAnnot);
					}
				}
			});
		}
	}

	/**
	 * Same as addExtToolButtonsImp, but for buttons in the More menu, using mToolButtonGroupList
	 * and ToolButtonGroupLoader.
	 */
	int addToolButtonsImp(FmParams params, FmParams outParams) {
		ArrayList groupNames = (ArrayList) params.getValue(1);
		ArrayList buttonIds = (ArrayList) params.getValue(4);
		ArrayList titles = (ArrayList) params.getValue(5);
		ArrayList pluginNames = (ArrayList) params.getValue(6);
		ArrayList iconUrls = (ArrayList) params.getValue(7);
		ArrayList iconKeys = (ArrayList) params.getValue(8);
		int existCount = 0;
		for (int i = 0; i < buttonIds.size(); i++) {
			ToolButtonGroup group = getToolButtonGroup((String) groupNames.get(i));
			if (group != null && group.getButton((String) buttonIds.get(i)) != null) {
				existCount++;
			}
		}
		if (existCount == buttonIds.size()) {
			return 0;
		}
		AppManager.getInstance().getMainHandler().runInBackground(new ToolButtonGroupLoader(this, iconUrls, iconKeys, buttonIds, titles, groupNames, pluginNames));
		return 0;
	}

	/**
	 * Sends the wrapper path and info to native as event 109. The callback reports success
	 * whatever the native outcome.
	 */
	void addWrapper(String wrapperPath, String wrapperInfo, final ResultCallback<Void, Void, Void> callback) {
		DM_Event event = new DM_Event() {};
		event.mType = 109;
		event.mDatas.setValue(2, wrapperPath);
		event.mDatas.setValue(3, wrapperInfo);
		handleJniEventSync(event, null, new DM_Event.Callback() {
			@Override
			public void onEvent(DM_Event handledEvent, boolean success, int errorCode) {
				ResultCallback<Void, Void, Void> listener = callback;
				if (listener != null) {
					listener.onResult(true, null, null, null);
				}
			}
		});
	}

	/**
	 * Runs a named function in a plugin page through a javascript: URL. Backslashes are escaped
	 * before quotes, because escaping quotes first would double the added backslashes. Example:
	 * a'b\c becomes a\'b\\c. The string "undefined" or null means a call with no argument. Scripts
	 * for a page that has not finished loading are queued in pendingScripts. runNow true runs on
	 * the caller's thread instead of posting.
	 */
	int callHtmlViewJScriptImp(FmParams params, FmParams outParams) {
		final int tag = (Integer) params.getValue(1);
		final String function = (String) params.getValue(2);
		final String argument = (String) params.getValue(3);
		Boolean runNow = (Boolean) params.getValue(4);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				JSC_HtmlView htmlView = getHtmlViewByTag(tag);
				if (htmlView != null) {
					if (htmlView == null) {
						return;
					}
					if (AppCommonUtil.isEmpty(htmlView.getUrl())
							&& AppCommonUtil.isEmpty(htmlView.lastUrl)) {
						return;
					}
					// A view that has not loaded yet, or has lost its page, is pointed at its
					// remembered URL before the script is sent.
					if (AppCommonUtil.isEmpty(htmlView.getUrl())) {
						htmlView.loadUrl(htmlView.lastUrl);
					}
					String escaped = argument;
					if (escaped != null) {
						escaped = escaped.replace("\\", "\\\\").replace("'", "\\'");
					}
					String script;
					if (escaped != null && !escaped.equals("undefined")) {
						script = "javascript:" + function + "('" + escaped + "'),null;";
					} else {
						script = "javascript:" + function + "(),null;";
					}
					if (htmlView.pageLoaded) {
						AndroidLogger.warn("HTML",
								"--- ### HTJS, " + htmlView.scriptCallCount
								+ ", JS <<<<<<<<<--- CALL --->>>>>>>>>> HTML HtmlJScript:\n" + script);
						htmlView.loadUrl(script);
					} else {
						htmlView.pendingScripts.add(script);
					}
				}
			}
		};
		if (runNow != null && runNow) {
			runnable.run();
		} else {
			AppManager.getInstance().getMainHandler().runOnUiThread(runnable);
		}
		return 0;
	}

	/**
	 * Answers pending JavaScript callbacks through native event 102. The four values are parallel
	 * lists plus one status: 0 means success and 1 means failure, as httpRequestImp uses them.
	 * Type 1 marks a string result in this class's callers.
	 */
	void callJavaScriptHFunction(ArrayList<Long> callbackIds, int status, ArrayList<Object> results, ArrayList<Integer> types) {
		DM_Event event = new DM_Event();
		event.mType = 102;
		event.mDatas.setValue(0, callbackIds);
		event.mDatas.setValue(1, status);
		event.mDatas.setValue(2, results);
		event.mDatas.setValue(3, types);
		handleJniEvent(event, null, null);
	}

	/**
	 * Loads the plugin's panel item, if any, then reports the button press to native as event 104
	 * with group, button and plugin names.
	 */
	void callToolButtonCallck(String groupName, String buttonId, String pluginName) {
		PluginItem plugin = getPlugin(pluginName);
		if (plugin != null) {
			PanelItem panelItem = mPluginPanel.findItemByName(plugin.pluginId);
			if (panelItem != null) {
				mPluginPanel.loadAfterCheck(panelItem);
			}
		}
		DM_Event event = new DM_Event();
		event.mType = 104;
		event.mDatas.setValue(0, groupName);
		event.mDatas.setValue(1, buttonId);
		event.mDatas.setValue(2, pluginName);
		handleJniEvent(event, null, null);
	}

	/**
	 * Writes 1 to key 0 when a token exists and the requested server is the current endpoint.
	 * Otherwise it runs AccountCheckTask on the UI thread and waits on the latch, with the main
	 * handler unlocked for the wait and locked again afterwards. If the task left no answer, the
	 * token present at that moment decides 1 or 0.
	 */
	int checkLoginImp(FmParams params, FmParams outParams) {
		Integer loggedIn = 1;
		String serverUrl = (String) params.getValue(1);
		FmResult result = new FmResult();
		boolean otherServer = !AppCommonUtil.isEmpty(serverUrl) && !JSC_Util.isSameServer(serverUrl, EditionConfig.getEndPoint());
		if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken()) && !otherServer) {
			result.mResult = loggedIn;
		} else {
			SignalLatch latch = new SignalLatch();
			AppManager.getInstance().getMainHandler().runOnUiThread(new AccountCheckTask(this, result, latch, serverUrl));
			mIsCheckingLoginImp = true;
			AppManager.getInstance().getMainHandler().unlock();
			latch.awaitSignal();
			AppManager.getInstance().getMainHandler().lock();
			mIsCheckingLoginImp = false;
			if (result.mResult == null) {
				if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
					result.mResult = loggedIn;
				} else {
					result.mResult = 0;
				}
			}
		}
		outParams.setValue(0, (Integer) result.mResult);
		return 0;
	}

	/**
	 * Finds the dialog by the id returned from execHtmlDialogImp. Detaching the content lets the
	 * html view be placed in another parent later, since an Android view can have only one parent.
	 */
	int closeDialogImp(FmParams params, FmParams outParams) {
		final Integer dialogId = (Integer) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				for (int i = 0; i < mDialogList.size(); i++) {
					if (mDialogList.get(i).pendingCount == dialogId.intValue()) {
						if (mDialogList.get(i).isShowing()) {
							mDialogList.get(i).dismiss();
						}
						mDialogList.get(i).setContentView(null);
						mDialogList.remove(i);
						return;
					}
				}
			}
		});
		return 0;
	}

	/**
	 * Schedules a close of the current document 2 s later on the main handler and cancels any
	 * earlier pending close. An openDocImp inside that window cancels it, so a quick
	 * close-then-open keeps the document.
	 */
	int closeDocImp(FmParams params, FmParams outParams) {
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
					return;
				}
				CloseDocTask previousTask = mCloseRunnable;
				if (previousTask != null) {
					previousTask.cancelled = true;
				}
				(mCloseRunnable = new CloseDocTask()).filePath = AppManager.getInstance().getReadManager().getViewCtrl().getFilePath();
				AppManager.getInstance().getMainHandler().getHandler().postDelayed(mCloseRunnable, 2000L);
			}
		});
		return 0;
	}

	/**
	 * Created only if absent. queryAclFromTable reads the row id at column 0 and these five
	 * columns at 1 to 5, so the order here must not change.
	 */
	void createAclTable() {
		if (AppManager.getInstance().getModuleConfig().tableExists("CDRM_ACL_TABLE")) {
			return;
		}
		ArrayList<KeyValue> columns = new ArrayList<>();
		columns.add(new KeyValue("CDRM_ACL_TOKEN", "VARCHAR"));
		columns.add(new KeyValue("CDRM_ACL_DOCID", "VARCHAR"));
		columns.add(new KeyValue("CDRM_ACL_KEY", "VARCHAR"));
		columns.add(new KeyValue("CDRM_ACL_ACL", "VARCHAR"));
		columns.add(new KeyValue("CDRM_ACL_TIME", "LONG"));
		AppManager.getInstance().getModuleConfig().createTable("CDRM_ACL_TABLE", columns);
	}

	/**
	 * getFocuesedDocFromDb reads the path at column 1 and the plugin name at column 2, so this
	 * order must match.
	 */
	void createFocusedDocTable() {
		ArrayList<KeyValue> columns = new ArrayList<>();
		columns.add(new KeyValue("focused_doc_path", "VARCHAR"));
		columns.add(new KeyValue("focused_plugin_name", "VARCHAR"));
		AppManager.getInstance().getModuleConfig().createTable("plugin_focused_doc_table", columns);
	}

	int createPinImp(FmParams params, FmParams outParams) {
		final String pinName = (String) params.getValue(1);
		final String author = (String) params.getValue(2);
		final Integer pageIndex = (Integer) params.getValue(3);
		final Float x = (Float) params.getValue(4);
		final Float y = (Float) params.getValue(5);
		final String date = (String) params.getValue(6);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				mPinToolMgr.updatePinData(pinName, author, pageIndex, x, y, date);
			}
		});
		return 0;
	}

	/**
	 * Removes the annotation with the given NM from the page on the UI thread. The callback is
	 * invoked inline with success true, and a page lookup that throws is logged and ignored.
	 */
	int deleteAnnotImp(FmParams params, FmParams outParams) {
		final int pageIndex = (Integer) params.getValue(1);
		final String annotNM = (String) params.getValue(2);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
					return;
				}
				try {
					final PDFPage page = AppManager.getInstance().getReadManager().getViewCtrl().getDoc().getPage(pageIndex);
					new ResultCallback<PDFPage, Void, Void>() {
						@Override
						public void onResult(boolean success, PDFPage loadedPage, Void v1, Void v2) {
							if (success) {
								new FmParams().setValue(1001, Boolean.FALSE);
								Annot annot = AppAnnotUtil.getAnnot(page, annotNM);
								AppManager.getInstance().getReadManager().getDocHandler().getDocumentManager().removeAnnot(annot, false, null);
							}
						}
					}.onResult(true, page, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return 0;
	}

	int deletePinImp(FmParams params, FmParams outParams) {
		final String pinName = (String) params.getValue(1);
		final String author = (String) params.getValue(2);
		final Integer pageIndex = (Integer) params.getValue(3);
		final Float x = (Float) params.getValue(4);
		final Float y = (Float) params.getValue(5);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				mPinToolMgr.updatePinAt(pinName, author, pageIndex, x, y);
			}
		});
		return 0;
	}

	/**
	 * Affects only the menu item found under the group's derived id. 0 disables it and any other
	 * value enables it.
	 */
	int enableToolButtonImp(FmParams params, FmParams outParams) {
		final String groupName = (String) params.getValue(1);
		final String buttonId = (String) params.getValue(2);
		final int enable = (Integer) params.getValue(3);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				ToolButtonGroup group = getToolButtonGroup(groupName);
				if (group != null) {
					ToolButton button = group.getButton(buttonId);
					if (button != null) {
						IMenuGroup menuGroup = AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(group.getGroupId());
						if (menuGroup != null) {
							IMenuItem item = menuGroup.getItem(button.getId());
							if (item != null) {
								item.setEnabled(enable != 0);
							}
						}
					}
				}
			}
		});
		return 0;
	}

	/**
	 * When the file exists, the info of the newest record for that path, the last in the list, is
	 * written back through PdfDocUtil.updateFileInfo.
	 */
	int encryptOrDecryptFinished(FmParams params, FmParams outParams) {
		String path = (String) params.getValue(1);
		if (FileUtils2.exists3(path)) {
			ArrayList<DocRecord> records = AppManager.getInstance().getReadManager().getDocRecords(path);
			if (records != null && records.size() > 0) {
				DocFileInfo fileInfo = records.get(records.size() - 1).fileInfo;
				if (fileInfo != null) {
					PdfDocUtil.updateFileInfo(path, fileInfo);
				}
			}
		}
		return 0;
	}

	/**
	 * The dialog id is allocated and returned at once, before the UI code runs. If the module is
	 * not initialized or the tag has no view, no dialog appears for that id. The view is reloaded
	 * from its remembered URL and detached again when the dialog is dismissed.
	 */
	int execHtmlDialogImp(FmParams params, FmParams outParams) {
		final String title = (String) params.getValue(1);
		((Integer) params.getValue(2)).intValue();
		((Integer) params.getValue(3)).intValue();
		final int tag = (Integer) params.getValue(4);
		final int dialogId = mDialogCounter;
		mDialogCounter = dialogId + 1;
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				JSC_HtmlView htmlView = getHtmlViewByTag(tag);
				if (htmlView != null) {
					htmlView.loadUrl(htmlView.lastUrl);
					final ToolDialog dialog = new ToolDialog(AppManager.getInstance().getActivity());
					dialog.pendingCount = dialogId;
					dialog.setContentView(htmlView);
					dialog.setTitleText(title);
					dialog.setBottomBarVisibility(View.GONE);
					mDialogList.add(dialog);
					AppManager.getInstance().getDataStore().showDialog(dialog, null);
					dialog.setDismissListener(new DismissListener() {
						@Override
						public void onDismiss() {
							dialog.setContentView(null);
						}
					});
				}
			}
		});
		outParams.setValue(0, dialogId);
		return 0;
	}

	/**
	 * Non-zero expand selects the panel item by id. Zero hides the whole panel, whichever item is
	 * showing.
	 */
	int expandPanelImp(FmParams params, FmParams outParams) {
		final int panelId = (Integer) params.getValue(1);
		final int expand = (Integer) params.getValue(2);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (expand != 0) {
					mPluginPanel.selectItemAsync(panelId);
				} else {
					AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().hidePanel();
				}
			}
		});
		return 0;
	}

	/**
	 * Answers the callback id exactly once with status 0 and a string result: the annotation's
	 * XFDF, or "" when there is no document, no page or no annotation. The isEmpty check in the
	 * catch skips a second answer when the exception came after one was already prepared.
	 */
	int exportAnnotToXFDFImp(FmParams params, FmParams outParams) {
		final int pageIndex = (Integer) params.getValue(1);
		final String annotNM = (String) params.getValue(2);
		final long callbackId = (Long) params.getValue(3);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				final ArrayList<Long> ids = new ArrayList<>();
				final ArrayList<Object> results = new ArrayList<>();
				final ArrayList<Integer> types = new ArrayList<>();
				PDFDoc doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
				if (doc == null) {
					ids.add(Long.valueOf(callbackId));
					results.add("");
					types.add(Integer.valueOf(1));
					callJavaScriptHFunction(ids, 0, results, types);
					return;
				}
				try {
					PDFPage page = doc.getPage(pageIndex);
					new ResultCallback<PDFPage, Void, Void>() {
						@Override
						public void onResult(boolean success, PDFPage loadedPage, Void v1, Void v2) {
							Integer type = 1;
							String empty = "";
							if (success) {
								Annot annot = AppAnnotUtil.getAnnot(loadedPage, annotNM);
								if (annot != null) {
									String xfdf = JSC_Util.getAnnotValue(annot);
									ids.add(Long.valueOf(callbackId));
									results.add(xfdf != null ? xfdf : empty);
									types.add(type);
									callJavaScriptHFunction(ids, 0, results, types);
									return;
								}
							}
							ids.add(Long.valueOf(callbackId));
							results.add("");
							types.add(type);
							callJavaScriptHFunction(ids, 0, results, types);
						}
					}.onResult(true, page, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					if (ids.isEmpty()) {
						ids.add(Long.valueOf(callbackId));
						results.add("");
						types.add(Integer.valueOf(1));
						callJavaScriptHFunction(ids, 0, results, types);
					}
				}
			}
		});
		return 0;
	}

	/**
	 * Filters the four caller-owned lists in place, dropping every entry whose annotation NM has a
	 * recorded source. It walks backwards so removals do not shift unvisited indices. All lists
	 * must be as long as the first. It returns 9 with no document open.
	 */
	int exportAnonymousAnnotImp(FmParams params, FmParams outParams) {
		ArrayList annotNMs = (ArrayList) params.getValue(1);
		ArrayList list2 = (ArrayList) params.getValue(2);
		ArrayList list3 = (ArrayList) params.getValue(3);
		ArrayList list4 = (ArrayList) params.getValue(4);
		if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
			return 9;
		}
		for (int i = annotNMs.size() - 1; i >= 0; i--) {
			String annotNM = (String) annotNMs.get(i);
			if (!AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getAnnotSource(annotNM))) {
				annotNMs.remove(i);
				list2.remove(i);
				list3.remove(i);
				list4.remove(i);
			}
		}
		return 0;
	}

	/**
	 * Returns the bundled background image bytes at key 1, or null if the asset is missing.
	 */
	int getAdLayerBackgroundPngImp(FmParams params, FmParams outParams) {
		outParams.setValue(1, getWrapperData("cpdf_adlayer_bg"));
		return 0;
	}

	int getAppIdImp(FmParams params, FmParams outParams) {
		String appId = CTP_ToolHandler.getCurrentDocKey();
		outParams.setValue(0, appId == null ? "" : appId);
		return 0;
	}

	int getDeviceKeyImp(FmParams params, FmParams outParams) {
		outParams.setValue(0, JSC_Util.deviceInfo());
		return 0;
	}

	/**
	 * Two service calls: the documents service gives the owner's user id, then the users service
	 * gives that user's userEmail. It returns "" on an empty id, empty responses, a non-zero ret,
	 * or any exception.
	 */
	String getDocOwnerEmail(String docId) {
		if (AppCommonUtil.isEmpty(docId)) {
			return "";
		}
		try {
			String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
			String response = HttpHelper.get("fcp_documents",
					new StringBuilder().append(ServiceConfigManager.getInstance().getServiceUrl("fcp_documents"))
					.append("?cDocID=" + docId + "&access-token=" + token).toString(), null);
			if (AppCommonUtil.isEmpty(response)) {
				return "";
			}
			JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
			if (object.getInt("ret") != 0) {
				return "";
			}
			String userId = object.getJSONArray("data").getJSONObject(0).getString("cUserID");
			String token2 = AppZalteroAccount.fromModuleManager().waitForAccessToken();
			String userResponse = HttpHelper.get("fcp_users",
					new StringBuilder().append(ServiceConfigManager.getInstance().getServiceUrl("fcp_users"))
					.append("?cUserID=" + userId + "&access-token=" + token2).toString(), null);
			if (AppCommonUtil.isEmpty(userResponse)) {
				return "";
			}
			JSONObject userObject = (JSONObject) new JSONTokener(userResponse).nextValue();
			if (userObject.getInt("ret") != 0) {
				return "";
			}
			JSONArray jsonArray = userObject.getJSONArray("data");
			String email = jsonArray.getJSONObject(0).getString("userEmail");
			String displayName;
			if (jsonArray.getJSONObject(0).get("firstname") instanceof String) {
				displayName = jsonArray.getJSONObject(0).getString("firstname");
				if (jsonArray.getJSONObject(0).get("lastname") instanceof String) {
					displayName = displayName + " " + jsonArray.getJSONObject(0).getString("lastname");
				}
			} else if (jsonArray.getJSONObject(0).get("lastname") instanceof String) {
				displayName = jsonArray.getJSONObject(0).getString("lastname");
			} else if (jsonArray.getJSONObject(0).get("fullname") instanceof String) {
				displayName = jsonArray.getJSONObject(0).getString("fullname");
			} else {
				displayName = "";
			}
			if (!AppCommonUtil.isEmpty(displayName)) {
				displayName.trim();
			}
			return email;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	int getDocOwnerImp(FmParams params, FmParams outParams) {
		outParams.setValue(1, getDocOwnerEmail((String) params.getValue(1)));
		return 0;
	}

	ToolButtonGroup getExtToolButtonGroup(String groupName) {
		synchronized (mExtToolButtonGroupList) {
			for (int i = 0; i < mExtToolButtonGroupList.size(); i++) {
				if (AppCommonUtil.isEqual(mExtToolButtonGroupList.get(i).groupName, groupName)) {
					return mExtToolButtonGroupList.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Creates the table on first use, then appends every row's path and plugin name to the two
	 * caller lists, index-aligned.
	 */
	void getFocuesedDocFromDb(ArrayList<String> docPaths, ArrayList<String> pluginNames) {
		synchronized (AppManager.getInstance().getModuleConfig()) {
			if (!AppManager.getInstance().getModuleConfig().tableExists("plugin_focused_doc_table")) {
				createFocusedDocTable();
			}
			Cursor cursor = AppManager.getInstance().getModuleConfig().query("plugin_focused_doc_table", null, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String docPath = cursor.getString(1);
					String pluginName = cursor.getString(2);
					docPaths.add(docPath);
					pluginNames.add(pluginName);
				}
			}
			cursor.close();
		}
	}

	/**
	 * baseUrl holds the plugin name, set in loadHtmlViewImp. The first matching view is returned.
	 */
	JSC_HtmlView getHtmlViewByPlugin(String pluginName) {
		synchronized (mHtmlViewList) {
			for (int i = 0; i < mHtmlViewList.size(); i++) {
				if (AppCommonUtil.isEqual(mHtmlViewList.get(i).baseUrl, pluginName)) {
					return mHtmlViewList.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Tags are unique because loadHtmlViewImp increments the counter once per new view.
	 */
	JSC_HtmlView getHtmlViewByTag(int tag) {
		synchronized (mHtmlViewList) {
			for (int i = 0; i < mHtmlViewList.size(); i++) {
				if (mHtmlViewList.get(i).scriptCallCount == tag) {
					return mHtmlViewList.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Looks up a localized message from the plugin's manifest, using the plugin URL as base and
	 * args for placeholders.
	 */
	int getMessageImp(FmParams params, FmParams outParams) {
		String pluginName = (String) params.getValue(1);
		String key = (String) params.getValue(2);
		ArrayList args = (ArrayList) params.getValue(3);
		String pluginUrl = getPlugin(pluginName).pluginUrl;
		outParams.setValue(0, mStringParser.getLocalizedMessage(pluginUrl, key, args));
		return 0;
	}

	/**
	 * Builds the list URL from the endpoint, fixed path segments, the plugin channel and
	 * cpdfPlugin.json. The manifest parser then yields the list URL and the plugin paths. Key 0
	 * gets the list JSON. Only paths whose content downloads as non-empty are kept, so keys 1 and
	 * 2 stay index-aligned. It returns 0 even when nothing was fetched, with the keys unset.
	 */
	int getNormalPluginListFromServer(FmParams params, FmParams outParams) {
		StringAppender url = new StringAppender();
		url.appendString(EditionConfig.getEndPoint());
		url.appendString("/plugins/2.0");
		url.appendString("/");
		url.appendString(WebHelper.urlEncode("Sample Reader for Android"));
		url.appendString("/");
		url.appendString("2024.5.0.0425.0426");
		url.appendString("/");
		url.appendString(CpdfConfig.sPluginChannel);
		url.appendString("/");
		url.appendString("cpdfPlugin.json");
		String response = HttpHelper.get(null, url.toString(), null);
		if (!AppCommonUtil.isEmpty(response)) {
			ArrayList<String> paths = new ArrayList<>();
			FmResult result = new FmResult();
			if (mStringParser.parsePluginList(response, result, paths) == 0) {
				String listJson = HttpHelper.get(null, (String) result.mResult, null);
				if (!AppCommonUtil.isEmpty(listJson) && listJson.length() > 0) {
					outParams.setValue(0, listJson);
					ArrayList<String> validPaths = new ArrayList<>();
					ArrayList<String> contents = new ArrayList<>();
					for (int i = 0; i < paths.size(); i++) {
						String content = HttpHelper.get(null, paths.get(i), null);
						if (!AppCommonUtil.isEmpty(content) && content.length() > 0) {
							validPaths.add(paths.get(i));
							contents.add(content);
							AndroidLogger.debug("HTJS", "--- ### HTJS PATH = " + paths.get(i));
						}
					}
					outParams.setValue(1, validPaths);
					outParams.setValue(2, contents);
				}
			}
		}
		return 0;
	}

	/**
	 * Needs an access token; without one it returns 0 and sets nothing. The personal-plugin
	 * service must answer with ret 0 and a data object, otherwise the result is 1. The data object
	 * is then handled like the normal list, filling keys 0 to 2.
	 */
	int getPersonalPluginListFromServer(FmParams params, FmParams outParams) {
		String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
		if (AppCommonUtil.isEmpty(token)) {
			return 0;
		}
		String serviceUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_get_personal_plugin");
		StringAppender url = new StringAppender();
		url.appendString(serviceUrl);
		url.appendString("?");
		url.appendString("access-token=" + token);
		String response = HttpHelper.get("fcp_get_personal_plugin", url.toString(), null);
		if (!AppCommonUtil.isEmpty(response)) {
			String data;
			try {
				JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
				if (object.isNull("ret")) {
					return 1;
				}
				if (object.getInt("ret") != 0) {
					return 1;
				}
				if (object.isNull("data")) {
					return 1;
				}
				data = object.getJSONObject("data").toString();
			} catch (Exception e) {
				return 1;
			}
			ArrayList<String> paths = new ArrayList<>();
			FmResult result = new FmResult();
			if (mStringParser.parsePluginList(data, result, paths) == 0) {
				String listJson = HttpHelper.get(null, (String) result.mResult, null);
				if (!AppCommonUtil.isEmpty(listJson) && listJson.length() > 0) {
					outParams.setValue(0, listJson);
					ArrayList<String> validPaths = new ArrayList<>();
					ArrayList<String> contents = new ArrayList<>();
					for (int i = 0; i < paths.size(); i++) {
						String content = HttpHelper.get(null, paths.get(i), null);
						if (!AppCommonUtil.isEmpty(content) && content.length() > 0) {
							validPaths.add(paths.get(i));
							contents.add(content);
							AndroidLogger.debug("HTJS", "--- ### HTJS PATH = " + paths.get(i));
						}
					}
					outParams.setValue(1, validPaths);
					outParams.setValue(2, contents);
				}
			}
		}
		return 0;
	}

	/**
	 * A null id matches no entry, because equals is called on the stored id.
	 */
	PluginItem getPlugin(String pluginId) {
		synchronized (mPluginItems) {
			for (int i = 0; i < mPluginItems.size(); i++) {
				if (mPluginItems.get(i).pluginId.equals(pluginId)) {
					return mPluginItems.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Returns the cached lists when a fetch has happened and either force is off or the cached
	 * list JSON is non-empty. Example: cached "" with force true refetches. Otherwise it downloads
	 * the normal list and, when logged in, the personal list. The personal entries are appended to
	 * keys 1 and 2 after the normal ones, matching PluginManager's order.
	 */
	int getPluginListFromServerImp(FmParams params, FmParams outParams) {
		Boolean value = (Boolean) params.getValue(1);
		Boolean force = value == null ? Boolean.FALSE : value;
		if (mPluginMgr.hasToken() && (!force || !AppCommonUtil.isEmpty(mPluginMgr.token))) {
			outParams.setValue(0, mPluginMgr.token);
			outParams.setValue(1, mPluginMgr.getAllIds());
			outParams.setValue(2, mPluginMgr.getAllPaths());
			return 0;
		}
		getNormalPluginListFromServer(params, outParams);
		String endPoint = EditionConfig.getEndPoint();
		String listJson = (String) outParams.getValue(0);
		ArrayList<String> paths = (ArrayList<String>) outParams.getValue(1);
		ArrayList<String> contents = (ArrayList<String>) outParams.getValue(2);
		if (listJson == null) {
			listJson = "";
		}
		if (paths == null) {
			paths = new ArrayList<>();
		}
		if (contents == null) {
			contents = new ArrayList<>();
		}
		mPluginMgr.setSource(endPoint, listJson, paths, contents);
		if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
			FmParams personalParams = new FmParams();
			FmParams personalOutParams = new FmParams();
			getPersonalPluginListFromServer(personalParams, personalOutParams);
			ArrayList<String> personalPaths = (ArrayList<String>) personalOutParams.getValue(1);
			ArrayList<String> personalContents = (ArrayList<String>) personalOutParams.getValue(2);
			mPluginMgr.updatePersonal(endPoint, listJson, personalPaths, personalContents);
			if (personalPaths != null && personalContents != null) {
				paths.addAll(personalPaths);
				contents.addAll(personalContents);
			}
		}
		return 0;
	}

	ToolButtonGroup getToolButtonGroup(String groupName) {
		synchronized (mToolButtonGroupList) {
			for (int i = 0; i < mToolButtonGroupList.size(); i++) {
				if (AppCommonUtil.isEqual(mToolButtonGroupList.get(i).groupName, groupName)) {
					return mToolButtonGroupList.get(i);
				}
			}
			return null;
		}
	}

	int getUserAvatarImp(FmParams params, FmParams outParams) {
		String avatar = AppZalteroAccount.fromModuleManager().getUserAvatar();
		outParams.setValue(0, avatar == null ? "" : avatar);
		return 0;
	}

	int getUserEmailImp(FmParams params, FmParams outParams) {
		boolean empty = AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken());
		String fallback = "";
		if (empty) {
			outParams.setValue(0, "");
		} else {
			String email = AppZalteroAccount.fromModuleManager().getUserEmail();
			outParams.setValue(0, email != null ? email : fallback);
		}
		return 0;
	}

	int getUserFullNameImp(FmParams params, FmParams outParams) {
		String fullName = AppZalteroAccount.fromModuleManager().getUserFullName();
		boolean empty = AppCommonUtil.isEmpty(fullName);
		String fallback = "";
		if (empty) {
			fullName = "";
		}
		outParams.setValue(0, fullName != null ? fullName : fallback);
		return 0;
	}

	int getUserIdImp(FmParams params, FmParams outParams) {
		String userId = AppZalteroAccount.fromModuleManager().getUserId();
		outParams.setValue(0, userId == null ? "" : userId);
		return 0;
	}

	/**
	 * The raw access token goes to key 0, or "" when there is none.
	 */
	int getUserTokenImp(FmParams params, FmParams outParams) {
		String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
		outParams.setValue(0, token == null ? "" : token);
		return 0;
	}

	/**
	 * Returns "" on any parse failure, a non-zero ret, missing data or a missing key. A null
	 * response fails inside the try and also gives "".
	 */
	String getWrapperValueByKey(String response, String key) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
			if (object.getInt("ret") == 0 && !object.isNull("data")) {
				JSONObject data = object.getJSONObject("data");
				if (!data.isNull(key)) {
					return data.getString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * If the page lookup throws, page stays null and is still passed on to the annotation lookup
	 * and gotoAnnot.
	 */
	int goToAnnotImp(FmParams params, FmParams outParams) {
		final int pageIndex = (Integer) params.getValue(1);
		final String annotNM = (String) params.getValue(2);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getViewCtrl() == null) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().isShowingPanel()) {
					AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().hidePanel();
				}
				PDFPage page = null;
				try {
					page = AppManager.getInstance().getReadManager().getViewCtrl().getDoc().getPage(pageIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Annot annot = AppAnnotUtil.getAnnot(page, annotNM);
				AnnotHelper.gotoAnnot(AppManager.getInstance().getReadManager().getViewCtrl(), annot);
			}
		});
		return 0;
	}

	/**
	 * The offsets 0,0 go to the page's origin.
	 */
	int gotoPageImp(FmParams params, FmParams outParams) {
		final int pageIndex = (Integer) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().isShowingPanel()) {
					AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().hidePanel();
				}
				AppManager.getInstance().getReadManager().getViewCtrl().gotoPage(pageIndex, 0.0F, 0.0F);
			}
		});
		return 0;
	}

	/**
	 * The entry point native uses for calls into Java. 100 runs a plugin API function, 101
	 * releases the module, with key 1 asking for html views to be removed. 102 runs a tool-handler
	 * function, 103 registers plugin infos, 104 marks the module initialized, and anything else
	 * returns 10.
	 */
	public int handleEventFromJni(int type, FmParams params, FmParams outParams) {
		switch (type) {
			case 100:
				return jsFunctionImp(params, outParams);
			case 101:
				{
					Boolean removeViews = (Boolean) params.getValue(1);
					return moduleReleasedImp(false, removeViews == null ? Boolean.FALSE : removeViews);
				}
			case 102:
				return toolhandlerFunctionImp(params, outParams);
			case 103:
				return updatePluginInfosImp(params, outParams);
			case 104:
				return moduleInitImp();
			default:
				return 10;
		}
	}

	/**
	 * The doc argument is ignored; the currently open document is sent instead.
	 */
	void handleJniEvent(DM_Event event, PDFDoc doc, DM_Event.Callback callback) {
		handleJniEventSync(event, AppManager.getInstance().getReadManager().getViewCtrl().getDoc(), callback);
	}

	/**
	 * Sends one event to the native "JSC" extension. It puts the event at key 0 and the document
	 * as pointer -101 and object -102. It fails with error 9 when no view controller exists.
	 */
	void handleJniEventSync(final DM_Event event, PDFDoc doc, final DM_Event.Callback eventCallback) {
		if (AppManager.getInstance().getReadManager().getViewCtrl() == null) {
			if (eventCallback != null) {
				eventCallback.onEvent(event, false, 9);
			}
			return;
		}
		if (AppManager.getInstance().getReadManager().getViewCtrl() != null) {
			doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
		}
		FmParams params = new FmParams();
		FmParams outParams = new FmParams();
		params.setValue(0, event);
		params.setValue(-101, PDFDoc.getCPtr(doc));
		params.setValue(-102, doc);
		// Records whether the native side answers asynchronously; if not, the callback is fired here.
		final FmResult asyncState = new FmResult();
		// Native may call back several times during this call. WAIT_ASYNC_RESULT defers the
		// completion. ASYNC_RESULT completes it, with success meaning type 0. If neither state
		// appeared by the time invoke returns, the callback runs below with success true. Each
		// callback is also routed through handleEventFromJni.
		FmNativeUtil.invokeRdkExt("JSC", params, outParams, new FmNativeUtil.RdkExtCallback() {
			@Override
			public int callback(String state, int type, FmParams nativeParams, FmParams nativeOutParams) {
				if (AppCommonUtil.isEqual(state, "WAIT_ASYNC_RESULT")) {
					asyncState.mResult = state;
				} else if (AppCommonUtil.isEqual(state, "ASYNC_RESULT")) {
					asyncState.mResult = state;
					if (eventCallback != null) {
						eventCallback.onEvent(event, type == 0, 0);
					}
				}
				return handleEventFromJni(type, nativeParams, nativeOutParams);
			}
		});
		if (eventCallback != null && asyncState.mResult == null) {
			eventCallback.onEvent(event, true, 0);
		}
	}

	/**
	 * Performs a plugin's HTTP request off the main thread, running inline when already on a
	 * background thread. Header values come from a JSON object. Only GET and POST send anything,
	 * and POST without a body sends an empty one. Status is 0 for 2xx or 304 and 1 otherwise,
	 * including a missing code, which reads as -1. Example: 404 gives status 1. An empty response
	 * is sent as a single space.
	 */
	int httpRequestImp(FmParams params, FmParams outParams) {
		final String method = (String) params.getValue(1);
		final String url = (String) params.getValue(2);
		final String headersJson = (String) params.getValue(3);
		final String body = (String) params.getValue(4);
		final ArrayList<Long> callbackIds = (ArrayList<Long>) params.getValue(5);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Map<String, String> headers = new HashMap<>();
				if (headersJson != null && headersJson.length() > 0) {
					try {
						JSONObject object = new JSONObject(headersJson);
						Iterator<String> iterator = object.keys();
						while (iterator.hasNext()) {
							String name = iterator.next();
							headers.put(name, object.getString(name));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FmResult result = new FmResult();
				boolean isGet = method.equalsIgnoreCase("GET");
				String response = "";
				if (isGet) {
					response = WebHelper.httpGet(url, headers, result);
				} else if (method.equalsIgnoreCase("POST")) {
					if (body != null && body.length() > 0) {
						response = WebHelper.httpPostJson(url, body, headers, result);
					} else {
						response = WebHelper.httpPostJson(url, "", headers, result);
					}
				}
				ArrayList<Object> results = new ArrayList<>();
				ArrayList<Integer> types = new ArrayList<>();
				Object code = result.mResult;
				int statusCode = (Integer) (code == null ? Integer.valueOf(-1) : code);
				int status = 200 <= statusCode && statusCode <= 299 || statusCode == 304 ? 0 : 1;
				results.add(AppCommonUtil.isEmpty(response) ? " " : response);
				types.add(Integer.valueOf(1));
				callJavaScriptHFunction(callbackIds, status, results, types);
			}
		};
		if (AppManager.getInstance().getMainHandler().isMainThread()) {
			AppManager.getInstance().getMainHandler().runInBackground(runnable);
		} else {
			runnable.run();
		}
		return 0;
	}

	/**
	 * createContent parses the XFDF and returns its descriptor at once, while loading finishes in
	 * the callback. On success the source is recorded, the page refreshed on the UI thread, and
	 * waiting replies loaded. On failure the content is kept for addReplyAnnots. Unparsable input
	 * gives status 4 with blank outputs.
	 */
	int importAnnotFromXFDFImp(FmParams params, FmParams outParams) {
		String xfdf = (String) params.getValue(1);
		final String annotSource = (String) params.getValue(2);
		int flag = (Integer) params.getValue(3);
		int ret = 0;
		JSC_Util.XFDF_AnnotContent content = JSC_Util.createContent(xfdf, annotSource, flag != 0,
				new ResultCallback<Annot, JSC_Util.XFDF_AnnotContent, Void>() {
			@Override
			public void onResult(boolean success, final Annot annot, JSC_Util.XFDF_AnnotContent pendingContent, Void unused) {
				if (!mModuleInited) {
					return;
				}
				if (success) {
					try {
						AppManager.getInstance().getReadManager().putAnnotSource(annot.getUniqueID(), annotSource);
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								int index = annot.getPage().getIndex();
								AppManager.getInstance().getReadManager().getViewCtrl().refresh(index, null);
							} catch (Exception e) {}
						}
					});
					addReplyAnnots(annot);
				} else if (pendingContent != null) {
					addAnnotContentToList(pendingContent);
				}
			}
		});
		if (content != null) {
			outParams.setValue(0, content.getPageIndex());
			outParams.setValue(1, content.getNM());
			outParams.setValue(2, JSC_Util.getContentType(content));
			outParams.setValue(3, JSC_Util.getContentFlags(content));
		} else {
			outParams.setValue(0, 0);
			outParams.setValue(1, "");
			outParams.setValue(2, "");
			outParams.setValue(3, "");
			ret = 4;
		}
		return ret;
	}

	/**
	 * Asks native to install its security handler for this document as event 107. The callback
	 * must not be null and receives the native success flag.
	 */
	void installSecurityHandler(final PDFDoc doc, final ResultCallback<PDFDoc, Void, Void> callback) {
		DM_Event event = new DM_Event() {};
		event.mType = 107;
		event.mDatas.setValue(0, PDFDoc.getCPtr(doc));
		handleJniEventSync(event, doc, new DM_Event.Callback() {
			@Override
			public void onEvent(DM_Event handledEvent, boolean success, int errorCode) {
				callback.onResult(success, doc, null, null);
			}
		});
	}

	int isOfflineExpireImp(FmParams params, FmParams outParams) {
		return JSC_Util.checkExpiry(params, outParams);
	}

	/**
	 * True only when the id is non-empty and equals the signed-in user's id.
	 */
	boolean isOwner(String ownerId) {
		if (AppCommonUtil.isEmpty(ownerId)) {
			return false;
		}
		return AppCommonUtil.isEqual(ownerId, AppZalteroAccount.fromModuleManager().getUserId());
	}

	int isPanelActivateImp(FmParams params, FmParams outParams) {
		outParams.setValue(0, AppManager.getInstance().getReadManager().getDocHandler().getPanelManager().isShowingPanel() ? 1 : 0);
		return 0;
	}

	int isShowAllPinNoteImp(FmParams params, FmParams outParams) {
		outParams.setValue(0, mPinToolMgr.isPinsVisible() ? 1 : 0);
		return 0;
	}

	/**
	 * The function name is at key 0 and its arguments from key 1 on. Unknown names return 10.
	 */
	int jsFunctionImp(FmParams params, FmParams outParams) {
		String function = (String) params.getValue(0);
		switch (function) {
			case "getUserFullName":
				return getUserFullNameImp(params, outParams);
			case "gotoPage":
				return gotoPageImp(params, outParams);
			case "updateACL":
				return updateACLImp(params, outParams);
			case "showAllPinNote":
				return showAllPinNoteImp(params, outParams);
			case "opencPDFWebPage":
				return opencPDFWebPageImp(params, outParams);
			case "activateCategory":
				return activateCategoryImp(params, outParams);
			case "exportAnnotToXFDF":
				return exportAnnotToXFDFImp(params, outParams);
			case "setReviewType":
				return setReviewTypeImp(params, outParams);
			case "exportAnonymousAnnot":
				return exportAnonymousAnnotImp(params, outParams);
			case "registerPanel":
				return registerPanelImp(params, outParams);
			case "getDocOwner":
				return getDocOwnerImp(params, outParams);
			case "openDoc":
				return openDocImp(params, outParams);
			case "setPanelUrl":
				return setPanelUrlImp(params, outParams);
			case "deleteAnnot":
				return deleteAnnotImp(params, outParams);
			case "parseDrmAcl":
				return parseDrmAclImp(params, outParams);
			case "encryptOrDecryptFinished":
				return encryptOrDecryptFinished(params, outParams);
			case "enableToolButton":
				return enableToolButtonImp(params, outParams);
			case "addFocusedDoc":
				return addFocusedDocImp(params, outParams);
			case "goToAnnot":
				return goToAnnotImp(params, outParams);
			case "registerPinTool":
				return registerPinToolImp(params, outParams);
			case "showEncryptPrompt":
				return showEncryptPromptImp(params, outParams);
			case "checkLogin":
				return checkLoginImp(params, outParams);
			case "setMobileExtToolButtonProperties":
				return setMobileExtToolButtonPropertiesImp(params, outParams);
			case "expandPanel":
				return expandPanelImp(params, outParams);
			case "deletePin":
				return deletePinImp(params, outParams);
			case "closeDialog":
				return closeDialogImp(params, outParams);
			case "storeAclToDb":
				return storeAclToDbImp(params, outParams);
			case "sendEmail":
				return sendEmailImp(params, outParams);
			case "getDeviceKey":
				return getDeviceKeyImp(params, outParams);
			case "showBalloon":
				return showBalloonImp(params, outParams);
			case "setPanelIcon":
				return setPanelIconImp(params, outParams);
			case "activePin":
				return activePinImp(params, outParams);
			case "getUserEmail":
				return getUserEmailImp(params, outParams);
			case "getUserToken":
				return getUserTokenImp(params, outParams);
			case "addToolButtons":
				return addToolButtonsImp(params, outParams);
			case "requestTrackPermission":
				return requestTrackPermissionImp(params, outParams);
			case "parseOfflineInfo":
				return parseOfflineInfoImp(params, outParams);
			case "queryAclFromDb":
				return queryAclFromDbImp(params, outParams);
			case "createPin":
				return createPinImp(params, outParams);
			case "showMobileExtToolButtonTips":
				return showMobileExtToolButtonTipsImp(params, outParams);
			case "requestPermission":
				return requestPermissionImp(params, outParams);
			case "isOfflineExpire":
				return isOfflineExpireImp(params, outParams);
			case "importAnnotFromXFDF":
				return importAnnotFromXFDFImp(params, outParams);
			case "getUserAvatar":
				return getUserAvatarImp(params, outParams);
			case "getUserId":
				return getUserIdImp(params, outParams);
			case "isShowAllPinNote":
				return isShowAllPinNoteImp(params, outParams);
			case "loadHtmlView":
				return loadHtmlViewImp(params, outParams);
			case "closeDoc":
				return closeDocImp(params, outParams);
			case "parseXml":
				{
					String xml = (String) params.getValue(1);
					String key = (String) params.getValue(2);
					return mStringParser.parseDrmKey(xml, key, outParams);
				}
			case "addExtToolButtons":
				return addExtToolButtonsImp(params, outParams);
			case "parseWatermark":
				return parseWatermarkImp(params, outParams);
			case "isPanelActivate":
				return isPanelActivateImp(params, outParams);
			case "getWrapperData":
				return getWrapperDataImp(params, outParams);
			case "loginWithUI":
				return loginWithUIImp(params, outParams);
			case "setHtmlView":
				return setHtmlViewImp(params, outParams);
			case "parseEncryptionDictInfo":
				return parseEncryptionDictInfoImp(params, outParams);
			case "setHotpoint":
				return setHotpointImp(params, outParams);
			case "execHtmlDialog":
				return execHtmlDialogImp(params, outParams);
			case "getAppId":
				return getAppIdImp(params, outParams);
			case "httpRequest":
				return httpRequestImp(params, outParams);
			case "getMessage":
				return getMessageImp(params, outParams);
			case "signOut":
				return signOutImp(params, outParams);
			case "callHtmlViewJScript":
				return callHtmlViewJScriptImp(params, outParams);
			default:
				return 10;
		}
	}

	/**
	 * With reuse true, the tag of an existing view for the plugin is returned. Otherwise a tag is
	 * allocated and returned at once, and the view is built later on the UI thread. If the module
	 * is not initialized, there is no activity, or the plugin is unknown, the tag refers to no
	 * view and calls using it are ignored. The resolved URL is stored as lastUrl but not loaded
	 * here.
	 */
	int loadHtmlViewImp(FmParams params, FmParams outParams) {
		final String resource = (String) params.getValue(1);
		final String pluginName = (String) params.getValue(2);
		Boolean reuse = (Boolean) params.getValue(3);
		Boolean reuseExisting = reuse == null ? Boolean.FALSE : reuse;
		AndroidLogger.debug("HTML", "--- ### load html view - loadHtmlViewImp 111 ### --- " + pluginName);
		if (reuseExisting) {
			JSC_HtmlView existing = getHtmlViewByPlugin(pluginName);
			if (existing != null) {
				outParams.setValue(0, existing.scriptCallCount);
				return 0;
			}
		}
		final int tag = mHtmlViewCounter + 1;
		mHtmlViewCounter = tag;
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getActivity() == null) {
					return;
				}
				PluginItem plugin = getPlugin(pluginName);
				if (plugin == null) {
					return;
				}
				String pluginUrl = plugin.pluginUrl;
				String fullUrl = JSC_Util.resolveUrl(resource, pluginUrl, true);
				JSC_HtmlView view = new JSC_HtmlView(AppManager.getInstance().getActivity());
				view.scriptCallCount = tag;
				view.baseUrl = pluginName;
				view.lastUrl = fullUrl;
				view.addJavascriptInterface(new JSC_JavaScriptInterface(view), "external");
				addHtmlView(view);
				AndroidLogger.warn("HTML", "--- ### load html view - loadHtmlViewImp 222 ### --- " + pluginName);
			}
		});
		outParams.setValue(0, tag);
		return 0;
	}

	/**
	 * Shows the login screen only when no token exists. It returns 0 at once and ignores the login
	 * outcome.
	 */
	int loginWithUIImp(FmParams params, FmParams outParams) {
		if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
			AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppActivity activity = AppManager.getInstance().getActivity();
					if (activity != null) {
						AppZalteroAccount.fromModuleManager().showLogin(activity, new ResultCallback<Void, Void, Void>() {
							@Override
							public void onResult(boolean success, Void v1, Void v2, Void v3) {}
						});
					}
				}
			});
		}
		return 0;
	}

	int moduleInitImp() {
		mModuleInited = true;
		return 0;
	}

	/**
	 * removeHtmlViews first queues removal of views not used by panels. When plugin views are
	 * retained and force is off, it stops there. Otherwise it waits 500 ms when off the main
	 * thread, then clears panels, pins, views, buttons, plugins and pending annotations on the UI
	 * thread. Without view retention it also advances mHtmlViewBase, so any pages still running
	 * become stale.
	 */
	int moduleReleasedImp(boolean force, boolean removeHtmlViews) {
		if (removeHtmlViews) {
			AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeAllNonePanelHtmlViews();
				}
			});
		}
		if (EditionConfig.sRetainPluginViews && !force) {
			return 0;
		}
		if (!AppManager.getInstance().getMainHandler().isMainThread()) {
			try {
				Thread.sleep(500L);
			} catch (Exception e) {}
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPluginPanel.clearItems();
				mPinToolMgr.clearPins();
				synchronized (mHtmlViewList) {
					mHtmlViewList.clear();
				}
				removeAllToolButtons();
				removeAllExtToolButtons();
				mPluginItems.clear();
				mAnnotContentList.clear();
				if (!EditionConfig.sRetainPluginViews) {
					mHtmlViewBase = mHtmlViewCounter;
				}
			}
		});
		return 0;
	}

	/**
	 * Registers the pin tool with the doc handler and draws the watermark on every page render. A
	 * failed render of the watermark is logged and does not stop page rendering.
	 */
	void onRdkCreated() {
		AppManager.getInstance().getReadManager().getDocHandler().registerToolHandler(mPinToolMgr);
		AppManager.getInstance().getReadManager().getViewCtrl().addRenderListener(new AppRdkViewCtrl.RenderListener() {
			@Override
			public void onRender(PDFPage page, Renderer renderer, Matrix2D matrix) {
				try {
					renderWatermark(AppManager.getInstance().getReadManager().getViewCtrl().getDoc(), page, renderer, matrix);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Key 0 is 2 when the same path is already open and reopen is false, and 1 when an open will
	 * be attempted. The open itself happens on the UI thread. A pending close is cancelled now and
	 * again on the UI thread, which also catches a close scheduled in between.
	 */
	int openDocImp(FmParams params, FmParams outParams) {
		final String path = (String) params.getValue(1);
		final Boolean reopen = (Boolean) (params.getValue(2) != null ? params.getValue(2) : Boolean.FALSE);
		if (!reopen && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
				&& AppCommonUtil.isEqual(path, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
			outParams.setValue(0, 2);
		} else {
			outParams.setValue(0, 1);
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (reopen || AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null
						|| !AppCommonUtil.isEqual(path, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
					AppManager.getInstance().getReadManager().openDocument(path);
				}
				CloseDocTask closeTask = mCloseRunnable;
				if (closeTask != null) {
					closeTask.cancelled = true;
				}
			}
		});
		CloseDocTask closeTask = this.mCloseRunnable;
		if (closeTask != null) {
			closeTask.cancelled = true;
		}
		return 0;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent. Failures such as no handling app or no activity
	 * are logged and ignored.
	 */
	int opencPDFWebPageImp(FmParams params, FmParams outParams) {
		final String url = (String) params.getValue(1);
		String target = (String) params.getValue(2);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					AppManager.getInstance().getActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return 0;
	}

	int parseDrmAclImp(FmParams params, FmParams outParams) {
		String acl = (String) params.getValue(1);
		mStringParser.parseAccessSettings(acl, outParams);
		return 0;
	}

	int parseEncryptionDictInfoImp(FmParams params, FmParams outParams) {
		String info = (String) params.getValue(1);
		return mStringParser.parseCredentials(info, outParams);
	}

	int parseManifestImp(FmParams params, FmParams outParams) {
		String manifest = (String) params.getValue(1);
		Boolean flag = (Boolean) params.getValue(2);
		return mStringParser.parseManifest(manifest, flag, outParams);
	}

	int parseOfflineInfoImp(FmParams params, FmParams outParams) {
		String info = (String) params.getValue(1);
		return mStringParser.parseTrackingParams(info, outParams);
	}

	int parseWatermarkImp(FmParams params, FmParams outParams) {
		String watermark = (String) params.getValue(1);
		mStringParser.parseTextAnnotation(watermark, outParams);
		return 0;
	}

	/**
	 * Returns the first stored ACL still within its validity window, putting the key at 2 and the
	 * ACL at 3. Validity days come from the parsed ACL at key 8, and the window is days ×
	 * 86,400,000 ms, computed in long. Example: 7 days stored 3 days ago is returned; 8 days ago
	 * deletes the row and moves to the next. Rows without a day count are kept but not returned.
	 */
	int queryAclFromDbImp(FmParams params, FmParams outParams) {
		ArrayList<AclItem> items = queryAclFromTable((String) params.getValue(1));
		for (int i = 0; i < items.size(); i++) {
			Date date = new Date();
			AclItem item = items.get(i);
			long time = date.getTime();
			FmParams aclParams = new FmParams();
			mStringParser.parseAccessSettings(item.acl, aclParams);
			Integer validDays = (Integer) aclParams.getValue(8);
			if (validDays != null) {
				if (time - item.time <= validDays.longValue() * 24 * 60 * 60 * 1000) {
					outParams.setValue(2, items.get(i).key);
					outParams.setValue(3, items.get(i).acl);
					return 0;
				}
				removeAclFromTable(item.id);
			}
		}
		return 0;
	}

	/**
	 * Rows are matched by comparing encrypted doc id and token, so a row is found only if
	 * encryptValue gives the same output for the same input. Rows that fail to decrypt are deleted
	 * after the cursor is closed. With no token or an encryption failure, the result is an empty
	 * list.
	 */
	ArrayList<AclItem> queryAclFromTable(String docId) {
		ArrayList<AclItem> list = new ArrayList<>();
		ArrayList<AclItem> invalidList = new ArrayList<>();
		String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
		if (AppCommonUtil.isEmpty(token)) {
			return list;
		}
		String encDocId;
		String encToken;
		try {
			encDocId = CryptoHelper.encryptValue("CDRM_ACL_TABLE", docId);
			encToken = CryptoHelper.encryptValue("CDRM_ACL_TABLE", token);
		} catch (Exception e) {
			return list;
		}
		createAclTable();
		synchronized (AppManager.getInstance().getModuleConfig()) {
			try {
				Cursor cursor = AppManager.getInstance().getModuleConfig()
						.query("CDRM_ACL_TABLE", null,
						"CDRM_ACL_DOCID = \"" + encDocId + "\" AND CDRM_ACL_TOKEN = \"" + encToken + "\"", null, null, null, null);
				if (cursor.getCount() > 0) {
					int count = cursor.getCount();
					for (int i = 0; i < count; i++) {
						cursor.moveToPosition(i);
						AclItem item = new AclItem();
						item.id = cursor.getString(0);
						item.token = cursor.getString(1);
						item.docId = cursor.getString(2);
						item.key = cursor.getString(3);
						item.acl = cursor.getString(4);
						item.time = cursor.getLong(5);
						try {
							item.token = CryptoHelper.decryptValue("CDRM_ACL_TABLE", item.token);
							item.docId = CryptoHelper.decryptValue("CDRM_ACL_TABLE", item.docId);
							item.key = CryptoHelper.decryptValue("CDRM_ACL_TABLE", item.key);
							item.acl = CryptoHelper.decryptValue("CDRM_ACL_TABLE", item.acl);
						} catch (Exception e) {
							invalidList.add(item);
							continue;
						}
						list.add(item);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				for (int i = 0; i < invalidList.size(); i++) {
					removeAclFromTable(invalidList.get(i).id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Wires the handler to app events. The ext toolbar is shown only while at least one child is
	 * visible. Storage view changes refresh the plugin panel. Native callbacks are registered
	 * under this handler's type. Document, page, annotation, server and account events are
	 * forwarded to native or to the plugin manager.
	 */
	void registerListeners() {
		AppManager.getInstance().getEventManager().addStateListener(new StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				LinearLayout toolbar = mExtToolbarLl;
				if (toolbar != null) {
					boolean hasVisibleChild = false;
					for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
						if (mExtToolbarLl.getChildAt(i).getVisibility() == View.VISIBLE) {
							hasVisibleChild = true;
							break;
						}
					}
					if (hasVisibleChild) {
						mExtToolbarLl.setVisibility(View.VISIBLE);
						return;
					}
					mExtToolbarLl.setVisibility(View.GONE);
				}
			}
		});
		AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
			@Override
			public void onViewChanged() {
				AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
					@Override
					public void run() {
						mPluginPanel.refreshList();
					}
				});
			}
		});
		FmNativeUtil.registerCallback(getType(), new FmNativeUtil.RdkExtCallback() {
			@Override
			public int callback(String state, int type, FmParams params, FmParams outParams) {
				return handleEventFromJni(type, params, outParams);
			}
		});
		AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter() {});
		AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
			@Override
			public void onDocOpened(PDFDoc doc, int errorCode) {
				if (errorCode != 0) {
					return;
				}
				// The plugin refresh runs 500 ms after any successful open, whether or not it is
				// the current document.
				AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPluginMgr.refreshPlugins(false, false);
					}
				}, 500L);
				// Only the current document drives the plugins. A normal document updates the
				// panel, sends docOpen when plugins are known, and resets the security handler's
				// document. A dynamic XFA or collaboration file forces a module release instead.
				if (errorCode == 0 && doc != null && doc == AppManager.getInstance().getReadManager().getViewCtrl().getDoc()) {
					if (!AppManager.getInstance().getReadManager().getViewCtrl().isDynamicXFA()
							&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
						mPluginPanel.updateForDoc(doc);
						if (mPluginItems.size() > 0) {
							DM_Event event = new DM_Event();
							event.mType = 101;
							event.mNM = "docOpen";
							event.mDatas.setValue(0, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath());
							handleJniEvent(event, null, null);
						}
						mSecurityHandler.mCurrentDoc = null;
					} else {
						moduleReleasedImp(true, false);
					}
				}
			}

			@Override
			public void onDocWillClose(PDFDoc doc) {
				PanelItem visibleItem = mPluginPanel.getVisibleItem();
				if (visibleItem != null) {
					mPluginPanel.collapseItem(visibleItem);
				}
				mPinToolMgr.clearPins();
			}
		});
		AppManager.getInstance().getEventManager().addPageListener(new PageEventListener2.PageEventAdapter() {
			@Override
			public void onPageChanged(int oldPageIndex, int curPageIndex) {
				DM_Event event = new DM_Event();
				event.mType = 101;
				event.mNM = "pageShow";
				event.mDatas.setValue(0, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath());
				event.mDatas.setValue(1, curPageIndex);
				event.mDatas.setValue(2, oldPageIndex);
				handleJniEvent(event, null, null);
			}
		});
		AppManager.getInstance().getEventManager().addAnnotListener(new IAnnotEventListener.AnnotEventListener() {
			void dispatchAnnotEvent(String eventName, PDFPage page, Annot annot, FmParams extra) {
				try {
					DM_Event event = new DM_Event();
					event.mType = 101;
					event.mNM = eventName;
					event.mDatas.setValue(0, page.getIndex());
					event.mDatas.setValue(1, annot.getUniqueID());
					event.mDatas.setValue(2, JSC_Util.getAnnotType(annot));
					event.mDatas.setValue(3, JSC_Util.flagsToString(annot.getFlags()));
					handleJniEvent(event, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAnnotAdded(PDFPage page, Annot annot) {
				// Parameter 1001 set to FALSE suppresses add, delete and edit notifications. A
				// missing value allows them. Focus changes below do not check it.
				Boolean notify = (Boolean) ParamAccess.paramValue(null, 1001);
				if ((notify == null || notify) && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
						&& !AppManager.getInstance().getReadManager().getViewCtrl().isDynamicXFA()
						&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
					dispatchAnnotEvent("annotOnAdd", page, annot, null);
				}
			}

			@Override
			public void onAnnotChanged(Annot lastAnnot, Annot currentAnnot) {
				if (currentAnnot != null && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
						&& !AppManager.getInstance().getReadManager().getViewCtrl().isDynamicXFA()
						&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
					try {
						dispatchAnnotEvent("annotOnSetFocus", currentAnnot.getPage(), currentAnnot, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onAnnotDeleted(PDFPage page, Annot annot) {
				Boolean notify = (Boolean) ParamAccess.paramValue(null, 1001);
				if ((notify == null || notify) && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
						&& !AppManager.getInstance().getReadManager().getViewCtrl().isDynamicXFA()
						&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
					dispatchAnnotEvent("annotOnDelete", page, annot, null);
				}
			}

			@Override
			public void onAnnotModified(PDFPage page, Annot annot) {
				Boolean notify = (Boolean) ParamAccess.paramValue(null, 1001);
				if ((notify == null || notify) && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
						&& !AppManager.getInstance().getReadManager().getViewCtrl().isDynamicXFA()
						&& !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
					dispatchAnnotEvent("annotOnEdit", page, annot, null);
				}
			}
		});
		AppManager.getInstance().getEventManager().addServerListener(new ServerListener.Adapter() {
			@Override
			public void onEndPointChanged(int state) {
				mPluginMgr.onEndPointChanged(state);
			}

			@Override
			public void onServerChanged(String oldServer, String newServer) {}
		});
		AppManager.getInstance().getEventManager().addAccountListener(new AccountListener.Adapter() {
			@Override
			public void onAccountChanged(String userId, String userEmail, String token) {
				// Null and empty tokens are treated alike. The first call only records the token
				// and refreshes. An unchanged token does nothing. A change refreshes and sends
				// userLogin or userLogout to native in the background.
				if (token == null) {
					token = "";
				}
				String oldToken = mOldToken;
				if (oldToken == null) {
					mOldToken = token;
					mPluginMgr.refreshPlugins(false, true);
					return;
				}
				if (AppCommonUtil.isEqual(token, oldToken)) {
					return;
				}
				mOldToken = token;
				mPluginMgr.refreshPlugins(false, true);
				final DM_Event event = new DM_Event();
				event.mType = 101;
				if (token != null && token.length() > 0) {
					event.mNM = "userLogin";
				} else {
					event.mNM = "userLogout";
				}
				AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
					@Override
					public void run() {
						handleJniEventSync(event, null, null);
					}
				});
			}
		});
	}

	/**
	 * One panel per plugin: an existing item's id is returned. Otherwise a new id is allocated and
	 * returned at once while PluginPanelLoader builds the panel on the UI thread. A missing flag
	 * is passed as -1.
	 */
	int registerPanelImp(FmParams params, FmParams outParams) {
		String panelName = (String) params.getValue(1);
		String panelUrl = (String) params.getValue(2);
		String panelIcon = (String) params.getValue(3);
		String pluginName = (String) params.getValue(4);
		ArrayList iconStates = (ArrayList) params.getValue(5);
		Integer flag = (Integer) (params.getValue(6) == null ? Integer.valueOf(-1) : params.getValue(6));
		PanelItem existing = mPluginPanel.findItemByName(pluginName);
		if (existing != null) {
			outParams.setValue(0, existing.itemId);
			return 0;
		}
		String pluginUrl = getPlugin(pluginName).pluginUrl;
		int panelId = mPanelCounter + 1;
		mPanelCounter = panelId;
		AndroidLogger.debug("HTML", "--- ### load html view - registerPanelImp 111 ### --- " + pluginName);
		AppManager.getInstance().getMainHandler().runOnUiThread(new PluginPanelLoader(this, pluginName, panelIcon, pluginUrl, panelId, panelUrl, iconStates, flag, panelName));
		outParams.setValue(0, panelId);
		return 0;
	}

	/**
	 * Tools are unique by name; a known name returns without loading. Icon loading and creation
	 * run in PinToolLoader on a background thread.
	 */
	int registerPinToolImp(FmParams params, FmParams outParams) {
		Integer flag = (Integer) params.getValue(2);
		String title = (String) params.getValue(3);
		String tip = (String) params.getValue(4);
		String iconUrl = (String) params.getValue(5);
		String pluginName = (String) params.getValue(6);
		String toolName = (String) params.getValue(7);
		if (mPinToolMgr.findPinByName(toolName) != null) {
			return 0;
		}
		AppManager.getInstance().getMainHandler().runInBackground(new PinToolLoader(this, toolName, iconUrl, tip, flag, title, pluginName));
		return 0;
	}

	/**
	 * Deletes by row id. The table is created first so the delete has a table to act on.
	 */
	void removeAclFromTable(String id) {
		createAclTable();
		synchronized (AppManager.getInstance().getModuleConfig()) {
			ContentValues values = new ContentValues();
			values.put("_id", String.valueOf(id));
			AppManager.getInstance().getModuleConfig().delete("CDRM_ACL_TABLE", values);
		}
	}

	void removeAllExtToolButtons() {
		synchronized (mExtToolButtonGroupList) {
			for (int i = 0; i < mExtToolButtonGroupList.size(); i++) {
				ToolButtonGroup group = mExtToolButtonGroupList.get(i);
				for (int j = 0; j < group.getButtonCount(); j++) {
					removeButtonFromExtToolbar(group, group.getButtonAt(j));
				}
			}
			mExtToolButtonGroupList.clear();
		}
	}

	/**
	 * Keeps only views whose tag matches some panel item's index. It walks backwards so removals
	 * do not skip entries. Every dialog is then dismissed, emptied and dropped.
	 */
	void removeAllNonePanelHtmlViews() {
		synchronized (mHtmlViewList) {
			for (int i = mHtmlViewList.size() - 1; i >= 0; i--) {
				int tag = mHtmlViewList.get(i).scriptCallCount;
				boolean usedByPanel = false;
				for (int j = mPluginPanel.getItemCount() - 1; j >= 0; j--) {
					if (mPluginPanel.getItemAt(j).index == tag) {
						usedByPanel = true;
						break;
					}
				}
				if (!usedByPanel) {
					mHtmlViewList.remove(i);
				}
			}
		}
		for (int i = 0; i < mDialogList.size(); i++) {
			if (mDialogList.get(i).isShowing()) {
				mDialogList.get(i).dismiss();
			}
			mDialogList.get(i).setContentView(null);
		}
		mDialogList.clear();
	}

	void removeAllToolButtons() {
		synchronized (mToolButtonGroupList) {
			for (int i = 0; i < mToolButtonGroupList.size(); i++) {
				ToolButtonGroup group = mToolButtonGroupList.get(i);
				for (int j = 0; j < group.getButtonCount(); j++) {
					removeButtonFromMoreMenu(group, group.getButtonAt(j));
				}
			}
			mToolButtonGroupList.clear();
		}
	}

	/**
	 * Detaches the whole toolbar once it has no children. addButtonToExtToolbar re-attaches it
	 * when its parent is null.
	 */
	void removeButtonFromExtToolbar(ToolButtonGroup group, ToolButton button) {
		ImageView imageView = button.extImageView;
		if (imageView != null) {
			LinearLayout toolbar = this.mExtToolbarLl;
			if (toolbar != null) {
				toolbar.removeView(imageView);
				if (this.mExtToolbarLl.getChildCount() == 0) {
					AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().getContentView().removeView(this.mExtToolbarLl);
				}
			}
		}
	}

	/**
	 * Skipped when the group's own menu group is missing or the button never got a menu view. The
	 * item itself is removed from the More sub-menu at group 1000, item 3.
	 */
	void removeButtonFromMoreMenu(ToolButtonGroup group, ToolButton button) {
		if (AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(group.getGroupId()) == null) {
			return;
		}
		if (button.menuItemView == null) {
			return;
		}
		((SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(1000).getItem(3)).removeSubItem(button.menuItem);
	}

	/**
	 * Only for documents flagged by setWatermarkFlag. Sends the native pointers of document, page
	 * and renderer, plus the view matrix converted to an Android Matrix, as event 110. It runs
	 * synchronously during the render callback.
	 */
	void renderWatermark(PDFDoc doc, PDFPage page, Renderer renderer, Matrix2D matrix2D) {
		if (!mIsCdrmDoc) {
			return;
		}
		DM_Event event = new DM_Event() {};
		event.mType = 110;
		event.mDatas.setValue(0, PDFDoc.getCPtr(doc));
		event.mDatas.setValue(1, PDFPage.getCPtr(page));
		event.mDatas.setValue(2, Renderer.getCPtr(renderer));
		Matrix matrix = PdfDocUtil.toAndroidMatrix(matrix2D);
		event.mDatas.setValue(3, matrix);
		handleJniEventSync(event, null, new DM_Event.Callback() {
			@Override
			public void onEvent(DM_Event handledEvent, boolean success, int errorCode) {}
		});
	}

	/**
	 * Blocks the calling thread until the latch is signalled, either by the dialog or at once when
	 * there is no activity. Wrapper branding (logo and title) is fetched first, and the dialog
	 * gets a query string with the doc id and current access token.
	 */
	int requestPermissionImp(FmParams params, FmParams outParams) {
		final String docId = (String) params.getValue(1);
		AppZalteroAccount account = AppZalteroAccount.fromModuleManager();
		final StringAppender query = new StringAppender();
		query.appendString("?docId=");
		query.appendString(docId);
		query.appendString("&access-token=");
		query.appendString(account.waitForAccessToken());
		final SignalLatch latch = new SignalLatch();
		final FmResult logoResult = new FmResult();
		final FmResult titleResult = new FmResult();
		String response = HttpHelper.get("fcp_wrapper_set", ServiceConfigManager.getInstance().getServiceUrl("fcp_wrapper_set"), null);
		try {
			String logoUrl = getWrapperValueByKey(response, "wrapperLogoUrl");
			titleResult.mResult = getWrapperValueByKey(response, "wrapperTitle");
			if (!AppCommonUtil.isEmpty(logoUrl)) {
				BitmapDrawable logo = JSC_Util.loadIcon(logoUrl);
				if (logo != null) {
					logoResult.mResult = logo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppManager.getInstance().getActivity() == null) {
					latch.signal();
					return;
				}
				new PermissionRequestDialog(AppManager.getInstance().getActivity(), query.toString(), (BitmapDrawable) logoResult.mResult,
						(String) titleResult.mResult, docId, latch).show();
			}
		});
		latch.awaitSignal();
		return 0;
	}

	/**
	 * Key 1 starts at 1. When the collection preference is off and the user is logged out, the
	 * owner is unknown, or the user is not the owner, DrmRevokedDialog runs with outParams and the
	 * caller waits for it. The owner of the document skips the dialog.
	 */
	int requestTrackPermissionImp(FmParams params, FmParams outParams) {
		String docId = (String) params.getValue(1);
		outParams.setValue(1, 1);
		if (!AppManager.getInstance().getPreferenceKeys().canCollectCpdf()) {
			String docOwnerId = getDocOwnerId(docId);
			if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken()) || AppCommonUtil.isEmpty(docOwnerId) || !isOwner(docOwnerId)) {
				SignalLatch latch = new SignalLatch();
				AppManager.getInstance().getMainHandler().runOnUiThread(new DrmRevokedDialog(this, outParams, latch));
				latch.awaitSignal();
			}
		}
		return 0;
	}

	/**
	 * The parser fills keys 1 to 6 of outParams, which are then read back. The mail screen opens
	 * only with an initialized module and an open document. The callback id is answered with
	 * "true" when sent and "" otherwise.
	 */
	int sendEmailImp(FmParams params, FmParams outParams) {
		String emailInfo = (String) params.getValue(1);
		final Long callbackId = (Long) params.getValue(2);
		mStringParser.parseMailParams(emailInfo, outParams);
		final String recipients = (String) outParams.getValue(1);
		final String ccList = (String) outParams.getValue(2);
		final String subject = (String) outParams.getValue(3);
		final String content = (String) outParams.getValue(4);
		String emailFormat = (String) outParams.getValue(5);
		String emailAttachment = (String) outParams.getValue(6);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
					return;
				}
				ShareUtils.sendMailWithAttachment(AppManager.getInstance().getActivity(), null, recipients, ccList, null, subject, content, new ShareUtils.ShareCallback() {
					@Override
					public void onShareResult(boolean sent) {
						ArrayList<Long> ids = new ArrayList<>();
						ArrayList<Object> results = new ArrayList<>();
						ArrayList<Integer> types = new ArrayList<>();
						ids.add(callbackId);
						results.add(sent ? "true" : "");
						types.add(Integer.valueOf(1));
						callJavaScriptHFunction(ids, 0, results, types);
					}
				});
			}
		});
		return 0;
	}

	/**
	 * On the main thread, connectDocument runs on a background thread and the caller waits for it.
	 * Only that path sets key 0 to TRUE. Elsewhere it runs inline.
	 */
	int sendVersionIdToServerImp(FmParams params, final FmParams outParams) {
		final String docId = (String) params.getValue(1);
		final String versionId = (String) params.getValue(2);
		final String extraInfo = (String) params.getValue(3);
		final Boolean flag = (Boolean) params.getValue(4) != null ? ((Boolean) params.getValue(4)).booleanValue() : false;
		if (AppManager.getInstance().getMainHandler().isMainThread()) {
			final FmResult result = new FmResult();
			AppManager.getInstance().getMainHandler().runInBackgroundAndWait(new Runnable() {
				@Override
				public void run() {
					result.mResult = CTP_ToolHandler.connectDocument(docId, versionId, extraInfo, true, flag);
					outParams.setValue(0, Boolean.TRUE);
				}
			});
			return (Integer) result.mResult;
		}
		return CTP_ToolHandler.connectDocument(docId, versionId, extraInfo, true, flag);
	}

	/**
	 * Non-zero sets the panel item's flag and zero clears it.
	 */
	int setHotpointImp(FmParams params, FmParams outParams) {
		final int panelId = (Integer) params.getValue(1);
		final int hotpoint = (Integer) params.getValue(2);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				mPluginPanel.setItemFlag(panelId, hotpoint != 0);
			}
		});
		return 0;
	}

	/**
	 * Binds the html view with this tag to the panel item, on the UI thread.
	 */
	int setHtmlViewImp(FmParams params, FmParams outParams) {
		final int panelId = (Integer) params.getValue(1);
		final int htmlViewTag = (Integer) params.getValue(2);
		AndroidLogger.debug("HTML", "--- ### load html view - setHtmlViewImp 111 ### --- " + htmlViewTag);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				mPluginPanel.initItemView(panelId, htmlViewTag);
				AndroidLogger.warn("HTML", "--- ### load html view - setHtmlViewImp 222 ### --- " + htmlViewTag);
			}
		});
		return 0;
	}

	/**
	 * Two phases. First, on the calling thread, every group and button is checked, returning 10
	 * before any change, and new icons are downloaded; normal and pressed lists hold null at index
	 * i when button i needs no new icon. Then, on the UI thread, each enable or visible value of
	 * -1 leaves that property alone. Visible 0 hides, any other value shows, and icons go through
	 * updateIcons.
	 */
	int setMobileExtToolButtonPropertiesImp(FmParams params, FmParams outParams) {
		final ArrayList groupNames = (ArrayList) params.getValue(1);
		final ArrayList buttonIds = (ArrayList) params.getValue(2);
		final ArrayList enableStates = (ArrayList) params.getValue(3);
		final ArrayList visibleStates = (ArrayList) params.getValue(4);
		final ArrayList iconPaths = (ArrayList) params.getValue(5);
		final ArrayList<BitmapDrawable> normalIcons = new ArrayList<>();
		final ArrayList<BitmapDrawable> pressedIcons = new ArrayList<>();
		for (int i = 0; i < buttonIds.size(); i++) {
			ToolButtonGroup group = getExtToolButtonGroup((String) groupNames.get(i));
			if (group == null) {
				return 10;
			}
			ToolButton button = group.getButton((String) buttonIds.get(i));
			if (button == null) {
				return 10;
			}
			String iconPath = (String) iconPaths.get(i);
			if (!AppCommonUtil.isEmpty(iconPath)) {
				String iconKey = JSC_Util.resolveUrl(iconPath, getPlugin(button.pluginName).pluginUrl, false);
				if (!AppCommonUtil.isEmpty(iconKey) && !AppCommonUtil.isEqual(iconKey, button.iconKey)) {
					BitmapDrawable normalIcon = JSC_Util.loadIcon(JSC_Util.withAndroidDensity(iconKey));
					BitmapDrawable pressedIcon = JSC_Util.loadIcon(JSC_Util.withPAndroidDensity(iconKey));
					normalIcons.add(normalIcon);
					pressedIcons.add(pressedIcon);
				} else {
					normalIcons.add(null);
					pressedIcons.add(null);
				}
			} else {
				normalIcons.add(null);
				pressedIcons.add(null);
			}
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mModuleInited) {
					return;
				}
				for (int i = 0; i < buttonIds.size(); i++) {
					String groupName = (String) groupNames.get(i);
					ToolButtonGroup group = getExtToolButtonGroup(groupName);
					if (group == null) {
						return;
					}
					ToolButton button = group.getButton((String) buttonIds.get(i));
					if (button == null) {
						return;
					}
					Integer enableState = (Integer) enableStates.get(i);
					if (enableState != null && enableState.intValue() != -1) {
						button.extImageView.setEnabled(enableState.intValue() != 0);
						button.extImageView.setClickable(enableState.intValue() != 0);
						if (!button.extImageView.isEnabled()) {
							new ColorMatrixColorFilter(new float[]{1.0F, 0.0F, 0.0F, 0.0F, -50.0F, 0.0F, 1.0F, 0.0F,
									0.0F, -50.0F, 0.0F, 0.0F, 1.0F, 0.0F, -50.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
						}
					}
					Integer visibleState = (Integer) visibleStates.get(i);
					if (visibleState != null && visibleState.intValue() != -1) {
						button.extImageView.setVisibility(visibleState.intValue() == 0 ? View.GONE : View.VISIBLE);
					}
					String iconPath = (String) iconPaths.get(i);
					if (!AppCommonUtil.isEmpty(iconPath)) {
						String iconKey = JSC_Util.resolveUrl(iconPath, getPlugin(button.pluginName).pluginUrl, false);
						if (!AppCommonUtil.isEmpty(iconKey) && !AppCommonUtil.isEqual(iconKey, button.iconKey)) {
							button.updateIcons(iconKey, normalIcons.get(i), pressedIcons.get(i));
						}
					}
				}
				// Relayout plus re-entering the current state lets the state listener show or hide
				// the whole toolbar to match the new button visibility.
				AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().getContentView().requestLayout();
				AppManager.getInstance().getReadManager().getDocHandler().changeState(AppManager.getInstance().getReadManager().getDocHandler().getState());
			}
		});
		return 0;
	}

	int setPanelUrlImp(FmParams params, FmParams outParams) {
		((Integer) params.getValue(1)).intValue();
		String url = (String) params.getValue(2);
		String title = (String) params.getValue(3);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {}
		});
		return 0;
	}

	/**
	 * Turns watermark rendering on or off for later page renders.
	 */
	void setWatermarkFlag(boolean mIsCdrmDoc) {
		this.mIsCdrmDoc = mIsCdrmDoc;
	}

	/**
	 * A missing flag changes nothing.
	 */
	int showAllPinNoteImp(FmParams params, FmParams outParams) {
		final Boolean show = (Boolean) params.getValue(1);
		if (show == null) {
			return 0;
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPinToolMgr.setFirstPinVisible(show);
			}
		});
		return 0;
	}

	/**
	 * The balloon is built and shown by BalloonLoader on the UI thread. Buttons are given as
	 * parallel type and name lists.
	 */
	int showBalloonImp(FmParams params, FmParams outParams) {
		String balloonText = (String) params.getValue(1);
		String toolName = (String) params.getValue(2);
		ArrayList buttonTypes = (ArrayList) params.getValue(3);
		ArrayList buttonNames = (ArrayList) params.getValue(4);
		String balloonKey = (String) params.getValue(5);
		AppManager.getInstance().getMainHandler().runOnUiThread(new BalloonLoader(this, balloonKey, balloonText, toolName, buttonTypes, buttonNames));
		return 0;
	}

	/**
	 * Blocks until the encrypt-change dialog signals. Key 1 is 1 when the dialog left any result
	 * and 0 otherwise.
	 */
	int showEncryptPromptImp(FmParams params, FmParams outParams) {
		SignalLatch latch = new SignalLatch();
		FmResult result = new FmResult();
		AppManager.getInstance().getMainHandler().runOnUiThread(new ShowEncryptChangeDialogTask(this, result, latch));
		latch.awaitSignal();
		if (result.mResult != null) {
			outParams.setValue(1, 1);
		} else {
			outParams.setValue(1, 0);
		}
		return 0;
	}

	/**
	 * The tip needs a group, a button, and a title or a description, and is shown only while the
	 * button's view is attached. Width is capped by the popup bounds on large screens, otherwise
	 * by 60% of the shorter side: 1080×1920 gives 648. The measured width is used when smaller
	 * than the cap.
	 */
	int showMobileExtToolButtonTipsImp(FmParams params, FmParams outParams) {
		final String tipsInfo = (String) params.getValue(1);
		if (AppCommonUtil.isEmpty(tipsInfo)) {
			return 0;
		}
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FmParams tipParams = new FmParams();
				mStringParser.parseReportParams(tipsInfo, tipParams);
				String groupName = (String) tipParams.getValue(1);
				String buttonId = (String) tipParams.getValue(2);
				String title = (String) tipParams.getValue(3);
				String description = (String) tipParams.getValue(4);
				if (!AppCommonUtil.isEmpty(groupName) && !AppCommonUtil.isEmpty(buttonId)
						&& (!AppCommonUtil.isEmpty(title) || !AppCommonUtil.isEmpty(description))) {
					ToolButtonGroup group = getExtToolButtonGroup(groupName);
					if (group == null) {
						return;
					}
					ToolButton button = group.getButton(buttonId);
					if (button == null) {
						return;
					}
					ImageView imageView = button.extImageView;
					if (imageView != null && imageView.getParent() != null) {
						View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._70000_ext_button_tip, null);
						TextView titleView = (TextView) view.findViewById(R.id.ext_button_tip_title);
						TextView descriptionView = (TextView) view.findViewById(R.id.ext_button_tip_description);
						titleView.setText(title);
						descriptionView.setText(description);
						if (AppCommonUtil.isEmpty(title)) {
							titleView.setVisibility(View.GONE);
						}
						if (AppCommonUtil.isEmpty(description)) {
							descriptionView.setVisibility(View.GONE);
						}
						UIPopoverFragment fragment = UIPopoverFragment.newInstance(AppManager.getInstance().getActivity(), view, true, false);
						fragment.setBackgroundResource(R.drawable._70000_black_popover_bg_cpdf);
						fragment.setPopoverColorRes(R.color.ui_color_cpdf_popover_background);
						fragment.setShowArrow(true);
						int screenWidth = ScreenUtils.getScreenWidth();
						int screenHeight = ScreenUtils.getScreenHeight();
						int maxWidth;
						if (ScreenUtils.isLargeScreen()) {
							maxWidth = PopupDelegate.PopupLayoutHelper.getPopupBounds(fragment).right;
						} else {
							maxWidth = (int) ((screenWidth > screenHeight ? (float) screenHeight : screenWidth) * 0.6F);
						}
						view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED));
						Rect rect = new Rect();
						button.extImageView.getGlobalVisibleRect(rect);
						fragment.showAtRect(rect, view.getMeasuredWidth() < maxWidth ? view.getMeasuredWidth() : maxWidth,
								view.getMeasuredHeight(), 1, FmResource.getModuleDimen("", R.dimen.ui_screen_margin_text));
					}
				}
			}
		});
		return 0;
	}

	/**
	 * Posted to the main handler so sign-out runs after the current call returns.
	 */
	int signOutImp(FmParams params, FmParams outParams) {
		AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
			@Override
			public void run() {
				AppZalteroAccount.fromModuleManager().signOut();
			}
		});
		return 0;
	}

	/**
	 * All stored rows for this document and token are deleted first. A new row is added only when
	 * both key and ACL are non-empty, so an empty key or ACL just clears the stored entry.
	 */
	int storeAclToDbImp(FmParams params, FmParams outParams) {
		String docId = (String) params.getValue(1);
		String key = (String) params.getValue(2);
		String acl = (String) params.getValue(3);
		ArrayList<AclItem> items = queryAclFromTable(docId);
		for (int i = 0; i < items.size(); i++) {
			removeAclFromTable(items.get(i).id);
		}
		if (!AppCommonUtil.isEmpty(key) && !AppCommonUtil.isEmpty(acl)) {
			addAclToTable(docId, key, acl);
		}
		return 0;
	}

	/**
	 * For sendDocAndVerIdToServer, a true flag at key 4 together with a 0 result clears the stored
	 * doc id afterwards.
	 */
	int toolhandlerFunctionImp(FmParams params, FmParams outParams) {
		boolean defaultFlag = false;
		String function = (String) params.getValue(0);
		switch (function) {
			case "parseManifest":
				return parseManifestImp(params, outParams);
			case "updateSecurityInfo":
				return updateSecurityInfoImp(params, outParams);
			case "getPluginListFromServer":
				return getPluginListFromServerImp(params, outParams);
			case "getAdLayerBackgroundPng":
				return getAdLayerBackgroundPngImp(params, outParams);
			case "sendDocAndVerIdToServer":
				{
					Boolean resetVersion = (Boolean) params.getValue(4) != null ? ((Boolean) params.getValue(4)).booleanValue()
							: defaultFlag;
					int ret = sendVersionIdToServerImp(params, outParams);
					if (ret == 0 && resetVersion) {
						CTP_ToolHandler.setDocId((String) params.getValue(1), "");
					}
					return ret;
				}
			default:
				return 10;
		}
	}

	/**
	 * Sends event 108 to native. The callback reports success whatever the native outcome.
	 */
	void uninstallSecurityHandler(final ResultCallback<Void, Void, Void> callback) {
		DM_Event event = new DM_Event() {};
		event.mType = 108;
		handleJniEventSync(event, null, new DM_Event.Callback() {
			@Override
			public void onEvent(DM_Event handledEvent, boolean success, int errorCode) {
				ResultCallback<Void, Void, Void> listener = callback;
				if (listener != null) {
					listener.onResult(true, null, null, null);
				}
			}
		});
	}

	/**
	 * Returns at once. An event of type 105 with no data is sent from the UI thread.
	 */
	int updateACLImp(FmParams params, FmParams outParams) {
		String acl = (String) params.getValue(1);
		AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DM_Event event = new DM_Event() {};
				event.mType = 105;
				handleJniEvent(event, AppManager.getInstance().getReadManager().getViewCtrl().getDoc(), null);
			}
		});
		return 0;
	}

	/**
	 * Seeds mOldToken with the current token, or "", so the account listener treats the next call
	 * as a change rather than a first call. Plugins are appended only when their id is new. Each
	 * entry is an FmParams with the id at 0 and the base URL at 3.
	 */
	int updatePluginInfosImp(FmParams params, FmParams outParams) {
		if (mOldToken == null && (mOldToken = AppZalteroAccount.fromModuleManager().waitForAccessToken()) == null) {
			mOldToken = "";
		}
		if (!EditionConfig.sRetainPluginViews) {
			mHtmlViewBase = mHtmlViewCounter;
		}
		synchronized (mPluginItems) {
			ArrayList infos = (ArrayList) params.getValue(0);
			for (int i = 0; i < infos.size(); i++) {
				FmParams info = (FmParams) infos.get(i);
				PluginItem item = new PluginItem();
				item.pluginId = (String) info.getValue(0);
				String displayName = (String) info.getValue(1);
				String version = (String) info.getValue(2);
				item.pluginUrl = (String) info.getValue(3);
				if (getPlugin(item.pluginId) == null) {
					mPluginItems.add(item);
				}
			}
		}
		return 0;
	}

	/**
	 * Attaches the secured flag and info to the event being dispatched, at keys 101 and 102. There
	 * is no effect when no dispatch has happened.
	 */
	int updateSecurityInfoImp(FmParams params, FmParams outParams) {
		Boolean secured = (Boolean) params.getValue(1);
		String info = (String) params.getValue(2);
		DM_Event dispatchEvent = this.mCurDispatchEvent;
		if (dispatchEvent != null) {
			dispatchEvent.mDatas.setValue(101, secured);
			this.mCurDispatchEvent.mDatas.setValue(102, info);
		}
		return 0;
	}

	/**
	 * Rebuilds the panel, the pins and each More-menu entry so theme changes take effect. Each
	 * menu entry is removed and re-added under the same id with the stored normal icon, and
	 * selection is handled as in addButtonToMoreMenu.
	 */
	void updateTheme() {
		mPluginPanel.rebuildPanel();
		mPinToolMgr.updateTheme();
		SubgroupMenuItemImpl moreItem = (SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(1000)
				.getItem(3);
		for (int i = 0; i < mToolButtonGroupList.size(); i++) {
			final ToolButtonGroup group = mToolButtonGroupList.get(i);
			for (int j = 0; j < group.getButtonCount(); j++) {
				final ToolButton button = group.getButtonAt(j);
				moreItem.removeSubItem(moreItem.getSubItem(button.getId()));
				StateListDrawable drawable = new StateListDrawable();
				BitmapDrawable pressedIcon = button.pressedIcon;
				BitmapDrawable normalIcon = button.normalIcon;
				if (normalIcon != null) {
					drawable.addState(new int[0], normalIcon);
				}
				MenuItem2 menuItemView = new MenuItem2(AppManager.getInstance().getContext(), button.getId(), button.title, drawable, new MenuItemListener() {
					@Override
					public void onSelected(MenuItem2 clickedItem) {
						PanelItem panelItem = mPluginPanel.findItemByName(button.pluginName);
						if (panelItem != null) {
							mPluginPanel.loadAfterCheck(panelItem);
						}
						callToolButtonCallck(group.groupName, button.buttonId, button.pluginName);
					}
				});
				menuItemView.getIconView().setPadding(FmResource.getDimen(R.dimen.ui_content_margin), 0, FmResource.getDimen(R.dimen.ui_content_margin),
						0);
				IMenuItem menuItem = moreItem.addSubItem(menuItemView.getItemId(), menuItemView.getContentLayout());
				button.menuItemView = menuItemView;
				button.menuItem = menuItem;
			}
		}
	}

	/**
	 * Skips a pair that is already stored. The read and the insert take the module config monitor
	 * separately.
	 */
	void writeFocusedDocToDb(String docPath, String pluginName) {
		ArrayList<String> docPaths = new ArrayList<>();
		ArrayList<String> pluginNames = new ArrayList<>();
		getFocuesedDocFromDb(docPaths, pluginNames);
		for (int i = 0; i < docPaths.size(); i++) {
			if (AppCommonUtil.isEqual(docPath, docPaths.get(i)) && AppCommonUtil.isEqual(pluginName, pluginNames.get(i))) {
				return;
			}
		}
		ContentValues values = new ContentValues();
		values.put("focused_doc_path", docPath);
		values.put("focused_plugin_name", pluginName);
		synchronized (AppManager.getInstance().getModuleConfig()) {
			AppManager.getInstance().getModuleConfig().insert("plugin_focused_doc_table", values);
		}
	}

	/**
	 * Makes a network lookup through getDocOwnerId. False for empty input or on any lookup
	 * failure, since that yields "".
	 */
	public static boolean isOwner(String docId, String userId) {
		if (!AppCommonUtil.isEmpty(docId) && !AppCommonUtil.isEmpty(userId)) {
			return AppCommonUtil.isEqual(userId, getDocOwnerId(docId));
		}
		return false;
	}

	public static void addDebugServer() {}

	/**
	 * Also the key under which registerListeners registers the native callback.
	 */
	@Override
	public String getType() {
		return "JSCoreTool";
	}

	@Override
	public boolean isContinueAddAnnot() {
		return false;
	}

	@Override
	public void onActivate() {}

	@Override
	public void onDeactivate() {}

	@Override
	public void onDraw(int pageIndex, Canvas canvas) {}

	/**
	 * The handler draws nothing and consumes no touch input; its work is driven by events and
	 * native calls.
	 */
	@Override
	public boolean onLongPress(int pageIndex, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(int pageIndex, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(int pageIndex, MotionEvent event) {
		return false;
	}

	@Override
	public void setContinueAddAnnot(boolean continueAddAnnot) {}

	int setPanelIconImp(FmParams params, FmParams outParams) {
		return 0;
	}

}
