/*
 * Shows a dialog listing languages that the user can toggle, and keeps it open when the back
 * action is used with no language selected, showing a warning instead. The constructor sets the
 * toolbar style and inflates an empty list, and rows appear only once loadData attaches the
 * adapter. The languages list is passed to the adapter by reference, so toggles made there change
 * the same items that checkSelectionAndDismiss later reads. loadData registers a theme listener
 * that dismisses the dialog on a theme change, and the dismiss listener unregisters it.
 */
package com.fx.module.ocr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fx.app.AppManager;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.List;

public class CurrentLanguagesDialog extends UIMatchDialog {

    private Context context;

    private UIExtensionsManager uiManager;

    private ViewGroup rootView;

    private RecyclerView recyclerView;

    private CurrentLanguagesSupportedAdapter adapter;

    private LinearLayoutManager layoutManager;

    private UITextEditDialog warningDialog;

    private List<LanguageItem> languages;

    public CurrentLanguagesDialog(Context context, UIExtensionsManager uiExtensionsManager, List<LanguageItem> languages) {
        super(context);

        // Keeps the application context, which the inflation and resource lookups below use, while
        // the superclass still receives the context exactly as passed.
        this.context = context.getApplicationContext();
        this.uiManager = uiExtensionsManager;
        this.languages = languages;

        initStyle();
        initView();
        // Pairs with the registration in loadData, so the theme listener does not outlive the
        // dialog whichever way it is closed.
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                uiManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    /**
     * A theme change closes the dialog outright instead of restyling the views already built.
     */
    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String currentTheme, int currentThemeId) {
            dismiss();
        }
    };

    /**
     * The adapter has already flipped the item and refreshed the rows before calling this, so the
     * selection state is current by the time it arrives here.
     */
    private CurrentLanguagesSupportedAdapter.ItemClickListener itemListener = new CurrentLanguagesSupportedAdapter.ItemClickListener() {
        @Override
        public void onSelectorChanged(int position, LanguageItem languageItem) {

        }
    };

    /**
     * Stops at the first selected item. For example, with three languages and only the last one
     * selected, the loop reaches index 2 and the dialog closes. With none selected, or with an
     * empty list, the warning shows and the dialog stays open.
     */
    private void checkSelectionAndDismiss() {
        boolean checkSelected = false;
        for (int index = 0; index < languages.size(); index++) {
            LanguageItem language = languages.get(index);
            if (language.isSelector()) {
                checkSelected = true;
                break;
            }
        }

        if (checkSelected) {
            dismiss();
        } else {
            showNoSelectionWarning();
        }
    }

    /**
     * The warning dialog is built once and then reused. Only its OK click listener is reassigned
     * on each call, and with Cancel hidden, OK is the only button.
     */
    private void showNoSelectionWarning() {
        if (warningDialog == null) {
            Activity activity = uiManager.getAttachedActivity();
            String title = AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_warnning);
            String msg = AppResource.getString(AppManager.getInstance().getContext(), R.string.ocr_languages_not_select);

            warningDialog = new UITextEditDialog(activity, 0);
            warningDialog.setTitle(title);
            warningDialog.getPromptTextView().setText(msg);
            warningDialog.getCancelButton().setVisibility(View.GONE);
        }
        warningDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so that one press does not act twice.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }

                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }

    /**
     * Toolbar back goes through the same selection check as the system back key, and the other two
     * toolbar callbacks do nothing.
     */
    private void initStyle() {
        setBackButtonTintList(ThemeUtil.getItemIconColor(context));
        setTitle(AppResource.getString(context, R.string.ocr_current_languages_supported));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);

        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                // Set before the check, so it stays true even when the warning keeps the dialog
                // open.
                mIsBackDismiss = true;
                checkSelectionAndDismiss();
            }

            @Override
            public void onTitleRightButtonClick() {

            }

            @Override
            public void onResult(long btType) {

            }
        });
    }

    private void initView() {
        rootView = (ViewGroup) View.inflate(context, R.layout.nui_current_languages_supported_layout , null);

        recyclerView = rootView.findViewById(R.id.current_languages_supported_rv);

        setContentView(rootView);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here but attached only in loadData, after it has been given its
        // list.
        adapter = new CurrentLanguagesSupportedAdapter(context, uiManager);

    }

    /**
     * Routes hardware back through the selection check rather than closing the dialog directly.
     */
    @Override
    public void onBackPressed() {
        mIsBackDismiss = true;
        checkSelectionAndDismiss();
    }

    /**
     * Must be called after construction for any rows to show. The list is set before setAdapter
     * because the adapter's getItemCount reads it as soon as it is attached.
     */
    public void loadData() {
        uiManager.registerThemeEventListener(themeListener);

        adapter.setItemClickListener(itemListener);
        adapter.setLanguagesList(languages);
        recyclerView.setAdapter(adapter);
    }

}
