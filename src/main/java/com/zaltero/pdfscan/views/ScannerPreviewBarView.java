/*
 * A bar that inflates the scanner preview layout and keeps its preview-button TextView. That view
 * shows the number of captured pictures as its text: setPictureCount writes the number and
 * getPictureCount parses it back.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.pdfscan.R;

public class ScannerPreviewBarView extends RelativeLayout {

    private TextView pictureCountView;

    public ScannerPreviewBarView(Context context) {
        super(context);
        init(context);
    }

    public ScannerPreviewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;

        // Inflated with no parent and then added, so the layout's root becomes this view's only
        // child.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.fx_photo2pdf_fragment_scanner_preview_bar, null, false);
        pictureCountView = layoutView.findViewById(R.id.scan_doc_preview_button);
        addView(layoutView);
    }

    public int getPictureCount() {

        // The count lives only in the view's text. Empty text reads as 0, and any text that is not
        // a number makes Integer.valueOf throw NumberFormatException.
        final CharSequence count = pictureCountView.getText();

        if (count == null || count.length() == 0) {
            return 0;
        }

        return Integer.valueOf(count.toString());
    }

    public TextView getPreviewPicture() {
        return pictureCountView;
    }

    public void setPictureCount(int count) {

        // Zero or negative counts hide the button but keep its space, and the text is still
        // written, so reading back after setPictureCount(0) gives 0.
        if (count > 0){
            pictureCountView.setVisibility(View.VISIBLE);
        }
        else{
            pictureCountView.setVisibility(View.INVISIBLE);
        }

        pictureCountView.setText(String.valueOf(count));
    }
}
