/*
 * Shows one document entry. The view inflates its item layout into itself once, at construction.
 * setItem later fills that layout's name, date, page count, size and thumbnail from a Document,
 * and keeps the Document so getDocument can hand it to whoever handles the item.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltero.pdfscan.R;
import com.pellenia.android.appframework.Document;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BrowserItemView extends FrameLayout {
    private Document document;

    public BrowserItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BrowserItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private String formatDate(Date date) {
        // Short date style in the default locale, so field order and separators follow the device
        // settings.
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        return dateFormat.format(date);
    }

    /**
     * Uses decimal steps of 1000, not 1024: 999 gives "999 B", 1500 gives "1.50 KB" and 2500000
     * gives "2.50 MB", with the decimal separator taken from the default locale.
     */
    private String formatFileSize(int fileSize) {
        if (fileSize < 1000.0f) {
            return String.format(Locale.getDefault(), "%d B", fileSize);
        }
        if (fileSize < 1000000.0f) {
            return String.format(Locale.getDefault(), "%.2f KB", fileSize / 1000.0f);
        }
        return String.format(Locale.getDefault(), "%.2f MB", fileSize / 1000000.0f);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView gives it FrameLayout's default of match_parent in both directions.
        View view = inflater.inflate(R.layout.fx_photo2pdf_fragment_browser_item, null, false);
        addView(view);
    }

    public Document getDocument() {
        return this.document;
    }

    public void setItem(Document document) {
        this.document = document;

        // Looked up on every call; this works only because init has already added the inflated
        // layout as a child.
        ImageView previewImageView = findViewById(R.id.browser_item_thumbnail);
        TextView nameTextView = findViewById(R.id.browser_item_name);
        TextView dateTextView = findViewById(R.id.browser_item_created);
        TextView pageTextView = findViewById(R.id.browser_item_page_count);
        TextView fileSizeTextView = findViewById(R.id.browser_item_file_size);
        ImageView typeImageView = findViewById(R.id.browser_item_type);

        String name = document.getDocumentName();
        nameTextView.setText(name);

        String date = formatDate(document.getDate());
        dateTextView.setText(date);

        int pageCount = document.getPageCount();
        pageTextView.setText(String.valueOf(pageCount));

        int fileSize = document.getFileSize();
        String fileSizeText = formatFileSize(fileSize);
        fileSizeTextView.setText(fileSizeText);

        Document.DocumentType documentType = document.getDocumentType();
        // No type icon is set for any document type.
        switch (documentType) {
            case PDF:
            case Image:
            case ImageSeries:
            default:
                break;
        }

        Bitmap thumbnail = document.getThumbnail();
        // With no thumbnail, the image view is left unchanged.
        if (thumbnail != null)
            previewImageView.setImageBitmap(thumbnail);
    }
}
