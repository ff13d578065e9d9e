/*
 * Drives the bottom formatting bar of the text editor and keeps the current text format: font name
 * and size, font and fill colors, line and character spacing, bold and italic. The bar is built
 * once in one of two layouts, a full pad layout or a phone layout with only keyboard, font name
 * and done controls, and is added hidden to the manager's root view. Clicking a control anchors
 * one shared property bar popup to it. Edits made in the popup come back through the
 * onValueChanged callbacks, which update the stored value and forward it to the tool handler's
 * applyFormat under the same property key. Setters called with triggerApply false only sync state
 * and labels.
 */
package com.fx.module.editor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.controls.propertybar.IPropertyBar;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.fx.util.res.FmResource;

import java.util.Objects;

class EditNavBar implements View.OnClickListener, IPropertyBar.PropertyChangeListener {

    /**
     * Single popup reused for every control; this class is its change listener and, on pad,
     * handles its dismissal.
     */
    private IPropertyBar propertyBar;
    private Context context;
    private View rootView;

    private View container;
    private LinearLayout keyboardButton;
    private ImageView keyboardIcon;
    private LinearLayout fontNameLayout;
    private TextView fontNameText;
    private ImageView fontNameIcon;

    private ImageView boldIcon;
    private ImageView italicIcon;
    private LinearLayout fontSizeLayout;
    private TextView fontSizeText;
    private ImageView fontSizeIcon;
    private LinearLayout fontColorLayout;
    private UIFillView fontColorView;
    private TextView doneText;            //done button
    /**
     * View last clicked in onClick; the open popup is re-anchored to this view's current on-screen
     * rectangle when layouts shift.
     */
    private View anchorView;
    private boolean isPad;
    private UIExtensionsManager uiExtensionsManager;

    /**
     * Current format state, used to fill the popup before it opens and to build the phone label;
     * each setter returns early when the value is unchanged.
     */
    private String fontName;
    private float fontSize;
    private int fontColor;
    private int fillColor;
    private int charSpacing;
    private int lineSpacing;
    private boolean bold;
    private boolean italic;
    private EditToolHandler handler;

    public EditNavBar(Context context, PDFViewCtrl pdfViewCtrl, final EditToolHandler handler) {
        this.context = context;
        this.handler = handler;
        uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        isPad = AppDisplay.isPad();
        propertyBar = new com.zaltero.uiextensions.controls.propertybar.imp.PropertyBarImpl(context, pdfViewCtrl);
        propertyBar.setPropertyChangeListener(this);
        propertyBar.setDismissListener(new IPropertyBar.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the pad dismiss resets anything: clearing padding stops
                // layoutChangeListener from re-showing the popup, the listeners added in onClick
                // are removed, and both arrows turn back up.
                if (isPad) {
                    padding = null;
                    fontSizeLayout.removeOnLayoutChangeListener(layoutChangeListener);
                    fontNameLayout.removeOnLayoutChangeListener(layoutChangeListener);
                    fontColorLayout.removeOnLayoutChangeListener(layoutChangeListener);
                    propertyBar.dismiss(true);
                    fontNameIcon.setImageDrawable(AppResource.getDrawable(EditNavBar.this.context, R.drawable.common_arrow_up));
                    fontSizeIcon.setImageDrawable(AppResource.getDrawable(EditNavBar.this.context, R.drawable.common_arrow_up));
                }
            }
        });

        // Views must exist before resetDefaults, which writes to the pad labels and swatch.
        initViews();
        resetDefaults();
    }

    /**
     * The first three entries use the theme's primary color and the last two the p3 color; this
     * list becomes the background tint of the bold and italic toggles.
     */
    private ColorStateList createTintStateList(Context context) {
        int primaryColor = ThemeConfig.getInstance(context).getPrimaryColor();
        int disableColor = AppResource.getColor(this.context, R.color.p3);
        return AppResource.createColorStateList(primaryColor, primaryColor, primaryColor, disableColor, disableColor);
    }

    private View getView() {
        return rootView;
    }

    /**
     * On phone only the keyboard, font name and done views are looked up, so the size, style and
     * color fields stay null there; every later use of them sits inside an isPad branch or is
     * reached only from pad controls.
     */
    private void initViews() {
        if (isPad) {
            rootView = View.inflate(context, R.layout.editor_nav_bar_pad, null);
            container = rootView.findViewById(R.id.editor_nav_bar_container);
            fontNameLayout = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_font_name);
            fontNameText = (TextView) rootView.findViewById(R.id.editor_nav_bar_font_name_tv);
            fontNameIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_font_name_iv);
            fontNameIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            keyboardButton = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_show_keyboard);
            keyboardIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_keyboard_iv);
            keyboardIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            fontSizeLayout = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_font_size_ll);
            fontSizeText = (TextView) rootView.findViewById(R.id.editor_nav_bar_font_size_tv);
            fontSizeIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_font_size_iv);
            fontSizeIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());

            boldIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_font_style_bold);
            italicIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_font_style_italic);
            // setForceDarkAllowed exists from API 29, so it is guarded here and below. It keeps
            // forced dark mode from recoloring the tinted style icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boldIcon.setForceDarkAllowed(false);
                italicIcon.setForceDarkAllowed(false);
            }
            // The selector drives the icon tint, so the selected state set by setBold and
            // setItalic changes how the toggles look.
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, R.color.pb_font_style_ic_selector);
            ThemeUtil.setTintList(boldIcon, colorStateList);
            ThemeUtil.setTintList(italicIcon, colorStateList);
            ThemeUtil.setBackgroundTintList(boldIcon, createTintStateList(context));
            ThemeUtil.setBackgroundTintList(italicIcon, createTintStateList(context));

            fontColorLayout = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_font_color);
            fontColorView = (UIFillView) rootView.findViewById(R.id.editor_nav_bar_font_color_view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fontColorView.setForceDarkAllowed(false);
            }

            doneText = (TextView) rootView.findViewById(R.id.editor_nav_bar_done);
            doneText.setTextColor(ThemeUtil.getPrimaryTextColor(context));
            keyboardButton.setOnClickListener(this);
            fontNameLayout.setOnClickListener(this);
            fontSizeLayout.setOnClickListener(this);
            boldIcon.setOnClickListener(this);
            italicIcon.setOnClickListener(this);
            fontColorLayout.setOnClickListener(this);
            doneText.setOnClickListener(this);
        } else {
            rootView = View.inflate(context, R.layout.editor_nav_bar_phone, null);
            container = rootView.findViewById(R.id.editor_nav_bar_container);
            keyboardButton = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_show_keyboard);
            keyboardIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_keyboard_iv);
            keyboardIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            fontNameLayout = (LinearLayout) rootView.findViewById(R.id.editor_nav_bar_font_name);
            fontNameText = (TextView) rootView.findViewById(R.id.editor_nav_bar_font_name_tv);
            fontNameIcon = (ImageView) rootView.findViewById(R.id.editor_nav_bar_font_name_iv);
            fontNameIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            doneText = (TextView) rootView.findViewById(R.id.editor_nav_bar_done);
            doneText.setTextColor(ThemeUtil.getPrimaryTextColor(context));
            keyboardButton.setOnClickListener(this);
            fontNameLayout.setOnClickListener(this);
            doneText.setOnClickListener(this);
        }

        // Anchored to the bottom of the manager's root view across the full width, and starts GONE
        // until show is called.
        rootView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uiExtensionsManager.getRootView().addView(rootView, layoutParams);
        rootView.setVisibility(View.GONE);
    }

    /**
     * Re-shows the open popup at the anchor's current global rectangle, using position 4 as pad
     * controls do; nothing happens if no control was clicked or the popup is closed.
     */
    public void updatePopupPosition() {
        if (anchorView != null && propertyBar.isShowing()) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            propertyBar.show(new RectF(rect), 4);
        }
    }

    /**
     * Waits 200 ms on the main thread so layout can settle before re-anchoring; runs on phone
     * only, since pad repositioning goes through layoutChangeListener.
     */
    void schedulePositionUpdate() {
        AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPad) return;
                if (propertyBar != null && propertyBar.isShowing() && anchorView != null) {
                    Rect rect = new Rect();
                    anchorView.getGlobalVisibleRect(rect);
                    propertyBar.show(new RectF(rect), 4);
                }
            }
        }, 200);
    }

    /**
     * Re-applies theme colors. Pad tints the container and every control background; phone tints
     * the root view and the font name control. The popup then updates its own theme.
     */
    void applyTheme(String fontName, int fontColor) {
        if (isPad) {
            container.setBackgroundColor(AppResource.getColor(context, R.color.p1));
            fontNameText.setTextColor(AppResource.getColor(context, R.color.t4));
            fontNameIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            fontNameLayout.getBackground().setColorFilter(
                    new PorterDuffColorFilter(AppResource.getColor(context, R.color.p3), PorterDuff.Mode.SRC_IN));
            fontSizeText.setTextColor(AppResource.getColor(context, R.color.t4));
            fontSizeIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            fontSizeLayout.getBackground().setColorFilter(
                    new PorterDuffColorFilter(AppResource.getColor(context, R.color.p3), PorterDuff.Mode.SRC_IN));
            fontColorLayout.getBackground().setColorFilter(
                    new PorterDuffColorFilter(AppResource.getColor(context, R.color.p3), PorterDuff.Mode.SRC_IN));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, R.color.pb_font_style_ic_selector);
            ThemeUtil.setTintList(boldIcon, colorStateList);
            ThemeUtil.setTintList(italicIcon, colorStateList);
            ThemeUtil.setBackgroundTintList(boldIcon, createTintStateList(context));
            ThemeUtil.setBackgroundTintList(italicIcon, createTintStateList(context));
        } else {
            rootView.setBackgroundColor(AppResource.getColor(context, R.color.p1));
            fontNameText.setTextColor(AppResource.getColor(context, R.color.t4));
            fontNameIcon.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
            fontNameLayout.getBackground().setColorFilter(
                    new PorterDuffColorFilter(AppResource.getColor(context, R.color.p3), PorterDuff.Mode.SRC_IN));
        }
        doneText.setTextColor(ThemeUtil.getPrimaryTextColor(context));
        if (propertyBar != null) {
            propertyBar.updateTheme();
        }
    }

    /**
     * Font color has no view on the bar, so only the stored value changes and, if requested, is
     * sent to the handler.
     */
    void setFontColor(int color, boolean triggerApply) {
        if (fontColor == color) return;
        fontColor = color;
        if (triggerApply) {
            handler.applyFormat(8388608L, fontColor);
        }
    }

    /**
     * On pad the swatch inside the font color control shows this fill color.
     */
    void setFillColor(int color, boolean triggerApply) {
        if (fillColor == color) return;
        fillColor = color;
        if (triggerApply) {
            handler.applyFormat(1L, fillColor);
        }
        if (isPad) {
            fontColorView.setFillColorFilter(fillColor);
        }
    }

    /**
     * Writes fields directly instead of through the setters, so nothing is sent to the handler.
     * Pad shows the size as "18.0" because %s formats the float; phone shows the combined label
     * "Helvetica 18 pt".
     */
    void resetDefaults() {
        fontName = "Helvetica";
        fontSize = 18.0F;
        fillColor = IPropertyBar.DEFAULT_COLORS[6];
        fontColor = 0;
        lineSpacing = 0;
        charSpacing = 0;
        italic = false;
        bold = false;
        if (isPad) {
            fontSizeText.setText(String.format("%s", 18.0F));
            fontNameText.setText(fontName);
            fontColorView.setFillColorFilter(fillColor);
            boldIcon.setSelected(bold);
            italicIcon.setSelected(italic);
        } else {
            String desc = String.format("%s %s %s", "Helvetica", ((int) 18.0F), "pt");
            fontNameText.setText(desc);
        }
    }

    /**
     * Updates bold, mirrors it on the pad toggle or in the open phone popup, and optionally sends
     * it to the handler.
     */
    void setBold(boolean checked, boolean triggerApply) {
        if (bold == checked) return;
        bold = checked;
        if (isPad) {
            boldIcon.setSelected(bold);
        } else {
            // Only touches the popup when it is open and its property mask lacks 0x1000000,
            // numerically the style key 16777216. The popup's style is rewritten only when its
            // bold bit differs, rebuilt from both flags; for example bold on with italic off
            // writes 0x8000000.
            if (propertyBar != null && propertyBar.isShowing() && (propertyBar.getProperties() & 0x1000000L) == 0) {
                boolean oldBold = (propertyBar.getInt(16777216L) & 0x8000000L) != 0;
                if (bold != oldBold) {
                    int style = 0;
                    if (bold) {
                        style |= 0x8000000;
                    }
                    if (italic) {
                        style |= 0x10000000;
                    }
                    propertyBar.setInt(16777216L, style);
                }
            }
        }
        if (triggerApply) {
            handler.applyFormat(134217728L, bold);
        }
    }

    /**
     * Same flow as setBold with the italic bit 0x10000000; the style is rebuilt from both flags,
     * so the popup keeps the current bold bit.
     */
    void setItalic(boolean checked, boolean triggerApply) {
        if (italic == checked) return;
        italic = checked;
        if (isPad) {
            italicIcon.setSelected(italic);
        } else {
            if (propertyBar != null && propertyBar.isShowing()
                    && (propertyBar.getProperties() & 0x1000000L) == 0) {
                boolean oldItalic = (propertyBar.getInt(16777216L) & 0x10000000L) != 0;
                if (italic != oldItalic) {
                    int style = 0;
                    if (bold) {
                        style |= 0x8000000;
                    }
                    if (italic) {
                        style |= 0x10000000;
                    }
                    propertyBar.setInt(16777216L, style);
                }
            }
        }
        if (triggerApply) {
            handler.applyFormat(268435456L, italic);
        }
    }

    /**
     * The equality test runs before null becomes the empty string, so a null name passes it and is
     * stored and applied as empty.
     */
    void setFontName(String fontName, boolean triggerApply) {
        if (Objects.equals(this.fontName, fontName)) return;
        if (fontName == null) {
            fontName = "";
        }
        this.fontName = fontName;
        if (triggerApply) {
            handler.applyFormat(33554432L, this.fontName);
        }
        if (isPad) {
            fontNameText.setText(fontName);
        } else {
            // Phone shows the name and whole-number size in one label, e.g. "Helvetica 12 pt" for
            // 12.5, and pushes the name into the open popup only when it differs from the popup's
            // value.
            String desc = String.format("%s %s %s", this.fontName, ((int) fontSize), "pt");
            fontNameText.setText(desc);
            if (propertyBar != null && propertyBar.isShowing() && !fontName.equals(propertyBar.getString(33554432L))) {
                propertyBar.setString(33554432L, fontName);
            }
        }
    }

    /**
     * Exact float comparison decides whether anything changes.
     */
    void setFontSize(float fontSize, boolean triggerApply) {
        if (this.fontSize == fontSize) return;
        this.fontSize = fontSize;
        if (triggerApply) {
            handler.applyFormat(67108864L, this.fontSize);
        }
        if (isPad) {
            // %s keeps the fraction on pad, so 12.5 shows as "12.5"; phone truncates it to 12 in
            // the combined label.
            fontSizeText.setText(String.format("%s", fontSize));
        } else {
            String desc = String.format("%s %s %s", fontName, ((int) this.fontSize), "pt");
            fontNameText.setText(desc);
        }
    }

    /**
     * Splits a style value into its bold and italic bits and sets each: 0x18000000 turns both on,
     * 0 turns both off.
     */
    void applyTextStyle(int fontStyle, boolean triggerApply) {
        boolean italic = (fontStyle & 0x10000000L) != 0;
        boolean bold = (fontStyle & 0x8000000L) != 0;
        setBold(bold, triggerApply);
        setItalic(italic, triggerApply);
    }

    void setLineSpacing(int lineSpacing, boolean triggerApply) {
        if (this.lineSpacing == lineSpacing) return;
        this.lineSpacing = lineSpacing;
        if (triggerApply) {
            handler.applyFormat(2097152L, this.lineSpacing);
        }
    }

    /**
     * Keeps line and character spacing exclusive: the other one is zeroed without notifying the
     * handler, then the chosen one is set. For instance, isCharSpacing true with charSpacing 3
     * leaves lineSpacing 0 and charSpacing 3.
     */
    void applySpacing(int lineSpacing, int charSpacing, boolean isCharSpacing, boolean triggerApply) {
        if (isCharSpacing) {
            setLineSpacing(0, false);
            setCharSpacing(charSpacing, triggerApply);
        } else {
            setCharSpacing(0, false);
            setLineSpacing(lineSpacing, triggerApply);
        }
    }

    void setCharSpacing(int charSpacing, boolean triggerApply) {
        if (this.charSpacing == charSpacing) return;
        this.charSpacing = charSpacing;
        if (triggerApply) {
            handler.applyFormat(4194304L, this.charSpacing);
        }
    }

    /**
     * Sets the bar view's own padding; hide resets it to zero.
     */
    public void setPadding2(int left, int top, int right, int bottom) {
        getView().setPadding(left, top, right, bottom);
    }

    /**
     * Registered on pad controls in onClick. When the open popup's anchor has moved away from the
     * rectangle recorded in padding, it records the new rectangle, recomputes the bottom offset as
     * showPropertyBar does and re-shows the popup there. A null padding, set by the pad dismiss,
     * turns it off.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (anchorView != null && propertyBar != null && propertyBar.isShowing()) {
                Rect rect = new Rect();
                anchorView.getGlobalVisibleRect(rect);
                if (padding != null && !padding.equals(rect)) {
                    padding = rect;
                    // Reuses the bar's last measured height instead of measuring again.
                    int keyboardHeight = uiExtensionsManager.getRootView().getHeight() - rootView.getMeasuredHeight();
                    keyboardHeight = keyboardHeight - AppResource.getDimensionPixelSize(context, R.dimen.ux_topbar_height);
                    propertyBar.setBottomOffset(keyboardHeight);
                    propertyBar.requestLayout();
                    propertyBar.show(new RectF(rect), 4);
                }
            }
        }
    };

    public void onDestroy() {
    }

    /**
     * Loads a saved format without sending anything to the handler. Character spacing wins when
     * both are positive: 2 and 5 restore char spacing 2 and line spacing 0, and both zero clear
     * both.
     */
    void restoreState(String fontName, float fontSize, int fontColor, int fillColor, int charSpacing,
                       int lineSpacing, boolean bold, boolean italic) {
        setFontName(fontName, false);
        setFontSize(fontSize, false);
        setFillColor(fillColor, false);
        setFontColor(fontColor, false);
        setBold(bold, false);
        setItalic(italic, false);
        if (charSpacing > 0) {
            applySpacing(0, charSpacing, true, false);
        } else if (lineSpacing > 0) {
            applySpacing(lineSpacing, 0, false, false);
        } else {
            applySpacing(0, 0, true, false);
        }
    }

    /**
     * Copies the stored format into the popup before it opens. Pad uses different keys for name
     * and size than phone; they match the item types onClick opens on pad and the keys
     * onValueChanged accepts.
     */
    void applyToPropertyBar(IPropertyBar barImp) {
        if (isPad) {
            barImp.setFloat(1073741824L, fontSize);
            barImp.setString(536870912L, fontName);
        } else {
            barImp.setString(33554432L, fontName);
            barImp.setFloat(67108864L, fontSize);
        }

        barImp.setInt(8388608L, fontColor);
        barImp.setInt(1L, fillColor);
        barImp.setInt(4194304L, charSpacing);
        barImp.setInt(2097152L, lineSpacing);
        int style = 0;
        if (bold) {
            style |= 0x8000000;
        }
        if (italic) {
            style |= 0x10000000;
        }
        propertyBar.setInt(16777216L, style);
    }

    /**
     * Global rectangle of the anchor when the popup last opened or moved. layoutChangeListener
     * compares against it and the pad dismiss clears it. It is unrelated to the view padding
     * returned by getPadding.
     */
    private Rect padding;

    /**
     * Phone caps the container width at the shorter side of the root view, e.g. 1080 for both
     * 1080x2340 and 2340x1080.
     */
    public void show() {
        if (!isPad) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = Math.min(uiExtensionsManager.getRootView().getWidth(), uiExtensionsManager.getRootView().getHeight());
            container.setLayoutParams(layoutParams);
        }
        getView().setVisibility(View.VISIBLE);
        setFontName(fontName, false);
        setFontSize(fontSize, false);
        setFontColor(fontColor, false);
        setCharSpacing(charSpacing, false);
        setLineSpacing(lineSpacing, false);
        setBold(bold, false);
        setItalic(italic, false);
        setFillColor(fillColor, false);
        // With toolbars visible, the system UI is kept from hiding; otherwise the navigation bar
        // is brought back.
        if (uiExtensionsManager.getMainFrame().isToolbarsVisible()) {
            SystemUiHelper.getInstance().setAllowedHideSystemUI(uiExtensionsManager.getAttachedActivity(), false);
        } else {
            SystemUiHelper.getInstance().showNavigationBar(uiExtensionsManager.getAttachedActivity());
        }
    }

    /**
     * Fills the popup from current state and stops it from resetting system UI on show or dismiss.
     * It limits the popup to the itemType properties and opens it at v's global rectangle in
     * rectPosition. Last, it records that rectangle for layoutChangeListener.
     */
    void showPropertyBar(View v, long itemType, int rectPosition) {
        applyToPropertyBar(propertyBar);
        propertyBar.setShowOnKeyboard(true);
        propertyBar.setAutoResetSystemUiOnDismiss(false);
        propertyBar.setAutoResetSystemUiOnShow(false);
        propertyBar.setPropertyChangeListener(this);
        if (isPad) {
            // measure(0, 0) is an unspecified measure and gives the bar's natural height. The
            // offset is root height minus bar height minus top bar height; e.g. 2000 - 120 - 56
            // gives 1824 pixels.
            rootView.measure(0, 0);
            int barHeight = rootView.getMeasuredHeight();
            int keyboardHeight = uiExtensionsManager.getRootView().getHeight() - barHeight;
            keyboardHeight = keyboardHeight - AppResource.getDimensionPixelSize(context, R.dimen.ux_topbar_height);
            propertyBar.setBottomOffset(keyboardHeight);
        } else {
            propertyBar.setScrollingEnabled(true);
        }
        // This title key is the one setCharSpacing sends to the handler.
        propertyBar.setPropertyTitle(4194304L, FmResource.getString(R.string.pb_bullets));
        propertyBar.setProperties(itemType);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        propertyBar.show(AppDmUtil.rectToRectF(rect), false, rectPosition);
        padding = rect;
    }

    int getFontColor() {
        return fontColor;
    }

    @Override
    public void onClick(View v) {
        // Stored before the id switch, so every click, even done or keyboard, becomes the anchor
        // for later repositioning.
        anchorView = v;
        int id = v.getId();
        if (id == R.id.editor_nav_bar_font_name) {
            // On pad, the arrow turns down and any open popup is dismissed before the popup
            // reopens for the font name alone, with scrolling off. Phone opens a combined item set
            // at position 0 instead.
            if (isPad) {
                fontNameLayout.addOnLayoutChangeListener(layoutChangeListener);
                fontNameIcon.setImageDrawable(AppResource.getDrawable(context, R.drawable.common_arrow_down));
                propertyBar.dismiss(false);
                propertyBar.setScrollingEnabled(false);
                showPropertyBar(v, 536870912L, 4);
            } else {
                showPropertyBar(v, 132120577L, 0);
            }
        } else if (id == R.id.editor_nav_bar_font_size_ll) {
            // Reached only on pad, the one layout with a font size control.
            fontSizeLayout.addOnLayoutChangeListener(layoutChangeListener);
            fontSizeIcon.setImageDrawable(AppResource.getDrawable(context, R.drawable.common_arrow_down));
            propertyBar.dismiss(false);
            propertyBar.setScrollingEnabled(false);
            showPropertyBar(v, 1073741824L, 4);
        } else if (id == R.id.editor_nav_bar_font_style_bold) {
            // Style toggles apply at once, with no popup.
            setBold(!bold, true);
        } else if (id == R.id.editor_nav_bar_font_style_italic) {
            setItalic(!italic, true);
        } else if (id == R.id.editor_nav_bar_font_color) {
            fontColorLayout.addOnLayoutChangeListener(layoutChangeListener);
            propertyBar.setScrollingEnabled(true);
            showPropertyBar(v, 14680065L, 4);
        } else if (id == R.id.editor_nav_bar_done) {
            // Ends the tool in the handler before hiding the bar.
            handler.dismissCurrentTool();
            hide();
        } else if (id == R.id.editor_nav_bar_show_keyboard) {
            // The handler prepares text input, then any open popup is closed.
            handler.prepareInput();
            dismissPropertyBar();
        }
    }

    /**
     * Laid-out height of the container; it is 0 before the first layout pass.
     */
    public int getContainerHeight() {
        return container.getHeight();
    }

    void dismissPropertyBar() {
        if (propertyBar.isShowing()) {
            propertyBar.dismiss();
        }
    }

    int getFillColor() {
        return fillColor;
    }

    String getFontName() {
        return fontName;
    }

    float getFontSize() {
        return fontSize;
    }

    /**
     * Returns the view padding set by setPadding2, not the padding field.
     */
    public Rect getPadding() {
        Rect rect = new Rect();
        rect.left = getView().getPaddingLeft();
        rect.top = getView().getPaddingTop();
        rect.right = getView().getPaddingRight();
        rect.bottom = getView().getPaddingBottom();
        return rect;
    }

    /**
     * Leaves the view INVISIBLE rather than GONE as after creation; isVisible reports false either
     * way. Allowing the system UI to hide again undoes what show set.
     */
    public void hide() {
        setPadding2(0, 0, 0, 0);
        getView().setVisibility(View.INVISIBLE);
        dismissPropertyBar();
        SystemUiHelper.getInstance().setAllowedHideSystemUI(uiExtensionsManager.getAttachedActivity(), true);
    }

    public boolean isVisible() {
        return (rootView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onValueChanged(long property, int value) {
        // Two keys map to fill color. Every branch passes triggerApply true, so popup edits reach
        // the handler.
        if (property == 1L || property == 128L) {
            setFillColor(value, true);
        } else if (property == 8388608L) {
            setFontColor(value, true);
        } else if (property == 2097152L) {
            // A spacing edit zeroes the other spacing through applySpacing.
            applySpacing(value, 0, false, true);
        } else if (property == 4194304L) {
            applySpacing(0, value, true, true);
        } else if (property == 16777216L) {
            applyTextStyle(value, true);  // includes bold italic
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
        // Accepts both the phone and the pad size keys.
        if (property == 67108864L || property == 1073741824L) {
            setFontSize(value, true);
        }
    }

    @Override
    public void onValueChanged(long property, String value) {
        // Accepts both the phone and the pad name keys.
        if (property == 33554432L || property == 536870912L) {
            setFontName(value, true);
        }
    }
}
