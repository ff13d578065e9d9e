/*
 * Asks a reviewer for a name and an email before a review is shared, and saves both in preferences
 * on confirm. initViews builds a title bar holding Cancel, the title and OK, then inflates the two
 * input fields. Text watchers keep reviewerName and reviewerEmail in step with the fields and
 * enable OK only while both are non-empty. OK checks the trimmed email against a pattern, shows a
 * toast and stays open on failure, and otherwise saves under "ShareReviewModule" and calls
 * onConfirm. Cancel dismisses and calls onCancel; back and outside touches do not close the
 * dialog.
 */
package app.dornenix;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share2.KeyboardUtils;
import app.display.ScreenUtils;
import com.fx.app.toast.ToastUtil;

public class ReviewIdentityDialog extends ButtonDialog {

    /**
     * Optional: every callback site checks for null, so the dialog still dismisses without a
     * listener.
     */
    private ReviewIdentityListener listener;
    private BaseBar2 bottomBar;
    private EditText nameEdit;
    private EditText emailEdit;
    private ToolbarItem okButton;
    private ToolbarItem cancelButton7;
    private ToolbarItem titleView;
    /**
     * Latest field text, set only by the watchers; both stay null until the user types in that
     * field.
     */
    private String reviewerName;
    private String reviewerEmail;

    public interface ReviewIdentityListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * All views are built here, and the name field takes focus and asks for the keyboard at
     * construction.
     */
    public ReviewIdentityDialog(Context context, int theme) {
        super(context);
        initViews();
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private void initViews() {
        bottomBar = new BaseBar2(AppManager.getInstance().getContext());
        bottomBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        bottomBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        okButton = new ToolbarItem(AppManager.getInstance().getContext());
        okButton.setText(com.fx.util.res.FmResource.getString(R.string.fx_string_ok));
        okButton.setItemStyle(R.attr.theme_color_primary);
        okButton.setTextSize(ScreenUtils.pxToDp(com.fx.util.res.FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        cancelButton7 = new ToolbarItem(AppManager.getInstance().getContext());
        cancelButton7.setText(com.fx.util.res.FmResource.getString(R.string.fx_string_cancel));
        cancelButton7.setItemStyle(R.attr.theme_color_primary);
        cancelButton7.setTextSize(ScreenUtils.pxToDp(com.fx.util.res.FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        titleView = new ToolbarItem(AppManager.getInstance().getContext());
        titleView.setText(com.fx.util.res.FmResource.getString(R.string.rv_sharereview_identity_dgtitle));
        titleView.setItemStyle(R.attr.theme_color_text_t4_text);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(ScreenUtils.pxToDp(com.fx.util.res.FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));

        bottomBar.addItemAt( cancelButton7, IUIBaseBar.ItemPosition.Position_LT );
        bottomBar.addItemAt( titleView, IUIBaseBar.ItemPosition.Position_CENTER );
        bottomBar.addItemAt( okButton, IUIBaseBar.ItemPosition.Position_RB );

        // The bar with the buttons becomes the title view; the top bar is hidden and button flags
        // are 0 below, so these toolbar items are the dialog's only buttons.
        setTitleView(bottomBar.getContentView());

        View content = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._30500_rv_dornenix_identity, null);
        FmResource.R2 id = FmResource.R2.id;
        // Each field id is mapped by name through FmResource before its view is looked up in the
        // inflated content.
        FmResource.mapResourceName(id, "rv_dornenix_identity_editText_name", R.id.rv_dornenix_identity_editText_name);
        nameEdit = (EditText) content.findViewById(R.id.rv_dornenix_identity_editText_name);
        FmResource.mapResourceName(id, "rv_dornenix_identity_editText_email", R.id.rv_dornenix_identity_editText_email);
        emailEdit = (EditText) content.findViewById(R.id.rv_dornenix_identity_editText_email);
        // On large screens, IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the layout
        // with its own full-screen edit box.
        if (ScreenUtils.isLargeScreen()) {
            nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        nameEdit.requestFocus();
        KeyboardUtils.showKeyboard(nameEdit);
        cancelButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is enabled only after the email watcher has stored non-empty text. The
                // trimmed value is kept in reviewerEmail and saved, but the field itself is not
                // changed.
                reviewerEmail = reviewerEmail.trim();
                // On failure nothing is saved and the dialog stays open for correction.
                if (!isValidEmail(reviewerEmail)) {
                    AppManager.getInstance().getStatistics();
                    FmResource.mapResourceName(FmResource.R2.string, "rv_sharereview_toast_emailstring", R.string.rv_sharereview_toast_emailstring);
                    ToastUtil.show(R.string.rv_sharereview_toast_emailstring, Toast.LENGTH_SHORT);
                    return;
                }
                // The name is saved exactly as typed, without trimming, next to the trimmed email.
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewerID", reviewerName);
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewEmail", reviewerEmail);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reviewerName = s.toString();
                // Both watchers apply the same rule: both fields non-empty. Whitespace counts as
                // text, so a name of " " enables OK. The style is reset to 0 before the disabled
                // style is applied.
                if (reviewerName != null && reviewerEmail != null && reviewerName.length() > 0 && reviewerEmail.length() > 0) {
                    okButton.setEnabled(true);
                    okButton.setItemStyle(R.attr.theme_color_primary);
                } else {
                    okButton.setEnabled(false);
                    okButton.setItemStyle(0);
                    okButton.setItemStyle(R.attr.theme_color_text_disable);
                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reviewerEmail = s.toString();
                if (reviewerName != null && reviewerEmail != null && reviewerName.length() > 0 && reviewerEmail.length() > 0) {
                    okButton.setEnabled(true);
                    okButton.setItemStyle(R.attr.theme_color_primary);
                } else {
                    okButton.setEnabled(false);
                    okButton.setItemStyle(0);
                    okButton.setItemStyle(R.attr.theme_color_text_disable);
                }
            }
        });

        setButtonFlags(0);

        // Starts disabled because both fields begin empty and reviewerName and reviewerEmail are
        // still null.
        okButton.setEnabled(false);
        okButton.setItemStyle(0);
        okButton.setItemStyle(R.attr.theme_color_text_disable);
        setContentView(content);
        setTitleText(com.fx.util.res.FmResource.getContextString(AppManager.getInstance().getContext(), "rv_sharereview_identity_dgtitle", R.string.rv_sharereview_identity_dgtitle));
        setTopBarVisibility(View.GONE);
        // Only Cancel or an OK with a valid email close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(ReviewIdentityListener listener) {
        this.listener = listener;
    }
}
