/*
 * Shows one page of a document editing session as an image scaled to fit the screen. The page
 * number ("position") and session come from the fragment arguments; onSaveInstanceState writes
 * both into the saved state so restoreState can recover them when the fragment is recreated.
 * onDestroyView drops the bitmap, image view and session references, and onDestroy drops the
 * session again.
 */
package com.zaltero.pdfscan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.lorronor.mobile.scanning.DocumentEditingSession;
import com.pellenia.android.appframework.BitmapWithMetadata;

public class DocumentViewerPageFragment extends Fragment {
    private ImageView pageImage;
    private DocumentEditingSession editingSession;
    private BitmapWithMetadata pageBitmap;
    private int pageNumber;

    /**
     * Uses the smaller of the two ratios so the whole bitmap fits the screen; a 2160x3000 bitmap
     * on a 1080x2400 screen gives min(0.5, 0.8) = 0.5. A bitmap smaller than the screen is scaled
     * up.
     */
    private float fitScale(Bitmap bitmap) {
        int maxWidth = AppDisplay.getScreenWidth();
        int maxHeight = AppDisplay.getRawScreenHeight();
        return Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle leaves both fields unchanged; a missing "position" resets the page to 0.
        if (savedInstanceState != null) {
            editingSession = (DocumentEditingSession) SessionIntentUtils.tryGetSession(savedInstanceState);
            pageNumber = savedInstanceState.getInt("position", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(getArguments());
        // Saved state is applied after the arguments, so its values win.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The session is read again here because onDestroyView clears editingSession; restoreState
        // runs only if the arguments give no session.
        editingSession = (DocumentEditingSession) SessionIntentUtils.tryGetSession(args);
        pageNumber = args.getInt("position");
        if (editingSession == null) {
            restoreState(getArguments());
            restoreState(savedInstanceState);
        }

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fx_photo2pdf_editimage_viewer_page, container, false);
        // Tagging the root with the page number lets a parent find this page's view by index.
        rootView.setTag(pageNumber);
        pageImage = rootView.findViewById(R.id.PDFPage);

        // Any failure is caught and logged, and the image view is left empty; this includes a null
        // session, which would make getImageForPage throw.
        try {
            pageBitmap = editingSession.getImageForPage(pageNumber);
            Bitmap bitmap = pageBitmap.getBitmap();
            final float fitScale = fitScale(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * fitScale),
                    (int) (bitmap.getHeight() * fitScale), true);
            pageImage.setImageBitmap(bitmap);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editingSession = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageBitmap = null;
        pageImage = null;
        editingSession = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", pageNumber);
        // Stores the session's id alongside the position so restoreState can look the session up
        // again later.
        SessionIntentUtils.saveSessionId(outState, editingSession);
    }
}
