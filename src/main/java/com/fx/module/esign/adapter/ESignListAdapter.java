/*
 * Shows saved signatures in a pick list where each row has a full-name image and an initials
 * image, either of which can be tapped to choose it. The shared item list, bitmap task queue and
 * cache come from BaseSignatureAdapter. When a row's images are not loaded yet, bind enqueues an
 * EsignBitmapTask whose callback stores the new bitmaps on the SignatureData, updates the cache
 * and drops the task. Taps are reported through SignatureSelectListener with a flag for which
 * image was chosen.
 */
package com.fx.module.esign.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.fx.data.ResultCallback;
import com.fx.module.esign.EsignBitmapTask;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.res.FmResource;

public class ESignListAdapter extends BaseSignatureAdapter {

    private final LinearLayoutManager layoutManager;
    /**
     * Optional; while null, taps on either image are ignored.
     */
    private SignatureSelectListener selectListener;

    public ESignListAdapter(Context context, LinearLayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    public void setSelectListener(SignatureSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.esign_signature_list_item,
                parent,
                false);
        return new SignatureViewHolder(view);
    }

    class SignatureViewHolder extends SuperViewHolder {

        private final ImageView fullNameIcon;
        private final ImageView initialsIcon;
        private final ImageView fullCloudIcon;
        private final ImageView initCloudIcon;
        private final View divider;

        public SignatureViewHolder(@NonNull final View itemView) {
            super(itemView);
            fullNameIcon = itemView.findViewById(R.id.esign_item_fullname_icon);
            initialsIcon = itemView.findViewById(R.id.esign_item_initials_icon);
            fullCloudIcon = itemView.findViewById(R.id.esign_item_full_cloud_icon);
            initCloudIcon = itemView.findViewById(R.id.esign_item_init_cloud_icon);
            divider = itemView.findViewById(R.id.esign_signature_divider);
            // Both image areas report to this holder's onClick, which maps the tapped area to the
            // full-name or initials choice.
            itemView.findViewById(R.id.esign_item_fullname_rela).setOnClickListener(this);
            itemView.findViewById(R.id.esign_item_initials_rela).setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, int position) {
            final SignatureData signature = (SignatureData) item;
            // The divider tint is reapplied on each bind; SRC_IN replaces the drawable's colour
            // while keeping its shape.
            divider.getBackground().setColorFilter(new PorterDuffColorFilter(
                    FmResource.getColor(R.color.ui_color_divider_A9A9A9),
                    PorterDuff.Mode.SRC_IN));
            //add signature
            if (signature.pageCount == -1) {
                // A pageCount of -1 marks this placeholder row: both slots show the grey add icon
                // and no cloud badge.
                initialsIcon.setImageResource(R.drawable.common_add_icon);
                initialsIcon.setColorFilter(FmResource.getColor(R.color.ui_color_6E6E6E));
                initCloudIcon.setVisibility(View.GONE);
                fullNameIcon.setImageResource(R.drawable.common_add_icon);
                fullNameIcon.setColorFilter(FmResource.getColor(R.color.ui_color_6E6E6E));
                fullCloudIcon.setVisibility(View.GONE);
            } else {
                // pageIndex 1 flags the cloud default. The badge goes beside the initials when an
                // initials image exists and beside the full name otherwise. Both badges are hidden
                // for any other value.
                if (signature.pageIndex == 1) {
                    if (signature.initialsImage != null) {
                        initCloudIcon.setVisibility(View.VISIBLE);
                        fullCloudIcon.setVisibility(View.GONE);
                    } else {
                        initCloudIcon.setVisibility(View.GONE);
                        fullCloudIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    initCloudIcon.setVisibility(View.GONE);
                    fullCloudIcon.setVisibility(View.GONE);
                }
                // Three cases follow. A loaded signature bitmap is shown directly. An
                // initials-only entry shows the add icon in the full-name slot and its initials,
                // then returns. Anything else starts a background load, unless hasSigned is set.
                if (signature.signImage != null && signature.signImage.bitmap != null) {
                    fullNameIcon.setImageBitmap(signature.signImage.bitmap);
                    fullNameIcon.setColorFilter(null);
                } else if (signature.signImage == null &&
                        (signature.initialsImage != null && signature.initialsImage.bitmap != null)) {
                    fullNameIcon.setImageResource(R.drawable.common_add_icon);
                    fullNameIcon.setColorFilter(FmResource.getColor(R.color.ui_color_6E6E6E));
                    initialsIcon.setImageBitmap(signature.initialsImage.bitmap);
                    initialsIcon.setColorFilter(null);
                    return;
                } else {
                    // With hasSigned set, bind returns here without starting a load and without
                    // reaching the initials update below.
                    if (signature.hasSigned) {
                        return;
                    }
                    EsignBitmapTask newTask = new EsignBitmapTask(signature, new ResultCallback<EsignBitmapTask, SignatureData, Bitmap[]>() {
                        @Override
                        public void onResult(boolean isSuccess, EsignBitmapTask task, SignatureData result, Bitmap[] resultData) {
                            if (isSuccess) {
                                // The holder may have been rebound to another item by the time the
                                // load finishes. bound is true only while it still shows this same
                                // object (reference equality), so a recycled row is never painted
                                // with another signature.
                                int boundPosition = getAdapterPosition();
                                boolean bound = boundPosition != -1 && items.get(boundPosition) == result;
                                // resultData[0] is the full-name bitmap and resultData[1] the
                                // initials bitmap; a null entry leaves that image unchanged.
                                if (resultData[0] != null) {
                                    // The previous bitmap is recycled before the new one takes its
                                    // place, skipping one that is already recycled.
                                    if (result.signImage.bitmap != null && !result.signImage.bitmap.isRecycled()) {
                                        result.signImage.bitmap.recycle();
                                    }
                                    result.signImage.bitmap = resultData[0];
                                    if (bound) {
                                        fullNameIcon.setImageBitmap(resultData[0]);
                                        fullNameIcon.setColorFilter(null);
                                    }
                                }

                                if (resultData[1] != null) {
                                    if (result.initialsImage.bitmap != null && !result.initialsImage.bitmap.isRecycled()) {
                                        result.initialsImage.bitmap.recycle();
                                    }
                                    result.initialsImage.bitmap = resultData[1];
                                    if (bound) {
                                        initialsIcon.setImageBitmap(resultData[1]);
                                        initialsIcon.setColorFilter(null);
                                    }
                                }
                                // Cache update and task removal happen only on success. A failed
                                // task is not passed to removeTask here.
                                updateCache(result, true);
                                removeTask(task);
                            }
                        }
                    });
                    // Queued through BaseSignatureAdapter; the initials slot below is still filled
                    // right away from whatever bitmap the data already has.
                    enqueueTask(newTask);
                }
                // Reached after a shown signature bitmap or a queued load. A missing initials
                // image shows the grey add icon; otherwise the slot shows its current bitmap,
                // which may still be null until the load completes.
                if (signature.initialsImage == null) {
                    initialsIcon.setImageResource(R.drawable.common_add_icon);
                    initialsIcon.setColorFilter(FmResource.getColor(R.color.ui_color_6E6E6E));
                } else {
                    initialsIcon.setImageBitmap(signature.initialsImage.bitmap);
                    initialsIcon.setColorFilter(null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int itemId = v.getId();
            // NO_POSITION (-1) means the holder is no longer bound to an item, so the click is
            // dropped.
            final int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            final SignatureData signature = items.get(position);
            // The full-name area reports onSelect(true, ...) and the initials area onSelect(false,
            // ...).
            if (itemId == R.id.esign_item_fullname_rela) {
                if (selectListener != null) {
                    selectListener.onSelect(true, signature);
                }
            } else if (itemId == R.id.esign_item_initials_rela) {
                if (selectListener != null) {
                    selectListener.onSelect(false, signature);
                }
            }
        }
    }

    /**
     * isSignature is true for the full-name image and false for the initials image.
     */
    public interface SignatureSelectListener {
        void onSelect(boolean isSignature, SignatureData data);
    }
}
