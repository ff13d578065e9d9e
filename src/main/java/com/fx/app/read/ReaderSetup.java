/*
 * Initializes the PDF library and connects the reader's view control and UI extensions manager to
 * the host activity. attach builds the UI config from the ReaderSettings string, creates the view
 * control and the extensions manager, and links the two in both directions. It then installs the
 * finish and back handlers. MoreMenuHelper looks up the more-menu module by name to show it, hide
 * it or ask whether it is showing.
 */
package com.fx.app.read;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.pdf.IEditor;
import com.zaltero.uiextensions.IPDFReader;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.zaltero.uiextensions.pdfreader.config.AppBuildConfig;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.AppManager;

import java.io.StringBufferInputStream;

public class ReaderSetup {
	private static String licenseSn = "YOUR_LICENSE_SN";
	private static String licenseKey = "YOUR_LICENSE_KEY";

	ReaderSettings menuHelper;
	AppRdkViewCtrl viewCtrl;
	ReaderExtensionsManager uiExtensions;

	/**
	 * When the extensions manager finishes, control is routed to the read manager's back handling.
	 */
	UIExtensionsManager.OnFinishListener finishListener = new UIExtensionsManager.OnFinishListener() {
		@Override
		public void onFinish() {
			AppManager.getInstance().getReadManager().handleBackPress();
		}
	};

	/**
	 * onBack always returns true, so the event is consumed here. Active e-sign mode is cleared
	 * first and handling stops there; otherwise any editor is exited before going back to the
	 * previous activity.
	 */
	private IPDFReader.BackEventListener backListener = new IPDFReader.BackEventListener() {

		@Override
		public boolean onBack() {
			if (uiExtensions.isESignEnabled()) {
				uiExtensions.applyESignSettings(null);
				return true;
			}
			if (IEditor.getEditor() != null) {
				IEditor.getEditor().exitEdit();
			}
			if (IEditor.getEditor() != null) {
				IEditor.getEditor().exitEdit();
			}

			uiExtensions.backToPrevActivity();
			return true;
		}
	};

	public static void initLibrary() {
		Library.initialize(licenseSn, licenseKey);
		AppBuildConfig.VERSION_NUMBER = 20240500;
	}

	public void attach(AppManager appMgr) {
		// The flag is written and the SDK field probed before any view objects exist; an exception
		// from the probe stops attach.
		loadPrivateFlags();
		MoreMenuReflect.probeAnnotClass();

		Activity activity = appMgr.getActivity();
		AppDisplay.Instance(activity);
		// The config text is wrapped in a stream because Config reads its settings from an
		// InputStream.
		String config = ReaderSettings.buildUiConfig();
		StringBufferInputStream is = new StringBufferInputStream(config);
		Config uiConfig = new Config(is);

		viewCtrl = new AppRdkViewCtrl(activity.getApplicationContext());
		uiExtensions = new ReaderExtensionsManager(activity.getApplicationContext(), viewCtrl, uiConfig);
		// The view control and the extensions manager refer to each other, so both must exist
		// before this link is made.
		viewCtrl.setUIExtensionsManager(uiExtensions);

		viewCtrl.setAttachedActivity(activity);
		uiExtensions.setAttachedActivity(activity);
		viewCtrl.setCheckMemoryLow(false);
		uiExtensions.setOnFinishListener(finishListener);
		uiExtensions.setBackEventListener(backListener);
		
		menuHelper = new ReaderSettings();
	}

	public void showPopup() {
		menuHelper.applySettings();
	}

	void loadPrivateFlags() {
		// Always stores false for the rms load flag in the Settings group.
		boolean bEnabled = false;
		AppManager.getInstance().getPreferences().putBoolean("Settings", "rdk_private_flag_load_rms", bEnabled);
	}

	public static class MoreMenuHelper {
		public static void hideMoreMenu() {
			if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
				return;
			}
			// The lookup uses the fixed name "More Menu Module"; a missing handler, module or view
			// makes this do nothing.
			MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("More Menu Module");
			if (moreMenuModule != null) {
				MoreMenuView moreMenuView = moreMenuModule.getView();
				if (moreMenuView != null) {
					moreMenuView.hide();
				}
			}
		}

		public static boolean isMoreMenuShowing() {
			if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
				return false;
			}
			MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("More Menu Module");
			if (moreMenuModule != null) {
				// Whether the menu is showing comes from the popup field read by reflection.
				PopupWindow window = MoreMenuReflect.getPopupWindow(moreMenuModule.getView());
				return window.isShowing();
			}
			return false;
		}

		public static void showMoreMenu() {
			// Expects a document handler to be present, since this helper does not check for one.
			MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("More Menu Module");
			if (moreMenuModule != null) {
				MoreMenuView moreMenuView = moreMenuModule.getView();
				if (moreMenuView != null) {
					moreMenuView.show();
				}
			}
		}
	}
}
