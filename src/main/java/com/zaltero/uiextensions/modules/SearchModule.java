/*
 * Searches the text of every page for a word, keeps the hits in page order, and moves the view to
 * a chosen hit. The top-bar Search item opens an overlay built once in showSearchBar. Submitting
 * the field runs startSearch and then showResults, which turns mResults into tappable rows.
 * startSearch, next, previous and gotoResult share mResults and mCurrentIndex, so a search must
 * run before stepping returns anything.
 */
package com.zaltero.uiextensions.modules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds a text in the document's pages and steps through the hits, going to the page of each. The
 * Search button of the top bar opens the search bar over the reader: the word typed there lists its
 * hits, and a tap on one goes to its page.
 */
public class SearchModule implements Module {
    public static final String NAME = "Search Module";

    /** One occurrence: its page, where it starts in the page's text, and the text around it. */
    public static class SearchResult {
        public final int mPageIndex;
        public final int mStart;
        public final String mSentence;

        SearchResult(int pageIndex, int start, String sentence) {
            mPageIndex = pageIndex;
            mStart = start;
            mSentence = sentence;
        }
    }

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    /**
     * Filled by startSearch in page order, then by offset within a page; emptied by a new search
     * or cancelSearch.
     */
    private final List<SearchResult> mResults = new ArrayList<>();
    private String mSearchText;
    /**
     * -1 means no hit is selected, either before any search or after one that found nothing.
     */
    private int mCurrentIndex = -1;
    private LinearLayout mSearchBar;
    private EditText mSearchEdit;
    private LinearLayout mResultList;

    public SearchModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        BaseItemImpl searchItem = new BaseItemImpl(mContext, AppResource.getString(mContext, R.string.fx_string_search));
        searchItem.setOnClickListener(v -> showSearchBar());
        // Integer.MAX_VALUE is passed as the item's order value in the right-hand group of the top
        // bar.
        mUiExtensionsManager.getBarManager().addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, searchItem, Integer.MAX_VALUE);
        return mUiExtensionsManager.registerModule(this);
    }

    /** Shows the search bar over the reader: a field for the word, Cancel, and the list of hits. */
    public void showSearchBar() {
        // The overlay's views are created on the first call only and reused afterwards, so earlier
        // results stay in mResultList until the next search.
        if (mSearchBar == null) {
            mSearchBar = new LinearLayout(mContext);
            mSearchBar.setOrientation(LinearLayout.VERTICAL);
            mSearchBar.setBackgroundColor(0xFFFFFFFF);
            // A clickable background takes the touches, so taps on empty parts of the overlay do
            // not reach the reader below.
            mSearchBar.setClickable(true);
            LinearLayout row = new LinearLayout(mContext);
            mSearchEdit = new EditText(mContext);
            mSearchEdit.setHint(AppResource.getString(mContext, R.string.rv_search_hint));
            mSearchEdit.setSingleLine();
            mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Any editor action, not only the Search key, runs a case-insensitive, non-whole-word
            // search of the trimmed text; returning true consumes the action.
            mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
                startSearch(v.getText().toString().trim(), false, false);
                showResults();
                return true;
            });
            row.addView(mSearchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView cancel = new TextView(mContext);
            cancel.setText(AppResource.getString(mContext, R.string.fx_string_cancel));
            cancel.setPadding(24, 24, 24, 24);
            cancel.setOnClickListener(v -> hideSearchBar());
            row.addView(cancel);
            mSearchBar.addView(row);
            mResultList = new LinearLayout(mContext);
            mResultList.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(mResultList);
            mSearchBar.addView(scroll);
        }
        // Android refuses to add a view that already has a parent, so the overlay is attached only
        // when it is not showing already.
        if (mSearchBar.getParent() == null) {
            mUiExtensionsManager.getRootView().addView(mSearchBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSearchEdit.requestFocus();
    }

    public void hideSearchBar() {
        if (mSearchBar != null) mUiExtensionsManager.getRootView().removeView(mSearchBar);
    }

    /** Lists the hits, each its page number and the text around it; a tap goes to the hit. */
    private void showResults() {
        // Old rows are dropped first, so a search with no hits leaves the list empty.
        mResultList.removeAllViews();
        for (int i = 0; i < mResults.size(); i++) {
            // A final copy of the loop index for the click lambda; each row remembers its own hit.
            final int index = i;
            LinearLayout row = new LinearLayout(mContext);
            row.setPadding(24, 20, 24, 20);
            TextView page = new TextView(mContext);
            // Page indexes start at 0, so the first page is shown as 1.
            page.setText(String.valueOf(mResults.get(i).mPageIndex + 1));
            page.setPadding(0, 0, 24, 0);
            TextView sentence = new TextView(mContext);
            sentence.setText(mResults.get(i).mSentence);
            row.addView(page);
            row.addView(sentence);
            row.setOnClickListener(v -> {
                gotoResult(index);
                hideSearchBar();
            });
            mResultList.addView(row);
        }
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager.unregisterModule(this);
    }

    /** Searches every page and goes to the first hit; false when nothing matched. */
    public boolean startSearch(String text, boolean matchCase, boolean matchWholeWord) {
        // State is reset before the input is checked, so a call with no document or an empty word
        // still clears the old hits and returns false, while mSearchText keeps the new word.
        mResults.clear();
        mCurrentIndex = -1;
        mSearchText = text;
        PDFDoc doc = mPdfViewCtrl.getDoc();
        if (doc == null || text == null || text.isEmpty()) return false;
        // Without matchCase the word and each page's text are lowercased with Locale.ROOT, so the
        // result does not depend on the device language.
        String needle = matchCase ? text : text.toLowerCase(Locale.ROOT);
        int pageCount = mPdfViewCtrl.getPageCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            String pageText;
            try {
                // A page whose text cannot be read is skipped; the search goes on with the next
                // page.
                pageText = doc.getPageText(pageIndex);
            } catch (PDFException e) {
                continue;
            }
            if (pageText == null) continue;
            String haystack = matchCase ? pageText : pageText.toLowerCase(Locale.ROOT);
            // The next search begins one character after the last start, so overlapping hits all
            // count: "aa" in "aaa" gives starts 0 and 1.
            for (int start = haystack.indexOf(needle); start >= 0; start = haystack.indexOf(needle, start + 1)) {
                int end = start + needle.length();
                // A hit is dropped for whole-word search when a letter or digit touches either
                // end: "cat" in "concat" starts at 3, the character at 2 is 'n', so it is skipped.
                if (matchWholeWord && (isWordChar(pageText, start - 1) || isWordChar(pageText, end))) continue;
                mResults.add(new SearchResult(pageIndex, start, sentenceAround(pageText, start, end)));
            }
        }
        if (mResults.isEmpty()) return false;
        // A successful search selects the first hit right away, which sets mCurrentIndex to 0 and
        // may change the page.
        gotoResult(0);
        return true;
    }

    private static boolean isWordChar(String text, int index) {
        // Positions outside the text count as non-word, so a hit at the very start or end of a
        // page passes the whole-word test.
        return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.charAt(index));
    }

    private static String sentenceAround(String text, int start, int end) {
        // Up to 20 characters on each side, clamped to the text: a hit from 5 to 8 in a
        // 100-character page gives characters 0 to 28.
        int from = Math.max(0, start - 20);
        int to = Math.min(text.length(), end + 20);
        return text.substring(from, to).replace('\n', ' ').trim();
    }

    public String getSearchText() {
        return mSearchText;
    }

    public List<SearchResult> getResults() {
        return mResults;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public SearchResult getCurrentResult() {
        // Null before a search, after one with no hits, or after cancelSearch.
        return mCurrentIndex >= 0 && mCurrentIndex < mResults.size() ? mResults.get(mCurrentIndex) : null;
    }

    /** Goes to the next hit, after the last one back to the first; null when there is none. */
    public SearchResult next() {
        if (mResults.isEmpty()) return null;
        // The modulo wraps around: with 3 hits and the current index at 2, the next index is (2 +
        // 1) % 3 = 0.
        return gotoResult((mCurrentIndex + 1) % mResults.size());
    }

    /** Goes to the previous hit, before the first one to the last; null when there is none. */
    public SearchResult previous() {
        if (mResults.isEmpty()) return null;
        // Adding the size keeps the value from going negative: with 3 hits at index 0, (0 - 1 + 3)
        // % 3 = 2, the last hit.
        return gotoResult((mCurrentIndex - 1 + mResults.size()) % mResults.size());
    }

    /**
     * The caller must pass an index within mResults; each caller shown here passes one.
     */
    private SearchResult gotoResult(int index) {
        mCurrentIndex = index;
        SearchResult result = mResults.get(index);
        // The view moves only when the hit is on another page, so stepping between hits on one
        // page does not call gotoPage again.
        if (mPdfViewCtrl.getCurrentPage() != result.mPageIndex) mPdfViewCtrl.gotoPage(result.mPageIndex);
        return result;
    }

    /** Forgets the search. */
    public void cancelSearch() {
        mResults.clear();
        mCurrentIndex = -1;
        mSearchText = null;
    }
}
