/*
 * Keeps the pin layers registered by JS plugins and acts as the tool handler that places a pin
 * when the user taps a page. addPin builds each layer with a submenu entry and
 * text-select/blank-select extension items, and those items route back through
 * togglePinVisibility, togglePinEdit and the server-check callbacks. Pin changes and user actions
 * reach the plugin as named events, built by sendPinEvent and passed to JSC_ToolHandler. One
 * pinsVisible flag, shared by every layer, gates drawing and decides whether the show or the hide
 * item is offered. The methods that add, look up or clear layers lock the pins list while they
 * work.
 */
package com.fx.module.cpdf.jscore;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.modules.textselect.BlankSelectToolHandler;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.old.DM_Event;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;
import app.menu.MenuItem2;

import java.util.ArrayList;

class JSC_PinToolMgr implements ToolHandler {

	/**
	 * Owner that supplies the plugin panel and receives every pin event through handleJniEvent.
	 */
	JSC_ToolHandler toolHandler;

	/**
	 * A single flag for all layers, read by onDraw and by addPin when it picks which of the show
	 * and hide items to offer.
	 */
	boolean pinsVisible = true;
	/**
	 * Layers in the order they were added; getFirstPin returns index 0 and findPinByName returns
	 * the first name match.
	 */
	ArrayList<PinLayer> pins = new ArrayList<>();


	JSC_PinToolMgr(final JSC_ToolHandler th) {
		toolHandler = th;

		// Back key handling: when one of the pin layers is the current tool handler, the press is
		// consumed, the current tool is cleared and the tool manager is set to state 1; otherwise
		// false passes the key on.
		AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
			@Override
			public boolean onKeyDown(Activity activity, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					for (int i = 0; i < pins.size(); i++) {
						ToolHandler handler = AppManager.getInstance().getReadManager().getToolManager().getCurrentToolHandler();
						if (handler == pins.get(i)) {
							AppManager.getInstance().getReadManager().getToolManager().setCurrentToolHandler(null);
							AppManager.getInstance().getReadManager().getToolManager().changeState(1);
							return true;
						}
					}
					return false;
				}
				return false;
			}
		});
	}

	@Override
	public String getType() {
		return "JSCorePinTool";
	}

	void resetState() {
	}

	/**
	 * Shows or hides all pins and swaps the show/hide extension item. With a null state the tapped
	 * item decides, and any item other than show turns pins off; a non-null state is applied as
	 * given. Any plugin panel entry named after the layer is closed first, and the change is
	 * reported as a pinsVisibleChanged event carrying the layer's pluginName.
	 */
	void togglePinVisibility(PinLayer layer, com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem item, Boolean state) {
		String pluginId = layer.pluginName;

		PanelItem foundItem2 = toolHandler.mPluginPanel.findItemByName(pluginId);
		if (foundItem2 != null)
			toolHandler.mPluginPanel.removeItem(foundItem2);

		// Example: tapping the hide item (id 102) with state null sets pinsVisible false, so
		// rightSelector, the show item, replaces the tapped one below.
		if (state == null) {
			// 101 is the id of the "show" menu item
			if (item.getMenuItem().getItemId() == 101) {
				pinsVisible = true;
			} else {
				pinsVisible = false;
			}
		} else if (state) {
			pinsVisible = true;
		} else {
			pinsVisible = false;
		}

		BlankSelectToolHandler blankSelectToolHandler = (BlankSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("BlankSelect Tool");
		TextSelectToolHandler textSelectToolHandler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("TextSelect Tool");
		// The tapped item is swapped out, so the show and hide entries never both appear in the
		// text-select or blank-select menu.
		blankSelectToolHandler.removeExtensionMenuItem(item);
		textSelectToolHandler.removeExtensionMenuItem(item);
		// Visible pins offer the hide item (centerSelector); hidden pins offer the show item
		// (rightSelector).
		if (pinsVisible) {
			blankSelectToolHandler.addExtensionMenuItem(layer.centerSelector);
			textSelectToolHandler.addExtensionMenuItem(layer.centerSelector);
		} else {
			blankSelectToolHandler.addExtensionMenuItem(layer.rightSelector);
			textSelectToolHandler.addExtensionMenuItem(layer.rightSelector);
		}
		// Redraws the page view so onDraw applies the new flag.
		AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
		notifyPinsVisibleChanged(pluginId);
	}

	/**
	 * Forwards to gotoPin on the layer whose pluginName matches, then redraws; when nothing
	 * matches, nothing happens.
	 */
	void updatePin(String pluginId, String pinId, int pageIndex, float pdfX, float pdfY) {
		PinLayer layer = findPinByName(pluginId);
		if (layer != null) {
			layer.gotoPin(pinId, pageIndex, pdfX, pdfY);
			AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
		}
	}

	/**
	 * Registers a new layer and its UI. The submenu entry is keyed by layer.getIconSize() and is
	 * built only when no subitem with that key exists, so a later layer with the same key gets no
	 * entry and keeps a null pageHandler. Extension items are built only when the text-select
	 * handler is present: id 100 (leftSelector) runs PinPreCreateCallback, and only one of show
	 * (101) and hide (102) is added, chosen by pinsVisible.
	 */
	void addPin(String pluginId, int pluginType, String pluginName, String normalIconPath, String disIconPath, Drawable iconDrawable, String pinId) {
		// The whole registration holds the pins lock, so locked lookups such as findPinByName wait
		// until the layer and its menu items are in place.
		synchronized (pins) {
			final PinLayer layer = new PinLayer(toolHandler, this);
			layer.pluginId = pluginId;
			// pluginType is stored in sizeOffset and pinId in iconPath, as the fields stand.
			layer.sizeOffset = pluginType;
			layer.pluginName = (pluginName);
			layer.normalIconPath = (normalIconPath);
			layer.iconPath = pinId;
			pins.add(layer);

			SubgroupMenuItemImpl menuItem = (SubgroupMenuItemImpl)AppManager.getInstance().getReadManager().getToolManager().getMenuView().getGroup(1000).getItem(3);
			if (menuItem.getSubItem(layer.getIconSize()) == null) {
				MenuItem2 m = new MenuItem2(AppManager.getInstance().getContext(), layer.getIconSize(), layer.normalIconPath, iconDrawable, null);

				final IMenuItem item = menuItem.addSubItem(layer.getIconSize(), m.getContainer());
				// The MenuItem2 is kept as pageHandler so togglePinEdit, onDeactivate and
				// clearPins can select, deselect or remove this entry.
				layer.pageHandler = m;

				layer.pageHandler.getContentLayout().setPadding(0, 0, 0, 0);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layer.pageHandler.getIconView().getLayoutParams();
				// Clears the content padding and gives the icon equal left and right margins of
				// ui_content_margin.
				layoutParams.setMargins(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), 0, FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), 0);

				// Selecting the entry runs PinDeleteCallback, which hides the submenu and, after a
				// server check, toggles edit mode for this layer.
				m.setListener(new PinDeleteCallback(this, item, layer));
			}

			BlankSelectToolHandler blankSelectToolHandler = (BlankSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("BlankSelect Tool");
			TextSelectToolHandler textSelectToolHandler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("TextSelect Tool");
			if (textSelectToolHandler != null) {
				final com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem propertyBar = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(100, FmResource.getString("", R.string.js_plugin_inline_comment));
				final com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem holder = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(propertyBar);
				holder.setItemHandler(new PinPreCreateCallback(this, layer));
				layer.leftSelector = holder;
				// The inline-comment item is added to both menus whatever pinsVisible is.
				blankSelectToolHandler.addExtensionMenuItem(holder);
				textSelectToolHandler.addExtensionMenuItem(holder);

				com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem propertyBar1 = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(101, FmResource.getString(R.string.js_plugin_inline_show));
				final com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem holder1 = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(propertyBar1);
				holder1.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
					@Override
					public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem basePropertyBar, int i, PointF pointF) {
						togglePinVisibility(layer, holder1, null);
					}
				});

				com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem propertyBar2 = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(102, FmResource.getString(R.string.js_plugin_inline_hide));
				final com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem holder2 = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(propertyBar2);
				holder2.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
					@Override
					public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem basePropertyBar, int i, PointF pointF) {
						togglePinVisibility(layer, holder2, null);
					}
				});


				// rightSelector holds the show item and centerSelector the hide item;
				// togglePinVisibility, clearPins and setFirstPinVisible rely on this pairing.
				layer.rightSelector = holder1;
				layer.centerSelector = holder2;
				if (pinsVisible) {
					blankSelectToolHandler.addExtensionMenuItem(holder2);
					textSelectToolHandler.addExtensionMenuItem(holder2);
				} else {
					blankSelectToolHandler.addExtensionMenuItem(holder1);
					textSelectToolHandler.addExtensionMenuItem(holder1);
				}

			}
		}


	}

	/**
	 * Forwards page, position and data to the layer's addPin, then redraws; nothing happens when
	 * no layer matches.
	 */
	void updatePinData(String pluginId, String pinId, int pageIndex, float x, float y, String dataStr) {
		PinLayer layer = findPinByName(pluginId);
		if (layer != null) {
			layer.addPin(pinId, pageIndex, x, y, dataStr);
			AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
		}
	}

	/**
	 * Forwards to the layer's removePin and redraws; the deletePin event is sent even when no
	 * layer matches the name.
	 */
	void updatePinAt(String pluginId, String pinId, int pageIndex, float x, float y) {
		PinLayer layer = findPinByName(pluginId);
		if (layer != null) {
			layer.removePin(pinId, pageIndex, x, y);
			AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
		}

		notifyDeletePin(pluginId, pageIndex, new PointF(x, y));
		return;
	}

	/**
	 * Returns null when no layer is registered.
	 */
	PinLayer getFirstPin() {
		synchronized (pins) {
			if (pins.size() > 0)
				return pins.get(0);
			return null;
		}
	}

	/**
	 * A linear scan that compares the argument with each layer's pluginName using
	 * AppCommonUtil.isEqual; it returns the first match, or null.
	 */
	PinLayer findPinByName(String pluginId) {
		synchronized (pins) {
			for (int i = 0; i < pins.size(); i++) {
				if (AppCommonUtil.isEqual(pins.get(i).pluginName, pluginId))
					return pins.get(i);
			}
			return null;
		}
	}

	boolean isPinsVisible() {
		return pinsVisible;
	}

	void notifyActivePin(String pluginId, int pageIndex, PointF P) {
		sendPinEvent(pluginId, "activePin", pageIndex, P, null);
	}

	void notifyDeletePin(String pluginId, int pageIndex, PointF P) {
		sendPinEvent(pluginId, "deletePin", pageIndex, P, null);
	}

	/**
	 * Acts only when doc is the document now shown in the view, and then calls onDocClosed(doc) on
	 * each layer; any other doc is ignored.
	 */
	void refreshPinsForDoc(PDFDoc doc) {
		synchronized (pins) {
			PDFDoc curDoc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
			if (doc == curDoc) {
				for (int i = 0; i < pins.size(); i++) {
					pins.get(i).onDocClosed(doc);
				}
			}
		}
	}

	void notifyMovedPin(String pluginId, int pageIndex, PointF P, String dataStr) {
		sendPinEvent(pluginId, "movedPin", pageIndex, P, dataStr);
	}

	/**
	 * Toggles pin placement mode. If this manager is not the current tool, it becomes current, pin
	 * becomes selectedPin and its menu entry is marked selected; otherwise the tool is cleared and
	 * the entry deselected. pin.pageHandler must be non-null, which addPin ensures only for the
	 * first layer per icon-size key.
	 */
	void togglePinEdit(final PinLayer pin) {
		ToolHandler handler = AppManager.getInstance().getReadManager().getToolManager().getCurrentToolHandler();
		if (handler != this) {

			AppManager.getInstance().getReadManager().getToolManager().setCurrentToolHandler(this);
			selectedPin = pin;
			pin.pageHandler.setSelected2(true);
		} else {
			AppManager.getInstance().getReadManager().getToolManager().setCurrentToolHandler(null);
			pin.pageHandler.setSelected2(false);
		}
	}

	/**
	 * The layer whose pluginName the next tap reports; togglePinEdit sets it and _onTouchEvent
	 * reads it.
	 */
	PinLayer selectedPin;

	/**
	 * The page, point and data carry nothing here: page 0, a (0,0) point and an empty string.
	 */
	void notifyPinsVisibleChanged(String pluginId) {
		sendPinEvent(pluginId, "pinsVisibleChanged", 0, new PointF(), "");
	}

	void notifyPreCreatePin(String pluginId, int pageIndex, PointF P) {
		sendPinEvent(pluginId, "preCreatePin", pageIndex, P, null);
	}

	/**
	 * Clears the selected highlight on each layer's menu entry; layers without an entry are
	 * skipped.
	 */
	@Override
	public void onDeactivate() {
		for (int i = 0; i < pins.size(); i++) {
			if (pins.get(i).pageHandler != null)
				pins.get(i).pageHandler.setSelected2(false);
		}
	}

	/**
	 * Draws nothing while pins are hidden; otherwise each layer draws its own pins for this page,
	 * in list order.
	 */
	@Override
	public void onDraw(int pageIndex, Canvas canvas) {
		if (!pinsVisible)
			return;
		for (int i = 0; i < pins.size(); i++)
			pins.get(i).drawPins(AppManager.getInstance().getReadManager().getPdfViewCtrl(), pageIndex, canvas);
	}

	/**
	 * Handles a tap while this manager is the current tool. Every event is consumed, but only
	 * ACTION_DOWN acts. The point is converted from display view to page view to PDF and sent as a
	 * preCreatePin event for selectedPin, and then the tool is dropped, so each activation handles
	 * one tap; selectedPin must have been set by togglePinEdit.
	 */
	public boolean _onTouchEvent(int pageIndex, MotionEvent motionEvent, int type) {
		int action = motionEvent.getAction();
		PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
		// The conversion writes its result into the same PointF it reads from.
		AppManager.getInstance().getReadManager().getPdfViewCtrl().convertDisplayViewPtToPageViewPt(point, point, pageIndex);

		if (action != MotionEvent.ACTION_DOWN) {
			return true;
		}


		point = new PointF(point.x, point.y);
		AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPageViewPtToPdfPt(point, point, pageIndex);
		notifyPreCreatePin(selectedPin.pluginName, pageIndex, point);

		AppManager.getInstance().getReadManager().getToolManager().setCurrentToolHandler(null);
		AppManager.getInstance().getReadManager().getToolManager().changeState(1);


		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
		return _onTouchEvent(pageIndex, motionEvent, 1);
	}

	@Override
	public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
		return _onTouchEvent(pageIndex, motionEvent, 2);
	}

	/**
	 * Raw touch events are not consumed; placement runs only on single tap and long press.
	 */
	@Override
	public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean isContinueAddAnnot() {
		return false;
	}

	@Override
	public void setContinueAddAnnot(boolean continueAddAnnot) {

	}

	@Override
	public void onActivate() {

	}

	/** Pins are drawn on the page view, so a theme change only needs a redraw. */
	void updateTheme() {
		AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
	}

	/**
	 * Removes each layer's submenu entry and its three extension items from both select menus,
	 * then empties the list, all under the pins lock.
	 */
	void clearPins() {
		synchronized (pins) {
			IMenuView menu = AppManager.getInstance().getReadManager().getToolManager().getMenuView();
			for (int i = 0; i < pins.size(); i++) {
				PinLayer pin = pins.get(i);
				if (pin.pageHandler != null) {
					// The entry sits in the submenu of group 1000 item 3, where addPin put it.
					SubgroupMenuItemImpl menuItem = (SubgroupMenuItemImpl) menu.getGroup(1000).getItem(3);
					// Finds the entry by the MenuItem2 item id, the key addPin used.
					menuItem.removeSubItem(menuItem.getSubItem(pin.pageHandler.getItemId()));
				}

				BlankSelectToolHandler blankSelectToolHandler = (BlankSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("BlankSelect Tool");
				TextSelectToolHandler textSelectToolHandler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getToolManager().getToolHandlerByType("TextSelect Tool");
				if(pin.leftSelector != null) {
					blankSelectToolHandler.removeExtensionMenuItem(pin.leftSelector);
					textSelectToolHandler.removeExtensionMenuItem(pin.leftSelector);
				}
				if(pin.rightSelector != null) {
					blankSelectToolHandler.removeExtensionMenuItem(pin.rightSelector);
					textSelectToolHandler.removeExtensionMenuItem(pin.rightSelector);
				}

				if(pin.centerSelector != null) {
					blankSelectToolHandler.removeExtensionMenuItem(pin.centerSelector);
					textSelectToolHandler.removeExtensionMenuItem(pin.centerSelector);
				}
			}
			pins.clear();
		}
	}

	/**
	 * Packs a pin event as a DM_Event of type 101 named by event, with slots 0 to 3 holding the
	 * plugin name, page index, point and data string (which may be null), and passes it to
	 * JSC_ToolHandler.handleJniEvent.
	 */
	void sendPinEvent(String pinName, String event, int pageIndex, PointF P, String dataStr) {
		DM_Event event1 = new DM_Event();
		event1.mType = 101;
		event1.mNM = event;
		event1.mDatas.setValue(0, pinName);
		event1.mDatas.setValue(1, pageIndex);
		event1.mDatas.setValue(2, P);
		event1.mDatas.setValue(3, dataStr);

		toolHandler.handleJniEvent(event1, null, null);
	}

	/**
	 * Applies an explicit state to the first layer only, so the item's id is not read;
	 * rightSelector, the show item, is the one removed before the matching item is added again.
	 * Does nothing when there are no layers.
	 */
	void setFirstPinVisible(boolean visible) {
		PinLayer pin0 = getFirstPin();
		if (pin0 != null)
			togglePinVisibility(pin0, pin0.rightSelector, visible);
	}
}
