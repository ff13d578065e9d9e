/*
 * Runs a two-state dialog for choosing or building a rights-management policy. In state 1 it shows
 * a policy or template list under its own top bar; in state 2 it shows a template editor with a
 * cancel/OK top bar and a bottom row holding save and properties items. switchToState records the
 * state and, in that order, swaps the title bar, the content view, the dialog's custom buttons and
 * the touch-outside behaviour. Callers open it through showWithPolicies or showWithTemplates,
 * which store the result callback and connect the list and editor listeners first. Watermark
 * requests from the editor open a design fragment and dismiss the dialog; the fragment reports
 * back through onWatermarkSelected, which shows the dialog again.
 */
package com.fx.security.rms.template;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.security.rms.watermark.RmsWatermarkDesignFragment;
import com.fx.security.rms.watermark.WatermarkSettings;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements WatermarkHandler so the watermark design fragment, given this dialog through
 * setTemplate, can hand its settings back and reopen it.
 */
public class TemplatePickerDialog extends ButtonDialog implements WatermarkHandler {

   // 1 = template list, 2 = template editor
   private int currentState;



    /**
     * Title bar installed in state 1; it holds only the close item.
     */
    private IUIBaseBar pickerTopBar;
    /**
     * Title bar installed in state 2, with cancel at the start and OK at the end.
     */
    private IUIBaseBar editorTopBar;
    /**
     * Holds the save and properties items; updateTopBar refills it and updateBottomBarForState
     * installs it as the dialog's buttons in state 2.
     */
    private IUIBaseBar bottomBar;

    private PolicyPickerView policyListView;
    private TemplateController templateEditorView;

    private IUIBaseBarItem closeItem;
    private IUIBaseBarItem backItem;
    private IUIBaseBarItem propertiesItem;
    private IUIBaseBarItem saveItem;
    private IUIBaseBarItem okItem;
    private IUIBaseBarItem cancelItem;

    private Activity hostActivity;

    private View rootView;
    private PolicyPickerListener pickerListener;
    /**
     * Stays null until showWithPolicies or showWithTemplates runs; both cancel paths check it for
     * null before reporting.
     */
    private ResultCallback<RMS_PolicyPickerResult> policyCallback;
    private LinearLayout contentContainer, titleContainer;
    private WatermarkCallback watermarkListener;
    /**
     * Read once at construction; on small screens backItem's view is hidden.
     */
    private boolean largeScreen;

    public TemplatePickerDialog(Activity activity) {
        super(activity);
        hostActivity = activity;
        largeScreen = ScreenUtils.isLargeScreen();
        // Stays -1 only until switchToState(1) at the end of the constructor, so no handler ever
        // sees this value after construction.
        currentState = -1;
        rootView = getRootView();
        titleContainer = rootView.findViewById(R.id.dlg_top_title);
        contentContainer = rootView.findViewById(R.id.dlg_contentview_root);

        // Has to run before switchToState, which reads the bars, the list and the editor that this
        // call creates.
        initViews4();

        switchToState(1);
    }

    /**
     * Attaches every click, key and cancel handler, so all items and views must already exist.
     * Each click handler first drops rapid repeat taps through isFastDoubleClick.
     */
    private void bindClickListeners() {

        this.closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;
                dismiss();
            }
        });

        this.backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;
                // Goes back to the list without saving anything from the editor.
                switchToState(1);
            }
        });

        this.saveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;

                // Save-as-new flow: the OK button validates the expiry, builds a policy from the
                // typed name and description, selects it in the list and returns to state 1.
                final SaveTemplateDialog saveDialog = new SaveTemplateDialog(hostActivity);
                saveDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        // Checked before createPolicy runs, so a past expiry leaves the save
                        // dialog open and only shows the error.
                        if (!isExpiryValid(templateEditorView)) {
                            showExpiryError();
                            return;
                        }

                        final PolicyDescriptor policyDescriptor = templateEditorView.createPolicy(saveDialog.getNameText(), saveDialog.getDescriptionText());
                        policyListView.selectPolicy(policyDescriptor);

                        switchToState(1);
                        saveDialog.dismiss();
                    }
                });
                // Gives the save dialog the policies currently held by TemplateManager.
                saveDialog.setExistingPolicies(TemplateManager.getInstance().getPolicies());
                saveDialog.show();
                saveDialog.getNameInput().requestFocus();
                // Focus is requested first; the keyboard is then shown after a short delay by
                // showKeyboardFor.
                showKeyboardFor(saveDialog.getNameInput());
            }
        });

        this.propertiesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;

                // Properties flow: the name field is filled with the editor's getId() and fully
                // selected, and the description field with its getName(); OK writes them back
                // through setLabel and setDescription and does no expiry check.
                final SaveTemplateDialog saveDialog = new SaveTemplateDialog(hostActivity);
                saveDialog.setTitleText(FmResource.getLocalizedString("", R.string.rms_template_create_edit_name_description));
                saveDialog.getNameInput().setText(templateEditorView.getId());
                saveDialog.getNameInput().selectAll();
                saveDialog.getNameInput().requestFocus();
                showKeyboardFor(saveDialog.getNameInput());

                saveDialog.getDescriptionInput().setText(templateEditorView.getName());
                saveDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        templateEditorView.setLabel(saveDialog.getNameText());
                        templateEditorView.setDescription(saveDialog.getDescriptionText());
                        saveDialog.dismiss();
                    }
                });
                saveDialog.show();
            }
        });

        this.okItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;

                // OK acts only in the editor; in the list state a tap does nothing.
                if (currentState != 2) return;

                // Editable templates are saved back: the current policy is reloaded through
                // TemplateManager, and on success a fresh descriptor with the same id and name
                // replaces the old entry in the list.
                if (templateEditorView.isEditable()) {

                    if (!isExpiryValid(templateEditorView)) {
                        showExpiryError();
                        return;
                    }

                    PolicyManager templateManager = TemplateManager.getInstance();
                    templateManager.loadPolicy(
                            templateEditorView.getPolicy(),
                            new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {

                                    final PolicyDescriptor policyDescriptor
                                            = templateEditorView.createPolicy(templateEditorView.getId(), templateEditorView.getName());

                                    policyListView.replacePolicy(
                                            templateEditorView.getPolicy(),
                                            policyDescriptor);

                                    // The state switch is posted to the main handler so the view
                                    // swaps run on the main thread whatever thread the callback
                                    // uses.
                                    AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchToState(1);
                                        }
                                    });
                                }

                                // A cancelled load leaves the dialog in the editor with nothing
                                // changed.
                                @Override
                                public void onCancel() {

                                }
                            }
                    );

                } else {

                    // Non-editable path: the editor's settings become a Custom result with no
                    // template descriptor, which goes to the caller before the dialog closes.
                    if (!isExpiryValid(templateEditorView)) {
                        showExpiryError();
                        return;
                    }

                    final RMS_PolicyPickerResult result = new RMS_PolicyPickerResult();
                    result.policyDescriptor = templateEditorView.createPolicy(null, null);
                    result.templateDescriptor = null;
                    result.type = RMS_PolicyPickerResult.PolicyPickerResultType.Custom;

                    policyCallback.onSuccess(result);
                    dismiss();
                }
            }
        });

        this.cancelItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
                if (AppCommonUtil.isFastDoubleClick())
                    return;

                // Cancel steps back one level: editor to list, or list to closed, and the caller
                // hears onCancel only in the list case.
                if (currentState == 2) {
                    switchToState(1);
                } else if (currentState == 1) {
                    dismiss();
                    if (policyCallback != null) {
                        policyCallback.onCancel();
                    }
                }
            }
        });

        // Back in the editor is consumed and returns to the list; in the list it returns false, so
        // the default cancel runs and fires the cancel listener below.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (currentState == 1) {
                        return false;
                    } else if (currentState == 2) {
                        switchToState(1);
                        return true;
                    }
                    return false;
                }

                return false;
            }
        });

        // Reports cancellation only from the list state, which covers the back key and
        // touch-outside (enabled only in state 1).
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (currentState == 1 && policyCallback != null) {
                    policyCallback.onCancel();
                }
            }
        });
    }

    // False when the expiry option is enabled and its date and time are not in the future.
    private boolean isExpiryValid(TemplateController templateEditorView) {

        // Only the group with id MORE_OPTIONS_GROUP_EXPIRES_ID matters; if it is missing,
        // optionExpanded stays false and the method returns true.
        final List<MoreOptionGroup> groups = templateEditorView.getOptionsPanel().getGroups();
        String dateString = "";
        String timeString = "";
        boolean optionExpanded = false;

        for (MoreOptionGroup group : groups) {
            if (!group.getId().equals("MORE_OPTIONS_GROUP_EXPIRES_ID")) {
                continue;
            }
            // An expanded group is taken to mean expiry is on; the date and time items' subtitles
            // hold the chosen values.
            optionExpanded = group.isExpanded();
            for (MoreOptionItem item : group.getItems()) {
                if (item.isDate()) {
                    dateString = item.getSubtitle();
                } else if (item.isTime()) {
                    timeString = item.getSubtitle();
                }
            }
        }

        if (optionExpanded) {
            // Date and time are joined with a space and parsed together, then compared in
            // milliseconds.
            Date selectedDate = DateFormatter.parseLocalizedDateTime(dateString + " " + timeString);
            Date currentDate = new Date();

            // The check uses <=, so a selection equal to the current millisecond is rejected just
            // like one in the past.
            if (selectedDate.getTime() <= currentDate.getTime()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the editor's title bar and the bottom bar; updateTopBar later clears and refills
     * bottomBar, so the saveItem placed here is only its first layout.
     */
    private void createBottomBar() {
        this.editorTopBar = new BaseBar2(hostActivity);
        this.bottomBar = new BaseBar2(hostActivity);

        this.editorTopBar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
        this.editorTopBar.setEndMargin(FmResource.getDimension(R.dimen.ui_content_margin));

        this.backItem = new ToolbarItem(hostActivity, R.drawable._70000_rd_back_normal);
        this.saveItem = new ToolbarItem(hostActivity, R.drawable._70000_more_save);
        this.propertiesItem = new ToolbarItem(hostActivity, R.drawable._70000_prop_tab_icon);

        this.cancelItem = new ToolbarItem(hostActivity, FmResource.getString(R.string.fx_string_cancel));
        this.cancelItem.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
        // The pixel dimension is turned into dp and applied in dip units, so the text renders at
        // the dimension's size; OK below gets the same styling.
        this.cancelItem.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP ,ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        this.okItem = new ToolbarItem(hostActivity, FmResource.getString(R.string.fx_string_ok));
        this.okItem.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
        this.okItem.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP ,ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        this.editorTopBar.addItemAt(this.cancelItem, IUIBaseBar.ItemPosition.Position_LT);
        this.editorTopBar.addItemAt(this.okItem, IUIBaseBar.ItemPosition.Position_RB);
        this.bottomBar.addItemAt(this.saveItem, IUIBaseBar.ItemPosition.Position_CENTER);

        if (!largeScreen) {
            backItem.getContentView().setVisibility(View.GONE);
        }

        this.editorTopBar.setTitle(FmResource.getLocalizedString( "", R.string.rms_create_template_title));
    }

    /**
     * Order matters: bars first, then the list and editor views, then the listeners that point at
     * those views, and last the handlers that use all of them.
     */
    private void initViews4() {

        createTopBar();
        createBottomBar();

        this.policyListView = new TemplatePickerView();

        this.templateEditorView = new TemplateCreatePage();

        createPickerListener();
        createWatermarkListener();

        bindClickListeners();
    }

    /**
     * The close item uses the back icon tinted with the theme's primary colour and dismisses the
     * dialog.
     */
    private void createTopBar() {
        this.pickerTopBar = new BaseBar2(hostActivity);

        this.closeItem = new ToolbarItem(hostActivity, R.drawable.nui_back);
        this.closeItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        pickerTopBar.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        pickerTopBar.setTitle(FmResource.getLocalizedString( "", R.string.rms_picker_template_title));
    }

    private void createWatermarkListener() {

        // Both callbacks follow one flow: reuse the design fragment found by tag or make a new
        // one, give it settings and this dialog, add it to the app frame if needed, then dismiss
        // the dialog.
        this.watermarkListener = new WatermarkCallback() {
            @Override
            public void setText(String label) {
                final AppManager appManager = AppManager.getInstance();
                final FragmentActivity activity = appManager.getActivity();
                RmsWatermarkDesignFragment designFragment = (RmsWatermarkDesignFragment) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag("RMS_WatermarkFragment");

                // Looking up the tag first keeps a single design fragment, so repeated requests
                // reuse the one already present.
                if (designFragment == null) {
                    designFragment = new RmsWatermarkDesignFragment();
                }

                // setText has only a label, so it is wrapped in fresh WatermarkSettings with no
                // other fields set.
                final WatermarkSettings settings = new WatermarkSettings();
                settings.setLabel(label);

                designFragment.setParams(settings);
                designFragment.setTemplate(TemplatePickerDialog.this);

                if (designFragment.isAdded()) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .attach(designFragment);
                } else {
                    // A new fragment is added under the same tag with a back-stack entry;
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.app_frame_root_rl, designFragment, "RMS_WatermarkFragment")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

                // Dismissed so the fragment can be seen; onWatermarkSelected shows the dialog
                // again.
                TemplatePickerDialog.this.dismiss();
            }

            @Override
            public void setWatermark(WatermarkSettings watermarkSettings) {

                final AppManager appManager = AppManager.getInstance();
                final FragmentActivity activity = appManager.getActivity();
                RmsWatermarkDesignFragment designFragment = (RmsWatermarkDesignFragment) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag("RMS_WatermarkFragment");

                if (designFragment == null) {
                    designFragment = new RmsWatermarkDesignFragment();
                }

                designFragment.setParams(watermarkSettings);
                designFragment.setTemplate(TemplatePickerDialog.this);

                if (designFragment.isAdded()) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .attach(designFragment);
                } else {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.app_frame_root_rl, designFragment, "RMS_WatermarkFragment")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

                TemplatePickerDialog.this.dismiss();
            }
        };

    }

    /**
     * Links the list to the editor: choosing a policy loads it and opens state 2, while onDismiss
     * clears the editor with a null policy and also opens state 2.
     */
    private void createPickerListener() {

        this.pickerListener = new PolicyPickerListener() {
            @Override
            public void onShow() {
                TemplatePickerDialog.this.dismiss();
            }

            @Override
            public void onPolicySelected(PolicyDescriptor policyDescriptor) {
                templateEditorView.applyPolicy(policyDescriptor);
                switchToState(2);
            }

            @Override
            public void onDismiss() {
                templateEditorView.applyPolicy(null);
                switchToState(2);
            }
        };
    }

    /**
     * State 1 passes no button flags; state 2 installs bottomBar's view as the dialog's custom
     * button area.
     */
    private void updateBottomBarForState(int state) {
        if (state == 1) {
            TemplatePickerDialog.this.setButtonFlags(0);
        } else if (state == 2) {
            TemplatePickerDialog.this.setCustomButtons(
                    bottomBar.getContentView());
        }
    }

    /**
     * Reads currentState, which switchToState has already set to state, so touch-outside cancels
     * only in the list.
     */
    private void updateCancelOnTouchOutside(int state) {
        if (currentState == 1) {
            TemplatePickerDialog.this.setCanceledOnTouchOutside(true);
        } else if (currentState == 2) {
            TemplatePickerDialog.this.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The container is cleared before each add, so exactly one of the two views is shown.
     */
    private void updateContentView(int state) {
        if (state == 1) {
            contentContainer.removeAllViews();
            contentContainer.addView(policyListView.getContentView());
        } else if (state == 2) {
            contentContainer.removeAllViews();
            contentContainer.addView(templateEditorView.getContentView());
        }
    }

    private void switchToState(int state) {

        // Set before the helpers run because the touch-outside update reads currentState, not its
        // argument.
        currentState = state;

        // The top bar update also refills bottomBar, so it must come before
        // updateBottomBarForState installs that bar.
        updateTopBar(state);
        updateContentView(state);
        updateBottomBarForState(state);
        updateCancelOnTouchOutside(state);

    }

    private void updateTopBar(int state) {
        if (state == 1) {
            titleContainer.removeAllViews();
            titleContainer.addView(pickerTopBar.getContentView());

            if (!largeScreen) {
            }
        } else if (state == 2) {

            titleContainer.removeAllViews();


            // Layout follows the editor's isEditable at switch time, so applyPolicy must run
            // before switchToState(2), as the picker listener does: editable puts save as a plain
            // item and properties at the centre, otherwise the other way round.
            bottomBar.removeAllItems();
            if (templateEditorView.isEditable()) {
                bottomBar.addItem(saveItem);
                bottomBar.addItemAt(propertiesItem, IUIBaseBar.ItemPosition.Position_CENTER);
            } else {
                bottomBar.addItem(propertiesItem);
                bottomBar.addItemAt(saveItem, IUIBaseBar.ItemPosition.Position_CENTER);
            }
            titleContainer.addView(editorTopBar.getContentView());

        }
    }

    /**
     * Waits 100 ms on a Timer thread so the dialog is shown and the field focused before the soft
     * keyboard is requested.
     */
    private void showKeyboardFor(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * Builds a message-only ConfirmDialog with a single OK button that just closes it, used when
     * the expiry is not in the future.
     */
    private void showExpiryError() {
        final ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.refreshLayout();
        FmResource.resolveResource(FmResource.R2.string, "", R.string.formfiller_jsalert);
        dialog.setTitleResource(R.string.formfiller_jsalert);
        dialog.getMessageView().setText(
                FmResource.getLocalizedString(
                        "", R.string.rms_create_template_more_options_permissions_expires_date_err));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * A null result means no watermark was chosen; either way the dialog is shown again, and only
     * non-null settings reach the editor.
     */
    @Override
    public void onWatermarkSelected(WatermarkSettings settings) {
        if (settings != null) {
            templateEditorView.setWatermark(settings);
            super.showDialog();
        } else {
            super.showDialog();
        }
    }

    /**
     * Stores the callback, fills the list in policy mode with the preselected policy, connects the
     * editor's watermark callback, then shows the dialog.
     */
    public void showWithPolicies(final List<TemplateDescriptor> templates, final PolicyDescriptor selected, final ResultCallback<RMS_PolicyPickerResult> callback) {
        this.policyCallback = callback;
        this.policyListView.showPolicyPicker(templates, selected, callback, pickerListener);
        this.templateEditorView.setCallback(watermarkListener);
        super.showDialog();
    }

    /**
     * Same as showWithPolicies except that the list is filled in template mode and the
     * preselection is a TemplateDescriptor.
     */
    public void showWithTemplates(final List<TemplateDescriptor> templates, final TemplateDescriptor selected, final ResultCallback<RMS_PolicyPickerResult> callback) {
        this.policyCallback = callback;
        this.policyListView.showTemplatePicker(templates, selected, callback, pickerListener);
        this.templateEditorView.setCallback(watermarkListener);
        super.showDialog();
    }

}
