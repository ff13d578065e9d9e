/*
 * Shows a dialog for saving a rights template under a new name and description, and keeps its OK
 * button enabled only while both fields hold an acceptable entry. The constructor looks up the
 * views in the BaseDialog content view, wires keyboard and click handling, and attaches one shared
 * TextWatcher to both inputs; that watcher recomputes the OK state on every edit. The caller
 * supplies the names already in use through setExistingPolicies and reads the entries back through
 * the getters. It gets the OK button through getOkButton, since this class attaches no click
 * listener to it.
 */
package com.fx.security.rms.template;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.BaseDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class SaveTemplateDialog extends BaseDialog
{
    TextView nameLabel;
    EditText nameInput;
    TextView descriptionLabel;
    EditText descriptionInput;
    Button okButton;
    Button cancelButton;
    /**
     * Names already taken, filled by setExistingPolicies; while it is null or empty, no name is
     * rejected as a duplicate.
     */
    ArrayList<String> existingNames;
    
    public SaveTemplateDialog(Context context)
    {
        super(context, FmResource.register(FmResource.R2.layout, "", R.layout._30700_rms_dialog_template_save_as), ThemeUtil2.getDialogTheme(), ScreenUtils.getPanelHeight());
        nameLabel = (TextView) contentView.findViewById(R.id.rms_dialog_save_as_textview_name);
        nameInput = (EditText) contentView.findViewById(R.id.rms_dialog_save_as_edittext_name);
        descriptionLabel = (TextView) contentView.findViewById(R.id.rms_dialog_save_as_textview_description);
        descriptionInput = (EditText) contentView.findViewById(R.id.rms_dialog_save_as_edittext_description);
        // On tablets the inputs are told not to open the full-screen extract editor, so the dialog
        // stays visible while typing.
        if (AppDisplay.isPad())
        {
            nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            descriptionInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        if (ScreenUtils.isLargeScreen())
        {
            applyPadMargins();
        }
        
        okButton = (Button) contentView.findViewById(R.id.rms_dialog_save_as_ok);
        cancelButton = (Button) contentView.findViewById(R.id.rms_dialog_save_as_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel closes the dialog through the underlying dialog object; nothing typed is
                // read on this path.
                dialog.dismiss();
            }
        });
        nameInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter on the name field is consumed on key-down and only hides the soft
                // keyboard, so the EditText does not handle that key press itself.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // A tap on the dialog body that no child view handles hides the soft keyboard.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        
        // textWatcher is a field with an initializer, which Java runs before this constructor
        // body, so it is already set here. Sharing it means an edit to either field re-checks
        // both.
        nameInput.addTextChangedListener(textWatcher);
        descriptionInput.addTextChangedListener(textWatcher);
        initTexts();
        // Caps the description box at three fifths of the shorter screen side, multiplying before
        // the int division; on a 1080 by 1920 screen that is 1080 * 3 / 5 = 648.
        descriptionInput.setMaxHeight(Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth()) * 3 / 5);
        // Starts disabled because both fields start empty and the watcher fires only on later
        // edits.
        okButton.setEnabled(false);
        // A touch outside the window does not cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    /**
     * Decides OK enablement from the current text of both fields, not just the one that changed.
     * The checks run in order, and the first one that fails disables OK.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (descriptionInput.getText() == null || nameInput.getText() == null)
            {
                okButton.setEnabled(false);
            }
            else if (AppCommonUtil.isEmpty(descriptionInput.getText().toString()) || AppCommonUtil.isEmpty(nameInput.getText().toString())
                || "Restricted Access".equals(nameInput.getText().toString())
                // names longer than 100 characters are invalid
                || nameInput.getText().toString().length() > 100
                // names starting with '.' are invalid
                || nameInput.getText().toString().startsWith("."))
            {
                okButton.setEnabled(false);
            }
            else
            {
                if (existingNames == null || existingNames.size() <= 0)
                {
                    okButton.setEnabled(true);
                }
                else
                {
                    // The duplicate check is an exact, case-sensitive list lookup, so "Sales" is
                    // refused when "Sales" exists but "sales" is accepted. The list is read only
                    // here, so a later setExistingPolicies call takes effect on the next edit.
                    if (existingNames.contains(nameInput.getText().toString()))
                    {
                        okButton.setEnabled(false);
                    }
                    else
                    {
                        okButton.setEnabled(true);
                    }
                }
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        public void afterTextChanged(Editable s)
        {
            
        }
    };
    
    /**
     * Each title and label comes from FmResource, looked up by its string key with the R.string id
     * as the second argument.
     */
    private void initTexts()
    {
        titleView.setText(FmResource.getString("rms_create_template_save_as_title", R.string.rms_create_template_save_as_title));
        nameLabel.setText(FmResource.getString("rms_create_template_save_as_name", R.string.rms_create_template_save_as_name));
        descriptionLabel.setText(FmResource.getString("rms_create_template_save_as_description", R.string.rms_create_template_save_as_description));
    }
    
    /**
     * Puts 24 dp side margins on the title, both labels and both inputs by changing their existing
     * layout params in place. The casts hold only when each view sits in a LinearLayout, and any
     * exception, such as a failed cast, is logged instead of breaking dialog creation.
     */
    private void applyPadMargins()
    {
        try
        {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) nameLabel.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) nameLabel.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) nameInput.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) nameInput.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) descriptionLabel.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) descriptionLabel.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) descriptionInput.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) descriptionInput.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
        }
        catch (Exception e)
        {
            // An exception without a message, as many NullPointerExceptions are, is logged with a
            // fixed text so the log entry still has content.
            if (e.getMessage() != null)
            {
                AndroidLogger.error("RMS_Template_Save_As_Dialog", e.getMessage());
            }
            else
            {
                AndroidLogger.error("RMS_Template_Save_As_Dialog", "usePadDimes_has_an_error");
            }
        }
    }
    
    /**
     * Resets the button backgrounds before closing: OK gets the right-button selector and Cancel
     * the left one. Below Honeycomb (API 11), the two are then swapped. super.dismiss() runs last.
     */
    @Override
    public void dismiss()
    {
        okButton.setBackgroundResource(FmResource.register(FmResource.R2.drawable, "dialog_right_button_background_selector", R.drawable.fx_dlg_right_btn_bg_selector));
        cancelButton.setBackgroundResource(FmResource.register(FmResource.R2.drawable, "dialog_left_button_background_selector", R.drawable.fx_dlg_left_btn_bg_selector));
        
        if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT)
        {
            okButton.setBackgroundResource(FmResource.register(FmResource.R2.drawable, "dialog_left_button_background_selector", R.drawable.fx_dlg_left_btn_bg_selector));
            cancelButton.setBackgroundResource(FmResource.register(FmResource.R2.drawable, "dialog_right_button_background_selector", R.drawable.fx_dlg_right_btn_bg_selector));
        }
        
        super.dismiss();
    }
    
    /**
     * These getters read the current text at call time; nothing is cached between edits.
     */
    public String getDescriptionText()
    {
        return descriptionInput.getText().toString();
    }
    
    public EditText getDescriptionInput()
    {
        return descriptionInput;
    }
    
    public String getNameText()
    {
        return nameInput.getText().toString();
    }
    
    public EditText getNameInput()
    {
        return nameInput;
    }
    
    /**
     * The caller attaches OK's click handling through this reference.
     */
    public Button getOkButton()
    {
        return okButton;
    }
    
    /**
     * Replaces the name list with the names of the given policies, keeping their order and any
     * duplicates. A null argument leaves the earlier list in place, and the OK state is not
     * recomputed here.
     */
    public void setExistingPolicies(ArrayList<PolicyDescriptor> policies)
    {
        if (policies != null)
        {
            existingNames = new ArrayList<String>();
            for (PolicyDescriptor p : policies)
            {
                existingNames.add(p.getName());
            }
        }
    }
}
