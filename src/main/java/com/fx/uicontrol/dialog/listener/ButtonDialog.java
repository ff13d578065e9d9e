/*
 * Builds a themed dialog whose inflated layout stacks a toolbar title area, a content area and a
 * row of buttons, and sizes its window from the screen's dialog dimensions. Callers put their view
 * in through setContentView, pick buttons with a bit mask in setButtonFlags, and learn which one
 * was tapped through the DialogListener, which receives that button's flag value or a back click.
 * In inline mode the sizing methods return early and the parts get flat colors; otherwise the
 * window gets a fixed width, a height chosen by setDialogHeight and rounded backgrounds. Showing
 * registers an activity listener that re-fits the height when the orientation changes, and the
 * dismiss listener removes it again.
 */
package com.fx.uicontrol.dialog.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.theme.ThemeRoundRectDrawable;
import com.fx.uicontrol.theme.ThemeSelectorDrawable;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

public class ButtonDialog extends Dialog {
    private DialogListener resultListener;
    private DismissListener dismissListener;
    private Context context;
    /**
     * When true, setDialogHeight, setDialogWidth and adjustLayoutForOrientation return early, and
     * applyBackground uses flat colors instead of rounded shapes.
     */
    private boolean inlineMode;
    private RelativeLayout rootView;
    private LinearLayout titleContainer;
    private LinearLayout contentLayout;
    /**
     * buttonArea is the whole bottom row that is shown or hidden; buttonContainer inside it holds
     * the alternating divider and button views built by addButton.
     */
    private LinearLayout buttonArea;
    private LinearLayout buttonContainer;
    private View titleArea;
    private int buttonHeight;
    /**
     * Last value given to setDialogHeight; it stays -100 until that call, which makes
     * adjustLayoutForOrientation skip and the orientation handler fall back to the full screen
     * height.
     */
    private int heightMode = -100;
    private float cornerRadius;
    protected IUIBaseBar topBar;
    private ToolbarItem backItem;
    private Button cancelButton;
    private Button skipButton;
    private Button replaceButton;
    private Button copyButton;
    private Button moveButton;
    private Button okButton;
    private Button openButton;
    private Button uploadButton;
    private Button joinButton;
    private Button confirmButton;
    private Button doneButton;
    private Button openFileButton;
    private Button openFolderButton;
    private ActivityListener activityListener;
    /**
     * Null means applyBackground uses the theme's white background color in the non-inline branch.
     */
    private Integer backgroundColor;
    /**
     * Last orientation seen, so a configuration change that keeps the same orientation does not
     * resize the window.
     */
    private int orientation;
    /**
     * Set only when showKeepAlive actually shows the dialog, and cleared again by the dismiss
     * listener.
     */
    private boolean keepAlive;
    private FocusListener focusListener;
    /**
     * Added by registerOrientationListener and removed in the dismiss listener. Every
     * configuration change is passed on to activityListener at the end, even when the activity is
     * not an AppActivity or the orientation did not change.
     */
    private ActivityListener orientationListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onConfigChanged(Activity activity, Configuration configuration) {
            if (activity instanceof AppActivity) {
                if (configuration.orientation != orientation) {
                    orientation = configuration.orientation;
                    if (!inlineMode && isShowing()) {
                        // Falls back to the full screen height when no height was set (-100), when
                        // the height exceeds the screen, or when it is zero or any negative other
                        // than WRAP_CONTENT (-2) and MATCH_PARENT (-1); a positive height that
                        // fits, or MATCH_PARENT, is left as it is.
                        if (heightMode == -100 || heightMode > getScreenHeight() || (heightMode <= 0 && heightMode != -100 && heightMode != -2 && heightMode != -1)) {
                            WindowManager.LayoutParams param = getWindow().getAttributes();
                            param.height = getScreenHeight();
                            getWindow().setAttributes(param);
                        } else if (heightMode == -2) {
                            if (rootView.getHeight() >= getScreenHeight()) {
                                WindowManager.LayoutParams param = getWindow().getAttributes();
                                param.height = getScreenHeight();
                                getWindow().setAttributes(param);
                                RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                                // Pinning the content above the button row and the row to the
                                // parent bottom keeps the buttons visible while the content
                                // shrinks to the space left.
                                lp5.addRule(RelativeLayout.ABOVE, R.id.dlg_buttonview_ly);
                                contentLayout.setLayoutParams(lp5);

                                RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                                lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                // Passing 0 as the anchor clears the BELOW rule, which otherwise
                                // conflicts with ALIGN_PARENT_BOTTOM.
                                lp6.addRule(RelativeLayout.BELOW, 0);
                                buttonArea.setLayoutParams(lp6);
                            } else {
                                WindowManager.LayoutParams param = getWindow().getAttributes();
                                param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                getWindow().setAttributes(param);
                                RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                                // Undoes the capped layout: the content no longer stops above the
                                // buttons and the button row follows right after the content.
                                lp5.addRule(RelativeLayout.ABOVE, 0);
                                contentLayout.setLayoutParams(lp5);

                                RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                                lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                                lp6.addRule(RelativeLayout.BELOW, R.id.dlg_contentview_root);
                                buttonArea.setLayoutParams(lp6);
                            }
                        }
                    }
                }
            }

            if (activityListener != null) {
                activityListener.onConfigChanged(activity, configuration);
            }
        }
    };

    /**
     * Null buttons are skipped, so setButtonsEnabled can pass flags whose buttons were never
     * created. Disabled buttons also get the disabled icon color, since setEnabled alone does not
     * change the text color here.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        if (button != null) {
            if (enabled) {
                button.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            } else {
                button.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_icon_i2_disable));
            }

            button.setEnabled(enabled);
        }
    }

    /**
     * Every button is preceded by a thin divider, so the container always holds divider/button
     * pairs; setButtonFlags depends on that to find buttons at odd indexes and to count them as
     * half the children.
     */
    private void addButton(Button button, String text, long value) {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p1));
        buttonContainer.addView(view);

        // Zero width with weight 1 shares the row equally among all buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, buttonHeight, 1));
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        // The dimension is read in pixels and converted to dp, so it is applied with the DIP unit
        // to keep the same physical size.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimensionPixelSize("", R.dimen.ui_text_size_middle3_14)));
        button.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
        // The tag holds the flag value as a Long; the click handler hands it back to onResult, and
        // setButtonFlags reads it to spot the open button.
        button.setTag(value);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View buttonView) {
                if (resultListener != null) {
                    long r = (Long) buttonView.getTag();
                    resultListener.onResult(r);
                }
            }
        });
        buttonContainer.addView(button);
    }

    private void initViews() {
        // Stored so the first configuration change can be compared against the orientation in
        // effect when the dialog was built.
        orientation = context.getResources().getConfiguration().orientation;

        buttonHeight = FmResource.getDimensionPixelSize("", R.dimen.ux_dialog_button_height);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent; the views below are looked up by id, so the layout must
        // contain every one of them or the casts and later calls fail.
        rootView = (RelativeLayout) inflater.inflate(R.layout.nui_match_dlg, null, false);
        this.titleArea = rootView.findViewById(R.id.dlg_top_ly);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.dlg_top_title);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.dlg_contentview_root);
        buttonArea = (LinearLayout) rootView.findViewById(R.id.dlg_buttonview_ly);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.dlg_buttonview);
        ImageView line = (ImageView) rootView.findViewById(R.id.dlg_bottonview_separator);
        topBar = new ToolBar(context);
        // The toolbar becomes the default title view; setTitleView can replace it or hide the
        // whole title area.
        titleContainer.addView(topBar.getContentView());

        backItem = new ToolbarItem(context, R.drawable.nui_back);
        backItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        backItem.setImageDescription(FmResource.getString("", R.string.atb_hm_back_button));
        topBar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
        // Goes to the Dialog's own setContentView because this class overrides setContentView to
        // fill the content area instead.
        super.setContentView(rootView);
    }

    /**
     * Fits the layout first and then listens for orientation changes; called on every show, and
     * the dismiss listener removes the listener.
     */
    private void registerOrientationListener() {
        adjustLayoutForOrientation();
        AppManager.getInstance().getEventManager().addActivityListener(orientationListener);
    }

    private void adjustLayoutForOrientation() {
        if (inlineMode) {
            return;
        }

        if (heightMode == -100) {
            return;
        }

        // Measuring with 0 for both specs means UNSPECIFIED, so each part reports its natural
        // height regardless of the window size.
        rootView.measure(0,0);
        if (heightMode == -2) {
            // Space left for the content once the title and button rows are subtracted; for
            // example a screen height of 1800 with a 150 title and a 120 button row leaves 1530.
            int height = getScreenHeight() - titleArea.getMeasuredHeight() - buttonArea.getMeasuredHeight();
            if (contentLayout.getMeasuredHeight() > height) {
                // Content taller than that space caps the window at the screen height instead of
                // letting it grow past it.
                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.height = getScreenHeight();
                getWindow().setAttributes(param);
            } else {
                // Content that fits puts the button row directly below it instead of at the bottom
                // of the window.
                RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                lp5.addRule(RelativeLayout.ABOVE, 0);
                contentLayout.setLayoutParams(lp5);

                RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
                lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                lp6.addRule(RelativeLayout.BELOW, R.id.dlg_contentview_root);
                buttonArea.setLayoutParams(lp6);
            }

        }
    }

    /**
     * Applies at once; only the non-inline branch of applyBackground reads this color.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
        applyBackground();
    }

    /** Shows or hides the button row (View.VISIBLE or View.GONE). */
    public void setBottomBarVisibility(int visibility) {
        buttonArea.setVisibility(visibility);
    }

    /**
     * Rebuilds the row from scratch on each call. Buttons are added in a fixed order, so the order
     * in the row does not depend on the bit order, e.g. flags 1|4 = 5 gives cancel then OK. A flag
     * of 0 hides the whole row, which is how the constructor starts.
     */
    public void setButtonFlags(long flags) {
        if (flags == 0) {
            buttonContainer.removeAllViews();
            buttonArea.setVisibility(View.GONE);
        } else {
            buttonContainer.removeAllViews();
            // Flags with none of the known bits set still reach the empty-container branch below,
            // which hides the row again.
            buttonArea.setVisibility(View.VISIBLE);
            if ((flags & 1L) == 1L) {
                cancelButton = new Button(context);
                addButton(cancelButton, FmResource.getString("", R.string.fx_string_cancel), 1L);
            }
            if ((flags & 2L) == 2L) {
                skipButton = new Button(context);
                addButton(skipButton, FmResource.getString("", R.string.fm_paste_skip), 2L);
            }
            if ((flags & 16L) == 16L) {
                replaceButton = new Button(context);
                addButton(replaceButton, FmResource.getString("", R.string.fm_paste_replace), 16L);
            }
            if ((flags & 32L) == 32L) {
                copyButton = new Button(context);
                addButton(copyButton, FmResource.getString("", R.string.fx_string_copy), 32L);
            }
            if ((flags & 64L) == 64L) {
                moveButton = new Button(context);
                addButton(moveButton, FmResource.getString("", R.string.fm_move), 64L);
            }
            if ((flags & 4L) == 4L) {
                okButton = new Button(context);
                addButton(okButton, FmResource.getString("", R.string.fx_string_ok), 4L);
            }
            if ((flags & 8L) == 8L) {
                openButton = new Button(context);
                addButton(openButton, FmResource.getString("", R.string.rv_dornenix_mergedlg_openbutton), 8L);
            }
            if ((flags & 128L) == 128L) {
                uploadButton = new Button(context);
                addButton(uploadButton, FmResource.getString("", R.string.cloud_toolbar_more_upload), 128L);
            }
            if ((flags & 256L) == 256L) {
                joinButton = new Button(context);
                addButton(joinButton, FmResource.getString("", R.string.rv_sharereview_dialog_join_button), 256L);
            }
            if ((flags & 1024L) == 1024L) {
                openFolderButton = new Button(context);
                addButton(openFolderButton, FmResource.getString("", R.string.fx_string_openfolder), 1024L);
            }
            if ((flags & 512L) == 512L) {
                openFileButton = new Button(context);
                addButton(openFileButton, FmResource.getString("", R.string.fx_string_openfile), 512L);
            }
            if ((flags & 2048L) == 2048L) {
                confirmButton = new Button(context);
                addButton(confirmButton, FmResource.getString("", R.string.fx_string_ok), 2048L);
            }
            if ((flags & 4096L) == 4096L) {
                doneButton = new Button(context);
                addButton(doneButton, FmResource.getString("", R.string.setting_tracker_done), 4096L);
            }

            if (buttonContainer.getChildCount() > 0) {
                // The first child is a divider that is not needed before the first button
                buttonContainer.getChildAt(0).setVisibility(View.GONE);

                // Two children per button, so count is the number of buttons; flags 5 gives four
                // children and a count of 2.
                int count = buttonContainer.getChildCount() / 2;
                if (count == 1) {
                    ThemeSelectorDrawable drawable = new ThemeSelectorDrawable(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey), ThemeSelectorDrawable.TYPE_ROUND, ThemeSelectorDrawable.TYPE_ICON);
                    buttonArea.getChildAt(1).setBackground(drawable);
                } else if (count >= 2) {
                    ThemeSelectorDrawable drawable;
                    // Each button gets a selector picked by its position: first, last or middle.
                    // For flags 5, i = 0 styles child 1 (cancel) and i = 1 styles child 3 (OK).
                    for (int i = 0; i < count; i++) {
                        if (i == 0) {
                            drawable = new ThemeSelectorDrawable(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey), ThemeSelectorDrawable.TYPE_ROUND, ThemeSelectorDrawable.TYPE_NONE);
                        } else if (i == count - 1) {
                            drawable = new ThemeSelectorDrawable(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey), ThemeSelectorDrawable.TYPE_ROUND, ThemeSelectorDrawable.TYPE_OVAL);
                        } else {
                            drawable = new ThemeSelectorDrawable(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey), ThemeSelectorDrawable.TYPE_ROUND, ThemeSelectorDrawable.TYPE_RECT);
                        }

                        buttonContainer.getChildAt(i * 2 + 1).setBackground(drawable);
                    }
                }
            } else {
                buttonContainer.removeAllViews();
                buttonArea.setVisibility(View.GONE);
            }

            // Six children means exactly three buttons; when the last one is the open button (tag
            // 8), all three wrap their text instead of sharing the width equally, as with flags
            // 1|4|8 = 13.
            if (buttonContainer.getChildCount() == 6 && (long) (buttonContainer.getChildAt(5).getTag()) == 8L) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonContainer.getChildAt(1).getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                buttonContainer.getChildAt(1).setLayoutParams(lp);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) buttonContainer.getChildAt(3).getLayoutParams();
                lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                buttonContainer.getChildAt(3).setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) buttonContainer.getChildAt(5).getLayoutParams();
                lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                buttonContainer.getChildAt(5).setLayoutParams(lp2);
            } else {
                // Otherwise the cancel and OK buttons get the zero width that makes their weights
                // share the row.
                if (cancelButton != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                    lp.width = 0;
                    cancelButton.setLayoutParams(lp);
                }

                if (okButton != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                    lp.width = 0;
                    okButton.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Works on the buttons created by the last setButtonFlags call that included each flag; a flag
     * whose button was never created is ignored.
     */
    public void setButtonsEnabled(boolean enable, long flags) {
        if ((flags & 1L) == 1L) {
            setButtonEnabled(cancelButton, enable);
        }
        if ((flags & 2L) == 2L) {
            setButtonEnabled(skipButton, enable);
        }
        if ((flags & 16L) == 16L) {
            setButtonEnabled(replaceButton, enable);
        }
        if ((flags & 32L) == 32L) {
            setButtonEnabled(copyButton, enable);
        }
        if ((flags & 64L) == 64L) {
            setButtonEnabled(moveButton, enable);
        }
        if ((flags & 4L) == 4L) {
            setButtonEnabled(okButton, enable);
        }
        if ((flags & 8L) == 8L) {
            setButtonEnabled(openButton, enable);
        }
        if ((flags & 128L) == 128L) {
            setButtonEnabled(uploadButton, enable);
        }
        if ((flags & 256L) == 256L) {
            setButtonEnabled(joinButton, enable);
        }
        if ((flags & 1024L) == 1024L) {
            setButtonEnabled(openFolderButton, enable);
        }
        if ((flags & 512L) == 512L) {
            setButtonEnabled(openFileButton, enable);
        }
        if ((flags & 2048L) == 2048L) {
            setButtonEnabled(confirmButton, enable);
        }
        if ((flags & 4096L) == 4096L) {
            setButtonEnabled(doneButton, enable);
        }
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
    }

    /**
     * Colors are resolved from the current theme on each call, so calling this again picks up a
     * theme change or a new backgroundColor.
     */
    void applyBackground() {
        int theme;
        if (inlineMode) {
            theme = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
            Drawable rootDrawable = new ColorDrawable(theme);
            // In inline mode every part gets a plain color and the title loses its top padding,
            // since there are no rounded corners to keep clear.
            rootView.setBackgroundDrawable(rootDrawable);

            Drawable titleDrawable = new ColorDrawable(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
            titleArea.setBackgroundDrawable(titleDrawable);
            titleArea.setPadding(0, 0, 0, 0);

            Drawable contentDrawable = new ColorDrawable(theme);
            contentLayout.setBackgroundDrawable(contentDrawable);

            Drawable buttonDrawable = new ColorDrawable(theme);
            buttonArea.setBackgroundDrawable(buttonDrawable);
        } else {
            theme = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
            if (backgroundColor != null) {
                theme = backgroundColor;
            }
            // The same rounded shape is put on the window and on the root view so the corners show
            // through at both levels.
            ThemeRoundRectDrawable dlgDrawable = new ThemeRoundRectDrawable(theme, cornerRadius);
            getWindow().setBackgroundDrawable(dlgDrawable);
            Drawable rootDrawable = new ThemeRoundRectDrawable(theme, cornerRadius);
            rootView.setBackgroundDrawable(rootDrawable);

            GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left in x/y
            // pairs, so only the title's top corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
            gradientDrawable.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
            titleArea.setBackgroundDrawable(gradientDrawable);
            // The top padding equals the corner radius so title content stays clear of the rounded
            // corners.
            titleArea.setPadding(0, (int) cornerRadius, 0, 0);

            gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            gradientDrawable.setColor(theme);
            contentLayout.setBackgroundDrawable(gradientDrawable);

            gradientDrawable = new GradientDrawable();
            // Only the bottom two corners of the button row are rounded.
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            gradientDrawable.setColor(theme);
            buttonArea.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Replaces all flag buttons with a single view filling the row; the button fields keep their
     * old buttons, so setButtonsEnabled no longer changes what is shown.
     */
    public void setCustomButtons(View customButtons) {
        buttonArea.setVisibility(View.VISIBLE);
        buttonContainer.removeAllViews();
        buttonContainer.addView(customButtons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Keeps the dialog window out of full screen while the app is not in full screen mode. */
    public void applyWindowFlags() {
        if (!SystemUiHelper.getInstance().isFullScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Values that do not fit the screen are replaced by the screen height; with a screen height of
     * 1800, 600 stays 600, 2000 becomes 1800, -2 (WRAP_CONTENT) stays -2, and 0 or -100 become
     * 1800.
     */
    public void setDialogHeight(final int height) {
        if (inlineMode) {
            return;
        }
        heightMode = height;
        WindowManager.LayoutParams param = getWindow().getAttributes();
        if (heightMode < getScreenHeight() && (heightMode > 0 || heightMode == -2 || heightMode == -1)) {
            param.height = height;
        } else {
            param.height = getScreenHeight();
        }
        // Only WRAP_CONTENT lets the content area wrap; any other height makes it fill the window.
        if (height == WindowManager.LayoutParams.WRAP_CONTENT) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = height;
        } else {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(param);
    }

    public void setActivityListener(ActivityListener listener) {
        this.activityListener = listener;
    }

    public void setResultListener(DialogListener listener) {
        resultListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setTitleText(final String title) {
        // The 16 dp size is read in pixels and converted back to dp for the toolbar's title style.
        topBar.setTitleStyle(title, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)), R.attr.theme_color_text_t4_text);
    }

    public void setTitleTextWithSize(final String title, float textSize) {
        topBar.setTitleStyle(title, textSize, R.attr.theme_color_text_t4_text);
    }

    /** A duration of 0 shows and hides the dialog without the window animation. */
    public void setAnimationDuration(long duration) {
        // Any other duration leaves the window animations as they are.
        if (duration == 0 && getWindow() != null) {
            getWindow().setWindowAnimations(0);
        }
    }

    public void setTitleView(View titleView) {
        if (null == titleView) {
            // Without a title view the whole title area is hidden and the content's top margin is
            // set to 0.
            titleContainer.setVisibility(View.GONE);
            titleArea.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = 0;
        } else {
            // A view can have only one parent, so it is detached first or addView would throw.
            AppCommonUtil.removeViewFromParent(titleView);
            titleContainer.removeAllViews();
            titleContainer.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Width in pixels for the window; ignored in inline mode, where the theme decides the size.
     */
    public void setDialogWidth(int width) {
        if (inlineMode) {
            return;
        }
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = width;
        getWindow().setAttributes(param);
    }

    /**
     * The orientation listener is registered before the data store shows the dialog, so each show
     * adds it and each dismiss removes it.
     */
    public void showDialog() {
        registerOrientationListener();
        AppManager.getInstance().getDataStore().showDialog(this, null);
    }

    /**
     * The listener is registered even when the dialog is already showing; keepAlive is only set
     * when this call shows it.
     */
    public void showKeepAlive(boolean keepAlive) {
        registerOrientationListener();
        if (!isShowing()) {
            AppManager.getInstance().getDataStore().showDialog(this, null);
            this.keepAlive = keepAlive;
        }
    }

    @Override
    public void dismiss() {
        Activity activity = getOwnerActivity();
        // Dismisses only while the owner activity is still alive and the dialog is showing; a
        // dialog built with a context that is not an Activity has no owner set by the constructor,
        // so this does nothing.
        if (null != activity && !activity.isDestroyed() && !activity.isFinishing() && isShowing() ) {
            super.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (focusListener != null) {
            focusListener.onWindowFocusChanged(hasFocus);
        }
    }

    public void unregisterListener() {
        // Hands the dialog to the data store's dismissDialog; the orientation listener is removed
        // by the dismiss listener, not here.
        AppManager.getInstance().getDataStore().dismissDialog(this);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Every height cap in this class comes from here, so changing it changes what counts as too
     * tall for the window.
     */
    public int getScreenHeight() {
        return ScreenUtils.getDialogHeight();
    }

    @Override
    public void setContentView(View view) {
        if (view != null) {
            contentLayout.removeAllViews();
            if (view.getParent() != null) {
                AppCommonUtil.removeViewFromParent(view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(view, lp);
        } else {
            contentLayout.removeAllViews();
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public IUIBaseBar getTopBar() {
        return topBar;
    }

    void initListeners() {
        // A back tap reports onBackClick before dismissing, so the listener sees it while the
        // dialog is still showing.
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onBackClick();
                }
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the hidden system UI that showing the dialog may have brought back: the
                // full system UI on tablets, only the status bar on phones. The context must be an
                // Activity for these casts.
                if (SystemUiHelper.getInstance().isFullScreen() && SystemUiHelper.getInstance().isAllowedHideSystemUI()) {
                    if (AppDisplay.isPad()) {
                        SystemUiHelper.getInstance().hideSystemUI((Activity) context);
                    } else {
                        SystemUiHelper.getInstance().hideStatusBar((Activity) context);
                    }
                }
                if (keepAlive) {
                    keepAlive = false;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Pairs with registerOrientationListener so no listener is left behind once the
                // dialog is gone.
                AppManager.getInstance().getEventManager().removeActivityListener(orientationListener);
            }
        });
    }

    public void setTopBarVisibility(int visibility) {
        // Hides or shows only the back item's view; the rest of the toolbar stays visible.
        backItem.getContentView().setVisibility(visibility);
    }

    public ButtonDialog(Context context) {
        // Inline mode on screens that are not large; large screens pass style 0, which the last
        // constructor turns into the dialog theme. On other screens the context is cast to
        // Activity to check the status bar.
        this(context, !ScreenUtils.isLargeScreen(), ScreenUtils.isLargeScreen() ? 0 : SystemUiHelper.getInstance().isStatusBarShown((Activity) context) ? ThemeUtil2.getNoTitleDialogTheme() : ThemeUtil2.getFullscreenDialogTheme());
    }

    public ButtonDialog(Context context, boolean inlineMode) {
        // A non-inline dialog passes style 0, which becomes the dialog theme; for an inline one
        // the next constructor recomputes the style anyway.
        this(context, inlineMode, !inlineMode ? 0 : ThemeUtil2.getFullscreenDialogTheme());
    }

    public ButtonDialog(Context context, int style) {
        // Inline mode is chosen only when the style is exactly the full screen dialog theme.
        this(context, style == ThemeUtil2.getFullscreenDialogTheme(), style);
    }

    public ButtonDialog(Context context, boolean inlineMode, int style) {
        // Inline mode ignores the style passed in and picks the no-title theme when the status bar
        // is shown, otherwise the full screen theme.
        this(context, inlineMode, inlineMode ? SystemUiHelper.getInstance().isStatusBarShown((Activity) context) ? ThemeUtil2.getNoTitleDialogTheme() : ThemeUtil2.getFullscreenDialogTheme() : style, 0);
    }

    public ButtonDialog(Context context, boolean inlineMode, int style, int width) {
        super(context, (style == 0) ? ThemeUtil2.getDialogTheme() : style);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // The setup order matters: the views must exist before the listeners hook the back item,
        // applyBackground colors the parts, and setButtonFlags(0) hides the empty button row.
        ThemeUtil2.applyDialogWindowFlags(this);
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.inlineMode = inlineMode;
        cornerRadius = 0;

        initViews();
        initListeners();
        applyBackground();
        setButtonFlags(0);

        if (this.inlineMode) {
            if (SystemUiHelper.getInstance().isStatusBarShown((Activity) context)) {
                applyWindowFlags();
            }
        } else {
            WindowManager.LayoutParams param = getWindow().getAttributes();
            // Width 0 means the screen's default dialog width; any other value is used as given in
            // pixels.
            if (width == 0) {
                param.width = ScreenUtils.getDialogWidth();
            } else {
                param.width = width;
            }
            // The window starts at the full screen height; setDialogHeight can lower it later.
            param.height = getScreenHeight();
            getWindow().setAttributes(param);
        }

        // An inline dialog over an open document copies the app activity's status bar color so the
        // bar does not change color while the dialog shows.
        if (AppManager.getInstance().getReadManager().getDocView() != null && AppManager.getInstance().getReadManager().getDocView().getDoc() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.inlineMode) {
            SystemUiHelper.getInstance().setStatusBarColor(getWindow(), AppManager.getInstance().getActivity().getWindow().getStatusBarColor());
        }
    }
}
