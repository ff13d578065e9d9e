/*
 * Shows photo bitmaps as thumbnails, each sized to one fifth of the screen width, and lets them be
 * reordered by drag. TakePhotoTouchHelper calls onMove through its OnItemMoveListener, which
 * reorders the shared items list and animates the move. Taps are forwarded with their position to
 * the OnTakePhotoClickListener. The rotateBitmap and scaleBitmap helpers don't touch the list, and
 * both return the input bitmap when allocation fails.
 */
package com.zaltero.pdfscan.takephotolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

import java.util.ArrayList;
import java.util.Collections;

public class TakePhotoListAdapter extends SuperAdapter<TakePhotoItem> implements TakePhotoTouchHelper.OnItemMoveListener {
    /**
     * Replaced by the constructor's list, which is kept by reference, so drag reorders are visible
     * to the caller.
     */
    private ArrayList<TakePhotoItem> items = new ArrayList<>();
    private OnTakePhotoClickListener listener;
    private int itemWidth = 0;

    public TakePhotoListAdapter(Context context, ArrayList<TakePhotoItem> items) {
        super(context);
        this.items = items;
        // Read once here; every holder's thumbnail width derives from it.
        itemWidth = AppDisplay.getScreenWidth();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TakePhotoItem getDataItem(int position) {
        return items.get(position);
    }

    /**
     * Rotates by angle degrees with filtering; if the new bitmap cannot be allocated, the original
     * is returned unrotated.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ooe) {
        }

        if (rotatedBitmap != null) return rotatedBitmap;
        else return bitmap;
    }

    public void setOnTakePhotoClickListener(OnTakePhotoClickListener listener) {
        this.listener = listener;
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Example: a 1000 px wide bitmap gives factor 2 and ends 500 px wide; 700 px gives factor
        // 1, so the size is kept. On OutOfMemoryError the input bitmap is returned.
        float width = bitmap.getWidth();
        // downscale by an integer factor so the width ends up around 360px
        int scale = width > 360f ? (int) (width / 360f) : 1;
        // Keeps the factor at least 1 so 1f / scale never divides by zero.
        if (scale <= 0) scale = 1;

        Matrix matrix = new Matrix();
        matrix.setScale(1f / scale, 1f / scale);
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    private void swapItems(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
    }

    @Override
    public void notifyUpdateData() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item between the two positions by one. Example: moving 1 to 4
        // in A B C D E swaps 1-2, 2-3 and 3-4 and gives A C D E B, the same as removing B and
        // inserting it at 4.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapItems(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                swapItems(i, i - 1);
            }
        }
        // Reports one move that matches the list change, so the RecyclerView animates it rather
        // than rebinding everything.
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TakePhotoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fx_photo2pdf_item_take_photo, parent, false));
    }

    class TakePhotoViewHolder extends SuperViewHolder {

        private ImageView photoImage;

        public TakePhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.scanner_take_photo_img);
            // The cast needs the image's layout params to be LinearLayout params. With a 1080 px
            // screen the width is 215 px, so five thumbnails fit across with a pixel to spare
            // each.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoImage.getLayoutParams();
            layoutParams.width = itemWidth / 5 - 1;
            photoImage.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, int position) {
            TakePhotoItem takePhotoItem = (TakePhotoItem) item;
            photoImage.setImageBitmap(takePhotoItem.getBitmap());
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Passes the current adapter position, which already reflects any reordering done by
            // onMove.
            listener.onItemClick(view, position, this);
        }
    }

    public interface OnTakePhotoClickListener {
        void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder);
    }
}
