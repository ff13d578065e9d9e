/*
 * Wraps an inflated search field with cancel and clear buttons and reports edits and cancel taps
 * to one SearchListener. A text watcher saves the text before each change, so afterTextChanged can
 * pass both the old and the new text. Clearing through the button or clearText() goes through the
 * same watcher, so the listener sees it as an edit.
 */
package app.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import app.display.ScreenUtils;
import app.share2.KeyboardUtils;

public class SearchBar {

    EditText editText;
    View view;
    TextView cancelButton;
    ImageView clearButton;
    /**
     * May be null or set later; every callback checks it before use.
     */
    SearchListener listener;

    public SearchBar() {
        view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_search_bar, null);
        editText = view.findViewById(R.id.search_ctrl_edit);
        cancelButton = view.findViewById(R.id.search_ctrl_cancel);
        clearButton = view.findViewById(R.id.search_ctrl_clear);

        // On large screens the keyboard shows a Done action and no full-screen extract editor.
        if (ScreenUtils.isLargeScreen()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        editText.addTextChangedListener(new TextWatcher() {

            String old;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved so afterTextChanged can report the text as it was before this edit.
                old = editText.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onQueryChanged(old, editText.getText().toString());
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action only hides the keyboard; returning true marks the action
                // handled.
                KeyboardUtils.hideCurrentKeyboard();
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the text watcher, so the listener gets the clear as a
                // query change from the old text to "".
                editText.setText("");
            }
        });
    }

    public void clearText() {
        editText.setText("");
    }

    public String getText() {
        return editText.getText().toString();
    }

    public View getView() {
        return view;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onQueryChanged(String oldText, String newText);

        void onCancel();
    }
}
