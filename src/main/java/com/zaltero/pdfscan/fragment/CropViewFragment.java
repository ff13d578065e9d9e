/*
 * Lets the user adjust the corner points of one scanned page and sends them back to the calling
 * activity. onCreateView reads the session, page index, target width and height, and detected
 * points from the activity intent. It scales the page image to fit that size less a margin and
 * hands the bitmap and points to CropView. Save (button or apply menu item) reads the points back
 * from CropView, clamps them, and finishes the activity with RESULT_OK. Cancel finishes without
 * setting a result here, and reset restores the scaled bitmap with CropView.DEFAULT_CORNERS.
 * cornerPoints and resetButton are static, so every instance of this fragment shares them.
 */
package com.zaltero.pdfscan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.pdfscan.views.CropView;
import com.zaltero.uiextensions.utils.AppResource;
import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.BitmapWithMetadata;

import java.util.ArrayList;
import java.util.List;

public class CropViewFragment extends Fragment implements View.OnClickListener {
    private CropView cropView;
    private TextView saveButton;
    private TextView cancelButton;
    public static TextView resetButton;
    private DocumentSession session;
    private BitmapWithMetadata pageBitmap;
    /**
     * Starts empty, is replaced in onCreateView by up to four points from the intent, and is
     * replaced again in returnResult by the points CropView reports.
     */
    public static PointF[] cornerPoints = new PointF[0];
    boolean dragged;

    public CropViewFragment() {
    }

    private void returnResult() {
        Intent returnIntent = new Intent();
        // The PointF objects returned by CropView are clamped in place, so the static array and
        // the returned list hold the same objects; for example x = -0.05 becomes 0 and y = 1.2
        // becomes 1.
        cornerPoints = cropView.getCroppedPoints();
        ArrayList<PointF> listPointF = new ArrayList<>();
        // Clamp the normalized corner coordinates to [0, 1]
        for (int i = 0; i < cornerPoints.length; i++) {
            PointF cropPoint = cornerPoints[i];
            cropPoint.x = Math.min((float) 1, Math.max(0, cropPoint.x));
            cropPoint.y = Math.min((float) 1, Math.max(0, cropPoint.y));
            listPointF.add(cropPoint);
        }
        // Uses the same "RESULT_DETECTION" key that onCreateView reads its input points from.
        returnIntent.putExtra("RESULT_DETECTION", listPointF);
        requireActivity().setResult(Activity.RESULT_OK, returnIntent);
        requireActivity().finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saving here and choosing the apply menu item both go through returnResult.
        if (id == R.id.photo2pdf_fragment_editimage_corp_save) {
            returnResult();
        } else if (id == R.id.photo2pdf_fragment_editimage_corp_cancel) {
            requireActivity().finish();
        } else if (id == R.id.photo2pdf_cropview_reset) {
            // Reset throws away both the user's edits and the intent's detected points by giving
            // CropView the already scaled bitmap and the default corners.
            resetButton.setTextColor(getContext().getResources().getColor(R.color.scan_color_white));
            cropView.setBitmap(pageBitmap);
            cropView.setPoints(CropView.DEFAULT_CORNERS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment is not sent menu events, so onOptionsItemSelected would
        // never see the apply item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fx_photo2pdf_fragment_cropview, container, false);
        cropView = rootView.findViewById(R.id.cropView);
        rootView.setBackgroundColor(AppResource.getColor(getContext(), R.color.scan_color_2E2E2E));
        rootView.findViewById(R.id.photo2pdf_cropview_bottom_bar).setBackgroundColor(AppResource.getColor(getContext(), R.color.scan_color_black));
        Intent intent = requireActivity().getIntent();
        try {
            // If the intent does not yield a session, a new session is created instead and the
            // exception is only logged.
            session = SessionIntentUtils.getSession(intent);
        } catch (Exception e) {
            session = DocumentSessionManagerFactory.getInstance().createSession();
            e.printStackTrace();
        }
        int pageIndex = intent.getIntExtra("page", 0);
        int intentWidth = intent.getIntExtra("width", 0);
        int intentHeight = intent.getIntExtra("height", 0);
        // getExtras() and the "RESULT_DETECTION" list are used without null checks, so the
        // launching intent has to carry both.
        List<PointF> points = intent.getExtras().getParcelableArrayList("RESULT_DETECTION");
        // Only the first four points are kept and shorter lists pass through as they are; toArray
        // copies the PointF references out of the sublist view into cornerPoints.
        List<PointF> cropPoints = points.subList(0, Math.min(points.size(), 4));
        PointF[] array = new PointF[cropPoints.size()];
        cornerPoints = cropPoints.toArray(array);
        BitmapWithMetadata bitmapWithMetadata = session.getImageForPage(pageIndex);
        Bitmap bitmap = bitmapWithMetadata.getBitmap();
        Matrix matrixBitmap = new Matrix();
        {
            bitmapWithMetadata.getWidth();
            bitmapWithMetadata.getHeight();
            float margin = (AppDisplay.dp2px(16.0F));
            float scale;
            // margin is a float, so this is float division. For example, with an intent size of
            // 1080x1920, a 48 px margin and a 2000x3000 bitmap, scaleX = 1032/2000 = 0.516 and
            // scaleY = 1872/3000 = 0.624.
            float scaleX = (intentWidth - margin) / bitmapWithMetadata.getWidth();
            float scaleY = (intentHeight - margin) / bitmapWithMetadata.getHeight();
            // Taking the smaller factor keeps the whole image inside both limits; in the example
            // 0.516 wins, giving a bitmap of about 1032x1548.
            if (scaleX < scaleY) {
                scale = scaleX;
            } else {
                scale = scaleY;
            }
            matrixBitmap.postScale(scale, scale);
            // Builds a new scaled bitmap, and pageBitmap wraps only that bitmap, carrying none of
            // the session image's other metadata.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixBitmap, true);
            pageBitmap = new BitmapWithMetadata();
            pageBitmap.setBitmap(bitmap);
        }
        cropView.setBitmap(pageBitmap);
        cropView.setPoints(cornerPoints);
        // The drag listener only sets the dragged flag and returns true for every drag event.
        cropView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                dragged = true;
                return true;
            }
        });

        saveButton = (TextView) rootView.findViewById(R.id.photo2pdf_fragment_editimage_corp_save);
        saveButton.setOnClickListener(this);

        cancelButton = (TextView) rootView.findViewById(R.id.photo2pdf_fragment_editimage_corp_cancel);
        cancelButton.setOnClickListener(this);

        resetButton = (TextView) rootView.findViewById(R.id.photo2pdf_cropview_reset);
        resetButton.setOnClickListener(this);

        setupViews();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuitem_apply) {
            returnResult();
            return true;
        }
        return false;
    }

    private void setupViews() {
    }
}
