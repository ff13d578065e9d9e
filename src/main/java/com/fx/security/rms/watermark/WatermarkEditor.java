/*
 * Builds a full-screen watermark editor: a root RelativeLayout holds a page container that draws
 * text markups, a toolbar of action buttons, and an overlay shown while a popup is open. The
 * editor tracks one selected TextMarkup and a mode number, and setCurrentItem and setMode switch
 * which buttons are enabled and whether the container is creating plain or dynamic text. The
 * rotation, position, page-range and property popups either change the selected item through the
 * WatermarkRenderer and then re-layout and redraw the container, or, with nothing selected, store
 * create-time defaults on the container. Saving refreshes every markup, exports the settings
 * through WatermarkXml, registers the result with TemplateManager, reports it to the
 * WatermarkHandler and pops the fragment back stack.
 */
package com.fx.security.rms.watermark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.propertybar.IPropertyBar;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import app.display.ScreenUtils;
import app.ui.popup.PropertyPanel;
import app.annot.util.AnnotHelper;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;
import com.fx.security.rms.template.ResultCallback;
import com.fx.security.rms.template.TemplateManager;
import com.fx.security.rms.template.WatermarkHandler;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WatermarkEditor {
    private RelativeLayout rootLayout;
    /**
     * Receives the exported settings on save, or null on cancel, and is set to null right after
     * either report.
     */
    private WatermarkHandler templateCallback;

    private IUIBaseBar toolBar;
    /**
     * separatorButton is built with a custom divider view but is not placed on the toolbar, unlike
     * the other seven items.
     */
    private ToolbarItem backButton, addTextButton, dynamicTextButton, rotationButton, positionButton, pageButton, settingButton, separatorButton;

    private RMS_WatermarkPageContainer pageContainer;
    private RelativeLayout.LayoutParams containerParams;
    private View maskView;

    /**
     * itemHandler is non-null only while an item is selected and then always refers to
     * defaultHandler, the one WatermarkBoxHandler reused for every selection.
     */
    private WatermarkEventHandler itemHandler, defaultHandler;
    /**
     * Holds the last value passed to setMode: 0 idle, 1 creating text, 2 creating dynamic text, 3
     * editing a selected item.
     */
    private int mode;
    private WatermarkRenderer manager;
    /**
     * Null means nothing is selected, and the popups then edit the container's create-time
     * defaults instead of an item.
     */
    private TextMarkup currentItem;
    /**
     * The settings being edited, whose items are replaced from the container on save and which is
     * set to null once the result has been reported.
     */
    private WatermarkSettings template;

    /**
     * Recreated on every bindPropertyBar call, so it always belongs to the property bar that is
     * currently open.
     */
    private WatermarkScaleView propertyBinder;
    /**
     * Applies the scale control to the selected item, or stores it as a create default when
     * nothing is selected. When the save-default preference is on, an item edit is also copied
     * into the create defaults, even when no positive scale was applied.
     */
    private ScaleChangeListener scaleListener = new ScaleChangeListener() {
        @Override
        public void onScaleChanged(int scale, boolean useScale) {
            if (currentItem != null) {
                // A positive scale drives the text size: fitTextSize gets the scale and the item's
                // width rounded up, so a width of 120.3 is passed as 121, before alignment and
                // layout are redone.
                if (useScale) {
                    if(scale > 0){
                        currentItem.setScale(scale);
                        manager.fitTextSize(currentItem, scale, (int)Math.ceil(currentItem.getBounds().width()));
                        manager.alignItem(currentItem);
                        manager.layoutItem(currentItem);
                        pageContainer.invalidate();
                    }
                } else {
                    // Scale 0 marks an item as sized by font size, and bindPropertyBar reads it
                    // back that way; the display size is converted from the font size through
                    // toPixels.
                    currentItem.setScale(0);
                    currentItem.setDisplaySize(manager.toPixels(currentItem.getFontSize()));
                    manager.alignItem(currentItem);
                    manager.layoutItem(currentItem);
                    pageContainer.invalidate();
                }
                if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                    pageContainer.setCreateScale(scale);
                    pageContainer.setIsCreateUseScale(useScale);
                }
            } else {
                pageContainer.setCreateScale(scale);
                pageContainer.setIsCreateUseScale(useScale);
            }
        }
    };

    /**
     * Builds the editor in a fixed order: the renderer must exist before the page container, which
     * is given it, and setMode at the end needs the toolbar buttons to exist.
     */
    public WatermarkEditor(Context context, WatermarkSettings settings, WatermarkHandler callback) {
        templateCallback = callback;
        // The editor works on its own WatermarkSettings built from the passed settings, not on the
        // passed object.
        template = new WatermarkSettings(settings);

        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(
                ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));

        manager = new WatermarkRenderer();
        initPageContainer(context);
        initToolBar(context);

        // Children are added container first, then toolbar, then mask, so the mask added last is
        // drawn above both while a popup is open.
        rootLayout.addView(pageContainer, containerParams);
        rootLayout.addView(toolBar.getContentView());
        initMask(context);
        // An empty click listener makes the root clickable, so taps on empty areas stop at the
        // editor instead of reaching views beneath it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // Created after the container because the handler is bound to it.
        defaultHandler = new WatermarkBoxHandler(pageContainer);

        // With itemHandler still null this only clears the selection, and mode 0 then starts the
        // editor idle with the item buttons disabled.
        setCurrentItem(null);
        setMode(0);
    }

    private void hideMask(){
        if(maskView != null){
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Back sits at the left-top slot and the six action buttons fill the right-bottom slot in the
     * order they are added.
     */
    private void initToolBar(Context context) {
        toolBar = new ToolBar(context);
        initToolButtons(context);
        toolBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolBar.addItemAt(addTextButton, IUIBaseBar.ItemPosition.Position_RB);
        toolBar.addItemAt(dynamicTextButton, IUIBaseBar.ItemPosition.Position_RB);
        toolBar.addItemAt(rotationButton, IUIBaseBar.ItemPosition.Position_RB);
        toolBar.addItemAt(positionButton, IUIBaseBar.ItemPosition.Position_RB);
        toolBar.addItemAt(pageButton, IUIBaseBar.ItemPosition.Position_RB);
        toolBar.addItemAt(settingButton, IUIBaseBar.ItemPosition.Position_RB);
    }

    /**
     * Each action button registers its selector drawable with FmResource under its name before
     * using it as the image, gets a 40 dp minimum square and centers the icon.
     */
    private void initToolButtons(Context context) {
        backButton = new ToolbarItem(context, R.drawable.nui_back);
        backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        separatorButton = new ToolbarItem(context);
        View view = new View(context);
        // A 1 dp by 24 dp colored view serves as a vertical divider.
        view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(24.0F)));
        view.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        separatorButton.setCustomView(view);

        addTextButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_addtext_selector",
                R.drawable._30700_rms_watermark_addtext_selector);
        addTextButton.setImageResource(R.drawable._30700_rms_watermark_addtext_selector);
        addTextButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        addTextButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        addTextButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);

        dynamicTextButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_dynamic_selector",
                R.drawable._30700_rms_watermark_dynamic_selector);
        dynamicTextButton.setImageResource(R.drawable._30700_rms_watermark_dynamic_selector);
        dynamicTextButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        dynamicTextButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        dynamicTextButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);

        rotationButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_rotation_selector",
                R.drawable._30700_rms_watermark_rotation_selector);
        rotationButton.setImageResource(R.drawable._30700_rms_watermark_rotation_selector);
        rotationButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        rotationButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        rotationButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);

        positionButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_position_selector",
                R.drawable._30700_rms_watermark_position_selector);
        positionButton.setImageResource(R.drawable._30700_rms_watermark_position_selector);
        positionButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        positionButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        positionButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);

        pageButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_change_page_selector",
                R.drawable._30700_rms_watermark_change_page_selector);
        pageButton.setImageResource(R.drawable._30700_rms_watermark_change_page_selector);
        pageButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        pageButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        pageButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);

        settingButton = new ToolbarItem(context);
        FmResource.registerResource(FmResource.R2.drawable, "_30700_rms_watermark_setting_selector",
                R.drawable._30700_rms_watermark_setting_selector);
        settingButton.setImageResource(R.drawable._30700_rms_watermark_setting_selector);
        settingButton.getImageView().setMinimumWidth(ScreenUtils.dpToPx(40.0F));
        settingButton.getImageView().setMinimumHeight(ScreenUtils.dpToPx(40.0F));
        settingButton.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        // Listeners are attached only after every button exists, because each listener refers to
        // the other buttons and to the shared fields.
        setupClickListeners();
    }

    private void initPageContainer(Context context) {
        // The container receives this editor, the working settings and the shared renderer, so
        // items it creates are laid out by the same renderer used here.
        pageContainer = new RMS_WatermarkPageContainer(context, this, template, manager);

        containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin equals the toolbar height, so the page area starts below the toolbar
        // instead of under it.
        containerParams.setMargins(0, FmResource.getDimension("ux_toolbar_height_pad", R.dimen.ui_topbar_height), 0, 0);
    }

    /**
     * The mask covers the whole root and starts hidden; showMask and hideMask toggle it around
     * popups.
     */
    private void initMask(Context context) {
        maskView = new View(context);
        maskView.setBackgroundColor(FmResource.getColor("ui_color_black_7f000000", R.color.ui_color_black_7f000000));

        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(maskView, maskParams);

        maskView.setVisibility(View.GONE);
    }

    /**
     * Locks the shared property panel, clears its annotation id and fills it with a custom view,
     * before showPopup places it.
     */
    private void setupPanel(PropertyPanel panel, View content) {
        panel.setLocked(true);
        panel.setAnnotationId(0L);
        panel.showCustomView(content);
    }

    /**
     * Fills the property bar with either the create defaults (item null) or the item's values,
     * under keys 1 color, 2 opacity, 8 font name and 16 font size, then adds a scale view and
     * routes every change back to the item or the defaults.
     */
    private void bindPropertyBar(IPropertyBar panel, TextMarkup item) {
        // The bar gets its own array holding the default colors instead of the shared
        // DEFAULT_COLORS array.
        int[] values = new int[IPropertyBar.DEFAULT_COLORS.length];
        System.arraycopy(IPropertyBar.DEFAULT_COLORS, 0, values, 0, values.length);
        values[0] = IPropertyBar.DEFAULT_COLORS[0];
        panel.setColors(values);

        if (item == null) {
            panel.setInt(1L, pageContainer.getCreateColor());
            panel.setInt(2L, pageContainer.getCreateOpacity());
            panel.setString(8L, pageContainer.getCreateFontName());
            panel.setFloat(16L, pageContainer.getCreateFontSize());
            propertyBinder = new WatermarkScaleView(AppManager.getInstance().getContext(), pageContainer.getCreateScale(), pageContainer.getIsCreateUseScale());
        } else {
            panel.setInt(1L, item.getColor());
            panel.setInt(2L, item.getOpacity());
            panel.setString(8L, item.getFontName());
            panel.setFloat(16L, item.getFontSize());
            // An item scale of 0 turns the scale option off in the view and any other value turns
            // it on; the scale itself is read from currentItem, which is the item the settings
            // button passes in.
            propertyBinder = new WatermarkScaleView(AppManager.getInstance().getContext(), currentItem.getScale(), (item.getScale() == 0 ? false : true));
        }

        panel.setArrowVisible(true);

        // Only the four properties in the flag are shown, and the scale view is attached next to
        // them as a custom item.
        long flag = getDefaultFlag();
        panel.setProperties(flag);
        panel.addCustomItem(134217728L, propertyBinder.getView(), 0, 4);

        propertyBinder.setChangeListener(scaleListener);

        // Each branch updates the selected item and redraws, or with no selection writes the
        // create default; the save-default preference additionally copies item edits into the
        // defaults.
        panel.addPropertyChangeListener(new IPropertyBar.PropertyChangeListener() {
            @Override
            public void onValueChanged(long property, int value) {
                if (property == 1L) {
                    if (currentItem != null) {
                        currentItem.setColor(value);
                        pageContainer.invalidate();
                        if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                            pageContainer.setCreateColor(value);
                        }
                    } else {
                        pageContainer.setCreateColor(value);
                    }
                } else if (property == 128L) {
                    if (currentItem != null) {
                        currentItem.setColor(value);
                        pageContainer.invalidate();
                        if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                            pageContainer.setCreateColor(value);
                            AnnotHelper.setAnnotIntPref("WATERMARK", "CUSTOMCOLOR", value);
                        }
                    } else {
                        pageContainer.setCreateColor(value);
                    }
                } else if (property == 2L) {
                    if (currentItem != null) {
                        currentItem.setOpacity(value);
                        pageContainer.invalidate();
                        if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                            pageContainer.setCreateOpacity(value);
                        }
                    } else {
                        pageContainer.setCreateOpacity(value);
                    }
                }
            }

            @Override
            public void onValueChanged(long property, float value) {
                // A font size change switches the item or the create defaults to font-size sizing,
                // and the scale control in the open bar is disabled to match.
                if (property == 16L) {
                    if (currentItem != null) {
                        // drop the scale and size the text by font size
                        currentItem.setScale(0);
                        currentItem.setFontSize(value);
                        currentItem.setDisplaySize(manager.toPixels(currentItem.getFontSize()));
                        manager.alignItem(currentItem);
                        manager.layoutItem(currentItem);
                        pageContainer.invalidate();
                        if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                            pageContainer.setCreateFontSize(value);
                            pageContainer.setIsCreateUseScale(false);
                        }
                    } else {
                        pageContainer.setCreateFontSize(value);
                        pageContainer.setIsCreateUseScale(false);
                    }

                    propertyBinder.setScaleEnabled(false);
                }
            }

            @Override
            public void onValueChanged(long property, String value) {
                // A new font changes text metrics, so alignment and layout are recomputed before
                // redrawing; the size and scale are left as they are.
                if (property == 8L) {
                    if (currentItem != null) {
                        currentItem.setFontName(value);
                        manager.alignItem(currentItem);
                        manager.layoutItem(currentItem);
                        pageContainer.invalidate();
                        if (AppManager.getInstance().getPreferenceKeys().isSaveDefault()) {
                            pageContainer.setCreateFontName(value);
                        }
                    } else {
                        pageContainer.setCreateFontName(value);
                    }
                }
            }
        });
    }

    /**
     * Re-wraps and re-aligns each item in place and returns the same list, so callers can pass the
     * result straight on.
     */
    private ArrayList<TextMarkup> refreshItems(ArrayList<TextMarkup> items) {
        for (TextMarkup item : items) {
            manager.wrapText(item);
            manager.alignItem(item);
        }
        return items;
    }

    /**
     * Asks for the soft keyboard 100 ms later on a Timer thread, after the caller has already
     * requested focus on the field.
     */
    private void showKeyboard(final EditText editText) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        };
        timer.schedule(task, 100L);
    }

    private void showMask() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the mask and the panel at the anchor rect; on dismiss it hides the mask, closes the
     * keyboard popup, clears the panel's annotation id and lets the handler finish editing when an
     * item is still selected.
     */
    private void showPopup(final PropertyPanel panel, RectF rect, boolean nextLine) {
        showMask();

        panel.showAtRectWithFlag(rect, true);
        panel.setOnDismissListener2(new PropertyPanel.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMask();
                KeyboardUtils.dismissPopup(AppManager.getInstance().getThemeManager().getRootView());
                panel.setAnnotationId(0L);
                if (currentItem != null)
                    itemHandler.finishEditing();
            }
        });
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every toolbar listener starts with this guard, so a second tap arriving too fast
                // is ignored.
                if (AppCommonUtil.isFastDoubleClick()) return;

                save();
            }
        });

        // Toggles plain text creation and always drops any selection first. Trace: when not
        // creating, setMode(1) turns creation on, the second check sees true and the toast is
        // shown; a tap while creating calls setMode(0) and no toast appears.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                setCurrentItem(null);
                if (pageContainer.getIsCreating()) {
                    setMode(0);
                } else {
                    setMode(1);
                }
                if (pageContainer.getIsCreating()) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(FmResource.getString("rms_template_create_watermark_textmarkup_toast", R.string.rms_template_create_watermark_textmarkup_toast));
                }
            }
        });
        // Same toggle as the add-text button, but for dynamic text through mode 2 and its own
        // toast.
        dynamicTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                setCurrentItem(null);
                if (pageContainer.getIsDynamicTextCreating()) {
                    setMode(0);
                } else {
                    setMode(2);
                }
                if (pageContainer.getIsDynamicTextCreating()) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(FmResource.getString("rms_template_create_watermark_dynamic_text_toast", R.string.rms_template_create_watermark_dynamic_text_toast));
                }
            }
        });

        // Rotation needs a selected item, since setMode disables this button in every mode but 3.
        // The handler is released before the popup opens and reset after each change.
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                if (currentItem != null) {
                    final WatermarkRotationPanel rotationPanel = new WatermarkRotationPanel(
                            AppManager.getInstance().getContext(), currentItem.getRotation());
                    itemHandler.release();
                    Rect rect = new Rect();
                    rotationButton.getContentView().getGlobalVisibleRect(rect);

                    setupPanel(AppManager.getInstance().getThemeManager().getPropertyBar(), rotationPanel.getPanelView());
                    showPopup(AppManager.getInstance().getThemeManager().getPropertyBar(), new RectF(rect), true);
                    // The rotation value is typed, so the field is focused and the keyboard is
                    // requested once the popup is shown.
                    rotationPanel.getEditText().requestFocus();
                    showKeyboard(rotationPanel.getEditText());

                    rotationPanel.setRotationListener(new IntSelectionListener() {
                        @Override
                        public void onIndexChanged(int index) {
                            // Wrapping and alignment are redone before the new angle is stored,
                            // and layout follows, so the item's geometry reflects the new rotation
                            // before redraw.
                            manager.wrapText(currentItem);
                            manager.alignItem(currentItem);
                            currentItem.setRotation(index);
                            manager.layoutItem(currentItem);
                            itemHandler.reset();
                            pageContainer.invalidate();
                        }
                    });
                }
            }
        });

        // Opens the position panel for the selected item, seeded with its current horizontal
        // offset and given the button as its anchor.
        positionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                if (currentItem != null) {
                    final PositionPanel positionPanel = new PositionPanel(
                            AppManager.getInstance().getContext(),
                            currentItem.getOffsetX(),
                            positionButton);
                    itemHandler.release();
                    Rect rect = new Rect();
                    positionButton.getContentView().getGlobalVisibleRect(rect);

                    setupPanel(AppManager.getInstance().getThemeManager().getPropertyBar(), positionPanel.getPanelView());
                    showPopup(AppManager.getInstance().getThemeManager().getPropertyBar(), new RectF(rect), true);

                    positionPanel.setListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            manager.wrapText(currentItem);
                            manager.alignItem(currentItem);
                            // Besides the new offset, line spacing and shear are reset to 0 on
                            // every position change.
                            currentItem.setOffsetX(value);
                            currentItem.setLineSpacing(0.0F);
                            currentItem.setShear(0.0F);
                            manager.layoutItem(currentItem);
                            itemHandler.reset();
                            pageContainer.invalidate();
                        }
                    });
                }
            }
        });

        // Works with or without a selection: the panel starts from a PageRange built from the
        // selected item, or from the container's create-time range.
        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                final PageRangePanel pageRangePanel;
                if (currentItem != null) {
                    pageRangePanel = new PageRangePanel(AppManager.getInstance().getContext(), new PageRange(currentItem));
                } else {
                    pageRangePanel = new PageRangePanel(AppManager.getInstance().getContext(), pageContainer.getCreatePageRange());
                }

                if (currentItem != null) {
                    itemHandler.release();
                }
                Rect rect = new Rect();
                pageButton.getContentView().getGlobalVisibleRect(rect);

                setupPanel(AppManager.getInstance().getThemeManager().getPropertyBar(), pageRangePanel.getPanelView());
                showPopup(AppManager.getInstance().getThemeManager().getPropertyBar(), new RectF(rect), true);

                pageRangePanel.setListener(new PageRangeListener() {
                    @Override
                    public void onPageRangeChanged(PageRange range) {
                        if (currentItem != null) {
                            manager.applyStyle(currentItem, range);
                        } else {
                            pageContainer.setCreatePageRange(range);
                        }
                    }
                });
            }
        });

        // Opens the shared PDF property bar bound to the selected item or to the create defaults,
        // with the mask shown behind it.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;

                if (currentItem != null) {
                    itemHandler.release();
                }
                Rect rect = new Rect();
                settingButton.getContentView().getGlobalVisibleRect(rect);

                IPropertyBar mpanel = AppManager.getInstance().getThemeManager().getPdfPropertyBar();
                bindPropertyBar(mpanel, currentItem);
                showMask();
                mpanel.show(new RectF(rect), true);
                mpanel.setDismissListener(new IPropertyBar.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideMask();
                        KeyboardUtils.dismissPopup(AppManager.getInstance().getThemeManager().getRootView());
                        // Clearing the shown properties on dismiss leaves the shared bar empty for
                        // its next user.
                        AppManager.getInstance().getThemeManager().getPdfPropertyBar().setProperties(0L);

                        if (currentItem != null) {
                            itemHandler.finishEditing();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the selection and returns to idle so no item is mid-edit, then asks the user to save
     * or cancel in a list dialog.
     */
    public void save() {
        setCurrentItem(null);
        setMode(0);
        AlertDialog dlg = DialogFactory.createListDialog(new String[]{FmResource.getString("fx_string_save", R.string.fx_string_save), FmResource.getString("cancel", com.zaltero.sdk.R.string.cancel)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the Save entry and index 1 the Cancel entry, in the order of the
                // strings passed above.
                if (AppCommonUtil.isFastDoubleClick()) return;

                switch (which) {
                    case 0:
                        // temp refers to the same object as template, so the items set here end up
                        // on the editor's own settings.
                        final WatermarkSettings temp = template;
                        temp.setItems(refreshItems(pageContainer.getTextMarkupList()));

                        // Export reports through a callback: success registers the settings with
                        // TemplateManager and passes them to the handler, cancel passes null, and
                        // both then clear the fields and leave by popping the back stack.
                        WatermarkXml.exportWatermark(temp, new ResultCallback<WatermarkSettings>() {
                            @Override
                            public void onSuccess(WatermarkSettings op) {
                                try {
                                    TemplateManager.getInstance().addWatermark(op);
                                    templateCallback.onWatermarkSelected(op);
                                    template = null;
                                    templateCallback = null;
                                    AppManager.getInstance().getActivity().getSupportFragmentManager().popBackStack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                try {
                                    templateCallback.onWatermarkSelected(null);
                                    template = null;
                                    templateCallback = null;
                                    AppManager.getInstance().getActivity().getSupportFragmentManager().popBackStack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        break;

                    case 1:
                        try {
                            templateCallback.onWatermarkSelected(null);
                            template = null;
                            templateCallback = null;
                            AppManager.getInstance().getActivity().getSupportFragmentManager().popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }

                dialog.dismiss();
            }
        });
        // Touching outside closes the dialog without calling onClick, so nothing is reported and
        // the editor stays open.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        // Runs right after the dialog is shown, before the user has picked an option.
        pageContainer.saveSettings();
    }

    /**
     * A non-null item makes defaultHandler the active handler and hands it the item through
     * removeMarkup; null first hands the previous item to selectMarkup on the handler that was
     * active, then clears the handler.
     */
    public void setCurrentItem(TextMarkup newItem) {
        TextMarkup previous = currentItem;
        currentItem = newItem;

        if (newItem != null) {
            itemHandler = defaultHandler;
            itemHandler.removeMarkup(newItem);
        } else {
            if (itemHandler != null) {
                itemHandler.selectMarkup(previous);
            }
            itemHandler = null;
        }
    }

    /**
     * Each mode sets the container's two creation flags, the selected state of the two creation
     * buttons and the enabled state of the four item buttons; values other than 0 to 3 store the
     * mode and change nothing else.
     */
    public void setMode(int next) {
        mode = next;

        switch (mode) {
            // nothing selected, no creation
            case 0:
                pageContainer.setIsCreating(false);
                pageContainer.setIsDynamicTextCreating(false);

                addTextButton.setItemSelected(false);
                dynamicTextButton.setItemSelected(false);
                rotationButton.setEnabled(false);
                positionButton.setEnabled(false);
                pageButton.setEnabled(false);
                settingButton.setEnabled(false);
                break;

            // editing a selected item
            case 3:
                pageContainer.setIsCreating(false);
                pageContainer.setIsDynamicTextCreating(false);

                addTextButton.setItemSelected(false);
                dynamicTextButton.setItemSelected(false);
                rotationButton.setEnabled(true);
                positionButton.setEnabled(true);
                pageButton.setEnabled(true);
                settingButton.setEnabled(true);
                break;

            // creating text
            case 1:
                pageContainer.setIsCreating(true);
                pageContainer.setIsDynamicTextCreating(false);

                addTextButton.setItemSelected(true);
                dynamicTextButton.setItemSelected(false);
                // Rotation and position stay disabled while creating because they need a selected
                // item, while page and settings stay on to edit the create defaults.
                rotationButton.setEnabled(false);
                positionButton.setEnabled(false);
                pageButton.setEnabled(true);
                settingButton.setEnabled(true);
                break;

            // creating dynamic text
            case 2:
                pageContainer.setIsCreating(false);
                pageContainer.setIsDynamicTextCreating(true);

                addTextButton.setItemSelected(false);
                dynamicTextButton.setItemSelected(true);
                rotationButton.setEnabled(false);
                positionButton.setEnabled(false);
                pageButton.setEnabled(true);
                settingButton.setEnabled(true);
                break;
        }
    }

    public TextMarkup getCurrentItem() {
        return currentItem;
    }

    public WatermarkEventHandler getItemHandler() {
        return itemHandler;
    }

    public View getRootView() {
        return rootLayout;
    }

    public WatermarkRenderer getManager() {
        return manager;
    }

    // color | opacity | font name | font size
    private long getDefaultFlag() {
        return 27L;
    }
}
