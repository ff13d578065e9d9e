/*
 * Builds a search bar with two states: a tappable entry view, and an input view holding the edit
 * field and the clear and cancel buttons. Tapping the entry switches to input, focuses the field,
 * opens the keyboard and reports true to the SearchListener; cancel runs clearSearch and reports
 * false. Every edit sends the trimmed text to the listener, so emptying the field also sends an
 * empty filter.
 */
package com.fx.module.tags;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;

import app.display.ScreenUtils;

public class TagSearchView {
    SearchListener listener;
    private View rootView;
    private View entryView, inputView;
    private TextView cancelView;
    private EditText editText;
    private ImageView cleanView;
    /**
     * True while the input view is shown; this value is what the listener receives on each
     * visibility change.
     */
    private boolean searching;

    public TagSearchView(SearchListener l) {
        listener = l;
        rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tags_search, null);
        entryView = rootView.findViewById(R.id.tag_search_entry);
        inputView = rootView.findViewById(R.id.tag_search_input);
        cancelView = rootView.findViewById(R.id.tag_search_cancel);
        editText = rootView.findViewById(R.id.tag_search_edit);
        if (ScreenUtils.isLargeScreen()) {
            // no fullscreen extract UI, search action key
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        }

        cleanView = rootView.findViewById(R.id.tag_search_clean);
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field: the text watcher then reports an empty filter, and the
                // input view stays open.
                editText.setText("");
            }
        });
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searching = true;
                entryView.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                editText.requestFocus();
                AppUtil.showSoftInput(editText);
                if (listener != null) {
                    listener.onSearchVisibilityChanged(searching);
                }
            }
        });

        searching = false;

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (listener != null) {
                    listener.onSearchVisibilityChanged(searching);
                }

            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view1, int keyCode, KeyEvent keyEvent) {
                // enter key pressed down hides the keyboard
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(editText);
                    // Returning true consumes the key-down so the field does not handle it
                    // further; the key-up falls through with false.
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text is trimmed, so typing only spaces gives the listener an empty filter.
                String filterName = charSequence.toString().trim();
                if (listener != null) {
                    listener.onSearchTextChanged(filterName);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Setting the text first fires onSearchTextChanged with an empty filter before the view
     * collapses. This method sends no visibility callback itself; the cancel button sends one
     * afterwards, but other callers get none.
     */
    public void clearSearch() {
        editText.setText("");
        editText.clearFocus();
        searching = false;
        inputView.setVisibility(View.GONE);
        entryView.setVisibility(View.VISIBLE);
        AppUtil.dismissInputSoft(editText);

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Implemented by the owner of the search bar to receive mode switches and filter text.
     */
    public interface SearchListener {
        void onSearchVisibilityChanged(boolean visible);

        void onSearchTextChanged(String filter);
    }
}
