/*
 * Feeds a RecyclerView with one row per ink recognition language and turns each container's
 * download status and selection flag into the controls that row shows. The owning dialog supplies
 * the list through setLanguagesList and the click handler through setOnItemClickCallback. Both
 * must be set before rows are counted or clicked, because getItemCount, getDataItem and onClick
 * read them directly. Clicks change no data here: the holder only picks which callback method to
 * invoke and leaves status changes and refreshes to the callback owner.
 */
package com.zaltero.uiextensions.annots.ink.ocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.dialog.UILoadingRing;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.List;

public class InkLanguagesAdapter extends SuperAdapter<ModelLanguageContainer> {
    private Context mContext;
    private UIExtensionsManager mUIExtensionsManager;
    /**
     * Holds the dialog's own list instance, not a copy, because setLanguagesList only assigns the
     * reference. Status or order changes the dialog makes appear once it calls a notify method.
     */
    private List<ModelLanguageContainer> mLanguagesList;
    private OnItemClickCallback mOnItemClickCallback;

    public InkLanguagesAdapter(Context context, UIExtensionsManager uiExtensionsManager){
        super(context);
        this.mContext=context;
        this.mUIExtensionsManager=uiExtensionsManager;
    }
    @Override
    public int getItemCount() {
        // Reads the list with no null check, so the adapter must receive its list before it is
        // attached to a RecyclerView.
        return mLanguagesList.size();
    }

    @Override
    public void notifyUpdateData() {
        // Refreshes every row. The dialog calls this once after the full list is built and uses
        // per-row notifyItemChanged for later status changes.
        notifyDataSetChanged();
    }

    void setLanguagesList(List<ModelLanguageContainer> languagesList){
        mLanguagesList=languagesList;
    }
    void setOnItemClickCallback(OnItemClickCallback onItemClickCallback){
        this.mOnItemClickCallback=onItemClickCallback;
    }

    @Override
    public ModelLanguageContainer getDataItem(int i) {
        return mLanguagesList.get(i);
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row inflates the same item layout, and the view type argument is not used.
        return new CurrentLanguagesSupportedHolder(LayoutInflater.from(getContext()).inflate(R.layout.ink_languages_item, viewGroup, false));
    }

    /**
     * Looks up its child views once and registers itself as the click listener on the row, the
     * check icon, the download label and the delete icon, so onClick tells them apart by view id.
     */
    class CurrentLanguagesSupportedHolder extends SuperViewHolder{
        private LinearLayout mLanguagesLl;
        private TextView mLanguagesTv;
        private ImageView mLanguagesSelectIv;
        private TextView mDownLoadTv;
        private ImageView mLanguagesDelete;
        private UILoadingRing mDownRing;
        public CurrentLanguagesSupportedHolder(View itemView) {
            super(itemView);
            mLanguagesLl = itemView.findViewById(R.id.ink_languages_item_ll);
            mLanguagesTv = itemView.findViewById(R.id.ink_languages_item_text);
            mLanguagesSelectIv = itemView.findViewById(R.id.ink_languages_item_iv);
            mDownLoadTv=itemView.findViewById(R.id.ink_languages_item_download);
            mLanguagesDelete = itemView.findViewById(R.id.ink_languages_item_delete);
            mDownRing=itemView.findViewById(R.id.ink_languages_item_ring);


            // Tints the check icon and the delete icon from the current theme colours when the
            // holder is created.
            ThemeUtil.setTintList(mLanguagesSelectIv, ThemeUtil.getItemIconColor(mContext));
            ThemeUtil.setTintList(mLanguagesDelete, ThemeUtil.getEnableIconColor(mContext));


            mLanguagesLl.setOnClickListener(this);
            mLanguagesSelectIv.setOnClickListener(this);
            mDownLoadTv.setOnClickListener(this);
            mLanguagesDelete.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean baseBean, int i) {
            ModelLanguageContainer languageContainer = (ModelLanguageContainer) baseBean;

            mLanguagesTv.setText(AppResource.getString(mContext,languageContainer.getStrId()));


            // One control set is visible per status. A downloaded language shows the check icon if
            // it is selected and the delete icon otherwise, so the selected language offers no
            // delete. A language not yet downloaded shows only the download label, and one that is
            // downloading shows only the loading ring.
            if (languageContainer.getDownloadStatus() == ModelLanguageContainer.downloaded) {
                mDownLoadTv.setVisibility(View.GONE);
                mDownRing.setVisibility(View.GONE);
                if (languageContainer.isSelector()) {
                    mLanguagesSelectIv.setVisibility(View.VISIBLE);
                    mLanguagesDelete.setVisibility(View.GONE);
                } else {
                    mLanguagesSelectIv.setVisibility(View.GONE);
                    mLanguagesDelete.setVisibility(View.VISIBLE);
                }
            } else if (languageContainer.getDownloadStatus() == ModelLanguageContainer.downLoad) {
                mDownLoadTv.setVisibility(View.VISIBLE);
                mLanguagesSelectIv.setVisibility(View.GONE);
                mLanguagesDelete.setVisibility(View.GONE);
                mDownRing.setVisibility(View.GONE);
                mDownLoadTv.setText(AppResource.getString(mContext,R.string.ocr_ink_download));
            }else if(languageContainer.getDownloadStatus()==ModelLanguageContainer.downLoading){
                mDownLoadTv.setVisibility(View.GONE);
                mLanguagesSelectIv.setVisibility(View.GONE);
                mLanguagesDelete.setVisibility(View.GONE);
                mDownRing.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Uses the holder's current adapter position rather than the position it was bound
            // with, so the lookup follows the live list.
            int position = getAdapterPosition();
            ModelLanguageContainer languageContainer = mLanguagesList.get(position);
            // A row tap selects a language only when its model is downloaded; taps on rows that
            // are missing or still downloading are dropped.
            if(id==R.id.ink_languages_item_ll){
                if (languageContainer.getDownloadStatus() == ModelLanguageContainer.downloaded) {
                    mOnItemClickCallback.onItemClick(position,languageContainer);
                }
            }else if(id==R.id.ink_languages_item_download){
                mOnItemClickCallback.onItemDownLoadClick(position,languageContainer);
            }else if(id==R.id.ink_languages_item_delete){
                mOnItemClickCallback.onItemDeleteClick(position,languageContainer);
            }
        }
    }


    /**
     * Implemented by the dialog; each method receives the adapter position and the container at
     * that position.
     */
    interface OnItemClickCallback {
        void onItemClick(int position, ModelLanguageContainer languageContainer);
        void onItemDeleteClick(int position, ModelLanguageContainer languageContainer);
        void onItemDownLoadClick(int position, ModelLanguageContainer languageContainer);
    }
}
