/*
 * Collects a reviewer identity (name, title, organization name, organization unit and email) for
 * shared review, prefilled from the "ShareReviewModule" preference group. The dialog does nothing
 * beyond starting a thread until init() builds the title bar, inflates the form, loads stored
 * values and attaches listeners. Two text watchers keep the name and email fields live and enable
 * OK only while both are non-empty. OK trims and validates the email, writes all five values back,
 * sets the shared review title and notifies the confirm listener with 1. Cancel clears that title
 * and notifies the cancel listener with 2.
 */
package com.fx.module.sharedreview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import com.fx.app.toast.ToastUtil;
import app.display.ScreenUtils;
import app.share2.KeyboardUtils;

import java.util.regex.Pattern;

/**
 * ButtonDialog's own button flags are cleared and its top bar is hidden in initView, so the
 * BaseBar2 row with Cancel, title and OK stands in for them.
 */
public class ReviewerIdentityDialog extends ButtonDialog {
    /**
     * Named "srFragmentDlg" and started in the constructor, so it is already running before init()
     * is called.
     */
    private HandlerThread handlerThread;
    private View contentView;
    private BaseBar2 titleBar;
    private ToolbarItem okItem;
    private ToolbarItem cancelItem;
    private ToolbarItem titleItem;
    private ConfirmListener confirmListener = null;
    private CancelListener cancelListener = null;
    /**
     * reviewerId and email are rewritten by the text watchers on each edit, while reviewTitle,
     * orgName and orgUnit are read from their fields only when OK is pressed.
     */
    private String reviewerId;
    private String reviewTitle;
    private String orgName;
    private String orgUnit;
    private String email;

    /**
     * Cancel passes 2 here after the dialog is dismissed.
     */
    public interface CancelListener {
        void onCancel(int i);
    }

    /**
     * OK passes 1 here only after the email has passed validation and all five values are saved.
     */
    public interface ConfirmListener {
        void onConfirm(int i);
    }

    /**
     * Only the thread is started here; until init() runs the dialog has no content view, title bar
     * or listeners.
     */
    public ReviewerIdentityDialog(Context context, int i) {
        super(context);
        this.handlerThread = new HandlerThread("srFragmentDlg");
        this.handlerThread.start();
        new Handler(this.handlerThread.getLooper());
    }

    private boolean validateEmail(String str) {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(str).matches();
    }

    /**
     * Builds the whole dialog and reads the stored identity each time it runs, so a second init()
     * rebuilds the views and listeners from the current preferences.
     */
    private void initView() {
        this.titleBar = new BaseBar2(AppManager.getInstance().getContext());
        this.titleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.titleBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.okItem = new ToolbarItem(AppManager.getInstance().getContext());
        this.okItem.setText(FmResource.getString(R.string.fx_string_ok));
        this.okItem.setItemStyle(R.attr.theme_color_primary);
        this.okItem.setTextSize(((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.cancelItem = new ToolbarItem(AppManager.getInstance().getContext());
        this.cancelItem.setText(FmResource.getString(R.string.fx_string_cancel));
        this.cancelItem.setItemStyle(R.attr.theme_color_primary);
        this.cancelItem.setTextSize(((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.titleItem = new ToolbarItem(AppManager.getInstance().getContext());
        this.titleItem.setText(FmResource.getString(R.string.rv_sharereview_identity_dgtitle));
        this.titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        this.titleItem.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleItem.setTextSize(((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        this.titleBar.addItemAt(this.cancelItem, IUIBaseBar.ItemPosition.Position_LT);
        this.titleBar.addItemAt(this.titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        this.titleBar.addItemAt(this.okItem, IUIBaseBar.ItemPosition.Position_RB);
        setTitleView(this.titleBar.getContentView());
        Context context = AppManager.getInstance().getSdkContext();
        // Each layout and id is registered with FmResource under its name before it is used. The
        // form is inflated with the SDK context, while the toolbar items use the app context.
        FmResource.registerResource(FmResource.R2.layout, "rv_sharereview_identity", R.layout._30500_rv_sharereview_identity);
        this.contentView = View.inflate(context, R.layout._30500_rv_sharereview_identity, null);
        FmResource.R2 id = FmResource.R2.id;
        FmResource.registerResource(id, "rv_shareview_identity_editText_name", R.id.rv_shareview_identity_editText_name);
        EditText nameEdit = (EditText) this.contentView.findViewById(R.id.rv_shareview_identity_editText_name);
        FmResource.registerResource(id, "rv_shareview_identity_editText_title", R.id.rv_shareview_identity_editText_title);
        EditText titleEdit = (EditText) this.contentView.findViewById(R.id.rv_shareview_identity_editText_title);
        FmResource.registerResource(id, "rv_shareview_identity_editText_oname", R.id.rv_shareview_identity_editText_oname);
        EditText orgNameEdit = (EditText) this.contentView.findViewById(R.id.rv_shareview_identity_editText_oname);
        FmResource.registerResource(id, "rv_shareview_identity_editText_ounit", R.id.rv_shareview_identity_editText_ounit);
        EditText orgUnitEdit = (EditText) this.contentView.findViewById(R.id.rv_shareview_identity_editText_ounit);
        FmResource.registerResource(id, "rv_shareview_identity_editText_email", R.id.rv_shareview_identity_editText_email);
        EditText emailEdit = (EditText) this.contentView.findViewById(R.id.rv_shareview_identity_editText_email);
        if (((ScreenUtils) null).isLargeScreen()) {
            // 268435456 = IME_FLAG_NO_EXTRACT_UI
            nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            titleEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            orgNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            orgUnitEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        // Missing keys come back as empty strings, so on first use every field starts blank and
        // the length checks never see null from here.
        this.reviewerId = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", "");
        this.email = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
        if (this.reviewerId.length() > 0) {
            setButtonsEnabled(true, 4L);
        }
        this.reviewTitle = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewTitle", "");
        this.orgName = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewOName", "");
        this.orgUnit = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewOUnit", "");
        nameEdit.setText(this.reviewerId);
        emailEdit.setText(this.email);
        titleEdit.setText(this.reviewTitle);
        orgNameEdit.setText(this.orgName);
        orgUnitEdit.setText(this.orgUnit);
        // Focus and the soft keyboard go to the name field because it is one of the two fields
        // that gate OK.
        nameEdit.requestFocus();
        ((KeyboardUtils) null).showKeyboard(nameEdit);
        // This watcher is added after setText, so the prefilled values do not trigger it. OK is
        // enabled only when both name and email are non-empty. For example, name "Ann" with email
        // "" disables it. A lone space still counts as non-empty here and is only trimmed from the
        // email on OK.
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                ReviewerIdentityDialog.this.reviewerId = editable.toString();
                if (ReviewerIdentityDialog.this.reviewerId == null || ReviewerIdentityDialog.this.email == null || ReviewerIdentityDialog.this.reviewerId.length() <= 0 || ReviewerIdentityDialog.this.email.length() <= 0) {
                    ReviewerIdentityDialog.this.okItem.setEnabled(false);
                    ReviewerIdentityDialog.this.okItem.setItemStyle(0);
                    ReviewerIdentityDialog.this.okItem.setItemStyle(R.attr.theme_color_text_disable);
                    return;
                }
                ReviewerIdentityDialog.this.okItem.setEnabled(true);
                ReviewerIdentityDialog.this.okItem.setItemStyle(R.attr.theme_color_primary);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // Runs the same check as the name watcher, so the OK state follows whichever of the two
        // fields changed last.
        emailEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                ReviewerIdentityDialog.this.email = editable.toString();
                if (ReviewerIdentityDialog.this.reviewerId == null || ReviewerIdentityDialog.this.email == null || ReviewerIdentityDialog.this.reviewerId.length() <= 0 || ReviewerIdentityDialog.this.email.length() <= 0) {
                    ReviewerIdentityDialog.this.okItem.setEnabled(false);
                    ReviewerIdentityDialog.this.okItem.setItemStyle(0);
                    ReviewerIdentityDialog.this.okItem.setItemStyle(R.attr.theme_color_text_disable);
                    return;
                }
                ReviewerIdentityDialog.this.okItem.setEnabled(true);
                ReviewerIdentityDialog.this.okItem.setItemStyle(R.attr.theme_color_primary);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.okItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ReviewerIdentityDialog.this.email = ReviewerIdentityDialog.this.email.trim();
                // On an invalid email a toast is shown and the method returns. The dialog stays
                // open, and nothing is written or reported.
                if (!ReviewerIdentityDialog.this.validateEmail(ReviewerIdentityDialog.this.email)) {
                    AppManager.getInstance().getActivity();
                    FmResource.registerResource(FmResource.R2.string, "rv_sharereview_toast_emailstring", R.string.rv_sharereview_toast_emailstring);
                    ((ToastUtil) null).show(R.string.rv_sharereview_toast_emailstring, 0);
                    return;
                }
                ReviewerIdentityDialog.this.reviewTitle = titleEdit.getText().toString();
                ReviewerIdentityDialog.this.orgName = orgNameEdit.getText().toString();
                ReviewerIdentityDialog.this.orgUnit = orgUnitEdit.getText().toString();
                // The keys match those read in initView, so the next init() prefills the fields
                // with these values.
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewerID", ReviewerIdentityDialog.this.reviewerId);
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewTitle", ReviewerIdentityDialog.this.reviewTitle);
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewOName", ReviewerIdentityDialog.this.orgName);
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewOUnit", ReviewerIdentityDialog.this.orgUnit);
                AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewEmail", ReviewerIdentityDialog.this.email);
                AppManager.getInstance().getPreferenceKeys().setSharedReviewTitle(ReviewerIdentityDialog.this.reviewerId + "(" + ReviewerIdentityDialog.this.email + ")");
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                ReviewerIdentityDialog.this.dismiss();
                if (ReviewerIdentityDialog.this.confirmListener != null) {
                    ReviewerIdentityDialog.this.confirmListener.onConfirm(1);
                }
            }
        });
        this.cancelItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel blanks only the shared review title. The stored identity preferences are
                // left as they were.
                AppManager.getInstance().getPreferenceKeys().setSharedReviewTitle("");
                ReviewerIdentityDialog.this.dismiss();
                if (ReviewerIdentityDialog.this.cancelListener != null) {
                    ReviewerIdentityDialog.this.cancelListener.onCancel(2);
                }
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Key code 4 is Back. It only dismisses: no listener is called and the identity is
                // unchanged. Only Back is consumed; every other key goes on to the focused field.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ReviewerIdentityDialog.this.dismiss();
                }
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        // OK starts disabled even when both stored values are non-empty, and it stays that way
        // until the user edits the name or email field and a watcher re-runs the check.
        setButtonFlags(0L);
        this.okItem.setEnabled(false);
        this.okItem.setItemStyle(0);
        this.okItem.setItemStyle(R.attr.theme_color_text_disable);
        setContentView(this.contentView);
        setTopBarVisibility(8);
        // With cancelable and outside-touch dismissal turned off, the dialog closes only through
        // OK, Cancel or the key handler above.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * This must be called before the dialog is shown, since all views, stored values and listeners
     * are set up by it.
     */
    public void init() {
        initView();
    }

    /**
     * A later call replaces the earlier listener. With null, OK still saves and dismisses but
     * notifies no one.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
