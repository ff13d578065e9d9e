package com.zaltero.uiextensions.modules;

import android.content.Context;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds a text in the document's pages and steps through the hits, going to the page of each.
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
    private final List<SearchResult> mResults = new ArrayList<>();
    private String mSearchText;
    private int mCurrentIndex = -1;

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
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager.unregisterModule(this);
    }

    /** Searches every page and goes to the first hit; false when nothing matched. */
    public boolean startSearch(String text, boolean matchCase, boolean matchWholeWord) {
        mResults.clear();
        mCurrentIndex = -1;
        mSearchText = text;
        PDFDoc doc = mPdfViewCtrl.getDoc();
        if (doc == null || text == null || text.isEmpty()) return false;
        String needle = matchCase ? text : text.toLowerCase(Locale.ROOT);
        int pageCount = mPdfViewCtrl.getPageCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            String pageText;
            try {
                pageText = doc.getPageText(pageIndex);
            } catch (PDFException e) {
                continue;
            }
            if (pageText == null) continue;
            String haystack = matchCase ? pageText : pageText.toLowerCase(Locale.ROOT);
            for (int start = haystack.indexOf(needle); start >= 0; start = haystack.indexOf(needle, start + 1)) {
                int end = start + needle.length();
                if (matchWholeWord && (isWordChar(pageText, start - 1) || isWordChar(pageText, end))) continue;
                mResults.add(new SearchResult(pageIndex, start, sentenceAround(pageText, start, end)));
            }
        }
        if (mResults.isEmpty()) return false;
        gotoResult(0);
        return true;
    }

    private static boolean isWordChar(String text, int index) {
        return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.charAt(index));
    }

    private static String sentenceAround(String text, int start, int end) {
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
        return mCurrentIndex >= 0 && mCurrentIndex < mResults.size() ? mResults.get(mCurrentIndex) : null;
    }

    /** Goes to the next hit, after the last one back to the first; null when there is none. */
    public SearchResult next() {
        if (mResults.isEmpty()) return null;
        return gotoResult((mCurrentIndex + 1) % mResults.size());
    }

    /** Goes to the previous hit, before the first one to the last; null when there is none. */
    public SearchResult previous() {
        if (mResults.isEmpty()) return null;
        return gotoResult((mCurrentIndex - 1 + mResults.size()) % mResults.size());
    }

    private SearchResult gotoResult(int index) {
        mCurrentIndex = index;
        SearchResult result = mResults.get(index);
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
