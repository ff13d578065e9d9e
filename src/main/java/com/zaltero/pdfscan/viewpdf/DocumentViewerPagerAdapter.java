/*
 * Pager adapter that builds a new DocumentViewerPageFragment for each page of the session. Each
 * fragment's arguments carry its position under "position" and the session id written by
 * SessionIntentUtils, so the fragment can find its page again when it is rebuilt from saved state.
 */
package com.zaltero.pdfscan.viewpdf;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltero.pdfscan.fragment.DocumentViewerPageFragment;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.lorronor.mobile.scanning.DocumentSession;

/**
 * One DocumentViewerPageFragment a page of the session; each gets the session id and its
 * position as arguments.
 */
public class DocumentViewerPagerAdapter extends FragmentStatePagerAdapter {
    private final DocumentSession session;

    public DocumentViewerPagerAdapter(DocumentSession session, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.session = session;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        SessionIntentUtils.saveSessionId(args, session);
        Fragment fragment = new DocumentViewerPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Read from the session on each call; when the page count changes, the pager sees it only
        // after notifyDataSetChanged.
        return session.getPageCount();
    }
}
