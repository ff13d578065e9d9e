/*
 * Binds file list entries into grid cells that show an icon or PDF thumbnail, a name and a date or
 * sync status line. Data comes from the FileListCallback (listHelper), which also decides select
 * mode and whether a check change is allowed; onCheckChanged mirrors its answer into the checkbox
 * and selection border. Thumbnails load through ThumbnailManager, and a ready callback posts a
 * refresh of that path to the main thread. Sync folder rows read SyncFolderManager2 state and hand
 * live progress to SyncProgressListener and synced percentages to SyncStatusTask, which write back
 * into the captured holder.
 */
package com.fx.uicontrol.filelist.imp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabItem;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.ThumbCallback;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.view.UICircleProgressBar;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import app.cloud.CloudTaskPanel;

import java.util.Date;
import java.util.Objects;

/**
 * 图标(缩略图模式)数据适配器
 */
public class FmFileThumbAdapter extends FmRecyclerFileAdapter {
    /**
     * The refresh is posted to the main handler so it runs on the UI thread whichever thread
     * reports; a failed thumbnail changes nothing and the row keeps its fallback icon.
     */
    private final ThumbCallback thumbCallback = new ThumbCallback() {
        @Override
        public void onThumbReady(boolean success, final String filePath) {
            if (success) {
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listHelper.refreshItem(filePath);
                    }
                });
            }
        }
    };


    public FmFileThumbAdapter(FileListCallback listHelper) {
        super(listHelper);
    }

    @Override
    public int getItemCount() {
        // A null data source counts as an empty list.
        if (listHelper.getDataSource() == null) {
            return 0;
        }
        return listHelper.getDataSource().size();
    }

    /**
     * Any failure, such as a position outside the list, is printed and turns into a null result.
     */
    public FileListItem getItem(int position) {
        try {
            return listHelper.getDataSource().get(position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The box has already toggled when this runs; item.selected takes the new state before the
     * host is asked, and the host's answer decides the border. On refusal the box is set back from
     * item.selected, whatever value the host left there.
     */
    private void onCheckChanged(ThumbViewHolder holder, View checkBox, final int position) {
        FileListItem item = getItem(position);
        CompoundButton cb = (CompoundButton) checkBox;


        if (cb.isChecked()) {
            item.selected = true;
            if (listHelper.onItemCheckChanged(true, position, item)) {
                holder.borderLayout.setVisibility(View.VISIBLE);
                cb.setChecked(true);
            } else {
                cb.setChecked(item.selected);
            }
        } else {
            item.selected = false;
            if (listHelper.onItemCheckChanged(false, position, item)) {
                holder.borderLayout.setVisibility(View.INVISIBLE);
                cb.setChecked(false);
            } else {
                cb.setChecked(item.selected);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder ViewHolder, @SuppressLint("RecyclerView") final int position) {
        ThumbViewHolder holder = (ThumbViewHolder) ViewHolder;
        // Read straight from the list, so a position beyond its size throws here instead of giving
        // null as getItem does.
        final FileListItem item = listHelper.getDataSource().get(position);
        Objects.requireNonNull(item, "item == null");
        // Filled only for sync folder children (itemType 20 with a childName) and reused below for
        // the info text and for disabling the menu.
        String[] ss = null;
        // Listeners capture the bound position. In select mode a tap toggles the box and goes
        // through onCheckChanged; otherwise isItemSelected is called and its result ignored.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listHelper.isSelectMode()) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    onCheckChanged(holder, holder.checkBox, position);
                } else {
                    listHelper.isItemSelected(position);
                }
            }
        });
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listHelper.isSelectMode()) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    onCheckChanged(holder, holder.checkBox, position);
                } else {
                    listHelper.isItemSelected(position);
                }
            }
        });
        // The click holder is stored as the tag; its handler opens the tab menu anchored on this
        // button, and does nothing in select mode.
        holder.moreButton.setTag(new FileListAdapterBase.PositionClickHolder(holder.moreButton, position) {
            @Override
            public void onClick(View v) {
                if (listHelper.isSelectMode()) {
                    return;
                }
                TabItem.TabInfo tabInfo = new TabItem.TabInfo();
                // Types 1 and 3 get tab id 2, every other type tab id 1.
                if (item.itemType == 1 || item.itemType == 3) {
                    tabInfo.tabId = 2;
                } else {
                    tabInfo.tabId = 1;
                }
                tabInfo.text = item.path;
                // 同步文件夹路径处理
                if (tabInfo.text.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
                    holder.nameView.setText(FmResource.getString(R.string.sync_folders));
                }
                // The menu receives a copy of the item built by the copy constructor, not the list
                // entry.
                tabInfo.listHolder = new FileListItem(item);
                AppManager.getInstance().getUiLayout().getTabMenu().show(tabInfo, holder.moreButton);
            }
        });
        // Unlike the cell listeners, this handler asks the holder for its position at click time.
        holder.checkBox.setTag(new FileListAdapterBase.PositionClickHolder(holder.checkBox, position) {
            @Override
            public void onClick(View v) {
                onCheckChanged(holder, v, getPosition());
            }
        });


        // The checkbox drawable follows the theme, using the dark variant on white backgrounds.
        if (listHelper.isSelectMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (ThemeUtil2.isWhiteBackground()) {
                holder.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector_dark);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Types 0, 2, 6 and 10 show the folder icon, 19 a file icon by path, 20 a sync folder or
        // cloud icon, 5 an icon with no thumbnail, and any other type a thumbnail when the file is
        // a PDF.
        switch (item.itemType) {
            case 0:
            case 2:
            case 10:
                holder.iconBitmap.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 5:
                bindThumbnail(false, holder.icon, holder.iconBitmap, item);
                break;
            case 6:
                holder.iconBitmap.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 19:
                holder.iconBitmap.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(getFileIcon(false, item.path));
                break;
            case 20:  // 同步文件夹
                holder.iconBitmap.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                // A type 20 entry without childName is the sync root. Otherwise a syncPath of
                // three segments, e.g. "a/b/c", selects the cloud icon for "a" and later shows "b"
                // as info; other lengths get the folder icon.
                if (AppCommonUtil.isEmpty(item.childName)) {
                    holder.icon.setImageResource(R.drawable.syncfolder);
                } else {
                    ss = item.syncPath.split("/");
                    if (ss.length == 3) {
                        holder.icon.setImageResource(getCloudIcon(ss[0]));
                    } else {
                        holder.icon.setImageResource(R.drawable.nui_ic_file_folder);
                    }
                }
                break;
            default:
                bindThumbnail(true, holder.icon, holder.iconBitmap, item);
        }

        // A positive value is a drawable id for the shared marker; 0 or less hides it.
        int existsShareUser = listHelper.getIconResource(item.path);
        if (existsShareUser > 0) {
            holder.sharedIcon.setImageResource(existsShareUser);
            holder.sharedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sharedIcon.setVisibility(View.GONE);
        }

        // The sync root gets no more menu.
        if ((item.itemType == 20) && AppCommonUtil.isEmpty(item.childName)) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // 同步文件夹显示同步状态布局
        if ( (item.itemType == 20 || item.itemType == 22)
                && !AppCommonUtil.isEmpty(item.childName) || item.itemType == 19 || item.itemType == 21){
            // Since && binds tighter than ||, types 19 and 21 show this layout even without a
            // childName, while 20 and 22 need one.
            holder.syncStatusLayout.setVisibility(View.VISIBLE);
        } else {
            holder.syncStatusLayout.setVisibility(View.GONE);
        }
        String name = item.name;
        //搜索时文件名高亮
        if (item.itemType == 13) {
            // Search results (type 13) highlight the first match of the term held in mimeType,
            // reusing and clearing the builder already in the view when there is one. Example:
            // name "Report.pdf", term "port": the lowercased name has it at 2, so characters 2 to
            // 6 turn blue. The term itself is not lowercased here.
            CharSequence text = holder.nameView.getText();
            String lowerText = name.toLowerCase();
            SpannableStringBuilder builder;
            if (text instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) text;
                builder.clearSpans();
                builder.clear();
                builder.append(name);
            } else {
                builder = new SpannableStringBuilder(name);
            }
            String search = item.mimeType;
            if (search != null && search.length() > 0) {
                // indexOf treats a negative start as 0, so the whole name is searched.
                int start = lowerText.indexOf(search, -1);
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(AppManager.getInstance().getContext().getResources().getColor(R.color.ui_color_blue_ff179cd8)), start, start + search.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            holder.nameView.setText(builder);
        } else if (item.path.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
            holder.nameView.setText(FmResource.getString(R.string.sync_folders));
        } else if (SystemUtils.getLocaleTag().equals("zh-CN")) {
            // 互联PDF相关翻译
            if (name.equals("ConnectedPDF") && item.folder.equals("/")) {
                // Under the zh-CN locale three fixed folders of the ConnectedPDF tree get Chinese
                // labels; a match needs both the name and the parent folder.
                holder.nameView.setText("互联PDF");
            } else if (name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                holder.nameView.setText("受保护文档");
            } else if (name.equals("Private") && item.folder.equals("/ConnectedPDF/cDRM/")) {
                holder.nameView.setText("私有");
            } else {
                holder.nameView.setText(name);
            }
        } else {
            holder.nameView.setText(name);
        }
        // The date is the default info text; the sync branches below overwrite it, so the order of
        // these assignments decides what is shown.
        holder.infoView.setText(AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified)));
        // Checkbox and border are reset from item.selected on every bind because a recycled holder
        // keeps the state of the row it showed before.
        holder.checkBox.setChecked(item.selected);
        if (item.selected) {
            holder.borderLayout.setVisibility(View.VISIBLE);
        } else {
            holder.borderLayout.setVisibility(View.INVISIBLE);
        }
        if ((item.itemType == 20) && AppCommonUtil.isEmpty(item.childName)) {
            holder.infoView.setText(FmResource.getString(R.string.synced_files));
        } else if (item.itemType == 20 && (ss != null && ss.length == 3)) {
            holder.infoView.setText(ss[1]);
        }


        // Sync states apply only to types 19 to 22 with a non-empty childName. Each is resolved
        // against the top-level folder of syncOwner and syncPath: waiting (StandBy), not current
        // (done or failed), or current.
        if ((item.itemType == 20 || item.itemType == 19 || item.itemType == 21  || item.itemType == 22) && !AppCommonUtil.isEmpty(item.childName)) {
            holder.moreButton.setEnabled(true);
            // 获取对应同步文件夹根路径
            String topPath = SyncFolderHelper.getTopLevelPathOf(item.syncOwner, item.syncPath);
            boolean isCurrent = SyncFolderManager2.getInstance().isCurrentItem(topPath);
            boolean isStandby = item.syncState == SyncFolderConstants.SyncStatus.StandBy.ordinal();

            if (isStandby) { // 进入等待同步状态
                holder.infoView.setText(getSyncStatusText(item.syncState));
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
                // Entries whose syncPath has more than three segments get their menu disabled
                // while waiting.
                if (ss != null && ss.length > 3){
                    holder.moreButton.setEnabled(false);
                }
            }
            else if (!isCurrent) { // 同步完成或失败
                if ((item.itemType == 20 || item.itemType == 22) && ss != null && ss.length > 3) {
                    holder.infoView.setText(getSyncStatusText(item.syncState));
                }
                // Any state other than Done shows the failed icon.
                if (item.syncState == SyncFolderConstants.SyncStatus.Done.ordinal()) {
                    ((ImageView) holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv)).setImageResource(R.drawable.sync_done);
                } else {
                    ((ImageView) holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv)).setImageResource(R.drawable.sync_failed);
                }
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.VISIBLE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.GONE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
            }
            else { // 正在同步中
                // Only types 19 and 21 show live progress here; for 20 and 22 the last block below
                // sets the pending state.
                if (item.itemType == 19 || item.itemType == 21) {
                    holder.moreButton.setVisibility(View.INVISIBLE);
                    UICircleProgressBar progressBar = holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_running_iv);

                    int action = SyncFolderManager2.getInstance().getCurrentAction();
                    if (action == SyncFolderConstants.SyncAction.Upload.ordinal() ||
                            action == SyncFolderConstants.SyncAction.Download.ordinal()) {
                        holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                        holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0.0F);
                        // The listener keeps this holder and bar and updates them from progress
                        // events.
                        SyncFolderManager2.getInstance().setProgressListener(new SyncProgressListener(this, holder, progressBar));
                    }
                    else {
                        holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                        holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // Runs when the current sync path lies strictly inside this entry's top folder, e.g.
            // current "/x/y" under top "/x". The cached syncCount shows at once, then
            // SyncStatusTask recomputes the percentage in the background and replaces the text.
            if ((item.itemType == 20 || item.itemType == 22)
                    && !SyncFolderManager2.getInstance().getCurrentPath().equals(topPath)
                    && SyncFolderManager2.getInstance().getCurrentPath().startsWith(topPath)) { // 子列表显示对应文件夹完成信息

                String syncsFilesString = item.syncCount + "% " + FmResource.getString(R.string.sync_status_synced);
                holder.infoView.setText(syncsFilesString);
                AppManager.getInstance().getMainHandler().runInBackground(new SyncStatusTask(this, item, holder));
            }
            // Placed last so that, for folders of the current sync, the standby text and pending
            // icon win over anything set above.
            if ((item.itemType == 20 || item.itemType == 22) && isCurrent) {
                if (ss != null && ss.length > 3){
                    holder.moreButton.setEnabled(false);
                }
                holder.infoView.setText(getSyncStatusText(SyncFolderConstants.SyncStatus.StandBy.ordinal()));
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                holder.syncStatusLayout.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view itself.
        View v = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_thumb, null);
        ThumbViewHolder holder = new ThumbViewHolder(v);
        holder.checkBox = (CheckBox) v.findViewById(R.id.nfb_thumb_checkbox);
        holder.borderLayout = (UIThemeRelativeLayout) v.findViewById(R.id.nfb_thumb_border);
        holder.imageLayout = (UIThemeRelativeLayout) v.findViewById(R.id.nfb_thumb_image_ly);
        holder.icon = (ImageView) v.findViewById(R.id.nfb_thumb_icon);
        holder.iconBitmap = (ImageView) v.findViewById(R.id.nfb_thumb_icon_bmp);
        holder.nameView = (TextView) v.findViewById(R.id.nfb_thumb_name);
        holder.infoView = (TextView) v.findViewById(R.id.nfb_thumb_info);
        holder.moreButton = (ImageView) v.findViewById(R.id.nfb_thumb_more);
        holder.infoLayout = (LinearLayout) v.findViewById(R.id.nfb_thumb_info_ly);
        holder.sharedIcon = (UIThemeImageView) v.findViewById(R.id.nfb_item_shared_icon);
        holder.syncStatusLayout = v.findViewById(R.id.nfd_item_sync_status_ly);
        // Large screens show an extra spacer.
        if (ScreenUtils.isLargeScreen()) {
            v.findViewById(R.id.nfb_thumb_space1).setVisibility(View.VISIBLE);
        }
        return holder;
    }


    /**
     * A thumbnail is requested only when isTman is true, the file is a PDF and the path is not a
     * cloud subfolder. Otherwise, or when no bitmap is ready, the icon view shows a type icon;
     * exactly one of the two views stays visible.
     */
    private void bindThumbnail(boolean isTman, ImageView iconView, ImageView iconBitmap, FileListItem item) {
        Bitmap bmp = null;
        //云文件不生成缩略图
        boolean skip = false;
        if (CloudTaskPanel.isCloudSubFolder(item.path)){
            skip = true;
        }

        if (!skip && FileListAdapterBase.isPdfFile(item.path) && isTman) {
            // Passing thumbCallback lets a later success refresh the row by path.
            bmp = ThumbnailManager.getInstance().getThumbnail(item.path, thumbCallback);
        }
        if (bmp == null) {
            String syncPath = StoragePaths.getSyncedFoldersPath();
            // Files under the synced folders path pick their icon from the name, with isTman
            // false.
            if (item.path.startsWith(syncPath)) {
                iconView.setImageResource(getFileIcon(false, item.name));
            } else {
                iconView.setImageResource(getFileIcon(isTman, item.path));
            }
            iconView.setVisibility(View.VISIBLE);
            iconBitmap.setVisibility(View.GONE);
        } else {
            iconBitmap.setImageBitmap(bmp);
            iconBitmap.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the cell's child views, all assigned in onCreateViewHolder.
     */
    class ThumbViewHolder extends RecyclerView.ViewHolder {


        //選擇按鈕
        public CheckBox checkBox;

        //圖片點選，邊框
        public UIThemeRelativeLayout borderLayout;
        /**
         * Tap target for the image area.
         */
        public UIThemeRelativeLayout imageLayout;

        //文件夾或默認圖標
        public ImageView icon;
        //縮略圖
        public ImageView iconBitmap;

        //名稱
        public TextView nameView;

        /**
         * Tap target for the name and info area.
         */
        public LinearLayout infoLayout;

        //下方日期信息
        public TextView infoView;
        //更多按鈕
        public ImageView moreButton;
        // 分享图标
        public UIThemeImageView sharedIcon;
        // 同步状态布局
        public View syncStatusLayout;

        public ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
