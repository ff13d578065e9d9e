/*
 * Hosts a template editor inside a button dialog with two modes. Mode 1 puts the main bar in the
 * title area and leaves the content empty. Mode 2 puts the more-options bar (Cancel and OK) above
 * the TemplateEditorView. setMode stores the mode and then switches title bar, content and
 * outside-touch behaviour. The OK button is enabled only while a view or edit rights group holds a
 * user, and this is re-checked on every rights panel refresh. Expiry checks, expiry seconds and
 * the user-rights list are all derived by scanning the editor's option and rights groups by id or
 * permission code.
 */
package com.fx.security.aip.template;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.security.rms.template.DateFormatter;
import com.fx.security.rms.template.RMS_PolicyPickerResult;
import com.fx.security.rms.template.SaveTemplateDialog;
import com.fx.security.rms.template.TemplateManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import com.microsoft.mip.MIP_ProtectionDescriptor;
import com.microsoft.rightsmanagement.EditableDocumentRights;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PolicyTemplateDialog extends ButtonDialog {
    private TemplateEditorView templateView;
    private LinearLayout contentContainer;
    private LinearLayout titleContainer4;
    private IUIBaseBar mainBar;
    private IUIBaseBar moreOptionsBar;
    /**
     * Stays -1 only until the constructor's setMode call. After that it holds 1 or 2 and is read
     * by the OK handler, the key and cancel listeners and updateOutsideTouch.
     */
    private int mode = -1;
    /**
     * Set to true only when OK is pressed in mode 2 and the expiry check passes.
     */
    public boolean confirmed;
    private Activity activity;
    private View contentView;
    private boolean isCompact;
    private IUIBaseBarItem backButton;
    private IUIBaseBarItem moreBackButton;
    private IUIBaseBarItem moreSaveButton;
    private IUIBaseBarItem propertiesButton;
    private IUIBaseBarItem cancelButton3;
    private IUIBaseBarItem okButton2;

    /**
     * Order matters here. The two containers are looked up first, initViews3 then creates the
     * bars, the editor and the listeners, and only after that can setMode(2) place them and
     * refreshOkButton read the rights panel.
     */
    public PolicyTemplateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        isCompact = ScreenUtils.isLargeScreen();
        contentView = getRootView();
        titleContainer4 = (LinearLayout) contentView.findViewById(R.id.dlg_top_title);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.dlg_contentview_root);
        initViews3();
        setMode(2);
        refreshOkButton();

    }

    /**
     * Needs every toolbar item and templateView to exist already, which is why initViews3 calls
     * this last.
     */
    private void bindListeners() {
        cancelButton3.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
                // Like every handler in this dialog, it returns early when
                // AppCommonUtil.isFastDoubleClick() reports true.
                if (AppCommonUtil.isFastDoubleClick()) return;
                unregisterListener();
            }
        });
        okButton2.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                if (mode == 2) {
                    if (!templateView.isCustomPolicy()) {
                        // Expiry is checked before the result is built and confirmed is set, so a
                        // past expiry shows the error and leaves the dialog open with confirmed
                        // still false.
                        if (!isExpiryValid(templateView)) {
                            showExpiryError();
                            return;
                        }
                        RMS_PolicyPickerResult result = new RMS_PolicyPickerResult();
                        result.policyDescriptor = templateView.buildPolicyDescriptor(null, null);
                        result.templateDescriptor = null;
                        result.type = RMS_PolicyPickerResult.PolicyPickerResultType.Custom;
                        confirmed = true;
                        unregisterListener();
                    }

                }
            }

        });
        // The back button only dismisses the dialog and leaves confirmed as it was.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                dismiss();
            }
        });
        moreBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                // Returns to mode 1, which swaps in the main bar and clears the content area.
                setMode(1);
            }
        });
        moreSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                final SaveTemplateDialog saveDialog = new SaveTemplateDialog(PolicyTemplateDialog.this.activity);
                // The save dialog's OK applies the same expiry check as the main OK. It leaves
                // mode 2 and closes the save dialog only when the check passes.
                saveDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (AppCommonUtil.isFastDoubleClick()) return;
                        if (!isExpiryValid(templateView)) {
                            showExpiryError();
                            return;
                        }
                        setMode(1);
                        saveDialog.dismiss();
                    }
                });
                // Hands the existing policies from TemplateManager to the save dialog.
                saveDialog.setExistingPolicies(TemplateManager.getInstance().getPolicies());
                saveDialog.show();
                // Focus is requested after show, and the keyboard request is delayed by
                // showKeyboard.
                saveDialog.getNameInput().requestFocus();
                showKeyboard(saveDialog.getNameInput());
            }
        });
        propertiesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                final SaveTemplateDialog saveDialog = new SaveTemplateDialog(PolicyTemplateDialog.this.activity);
                // Reuses SaveTemplateDialog as a name and description editor, prefilled from the
                // editor's current values, which are null until first set.
                saveDialog.setTitleText(FmResource.getString("", R.string.rms_template_create_edit_name_description));
                saveDialog.getNameInput().setText(PolicyTemplateDialog.this.templateView.getName());
                // Selecting all of the prefilled name lets typing replace it in one go.
                saveDialog.getNameInput().selectAll();
                saveDialog.getNameInput().requestFocus();
                showKeyboard(saveDialog.getNameInput());
                saveDialog.getDescriptionInput().setText(PolicyTemplateDialog.this.templateView.getDescription());
                saveDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (AppCommonUtil.isFastDoubleClick()) return;
                        // Copies both fields back into templateView only on OK. Closing the dialog
                        // any other way leaves the stored name and description unchanged.
                        PolicyTemplateDialog.this.templateView.setName(saveDialog.getNameText());
                        PolicyTemplateDialog.this.templateView.setDescription(saveDialog.getDescriptionText());
                        saveDialog.dismiss();
                    }
                });
                saveDialog.show();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns false in every branch, so the back key is never consumed here and the
                // dialog's default handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    if (mode == 1) {
                        return false;
                    }
                    else if (mode == 2) {
                    }
                return false;
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mode == 1) {
                    return;
                }
                else if (mode == 2) {
                }
            }
        });


        //templateview listeners:
        this.templateView.getRightsPanel().setRefreshListener(new RightsPanel.RefreshListener() {
            @Override
            public void onRefresh() {
                // Re-evaluates the OK button each time the rights panel reports a change.
                refreshOkButton();
            }
        });


    }

    /**
     * Returns false only when the expires group is checked and its date plus time resolves to now
     * or earlier. A missing group, or an unchecked one, counts as valid.
     */
    private boolean isExpiryValid(TemplateEditorView templateView) {
        boolean expiryEnabled = false;
        String date = "";
        String time = "";
        for (OptionGroup group : templateView.getOptionsPanel().getGroups()) {
            // If several groups share this id, the last one scanned decides, because each match
            // overwrites the flag and the strings.
            if (group.getId().equals("MORE_OPTIONS_GROUP_EXPIRES_ID")) {
                expiryEnabled = group.isChecked();
                for (OptionChild child : group.getChildren()) {
                    if (child.isDateChild()) date = child.getValue();
                    else if (child.isTimeChild()) time = child.getValue();
                }
            }
        }

        if (expiryEnabled) {
            // Joins the two child values with a single space before parsing. For example, date "D"
            // and time "T" are parsed as "D T".
            Date date2 = DateFormatter.parseLocalizedDateTime(date + " " + time);
            Date now = new Date();
            // Uses <=, so an expiry equal to the current millisecond is rejected; one millisecond
            // later passes.
            if (date2.getTime() <= now.getTime()) {
                return false;
            }
        }
        return true;
    }

    private void initMoreOptionsBar() {
        this.moreOptionsBar = new BaseBar2(activity);
        moreOptionsBar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
        moreOptionsBar.setEndMargin(FmResource.getDimension(R.dimen.ui_content_margin));
        this.moreBackButton = new ToolbarItem(activity, R.drawable._70000_rd_back_normal);
        this.moreSaveButton = new ToolbarItem(activity, R.drawable._70000_more_save);
        this.propertiesButton = new ToolbarItem(activity, R.drawable._70000_prop_tab_icon);
        this.cancelButton3 = new ToolbarItem(activity, FmResource.getString(R.string.fx_string_cancel));
        cancelButton3.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
        // The dimension comes in pixels, so it is converted to dp and set with COMPLEX_UNIT_DIP,
        // which keeps the rendered size equal to the resource.
        cancelButton3.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.okButton2 = new ToolbarItem(activity, FmResource.getString(R.string.fx_string_ok));
        okButton2.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
        okButton2.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        // Cancel goes at the start position (LT) and OK at the end position (RB).
        moreOptionsBar.addItemAt(cancelButton3, IUIBaseBar.ItemPosition.Position_LT);
        moreOptionsBar.addItemAt(okButton2, IUIBaseBar.ItemPosition.Position_RB);
        // The more-options back button is hidden unless isCompact is true.
        if (!isCompact) {
            moreBackButton.getContentView().setVisibility(View.GONE);
        }
        moreOptionsBar.setTitle(FmResource.getString("", R.string.menu_more_permission));
    }

    private void initViews3() {

        // Both bars are built before templateView so that bindListeners, run last, finds every
        // item it attaches to.
        initMainBar();
        initMoreOptionsBar();
        this.templateView = new TemplateEditorView();
        bindListeners();

    }

    private void initMainBar() {
        this.mainBar = new BaseBar2(activity);
        // The main bar holds only the back button, tinted with the primary theme colour.
        this.backButton = new ToolbarItem(activity, R.drawable.nui_back);
        backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        this.mainBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        mainBar.setTitle(FmResource.getString("", R.string.rms_picker_template_title));
    }


    private void onModeChangedDelayed(int newMode) {
        if (newMode == MODE_TEMPLATES) {
            // Entering mode 1 sets the dialog animation duration to zero. Mode 2 leaves it
            // unchanged.
            this.setAnimationDuration(0L);
        }
    }

    /**
     * Reads the mode field rather than the parameter. This matches because setMode assigns the
     * field first. Values other than 1 and 2 leave the outside-touch setting as it was.
     */
    private void updateOutsideTouch(int newMode) {
        //cancel on touch outside only if in MODE_TEMPLATES
        if (mode == MODE_TEMPLATES) {
            this.setCanceledOnTouchOutside(true);
        }
        else if (mode == MODE_MORE_OPTIONS)
            this.setCanceledOnTouchOutside(false);
    }

    private void switchContent(int newMode) {
        if (newMode == MODE_TEMPLATES) {
            // Mode 1 shows no content, so the container is only emptied.
            contentContainer.removeAllViews();
        }
        else if (newMode == MODE_MORE_OPTIONS) {
            // Emptying before adding matters because the editor view is the same object each time,
            // and Android refuses to add a view that already has a parent.
            contentContainer.removeAllViews();
            contentContainer.addView(templateView.getView());
        }
    }

    /**
     * The constructor's setMode(2) and the literal 1 and 2 checks elsewhere rely on these values.
     */
    private static final int MODE_TEMPLATES = 1;
    private static final int MODE_MORE_OPTIONS = 2;

    private void setMode(int newMode) {
        // Assigned before the switch steps because updateOutsideTouch reads the field, not its
        // argument.
        mode = newMode;
        switchTitleBar(newMode);
        switchContent(newMode);
        onModeChangedDelayed(newMode);
        updateOutsideTouch(newMode);
    }

    private void switchTitleBar(int newMode) {
        if (newMode == MODE_TEMPLATES) {
            titleContainer4.removeAllViews();
            // Both branches add the main bar, so in mode 1 the title area looks the same whatever
            // isCompact is.
            if (isCompact) {
                titleContainer4.addView(mainBar.getContentView());
            }
            else {
                titleContainer4.addView(mainBar.getContentView());

            }
        }
        else if (newMode == MODE_MORE_OPTIONS) {
            titleContainer4.removeAllViews();
            templateView.isCustomPolicy();
            // The old bar is removed above first, so only one bar's view is ever in the title
            // container.
            titleContainer4.addView(moreOptionsBar.getContentView());
        }

    }

    /**
     * Each call creates a new Timer and runs showSoftInput 100 ms later on that Timer's thread,
     * after the show and focus calls that precede it. "input_method" is the standard input method
     * service name.
     */
    private void showKeyboard(final EditText input) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) input.getContext().getSystemService("input_method");
                inputManager.showSoftInput(input, 0);
            }
        }, 100L);
    }

    private void showExpiryError() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // Configures the confirm dialog as a message-only alert: the input is hidden and the
        // message is shown.
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.applyMessageStyle();
        FmResource.checkResource(FmResource.R2.string, "", R.string.formfiller_jsalert);
        dialog.setTitleRes(R.string.formfiller_jsalert);
        dialog.getMessageView().setText(FmResource.getString("", R.string.rms_create_template_more_options_permissions_expires_date_err));
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Hiding the negative button leaves a single button, which only dismisses the alert.
        dialog.getNegativeButton().setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Returns the checked expiry as whole Unix seconds, or 0 when the expires group is absent or
     * unchecked, so 0 means no expiry. The group scan and the date-time parsing match
     * isExpiryValid.
     */
    public long getExpiryEpochSeconds() {
        boolean expiryEnabled = false;
        String date = "";
        String time = "";
        for (OptionGroup group : templateView.getOptionsPanel().getGroups()) {
            if (group.getId().equals("MORE_OPTIONS_GROUP_EXPIRES_ID")) {
                expiryEnabled = group.isChecked();
                for (OptionChild child : group.getChildren()) {
                    if (child.isDateChild()) date = child.getValue();
                    else if (child.isTimeChild()) time = child.getValue();
                }
            }
        }

        if (expiryEnabled) {
            Date date2 = DateFormatter.parseLocalizedDateTime(date + " " + time);
            // Integer division truncates toward zero. For example, 1,700,000,000,999 ms becomes
            // 1,700,000,000 s.
            return date2.getTime() / 1000;
        }

        return 0;
    }

    /**
     * Builds up to three user-rights entries, in this order: view users, edit users, owners.
     * Permission code 1 maps to view, 2 to edit and 4 to owner.
     */
    public ArrayList<MIP_ProtectionDescriptor.UserRights> buildUserRights() {
        ArrayList<RightsGroup> rightsGroups = this.templateView.getRightsPanel().getGroups();
        ArrayList<OptionGroup> options = this.templateView.getOptionsPanel().getGroups();

        ArrayList<MIP_ProtectionDescriptor.UserRights> userrights = new ArrayList();
        ArrayList<String> viewUsers = new ArrayList();
        ArrayList<String> editUsers = new ArrayList();
        ArrayList<String> ownerUsers = new ArrayList();

        // Each matching group replaces the list rather than merging into it, so with two
        // permission-1 groups only the later group's users are used.
        for (RightsGroup rg : rightsGroups) {
            if (rg.permission == 1) {
                // The local variable now refers to the group's own users list, which is not
                // copied.
                viewUsers = rg.users;
            }
            else if (rg.permission == 2) {
                editUsers = rg.users;
            }
            else if (rg.permission == 4) {
                ownerUsers = rg.users;
            }
        }

        // Each option defaults to off when its group id is not present.
        boolean allowContentExtraction = false;
        boolean allowEdit = false;
        boolean allowPrint = false;
        for (OptionGroup og : options) {
            if (og.getId().equals("MORE_OPTIONS_GROUP_COPY_ID")) {
                allowContentExtraction = og.isChecked();
            }
            else if (og.getId().equals("MORE_OPTIONS_GROUP_COMMENT_ID")) {
                allowEdit = og.isChecked();
            }
            else if (og.getId().equals("MORE_OPTIONS_GROUP_PRINT_ID")) {
                allowPrint = og.isChecked();
            }
        }

        //build the viewUserRights:
        ArrayList<String> viewRights = new ArrayList();
        // View rights always include VIEW. For example, with copy and print checked and comment
        // unchecked, the result is VIEW, EXPORT, EXTRACT, PRINT.
        viewRights.add("VIEW");
        if (allowContentExtraction) {
            viewRights.add("EXPORT");
            viewRights.add("EXTRACT");
        }

        if (allowPrint) {
            viewRights.add("PRINT");
        }
        // The comment option grants COMMENT to view users only, because edit users always get it
        // below.
        if (allowEdit) {
            viewRights.add("COMMENT");
        }
        // View and edit entries are added only when their user list is non-empty.
        if (viewUsers.size() != 0) {
            userrights.add(new MIP_ProtectionDescriptor.UserRights(viewUsers, viewRights));
        }

        //Build the editUserRights:
        ArrayList<String> editRights = new ArrayList();
        // Edit rights always start with VIEW, EDIT and COMMENT and then gain EXPORT, EXTRACT and
        // PRINT under the same options as view rights.
        editRights.add("VIEW");
        editRights.add("EDIT");
        editRights.add("COMMENT");
        if (allowContentExtraction) {
            editRights.add("EXPORT");

            editRights.add("EXTRACT");
        }

        if (allowPrint) {
            editRights.add("PRINT");
        }
        if (editUsers.size() != 0) {
            userrights.add(new MIP_ProtectionDescriptor.UserRights(editUsers, editRights));
        }

        //Build the ownerUserRights (all rights):
        ArrayList<String> ownerRights = new ArrayList();
        ownerRights.add("VIEW");
        // Owners get VIEW plus every right in EditableDocumentRights.ALL, whatever the options are
        // set to.
        ownerRights.addAll(EditableDocumentRights.ALL);
        // Unlike the other two entries, the owner entry is added even when no owner group was
        // found, in which case its user list is empty.
        userrights.add(new MIP_ProtectionDescriptor.UserRights(ownerUsers, ownerRights));

        return userrights;
    }

    void refreshOkButton() {
        ArrayList<RightsGroup> rightsGroups = this.templateView.getRightsPanel().getGroups();
        ArrayList<String> viewUsers = new ArrayList();
        ArrayList<String> editUsers = new ArrayList();
        ArrayList<String> ownerUsers = new ArrayList();

        // enabled as soon as the view or edit group has at least one user
        boolean hasUsers = false;
        for (RightsGroup rg : rightsGroups) {
            // Only view (1) and edit (2) groups count. An owner-only group leaves OK disabled.
            if ((rg.permission == 1 || rg.permission == 2) && rg.users.size() > 0) {
                hasUsers = true;
                break;
            }
        }

        // Called from the constructor and on every rights panel refresh, so the OK button follows
        // the panel's groups at all times.
        okButton2.setEnabled(hasUsers);
    }
}
