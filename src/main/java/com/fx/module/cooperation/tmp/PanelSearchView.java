/*
 * A search bar view. Typed text is debounced for 300 ms through a main-looper handler and then
 * sent to SearchEventListener.onQueryTextChange. The clear button appears only while there is
 * text. Focus changes are forwarded to the listener, and losing focus hides the keyboard.
 * onActionViewExpanded and onActionViewCollapsed switch the edit field's width, the hint, and the
 * visibility of the cancel button and divider; collapsing also empties the text and drops focus.
 */
package com.fx.module.cooperation.tmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.CollapsibleActionView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.display.ScreenUtils;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppKeyboardUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeTextView;

public class PanelSearchView extends LinearLayout implements CollapsibleActionView {
    public interface SearchEventListener {
        void onQueryTextChange(String kw);
        void onCancel();
        void onFocusChange(View view, boolean flag);
    }

    private ImageView rightImageView;
    private View dividerView;
    private UIThemeTextView cancelView;
    private EditText editText;
    private ImageView clearView;

    /**
     * Bound to the main looper, so the delayed search runs on the UI thread.
     */
    private Handler handler;
    private SearchEventListener listener;

    /**
     * Reads the text when it runs, not when it was posted, so a burst of edits delivers only the
     * final text.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onQueryTextChange(editText.getText().toString());
            }
        }
    };

    public PanelSearchView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());

        View root = LayoutInflater.from(context).inflate(R.layout.nui_rd_search_view, this);
        rightImageView = (ImageView) root.findViewById(R.id.panel_search_right_view);
        rightImageView.setVisibility(View.GONE);
        root.findViewById(R.id.panel_search_bar_container);
        LinearLayout llSearchView = (LinearLayout) root.findViewById(R.id.panel_search_view_ll);
        LinearLayout llSearchViewContainer = (LinearLayout) root.findViewById(R.id.panel_search_view_container);
        // Focuses the field and opens the keyboard only when the field is not already focused.
        llSearchViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editText.hasFocus()) {
                    editText.requestFocus();
                    AppKeyboardUtil.showInputMethodWindow(AppManager.getInstance().getContext(), editText);
                }
            }
        });
        dividerView = root.findViewById(R.id.panel_search_bar_divider);
        dividerView.setVisibility(GONE);
        cancelView = (UIThemeTextView) root.findViewById(R.id.panel_search_view_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
        cancelView.setVisibility(GONE);
        editText = (EditText) root.findViewById(R.id.panel_search_view_edit);
        if (ScreenUtils.isLargeScreen()) {
            // On large screens this stops the keyboard from opening its full-screen extract
            // editor.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        editText.setHint(AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_search));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AppUtil.isEmpty(s)) {
                    clearView.setVisibility(GONE);
                } else {
                    clearView.setVisibility(VISIBLE);
                }
                if (searchRunnable != null) {
                    // Debounce: each change cancels the pending search and posts it again.
                    // Example: typing three letters 100 ms apart fires one search, 300 ms after
                    // the last letter.
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 300);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
                // The listener is notified first; the keyboard is hidden only on focus loss.
                if (!hasFocus)
                    AppKeyboardUtil.hideInputMethodWindow(AppManager.getInstance().getContext(), PanelSearchView.this.editText);
            }
        });


        // onTextChanged uses clearView, which is assigned only here, so no text change may happen
        // before this line.
        clearView = (ImageView) root.findViewById(R.id.panel_search_view_clear);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher, which hides this button and schedules a
                // search with "".
                editText.setText("");
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void reset() {
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    @Override
    public void onActionViewCollapsed() {
        // Emptying goes through the text watcher, so a debounced search with "" still follows the
        // collapse.
        if (!AppUtil.isEmpty(editText.getText())) {
            editText.setText("");
        }

        if (editText.hasFocus()) {
            editText.clearFocus();
        }
        // When collapsed, the field wraps its content; onActionViewExpanded stretches it to the
        // parent's width.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(editTextParams);
        editText.setHint(AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_search));
        cancelView.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }

    @Override
    public void onActionViewExpanded() {
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(editTextParams);
        // While expanded, the field shows a different hint, and collapsing puts back the plain
        // search hint.
        editText.setHint(AppResource.getString(AppManager.getInstance().getContext(), R.string.rv_search_hint));
        cancelView.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);
    }

    public void setSearchEventListener(SearchEventListener l) {
        listener = l;
    }
}
