/*
 * Backs a grid of custom image stamps whose bitmaps are decoded on demand. bind() queues a
 * CustomStampLoadTask on the PDFViewCtrl for any stamp that has no bitmap and is not marked
 * loading. When the task finishes, the callback stores the bitmap, shows it if the holder still
 * shows that stamp, and adds the stamp to a recent list of at most 40 whose oldest bitmap is
 * dropped. Each stamp's selected flag marks the one highlighted stamp (selectedStamp) in normal
 * mode and the checked stamps (checkedStamps) in multi-select mode, and setMultiSelectMode
 * switches between the two meanings. Taps are reported to the StampSelectionListener, and
 * deleteChecked removes the checked stamps together with their files.
 */
package com.zaltero.uiextensions.annots.stamp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.stamp.StampSelectionListener;
import com.zaltero.uiextensions.annots.stamp.customstamp.CustomStampLoadTask;
import com.zaltero.uiextensions.annots.stamp.customstamp.CustomImageStamp;
import com.zaltero.uiextensions.annots.stamp.customstamp.StampLoadCallback;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageStampAdapter extends SuperAdapter<CustomImageStamp> {

    /**
     * The caller's list, used and returned by getStamps without copying; positions index into it.
     */
    private final List<CustomImageStamp> stamps;

    /**
     * Stamps ticked in multi-select mode, kept in tap order; getCheckedStamps returns this same
     * list.
     */
    private final List<CustomImageStamp> checkedStamps;

    /**
     * Stamps that currently hold a decoded bitmap, oldest first, capped at 40 by
     * updateRecentStamps.
     */
    private final ArrayList<CustomImageStamp> recentStamps;

    /**
     * Load tasks handed to pdfViewCtrl and not yet finished, oldest first; access is synchronized
     * on the list itself.
     */
    private final ArrayList<CustomStampLoadTask> loadingTasks;

    private PDFViewCtrl pdfViewCtrl;

    private final UIExtensionsManager extensionsManager;

    private GridLayoutManager layoutManager;

    private StampSelectionListener<CustomImageStamp> selectionListener;

    /**
     * The stamp highlighted in normal mode, or null. It stays set while multi-select mode is on so
     * that it can be re-highlighted when that mode ends.
     */
    private CustomImageStamp selectedStamp = null;

    private boolean multiSelectMode = false;

    public ImageStampAdapter(Context context, PDFViewCtrl pdfViewCtrl,List<CustomImageStamp> data) {
        super(context);
        stamps = data;
        checkedStamps = new ArrayList<>();
        recentStamps = new ArrayList<>();
        loadingTasks = new ArrayList<>();
        this.pdfViewCtrl = pdfViewCtrl;
        extensionsManager = (UIExtensionsManager)pdfViewCtrl.getUIExtensionsManager();
    }

    private void removeLoadingTask(CustomStampLoadTask task){
        // Locks the same monitor as addLoadingTask, so a finishing task's removal cannot
        // interleave with an eviction scan.
        synchronized (loadingTasks){
            loadingTasks.remove(task);
        }
    }

    private void addLoadingTask(CustomStampLoadTask task){
        synchronized (loadingTasks){
            // When the queue is full, drop a task whose stamp is off screen (or the oldest one)
            if(loadingTasks.size()>= 40){
                // Prefers evicting a task whose stamp is scrolled out of view, and falls back to
                // the oldest task when every queued stamp is visible.
                CustomStampLoadTask foundTask = null;
                for(CustomStampLoadTask item:loadingTasks){
                    if(!isStampVisible(item.getStamp())){
                        foundTask = item;
                        break;
                    }
                }
                if(foundTask==null)foundTask = loadingTasks.get(0);
                pdfViewCtrl.removeTask(foundTask);
                loadingTasks.remove(foundTask);
                // Clearing loading lets a later bind() of that stamp queue a fresh task instead of
                // waiting on the removed one.
                foundTask.getStamp().loading = false;
            }
            loadingTasks.add(task);
            pdfViewCtrl.addTask(task);
        }
    }

    // Keeps at most 40 stamps with decoded bitmaps; the oldest one releases its bitmap
    private void updateRecentStamps(CustomImageStamp stamp,boolean add){
        // A stamp already in the list keeps its place, so order reflects first load, not latest
        // use. With 40 entries, adding a 41st nulls the bitmap at index 0 and removes it, and that
        // stamp reloads the next time it is bound.
        if(add){
            if(recentStamps.contains(stamp))return;
            if(recentStamps.size()>= 40){
                recentStamps.get(0).bitmap = null;
                recentStamps.remove(0);
            }
            recentStamps.add(stamp);
        }else{
            // Only stamps in the list lose their bitmap here; a stamp not in the list keeps
            // whatever bitmap it has.
            if(recentStamps.contains(stamp)) {
                recentStamps.remove(stamp);
                stamp.bitmap = null;
            }
        }
    }

    private boolean isStampVisible(CustomImageStamp stamp){
        // Without a layout manager every stamp counts as off screen, so eviction takes the first
        // queued task.
        if(layoutManager==null)return false;
        int position = stamps.indexOf(stamp);
        return position>=layoutManager.findFirstVisibleItemPosition() &&
                position<=layoutManager.findLastVisibleItemPosition();
    }

    public void setAllChecked(boolean checked){
        // Rebuilds the checked list from scratch, so after checked=true it holds every stamp in
        // list order and after false it is empty. It also overwrites the selected flag of
        // selectedStamp.
        checkedStamps.clear();
        for(CustomImageStamp item:stamps){
            item.selected = checked;
            if(checked){
                checkedStamps.add(item);
            }
        }
        notifyUpdateData();
    }

    public void setMultiSelectMode(boolean enable){
        // Entering the mode only lowers selectedStamp's flag; its reference is kept.
        multiSelectMode = enable;
        if(enable){
            if(selectedStamp!=null){
                selectedStamp.selected = false;
            }
        }else{
            // Leaving the mode restores the highlight on selectedStamp, clears the flag on every
            // checked stamp except that one, and empties checkedStamps.
            if(selectedStamp!=null){
                selectedStamp.selected = true;
            }
            if(checkedStamps.size()>0) {
                for (CustomImageStamp item : checkedStamps) {
                    if (item != selectedStamp) {
                        item.selected = false;
                    }
                }
                checkedStamps.clear();
            }
        }
        notifyUpdateData();
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setSelectionListener(StampSelectionListener<CustomImageStamp> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void selectStampById(long id){
        if(selectedStamp!=null){
            // Selecting the id that is already selected returns early with no redraw.
            if(selectedStamp.stampId==id)return;
            selectedStamp.selected = false;
            notifyItemChanged(stamps.indexOf(selectedStamp));
            selectedStamp = null;
        }
        // An id of 0 or less just leaves the selection cleared; otherwise the first stamp with a
        // matching id is selected, and if none matches the selection stays null.
        if(id<=0)return;
        for(int i=0;i<stamps.size();i++){
            CustomImageStamp stamp = stamps.get(i);
            if(stamp.stampId==id){
                stamp.selected = true;
                notifyItemChanged(i);
                selectedStamp = stamp;
                break;
            }
        }
    }

    public void selectStamp(CustomImageStamp stamp){
        // Passing null clears the current selection without selecting anything.
        if(stamp==selectedStamp)return;
        if(selectedStamp!=null){
            selectedStamp.selected = false;
            int index = stamps.indexOf(selectedStamp);
            notifyItemChanged(index);
            selectedStamp = null;
        }
        if(stamp!=null){
            stamp.selected = true;
            int index = stamps.indexOf(stamp);
            notifyItemChanged(index);
            selectedStamp = stamp;
        }
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    public void addStamp(CustomImageStamp stamp){
        // A stamp already present (by equals) is not added again, but the grid is still fully
        // refreshed.
        if(stamps.indexOf(stamp)==-1)stamps.add(stamp);
        notifyUpdateData();
    }

    @Override
    public CustomImageStamp getDataItem(int position) {
        return stamps.get(position);
    }

    public List<CustomImageStamp> getStamps() {return stamps;}

    public List<CustomImageStamp> getCheckedStamps(){
        return checkedStamps;
    }

    public boolean isEmpty(){
        return stamps.size()==0;
    }

    public boolean isAllChecked(){
        // Compares sizes only, so an empty grid with nothing checked counts as all checked (0 ==
        // 0).
        return checkedStamps.size()==stamps.size();
    }

    public void deleteChecked(){
        // Drops the selectedStamp reference if it is about to be deleted, so later selection calls
        // do not look up a removed stamp.
        if(checkedStamps.contains(selectedStamp)){
            selectedStamp = null;
        }
        for(CustomImageStamp item:checkedStamps){
            AppFileUtil.deleteFile(item.filePath);
            // Removing from the recent list also releases the stamp's bitmap reference.
            updateRecentStamps(item,false);
        }
        stamps.removeAll(checkedStamps);
        checkedStamps.clear();
        notifyUpdateData();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View commView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fx_stamp_image_item_layout, parent, false);
        return new ImageStampViewHolder(commView);
    }

    class ImageStampViewHolder extends SuperViewHolder {

        private final ImageView imageView;

        private final CheckBox checkBox;

        private final View itemContainer;

        public ImageStampViewHolder(View itemView) {
            super(itemView);
            // The container and the checkbox share one click handler and are told apart by view id
            // in onClick.
            itemContainer = itemView.findViewById(R.id.cusom_image_item_view);
            imageView = (ImageView)itemView.findViewById(R.id.cusom_image_item_iv);
            checkBox = (CheckBox)itemView.findViewById(R.id.cusom_image_item_checkview);

            itemContainer.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, int position) {
            CustomImageStamp dataItem = (CustomImageStamp)item;
            // In multi-select mode, unchecked stamps get a plain B2 fill and checked stamps get
            // the filled, outlined highlight; outside that mode, unselected rows have no
            // background.
            if(dataItem.selected){
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(AppResource.getDimensionPixelSize(ImageStampAdapter.this.getContext(),R.dimen.ux_margin_4dp));
                drawable.setColor(ThemeConfig.getInstance(ImageStampAdapter.this.getContext()).getB2());
                drawable.setStroke(AppResource.getDimensionPixelSize(ImageStampAdapter.this.getContext(),R.dimen.ux_list_divider_height),
                        ThemeConfig.getInstance(ImageStampAdapter.this.getContext()).getPrimaryColor());
                itemContainer.setBackground(drawable);
            }else{
                if(multiSelectMode) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(AppResource.getDimensionPixelSize(ImageStampAdapter.this.getContext(), R.dimen.ux_margin_4dp));
                    drawable.setColor(ThemeConfig.getInstance(ImageStampAdapter.this.getContext()).getB2());
                    itemContainer.setBackground(drawable);
                }else{
                    itemContainer.setBackground(null);
                }
            }
            // Rotation comes from the image file via AppFileUtil.readPictureDegree, and is 0 when
            // the stamp has no file path.
            int degree = AppUtil.isEmpty(dataItem.filePath) ? 0
                    : AppFileUtil.readPictureDegree(dataItem.filePath);
            imageView.setRotation(degree);
            // Stamp opacity is kept on a 0–100 scale and converted to the 0–255 alpha that
            // setImageAlpha takes.
            imageView.setImageAlpha(AppDmUtil.opacity100To255(dataItem.opacity));
            checkBox.setChecked(dataItem.selected);
            checkBox.setVisibility(multiSelectMode?View.VISIBLE:View.GONE);
            // The tag marks which stamp this recycled holder now shows; the load callback compares
            // against it before drawing.
            imageView.setTag(dataItem);
            if(dataItem.bitmap!=null){
                imageView.setImageBitmap(dataItem.bitmap);
            }else if(!dataItem.loading){
                CustomStampLoadTask task = new CustomStampLoadTask(
                        ImageStampAdapter.this.getContext(),
                        extensionsManager,
                        dataItem, new StampLoadCallback<CustomImageStamp>() {
                    @Override
                    public void onLoaded(CustomStampLoadTask loadTask, CustomImageStamp data, Bitmap bitmap) {
                        // Recycles any bitmap the stamp already had before replacing it, so a
                        // second load of the same stamp does not keep two bitmaps.
                        if(data.bitmap!=null&&!data.bitmap.isRecycled()){
                            data.bitmap.recycle();
                        }
                        data.bitmap = bitmap;
                        // The holder may have been rebound to another stamp while loading; the
                        // bitmap is then kept on the stamp but not drawn here.
                        if(imageView.getTag()==data) {
                            imageView.setImageBitmap(bitmap);
                            imageView.invalidate();
                        }
                        updateRecentStamps(data,true);
                        removeLoadingTask(loadTask);
                    }
                });
                addLoadingTask(task);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if(position==-1)return;
            CustomImageStamp stampItem = null;
            int id = v.getId();
            if (id == R.id.cusom_image_item_view) {
                // In multi-select mode a container tap only reports onItemClick with true and
                // changes no flags; checking happens through the checkbox branch.
                if(multiSelectMode){
                    stampItem = stamps.get(position);
                    if(selectionListener!=null){
                        selectionListener.onItemClick(true,position,stampItem);
                    }
                }else {
                    stampItem = stamps.get(position);
                    // Tapping the highlighted stamp again still reports onItemClick, but nothing
                    // is redrawn.
                    if (selectedStamp == stampItem) {
                        if (selectionListener != null) {
                            selectionListener.onItemClick(false, position, stampItem);
                        }
                        return;
                    }
                    if (selectedStamp != null) {
                        selectedStamp.selected = false;
                        int oldIndex = stamps.indexOf(selectedStamp);
                        notifyItemChanged(oldIndex);
                    }
                    stampItem.selected = true;
                    notifyItemChanged(position);
                    selectedStamp = stampItem;
                    if (selectionListener != null) {
                        selectionListener.onItemClick(false, position, stampItem);
                    }
                }
            } else if (id == R.id.cusom_image_item_checkview) {
                // The checkbox is only visible in multi-select mode. It toggles the stamp's
                // membership in checkedStamps and its selected flag together, then passes the live
                // checked list to onCheckedChanged.
                stampItem = stamps.get(position);
                if(checkedStamps.contains(stampItem)){
                    stampItem.selected = false;
                    checkedStamps.remove(stampItem);
                }else {
                    stampItem.selected = true;
                    checkedStamps.add(stampItem);
                }
                notifyItemChanged(position);
                if(selectionListener!=null){
                    selectionListener.onCheckedChanged(position,checkedStamps);
                }
            }
        }
    }
}
