/*
 * Drives a RecyclerView row of color-mode choices, one ImageProcessor.Colorspace per position. The
 * items list passed in is kept by reference, and its selection flags are rewritten in place, so
 * exactly one entry is selected after each click. A tap goes through the holder's onClick, which
 * updates the flags, reports the position and colorspace to the registered
 * OnStateColorClickListener, then rebinds every row so only the selected row shows its tinted
 * border. The list order must line up with the position mapping in getColorspace.
 */
package com.zaltero.pdfscan.statecolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.pellenia.android.appframework.ImageProcessor;

import java.util.List;

public class StateColorAdapter extends SuperAdapter<StateColorItem> {

    private Context context;
    /**
     * Same list object the caller passed; bind and onClick read and write its selection flags
     * directly.
     */
    private List<StateColorItem> items;
    private OnStateColorClickListener listener;

    public StateColorAdapter(Context context, List<StateColorItem> items) {
        super(context);
        this.context = context;
        this.items = items;
        // Preselects the first choice, so the list must hold at least one item or this throws
        // IndexOutOfBoundsException.
        this.items.get(0).setSelected(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StateColorItem getDataItem(int position) {
        return items.get(position);
    }

    public void setOnStateColorClickListener(OnStateColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a row position to a colorspace, for example position 2 gives BITONAL; any position
     * outside 0 to 3 gives null.
     */
    public ImageProcessor.Colorspace getColorspace(int position) {
        switch (position) {
            case 0:
                return ImageProcessor.Colorspace.UNDEFINED;
            case 1:
                return ImageProcessor.Colorspace.RGBA_WB;
            case 2:
                return ImageProcessor.Colorspace.BITONAL;
            case 3:
                return ImageProcessor.Colorspace.GRAYSCALE;
            default:
                return null;
        }
    }

    public interface OnStateColorClickListener {
        void onStateColorClick(View view, int position, ImageProcessor.Colorspace colorspace, RecyclerView.ViewHolder holder);
    }

    @Override
    public void notifyUpdateData() {
        // A whole refresh is used because one click changes two rows, the old selection and the
        // new one.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StateColorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fx_photo2pdf_edit_image_state_color_item, parent, false));
    }

    class StateColorViewHolder extends SuperViewHolder {
        private ImageView stateImage;
        private View marginView;
        private ImageView backgroundImage;

        public StateColorViewHolder(View itemView) {
            super(itemView);
            stateImage = itemView.findViewById(R.id.iv_state_img);
            marginView = itemView.findViewById(R.id.view_state_margin);
            backgroundImage = itemView.findViewById(R.id.iv_state_bg);
            // The holder itself handles clicks on the whole row view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, int position) {
            StateColorItem stateColorItem = (StateColorItem) item;
            stateImage.setImageResource(stateColorItem.getImageRes());
            backgroundImage.setImageResource(R.drawable.fx_photo2pdf_editimg_color_border);
            // The last row drops its trailing spacer.
            if (position == items.size() - 1) {
                marginView.setVisibility(View.GONE);
            }

            ThemeUtil.setTintList(backgroundImage, ThemeUtil.getItemIconColor(context));
            if (stateColorItem.isSelected()) {
                backgroundImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the border's space, so rows stay the same size
                // whether selected or not.
                backgroundImage.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Marks only the clicked position selected and clears all others before the listener
            // is called, so the listener already sees the new selection.
            int position = getAdapterPosition();
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    items.get(position).setSelected(true);
                } else {
                    items.get(i).setSelected(false);
                }
            }
            listener.onStateColorClick(view, position, getColorspace(position), this);
            notifyUpdateData();
        }
    }

}
