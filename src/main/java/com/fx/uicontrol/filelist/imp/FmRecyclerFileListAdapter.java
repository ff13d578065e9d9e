/*
 * Binds FileListItem rows from the list helper's data source into recycled row views, choosing
 * icons, dividers, action areas, info text and sync-status indicators by each item's numeric
 * itemType. The FileListCallback listHelper held by the superclass supplies the data, the
 * selection mode, the selected count and custom views, and it decides whether each check is
 * accepted. Checkbox and row taps go back to the helper through toggleItemChecked, or through
 * selectSingleItem when the helper reports an empty list; selectSingleItem remembers the last
 * checked row so it can clear it later. Thumbnails come from ThumbnailManager, whose readiness
 * callback posts a full refresh, and remote thumbnails load on a background thread. Synced rows
 * later update their date text through SyncNameLoader or a registered SyncProgressListener.
 */
package com.fx.uicontrol.filelist.imp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fx.uicontrol.view.UICircleProgressBar;
import com.fx.util.res.FmResource;
import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.share2.SystemUtils;

import java.util.Date;
import java.util.Objects;

public class FmRecyclerFileListAdapter extends FmRecyclerFileAdapter {
    /**
     * Passed to ThumbnailManager so that a thumbnail missing at bind time triggers a full list
     * refresh once it exists; a callback with isExist false does nothing, and the row keeps the
     * fallback icon it was given.
     */
    private ThumbCallback dataChangeListener = new ThumbCallback() {
        @Override
        public void onThumbReady(boolean isExist, String path) {
            if (isExist) {
                // Posting to the main handler keeps notifyDataSetChanged on the main thread, as
                // RecyclerView requires, whatever thread the callback runs on.
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };
    /**
     * The item and checkbox most recently handled by selectSingleItem, kept so that the next
     * single selection of a different item can uncheck both.
     */
    private FileListItem lastSelectedItem;
    private CheckBox lastSelectedCheckBox;

    public FmRecyclerFileListAdapter(FileListCallback listHelper) {
        super(listHelper);
    }

    /**
     * Runs after the checkbox has already changed state, either from the user's own tap or because
     * the row click flipped it. A new check is kept only if the helper's onItemCheckChanged
     * returns true; otherwise the box and item.selected are reverted to false. An uncheck is
     * always reported and applied, and the helper's return value is ignored.
     */
    private void toggleItemChecked(CheckBox cb, int position) {
        FileListItem item = getItem(position);
        if (cb.isChecked()) {
            if (listHelper.onItemCheckChanged(true, position, item)) {
                cb.setChecked(true);
                item.selected = true;
            } else {
                item.selected = false;
                cb.setChecked(false);
            }
        } else {
            listHelper.onItemCheckChanged(false, position, item);
            cb.setChecked(false);
            item.selected = false;
        }
    }

    /**
     * Single-select variant of toggleItemChecked. It first clears the remembered item and its
     * checkbox when a different item is chosen, then remembers this one and applies the same
     * accept-or-revert rule. Tapping the same item again skips the clearing step, so that item
     * toggles like an ordinary checkbox.
     */
    private void selectSingleItem(CheckBox cb, int position) {
        FileListItem item = getItem(position);
        if (lastSelectedItem != null && lastSelectedItem != item) {
            lastSelectedItem.selected = false;
            lastSelectedCheckBox.setChecked(false);
        }
        lastSelectedItem = item;
        lastSelectedCheckBox = cb;
        if (cb.isChecked()) {
            if (listHelper.onItemCheckChanged(true, position, item)) {
                cb.setChecked(true);
                lastSelectedItem.selected = true;
            } else {
                lastSelectedItem.selected = false;
                cb.setChecked(false);
            }
        } else {
            listHelper.onItemCheckChanged(false, position, item);
            cb.setChecked(false);
            lastSelectedItem.selected = false;
        }
    }

    /**
     * Builds a standalone, unrecycled row view for one item and returns null for a null item; the
     * right layout and the tag line are hidden. For paths under the synced-folders root and for
     * types 5 and 6, the name and extension come from item.name, and for other types they come
     * from item.path. The info line joins the extension, the date and the size with a dot
     * separator. Example: a type 1 item /a/b.pdf with lastModified set and fileSize 2048 reads
     * PDF, then the formatted date, then the formatted size.
     */
    public static View createItemView(FileListItem item) {
        if (item == null)
            return null;

        View itemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_item, null);
        View rightLayout = itemView.findViewById(R.id.nfb_item_right_layout);
        rightLayout.setVisibility(View.GONE);
        View lineView = itemView.findViewById(R.id.nfb_item_tags_line);
        lineView.setVisibility(View.GONE);
        Bitmap bitmap = null;
        String info = "";
        // A type 15 item counts as a file only when its path is a file; the size and thumbnail
        // branches below then treat it like types 1 and 3.
        boolean isAddedFile = (item.itemType == 15
                ? FileUtils2.isFile2(item.path) : false);

        // Items with a sync source get no name set here, and their info text starts with no
        // extension.
        if (!item.hasSyncSource()) {
            if (item.path.startsWith(StoragePaths.getSyncedFoldersPath())) {
                TextView nameText = (TextView) itemView.findViewById(R.id.nfb_item_name);
                nameText.setText(FileUtils2.getFileNameWithoutExtension(item.name));
                info += FileUtils2.getExtension(item.name).toUpperCase();
            } else if (item.itemType == 5
                    || item.itemType == 6) {
                TextView nameText = (TextView) itemView.findViewById(R.id.nfb_item_name);
                nameText.setText(FileUtils2.getFileNameWithoutExtension(item.name));
                info += FileUtils2.getExtension(item.name).toUpperCase();
            } else {
                TextView nameText = (TextView) itemView.findViewById(R.id.nfb_item_name);
                nameText.setText(FileUtils2.getFileNameWithoutExtension(item.path));
                info += FileUtils2.getExtension(item.path).toUpperCase();
            }
        }

        // A lastModified of zero or less leaves the date out. Each separator is added only when
        // some text already precedes it.
        if (item.lastModified > 0) {
            if (info.length() > 0) {
                info += "  ·  ";
            }
            info += AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified));
        }
        // A negative fileSize leaves the size out, even for the file types listed.
        if ((item.itemType == 1
                || item.itemType == 5
                || item.itemType == 3
                || item.itemType == 19
                || isAddedFile)
                && item.fileSize >= 0) {
            if (info.length() > 0) {
                info += "  ·  ";
            }
            info += FileUtils2.formatSize(item.fileSize);
        }
        // The shared-by label is added after the info text is assembled, so it comes before
        // everything else, including the date.
        if (item.hasSyncSource()) {
            info = FmResource.getString(R.string.shared_by) + " " + info;
        }
        ((TextView) itemView.findViewById(R.id.nfb_item_finleinfo_tv)).setText(info);
        itemView.findViewById(R.id.nfb_item_shared_icon).setVisibility(View.GONE);
        if (item.itemType == 1
                || item.itemType == 3
                || isAddedFile) {
            // Only PDF paths ask for a cached thumbnail, and the listener is null, so nothing here
            // refreshes this view if a thumbnail appears later.
            if (FileListAdapterBase.isPdfFile(item.path))
                bitmap = ThumbnailManager.getInstance().getThumbnail(item.path,
                        null);
            if (bitmap != null) {
                ((ImageView) itemView.findViewById(R.id.nfb_item_icon))
                        .setBackground(AppManager.getInstance().getContext().getResources().getDrawable(R.drawable._9_30500_fb_file_pdf_bg));
                ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageBitmap(bitmap);
            } else {
                // With no thumbnail, a path under the synced-folders root gets a name-based icon
                // for type 1 and a folder icon for the other types; any other path gets an icon
                // based on the path.
                if (item.path.startsWith(StoragePaths.getSyncedFoldersPath())) {
                    if (item.itemType == 1) {
                        ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(FmRecyclerFileAdapter.getFileIcon(false, item.name));
                    } else {
                        ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(R.drawable.nui_ic_file_folder);
                    }
                } else {
                    ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(FmRecyclerFileAdapter.getFileIcon(true,
                            item.path));
                }
            }
        } else if (item.itemType == 5) {
            ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(FmRecyclerFileAdapter.getFileIcon(false, item.name));
        } else if (item.itemType == 19) {
            ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(R.drawable._trademark_file_pdf);
        } else {
            ((ImageView) itemView.findViewById(R.id.nfb_item_icon)).setImageResource(R.drawable.nui_ic_file_folder);
        }

        return itemView;
    }

    /**
     * Downloads a bitmap from path on a background thread. On the UI thread it then scales the
     * bitmap to the list icon dimensions and sets it over the PDF background drawable. A null
     * download leaves the view unchanged.
     */
    public static void loadThumbnailAsync(final String path, final ImageView view) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppCommonUtil.downloadBitmap(path);
                if (bitmap != null) {
                    try {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Matrix matrix = new Matrix();
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Each axis scales by its target size divided by the actual size,
                                // so the result always matches the icon dimensions and the aspect
                                // ratio is not kept. For example, a 200x400 bitmap with a 40 by 48
                                // target scales by 0.2 and 0.12.
                                matrix.preScale((float) FmResource.getDimension(R.dimen.ui_list_icon_width) / (float) width,
                                        (float) FmResource.getDimension(R.dimen.ui_list_icon_size) / (float) height);
                                // create the scaled bitmap
                                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                                view.setBackground(AppManager.getInstance().getContext().getResources().getDrawable(R.drawable._9_30500_fb_file_pdf_bg));
                                view.setImageBitmap(scaledBitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setFileIcon(ImageView icon, String path) {
        icon.setImageResource(FmRecyclerFileAdapter.getFileIcon(false, path));
    }

    /**
     * Asks for a cached thumbnail only when withIcon is true and the path is a PDF outside a cloud
     * subfolder; dataChangeListener then refreshes the list once a missing thumbnail arrives.
     * Without a bitmap, the icon falls back to a fixed PDF drawable under the synced-folders root
     * and to a path-based icon elsewhere. A background is set only when there is a bitmap, which
     * is why onBindViewHolder clears the background first.
     */
    private void setItemThumbnail(boolean withIcon, ImageView icon, FileListItem item) {
        Bitmap bitmap = null;
        if (!CloudTaskPanel.isCloudSubFolder(item.path) && FileListAdapterBase.isPdfFile(item.path)) {
            if (withIcon) {
                bitmap = ThumbnailManager.getInstance().getThumbnail(item.path, dataChangeListener);
            }
        }
        if (bitmap == null) {
            if (item.path.startsWith(StoragePaths.getSyncedFoldersPath())) {
                icon.setImageResource(R.drawable._trademark_file_pdf);
            } else {
                icon.setImageResource(FmRecyclerFileAdapter.getFileIcon(true, item.path));
            }
        } else {
            icon.setBackground(AppManager.getInstance().getContext().getResources().getDrawable(R.drawable._9_30500_fb_file_pdf_bg));
            icon.setImageBitmap(bitmap);
        }
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null data source counts as an empty list.
     */
    @Override
    public int getItemCount() {
        if (listHelper.getDataSource() == null) {
            return 0;
        }
        return listHelper.getDataSource().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final FileListItem item = listHelper.getDataSource().get(position);

        Objects.requireNonNull(item, "item == null");
        // Holds syncPath split into segments, or null when syncPath is empty. Later branches test
        // for exactly three segments and read segments 0 and 1: for example, x/y/z gives x to
        // choose the cloud icon and y as the date text.
        String[] sync_path_array = null;
        if (!AppCommonUtil.isEmpty(item.syncPath)) {
            sync_path_array = item.syncPath.split("/");
        }

        // custom row: show the view supplied by the list helper
        if (item.itemType == 14) {
            viewHolder.bottomDivider.setVisibility(View.GONE);
            viewHolder.topDivider.setVisibility(View.GONE);

            View customView = listHelper.getItemView(position);
            // a reused holder still holds the custom view of the row it showed before
            viewHolder.contentLayout.removeAllViews();

            if (null != customView) {
                // The view is detached from any earlier parent first, because a view can have only
                // one parent and addView throws otherwise.
                AppCommonUtil.removeViewFromParent(customView);
                viewHolder.contentLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // Returns before any click handlers, icons or texts are set, so a custom row gets none
            // of the standard bindings.
            return;
        } else {
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            viewHolder.topDivider.setVisibility(View.VISIBLE);
            // Hiding the custom container resets a holder that last showed a custom row.
            viewHolder.contentLayout.setVisibility(View.GONE);
        }
        viewHolder.checkBox.setTag(new FileListAdapterBase.PositionClickHolder(viewHolder.checkBox, position) {
            @Override
            public void onClick(View v) {
                // When the helper reports an empty list, the tap goes through the single-select
                // path; otherwise each box toggles on its own. The position is the one captured at
                // bind time.
                if (listHelper.isListEmpty()) {
                    selectSingleItem(viewHolder.checkBox, position);
                } else {
                    toggleItemChecked(viewHolder.checkBox, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible checkbox means the row is selectable. The row click flips the box
                // first and then runs the same selection logic as a direct checkbox tap. Otherwise
                // the click is only forwarded to listHelper.isItemSelected, and its result is not
                // used.
                if (viewHolder.checkBox.getVisibility() == View.VISIBLE) {
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    if (listHelper.isListEmpty()) {
                        selectSingleItem(viewHolder.checkBox, position);
                    } else {
                        toggleItemChecked(viewHolder.checkBox, position);
                    }
                } else {
                    listHelper.isItemSelected(position);
                }
            }
        });
        viewHolder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type 18 row forwards the tap to the helper as a row click would; every other
                // type opens the tab menu anchored to this icon.
                if (item.itemType == 18) {
                    listHelper.isItemSelected(position);
                } else {

                    // Types 1, 3 and 12 map to tab 2, type 2 and type 15 folders map to tab 1,
                    // types 5 and 6 map to tab 3, and type 17 maps to tab 4. Any other type keeps
                    // the default tabId of TabInfo. The menu receives a new FileListItem built
                    // from item.
                    TabItem.TabInfo tabInfo = new TabItem.TabInfo();
                    if (item.itemType == 1
                            || item.itemType == 3
                            || item.itemType == 12) {
                        tabInfo.tabId = 2;
                    } else if (item.itemType == 2
                            || (item.itemType == 15
                            && !FileUtils2.isFile2(item.path))) {
                        tabInfo.tabId = 1;
                    } else if (item.itemType == 5
                            || item.itemType == 6) {
                        tabInfo.tabId = 3;
                    } else if (item.itemType == 17) {
                        tabInfo.tabId = 4;
                    }
                    tabInfo.text = item.path;
                    tabInfo.listHolder = new FileListItem(item);
                    tabInfo.contentView = v;
                    AppManager.getInstance().getUiLayout().getTabMenu().show(tabInfo, viewHolder.leftIcon);
                }
            }
        });

        // A type 4 row shows the group layout and turns off row clicks; every other type shows the
        // normal layout and is clickable again.
        if (item.itemType == 4) {
            setViewVisible(viewHolder.bottomDivider, false);
            setViewVisible(viewHolder.topDivider, true);
            viewHolder.itemView.setClickable(false);
        } else {
            setViewVisible(viewHolder.bottomDivider, true);
            setViewVisible(viewHolder.topDivider, false);
            viewHolder.itemView.setClickable(true);
        }
        // Cleared because setItemThumbnail and loadThumbnailAsync set a background that would
        // otherwise stay on a reused holder.
        viewHolder.iconView.setBackground(null);

        // Per-type layout. Types that show a child count make actionLayout visible. File-like
        // types make it INVISIBLE, so it still takes its space and the row width stays the same.
        // Types with no case of their own fall to default, which asks for a thumbnail.
        switch (item.itemType) {
            case 0:
            case 2:
                setViewVisible(viewHolder.sideDivider, true);
                // The tag line is shown only when thumbnailPath is non-empty, because statusText
                // is filled from thumbnailPath further down.
                setViewVisible(viewHolder.rowDivider, !AppCommonUtil.isEmpty(item.thumbnailPath));
                setViewVisible(viewHolder.actionText, true);
                setViewVisible(viewHolder.actionLayout, true);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 5:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                setFileIcon(viewHolder.iconView, item.path);
                break;
            case 6:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 7:
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                // Type 7 passes withIcon as false, so it never asks for a thumbnail and always
                // gets the fallback icon.
                setItemThumbnail(false, viewHolder.iconView, item);
                break;
            case 9:
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                setItemThumbnail(true, viewHolder.iconView, item);
                break;
            case 10:
            case 18:
                setViewVisible(viewHolder.rowDivider, !AppCommonUtil.isEmpty(item.thumbnailPath));
                setViewVisible(viewHolder.actionText, true);
                setViewVisible(viewHolder.actionLayout, true);
                setViewVisible(viewHolder.sideDivider, true);
                // Hides the checkbox and restores the left margin. In select mode the block below
                // shows the checkbox again for type 18 but not for type 10.
                setViewVisible(viewHolder.checkBox, false);
                ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = FmResource
                        .getDimensionPixelSize("", R.dimen.ui_list_item_left_margin);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 11:
                setViewVisible(viewHolder.statusIcon, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.checkBox, false);
                ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = FmResource
                        .getDimensionPixelSize("", R.dimen.ui_list_item_left_margin);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 13:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, !AppCommonUtil.isEmpty(item.thumbnailPath));
                // A type 13 row never shows the left icon, because both later branches also keep
                // it hidden for this type.
                setViewVisible(viewHolder.leftIcon, false);
                // A path that is a file is drawn as a file, and the case ends here. A folder shows
                // its readable child count, which is recounted from the file system on every bind.
                if (FileUtils2.isFile2(item.path)) {
                    setViewVisible(viewHolder.actionText, false);
                    viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                    setItemThumbnail(true, viewHolder.iconView, item);
                    break;
                }
                setViewVisible(viewHolder.actionText, true);
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                // Stored on the item so that the later actionText assignment shows the fresh
                // count.
                item.childCount = FileUtils2.countReadableChildren(item.path);
                break;
            case 15:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, true);
                setViewVisible(viewHolder.leftIcon, true);
                if (FileUtils2.isFile2(item.path)) {
                    setViewVisible(viewHolder.actionText, false);
                    viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                    setItemThumbnail(true, viewHolder.iconView, item);
                    break;
                }
                setViewVisible(viewHolder.actionText, true);
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                item.childCount = FileUtils2.countReadableChildren(item.path);
                break;
            case 17:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                // A type 17 row loads a remote thumbnail when thumbnailPath is set, and otherwise
                // uses the local thumbnail or the fallback icon.
                if (AppCommonUtil.isEmpty(item.thumbnailPath)) {
                    setItemThumbnail(true, viewHolder.iconView, item);
                } else {
                    loadThumbnailAsync(item.thumbnailPath, viewHolder.iconView);
                }
                break;
            case 19:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setImageResource(FmRecyclerFileAdapter.getFileIcon(false, item.path));
                break;
            case 20:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, true);
                setViewVisible(viewHolder.actionLayout, true);
                // A type 20 row without a childName gets the sync-folder icon. With a childName, a
                // three-segment syncPath takes its cloud icon from the first segment, and any
                // other length gets a folder icon.
                if (AppCommonUtil.isEmpty(item.childName)) {
                    viewHolder.iconView.setImageResource(R.drawable.syncfolder);
                    break;
                }
                // Split again here; a type 20 row with a childName needs a non-null syncPath for
                // this split.
                sync_path_array = item.syncPath.split("/");
                if (sync_path_array.length == 3) {
                    viewHolder.iconView.setImageResource(FmRecyclerFileAdapter.getCloudIcon(sync_path_array[0]));
                    break;
                }
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            case 21:
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setImageResource(FmRecyclerFileAdapter.getFileIcon(false, item.path));
                break;
            case 22:
                setViewVisible(viewHolder.rowDivider, !AppCommonUtil.isEmpty(item.thumbnailPath));
                setViewVisible(viewHolder.actionText, true);
                setViewVisible(viewHolder.actionLayout, true);
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.checkBox, false);
                ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = FmResource
                        .getDimensionPixelSize("", R.dimen.ui_list_item_left_margin);
                // Type 22 substitutes an empty array so the length test below also works when
                // syncPath was empty. The local variable stays replaced for the text and sync
                // blocks that follow.
                if (sync_path_array == null)
                    sync_path_array = new String[0];
                if (AppCommonUtil.isEmpty(item.childName)) {
                    viewHolder.iconView.setImageResource(R.drawable.syncfolder);
                } else if (sync_path_array.length == 3) {
                    viewHolder.iconView.setImageResource(FmRecyclerFileAdapter.getCloudIcon(sync_path_array[0]));
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                }
                break;
            case 23:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                setFileIcon(viewHolder.iconView, item.path);
                break;
            case 24:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, false);
                setViewVisible(viewHolder.actionText, true);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.nui_ic_file_folder);
                break;
            default:
                setViewVisible(viewHolder.sideDivider, true);
                setViewVisible(viewHolder.rowDivider, !AppCommonUtil.isEmpty(item.thumbnailPath));
                setViewVisible(viewHolder.actionText, false);
                viewHolder.actionLayout.setVisibility(View.INVISIBLE);
                setItemThumbnail(true, viewHolder.iconView, item);
                break;
        }

        // In select mode the listed types get no checkbox and keep the left margin. All other
        // types show a checkbox that matches the theme, with zero margin, and its state comes from
        // item.selected so that a reused holder reflects the model.
        if (listHelper.isSelectMode()) {
            if (item.itemType == 4
                    || item.itemType == 9
                    || item.itemType == 7
                    || item.itemType == 10
                    || item.itemType == 11
                    || item.itemType == 20
                    || item.itemType == 22
                    || item.itemType == 21
                    || item.itemType == 24
            ) {
                viewHolder.checkBox.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = FmResource
                        .getDimensionPixelSize("", R.dimen.ui_list_item_left_margin);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (ThemeUtil2.isWhiteBackground()) {
                    viewHolder.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector_dark);
                } else {
                    viewHolder.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector);
                }
                ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = 0;
                viewHolder.checkBox.setChecked(item.selected);
            }

            // In select mode only type 18 keeps its left icon, shown as a next-level arrow; every
            // other type hides the left icon and shows menuView.
            if (item.itemType == 18) {
                viewHolder.leftIcon.setImageResource(R.drawable.nui_ic_nextlevel);
                setViewVisible(viewHolder.leftIcon, true);
            } else {
                setViewVisible(viewHolder.leftIcon, false);
                viewHolder.menuView.setVisibility(View.VISIBLE);
            }

            // emptyDivider holds the sync status icons. Because && binds tighter than ||, type 21
            // shows it regardless of childName, while type 22 shows it only when it has a
            // childName.
            if (item.itemType == 22 && !AppCommonUtil.isEmpty(item.childName)
                    || item.itemType == 21) {
                viewHolder.emptyDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyDivider.setVisibility(View.GONE);
            }
        } else {
            // Outside select mode the checkbox is hidden and the left icon becomes the more-menu
            // icon. The listed types hide that icon and show menuView; all other types show the
            // icon and hide menuView.
            viewHolder.checkBox.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams()).leftMargin = FmResource
                    .getDimensionPixelSize("", R.dimen.ui_list_item_left_margin);

            viewHolder.leftIcon.setImageResource(R.drawable.nui_ic_list_more);
            if (item.itemType == 9
                    || item.itemType == 7
                    || item.itemType == 10
                    || item.itemType == 11
                    || item.itemType == 13
                    || item.itemType == 16
                    || item.itemType == 21
                    || item.itemType == 22
                    || item.itemType == 23
                    || item.itemType == 24
            ) {
                // For the listed types, a non-empty source replaces whatever icon the switch set
                // with a path-based file icon.
                if (!TextUtils.isEmpty(item.source)) {
                    setFileIcon(viewHolder.iconView, item.path);
                }
                setViewVisible(viewHolder.leftIcon, false);
                viewHolder.menuView.setVisibility(View.VISIBLE);
            } else {
                setViewVisible(viewHolder.leftIcon, true);
                viewHolder.menuView.setVisibility(View.GONE);
            }
            // A type 20 row without a childName keeps the icon's space but hides the icon, and it
            // also hides menuView.
            if (item.itemType == 20 && AppCommonUtil.isEmpty(item.childName)) {
                viewHolder.leftIcon.setVisibility(View.INVISIBLE);
                viewHolder.menuView.setVisibility(View.GONE);
            }

            // Same precedence as above: type 19 always shows the status area, and type 20 shows it
            // only when it has a childName.
            if (item.itemType == 20 && !AppCommonUtil.isEmpty(item.childName)
                    || item.itemType == 19) {
                viewHolder.emptyDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyDivider.setVisibility(View.GONE);
            }
        }
        // Type 17 and sync-source items show a shared icon chosen by starred and by the theme.
        // Other items show the icon resource the helper returns for the path, and the icon is
        // hidden when that value is zero or less.
        if (item.itemType == 17 || item.hasSyncSource()) {
            if (ThemeUtil2.isWhiteBackground()) {
                viewHolder.rightIcon.setImageResource(item.starred ? R.drawable.nui_file_type_shared_by_me_dark : R.drawable.nui_file_type_shared_others_dark);
            } else {
                viewHolder.rightIcon.setImageResource(item.starred ? R.drawable.nui_file_type_shared_by_me : R.drawable.nui_file_type_shared_others);
            }
            viewHolder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            int resdId = listHelper.getIconResource(item.path);
            if (resdId > 0) {
                viewHolder.rightIcon.setImageResource(resdId);
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightIcon.setVisibility(View.GONE);
            }
        }

        // folder entries of these types show no file size
        boolean isAddedFolder = (item.itemType == 15
                || item.itemType == 13
                || item.itemType == 18)
                && !FileUtils2.isFile2(item.path);
        // These view fields hold content that differs from their names: actionText holds the child
        // count, nameText the path in the group header, statusText the thumbnailPath, countText
        // the date, pathText the extra field and sizeText the item name.
        viewHolder.actionText.setText("" + item.childCount);
        viewHolder.nameText.setText(item.path);
        // Falls back to an empty string so that the equals calls further down work when item.name
        // is null or empty.
        String name = !TextUtils.isEmpty(item.name) ? item.name : "";
        viewHolder.statusText.setText(item.thumbnailPath);

        // countText always receives the date, even when lastModified is zero; its visibility is
        // set only in the last branch of the date-text chain below.
        viewHolder.countText.setText(AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified)));
        viewHolder.pathText.setText(item.extra);

        // dateText takes the first match in this order: the note for shared items; the
        // synced-files label for types 20 and 22 without a childName; the second syncPath segment
        // when there are exactly three; otherwise an info string whose layout depends on the
        // selected count.
        if ((item.itemType == 17 || item.hasSyncSource()) && !AppCommonUtil.isEmpty(item.note)) {
            viewHolder.dateText.setText(item.note);
        } else if ((item.itemType == 20
                || item.itemType == 22)
                && AppCommonUtil.isEmpty(item.childName)
        ) {
            viewHolder.dateText.setText(FmResource.getString(R.string.synced_files));
        } else if ((item.itemType == 20
                || item.itemType == 22
        ) && sync_path_array != null && sync_path_array.length == 3) {
            viewHolder.dateText.setText(sync_path_array[1]);
        } else {
            // The selected count chooses the layout of the info string. A count of 2 shows the
            // date in countText and puts the extension and size in dateText, hiding menuDivider
            // when the root view is narrower than 320dp. A count of 3 puts the extension, date and
            // size in dateText. Any other count puts the date and size. Folder-like types drop the
            // extension and size; for example, a 2048-byte PDF with a count of 3 reads PDF, then
            // the date, then the size.
            int selectCount = listHelper.getSelectedCount();
            if (selectCount == 2) {
                viewHolder.countText.setVisibility(View.VISIBLE);
                if (AppManager.getInstance().getUiLayout().getRootView().getWidth() < ScreenUtils.dpToPx(320.0F)) {
                    viewHolder.menuDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.menuDivider.setVisibility(View.VISIBLE);
                }

                String info = "";
                if (!(item.itemType == 2
                        || item.itemType == 10
                        || item.itemType == 11
                        || item.itemType == 6
                        || item.itemType == 24 || isAddedFolder)) {
                    info += FileUtils2.getExtension(item.name).toUpperCase();
                    if (item.fileSize >= 0) {
                        if (info.length() > 0) {
                            info += "  ·  ";
                        }
                        info += FileUtils2.formatSize(item.fileSize);
                    }
                }
                viewHolder.dateText.setText(info);
            } else if (selectCount == 3) {
                viewHolder.countText.setVisibility(View.GONE);
                viewHolder.menuDivider.setVisibility(View.GONE);

                String info = "";
                if (!(item.itemType == 2
                        || item.itemType == 10
                        || item.itemType == 11
                        || item.itemType == 6
                        || item.itemType == 24 || isAddedFolder)) {
                    info += FileUtils2.getExtension(item.name).toUpperCase();
                    if (item.lastModified > 0) {
                        if (info.length() > 0) {
                            info += "  ·  ";
                        }
                        info += AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified));
                    }
                    if (item.fileSize >= 0) {
                        if (info.length() > 0) {
                            info += "  ·  ";
                        }
                        info += FileUtils2.formatSize(item.fileSize);
                    }
                } else {
                    // With a count of 3, folder-like types still show the date alone, provided
                    // lastModified is positive.
                    if (item.lastModified > 0) {
                        info += AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified));
                    }
                }
                viewHolder.dateText.setText(info);
            } else {
                viewHolder.countText.setVisibility(View.GONE);
                viewHolder.menuDivider.setVisibility(View.GONE);

                String info = "";
                if (item.lastModified > 0) {
                    info += AppDmUtil.formatJavaDate("MMM dd, yyyy", new Date(item.lastModified));
                }

                if (!(item.itemType == 2
                        || item.itemType == 10
                        || item.itemType == 11
                        || item.itemType == 6
                        || item.itemType == 24 || isAddedFolder)
                        && item.fileSize >= 0) {
                    if (info.length() > 0) {
                        info += "  ·  ";
                    }
                    info += FileUtils2.formatSize(item.fileSize);
                }
                viewHolder.dateText.setText(info);
            }
        }

        // The download synced-folders root always shows the sync-folders label instead of its own
        // name.
        if (item.path.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
            viewHolder.sizeText.setText(FmResource.getString(R.string.sync_folders));
        } else {
            // On a zh-CN locale, four fixed pairs of name and parent folder get fixed localized
            // labels and hide the left icon. item.folder must be non-null whenever the name
            // matches one of these pairs.
            if (SystemUtils.getLocaleTag().equals("zh-CN")) {
                if (name.equals("ConnectedPDF") && item.folder.equals("/")) {
                    viewHolder.sizeText.setText("互联PDF");
                    viewHolder.leftIcon.setVisibility(View.GONE);
                } else if (name.equals("Share") && item.folder.equals("/ConnectedPDF/")) {
                    viewHolder.sizeText.setText("分享的文档");
                    viewHolder.leftIcon.setVisibility(View.GONE);
                } else if (name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                    viewHolder.sizeText.setText("受保护文档");
                    viewHolder.leftIcon.setVisibility(View.GONE);
                } else if (name.equals("Private") && item.folder.equals("/ConnectedPDF/cDRM/")) {
                    viewHolder.sizeText.setText("私有");
                    viewHolder.leftIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.sizeText.setText(name);
                }
            } else {
                viewHolder.sizeText.setText(name);
            }
        }

        // Sync status for synced rows that have a childName. It runs last, so it overwrites the
        // dateText and emptyDivider icons set above. topPath is the top-level synced folder of
        // this item, and isCurrent reports whether the sync manager treats that folder as its
        // current item.
        if ((item.itemType == 20
                || item.itemType == 19
                || item.itemType == 21
                || item.itemType == 22
        ) && !AppCommonUtil.isEmpty(item.childName)) {
            viewHolder.leftIcon.setEnabled(true);
            String topPath = SyncFolderHelper.getTopLevelPathOf(item.syncOwner, item.syncPath);
            boolean isCurrent = SyncFolderManager2.getInstance().isCurrentItem(topPath);
            // A pending StandBy row shows the status text and the pending icon. A path with more
            // than three segments also disables the left icon.
            if (item.syncState == SyncFolderConstants.SyncStatus.StandBy.ordinal()) {
                viewHolder.dateText.setText(getSyncStatusText(item.syncState));
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
                if (sync_path_array.length > 3) {
                    viewHolder.leftIcon.setEnabled(false);
                }
            } else if (!isCurrent) {
                // For a row that is not current, types 20 and 22 deeper than three segments show
                // the status text. The status icon shows done only for the Done state; any other
                // syncState shows failed.
                if ((item.itemType == 20 || item.itemType == 22) && sync_path_array.length > 3) {
                    viewHolder.dateText.setText(getSyncStatusText(item.syncState));
                }
                if (item.syncState == SyncFolderConstants.SyncStatus.Done.ordinal()) {
                    ((ImageView) viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv)).setImageResource(R.drawable.sync_done);
                } else {
                    ((ImageView) viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv)).setImageResource(R.drawable.sync_failed);
                }
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.VISIBLE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.GONE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
            } else if (item.itemType == 19 || item.itemType == 21) {
                // A current type 19 or 21 row disables its left icon. During an upload or download
                // the progress bar starts at 0 and a SyncProgressListener is registered with the
                // manager to drive it; otherwise the pending icon shows.
                viewHolder.leftIcon.setEnabled(false);
                UICircleProgressBar progressBar = (UICircleProgressBar) viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_running_iv);
                int action = SyncFolderManager2.getInstance().getCurrentAction();
                if (action == SyncFolderConstants.SyncAction.Upload.ordinal() || action == SyncFolderConstants.SyncAction.Download.ordinal()) {
                    viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                    viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0F);
                    SyncFolderManager2.getInstance().setProgressListener(new SyncProgressListener(this, isCurrent, viewHolder, progressBar));
                } else {
                    viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                    viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
            // A type 20 or 22 row whose topPath is a prefix of, but not equal to, the manager's
            // current path shows its stored syncCount at once, for example "40% " followed by the
            // synced label. SyncNameLoader then recomputes the value on a background thread and
            // overwrites it.
            if ((item.itemType == 20 || item.itemType == 22) && !SyncFolderManager2.getInstance().getCurrentPath().equals(topPath)) {
                if (SyncFolderManager2.getInstance().getCurrentPath().startsWith(topPath)) {
                    String status = item.syncCount + "% " + FmResource.getString(R.string.sync_status_synced);
                    viewHolder.dateText.setText(status);
                    AppManager.getInstance().getMainHandler().runInBackground(new SyncNameLoader(this, item, viewHolder));
                }
            }
            // Runs after the branches above, so for a current type 20 or 22 row it takes
            // precedence: the row shows the StandBy text and the pending icon whatever syncState
            // holds.
            if ((item.itemType == 20 || item.itemType == 22) && isCurrent) {
                if (sync_path_array.length > 3) {
                    viewHolder.leftIcon.setEnabled(false);
                }
                viewHolder.dateText.setText(getSyncStatusText(SyncFolderConstants.SyncStatus.StandBy.ordinal()));
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_status_iv).setVisibility(View.GONE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_pending_iv).setVisibility(View.VISIBLE);
                viewHolder.emptyDivider.findViewById(R.id.nfd_item_sync_running_iv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the pad layout on large screens and the phone layout otherwise, so both layouts
     * must contain every id looked up here. The inflate passes no parent, so the root view does
     * not receive layout params from the RecyclerView at this point. Most holder fields are named
     * differently from the views they hold.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (ScreenUtils.isLargeScreen()) {
            view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_item_pad, null);
        } else {
            view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_item, null);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.nfb_item_custom_ly);

        viewHolder.topDivider = view.findViewById(R.id.nfb_item_group_ly);
        viewHolder.nameText = (TextView) view.findViewById(R.id.nfb_item_group_tv);

        viewHolder.bottomDivider = view.findViewById(R.id.nfb_item_normal_ly);
        view.findViewById(R.id.nfb_item_finger_item);

        viewHolder.emptyDivider = view.findViewById(R.id.nfd_item_sync_status_ly);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.nfb_item_checkbox);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.nfb_item_icon);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.nfb_item_name);

        viewHolder.sideDivider = view.findViewById(R.id.nfb_item_info_ly);
        viewHolder.dateText = (TextView) view.findViewById(R.id.nfb_item_finleinfo_tv);

        viewHolder.rowDivider = view.findViewById(R.id.nfb_item_tags_line);
        viewHolder.statusIcon = (ImageView) view.findViewById(R.id.nfb_item_tags_iv);
        viewHolder.statusText = (TextView) view.findViewById(R.id.nfb_item_tags_tv);

        view.findViewById(R.id.nfb_item_radar_ly);
        viewHolder.pathText = (TextView) view.findViewById(R.id.nfb_item_radar_tv);

        viewHolder.actionText = (TextView) view.findViewById(R.id.nfb_item_filecount);
        viewHolder.actionLayout = (RelativeLayout) view.findViewById(R.id.nfb_item_filecount_ly);

        viewHolder.menuView = view.findViewById(R.id.nfd_item_count_space);
        viewHolder.countText = (TextView) view.findViewById(R.id.nfb_item_date);
        viewHolder.menuDivider = view.findViewById(R.id.nfb_item_space);

        viewHolder.leftIcon = (ImageView) view.findViewById(R.id.nfb_item_func);
        viewHolder.rightIcon = (ImageView) view.findViewById(R.id.nfb_item_shared_icon);
        return viewHolder;
    }

    /**
     * Ids are positions, so an item's id changes when items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null instead of throwing when the data source is null or the position is out of
     * range, and prints the stack trace.
     */
    public FileListItem getItem(int position) {
        try {
            return listHelper.getDataSource().get(position);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
