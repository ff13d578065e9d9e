/*
 * Shows the photos of one folder in a grid, lets the user pick them with checkboxes and opens a
 * full-screen pager for a tapped photo. The folder path, the folder name and the single-choice
 * mode arrive as intent extras. LocalPhotoManager supplies the folder's photos and the starting
 * selection. Grid checkboxes and the pager checkbox share one listener, onCheckedChanged, which
 * reads the AlbumItem from the checkbox tag, keeps selectedPhotos within maxSelect and updates
 * both Done buttons. Back in pager mode returns to the grid, while Done marks the manager's
 * selection as finished, also closes the folder list and finishes with RESULT_OK.
 */
package com.zaltero.pdfscan.views.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.uiextensions.theme.BaseThemeAdapter;
import com.zaltero.uiextensions.theme.IThemeChangeObserver;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.UIToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class UilLocalAlbumDetail extends UilBaseActivity implements IThemeChangeObserver, UilMatrixImageView.OnSingleTapListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private boolean singleChoose;
    LocalPhotoManager folderManager;
    String folderName;
    String folderPath;
    GridView gridView;
    View titleBar;
    UilAlbumViewPager albumPager;
    TextView titleText;
    TextView finishButton;
    TextView headerFinishButton;
    ImageView headerBackButton;
    View pagerView;
    TextView photoCountText;
    View itemHeaderBar;
    CheckBox photoCheckBox;
    PhotoGridAdapter gridAdapter;
    /**
     * Stays null until onCreate receives a photo list. The pager adapter and the page listener
     * index into it by position.
     */
    List<AlbumItem> photos = null;
    /**
     * Holds the current selection. onCreate replaces this empty list with the one
     * LocalPhotoManager returns, and every checkbox bind reads membership from it.
     */
    List<AlbumItem> selectedPhotos = new ArrayList<AlbumItem>();

    private View titleDivider;
    private LinearLayout rootLayout;
    private UilFilterImageView localBackButton;
    /**
     * Holds the night-mode bits of the last configuration seen. onCreate sets the starting value.
     */
    private int lastUiMode = -1;

    /**
     * The selection limit is 9 in multi-choice mode and is lowered to 1 in onCreate for single
     * choice. It is also shown as the denominator on the Done buttons.
     */
    private int maxSelect = 9;

    /**
     * Leaves pager mode. The grid adapter is refreshed because checkboxes toggled in the pager
     * change the selection that grid cells display.
     */
    private void showGridView() {
        pagerView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        findViewById(R.id.album_title_bar).setVisibility(View.VISIBLE);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void showPager(int position) {
        pagerView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        findViewById(R.id.album_title_bar).setVisibility(View.GONE);
        // Each open sets a fresh pager adapter over the same photos list the grid uses, so a grid
        // position and a page index name the same photo.
        albumPager.setAdapter(albumPager.new LocalViewPagerAdapter(photos));
        albumPager.setCurrentItem(position);
        // The counter is 1-based: opening the third photo of 12 shows 3/12.
        photoCountText.setText(position + 1 + "/" + photos.size());
        // For other positions, setCurrentItem moves off page 0 and onPageSelected sets the
        // checkbox. For position 0 the pager is already on page 0, so no page change is reported
        // and the checkbox is set here. The tag is set first because the checked-change listener
        // reads it.
        if (position == 0) {
            photoCheckBox.setTag(photos.get(position));
            photoCheckBox.setChecked(selectedPhotos.contains(photos.get(position)));
        }
    }

    /**
     * Reapplies every tint and color from resources of the current configuration and rebinds the
     * grid cells. It uses gridAdapter, which onCreate creates when the manager returns a photo
     * list.
     */
    public void applyThemeColors() {
        ThemeUtil.setTintList(localBackButton, ThemeUtil.getItemIconColor(this));
        ThemeUtil.setTintList(finishButton, ThemeUtil.getPrimaryTextColor(this));
        ThemeUtil.setTintList(headerFinishButton, ThemeUtil.getPrimaryTextColor(this));
        ThemeUtil.setTintList(headerBackButton, ThemeUtil.getItemIconColor(this));
        ThemeUtil.setTintList(photoCheckBox, ThemeUtil.getCheckboxColor(this));

        rootLayout.setBackgroundColor(getResources().getColor(R.color.b1));
        titleBar.setBackgroundColor(getResources().getColor(R.color.b2));
        titleText.setTextColor(getResources().getColor(R.color.t4));
        titleDivider.setBackgroundColor(getResources().getColor(R.color.p1));
        itemHeaderBar.setBackgroundColor(getResources().getColor(R.color.b2));
        photoCountText.setTextColor(getResources().getColor(R.color.t4));
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void toggleTitleBar() {
        // Fades the photo header bar out or in over 300 ms, depending on whether it is visible
        // now. This activity is registered with the pager as its single-tap listener.
        if (itemHeaderBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1.f, 0.f);
            anim.setDuration(300);
            itemHeaderBar.startAnimation(anim);
            itemHeaderBar.setVisibility(View.GONE);
        } else {
            itemHeaderBar.setVisibility(View.VISIBLE);
            AlphaAnimation anim = new AlphaAnimation(0.f, 1.f);
            anim.setDuration(300);
            itemHeaderBar.startAnimation(anim);
        }
    }

    @Override
    public void onBackPressed() {
        // In pager mode, back returns to the grid instead of leaving the folder.
        if (pagerView.getVisibility() == View.VISIBLE) {
            showGridView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shared by every grid checkbox and the pager checkbox, this reads the photo from the checkbox
     * tag. Binders call setChecked while rebinding, which also lands here, and in multi-choice
     * mode the contains checks leave the selection unchanged for such calls.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            if (selectedPhotos.contains(buttonView.getTag())) {
                selectedPhotos.remove(buttonView.getTag());
            }
        } else {
            if (singleChoose) {
                // Single choice replaces the selection with this photo and rebinds the grid, so
                // the previously checked cell is shown unchecked.
                selectedPhotos.clear();
                selectedPhotos.add((AlbumItem) buttonView.getTag());
                gridAdapter.notifyDataSetChanged();
            } else if (!selectedPhotos.contains(buttonView.getTag())) {
                // At the limit the new check is refused. For example, with 9 already selected, a
                // tenth shows a toast and unchecks the box. That setChecked(false) re-enters this
                // method, which finds the photo not selected and just refreshes the buttons before
                // the outer call returns.
                if (selectedPhotos.size() >= maxSelect && !singleChoose) {
                    UIToast.getInstance(UilLocalAlbumDetail.this).show(getString(R.string.scan_select_photo_most));
                    buttonView.setChecked(false);
                    return;
                }
                selectedPhotos.add((AlbumItem) (buttonView.getTag()));
            }
        }

        String str_done = ResourceUtils.getString(getApplicationContext(), R.string.scan_string_done);
        // Done stays enabled when the manager's added count is above zero, even if this folder's
        // selection is empty. The count shown covers only this selection: 2 picked with maxSelect
        // 9 gives the done label followed by (2/9).
        if (selectedPhotos.size() + LocalPhotoManager.getInstance(UilLocalAlbumDetail.this.getApplicationContext()).getAddedCount() > 0) {
            finishButton.setText(str_done + "(" + selectedPhotos.size() + "/" + maxSelect + ")");
            finishButton.setEnabled(true);
            headerFinishButton.setText(str_done + "(" + selectedPhotos.size() + "/" + maxSelect + ")");
            headerFinishButton.setEnabled(true);

            ThemeUtil.setTintList(headerFinishButton, ThemeUtil.getPrimaryTextColor(this));
            ThemeUtil.setTintList(finishButton, ThemeUtil.getPrimaryTextColor(this));
        } else {
            // With no selection and nothing added, both buttons show the plain label and are
            // disabled.
            finishButton.setText(str_done);
            finishButton.setEnabled(false);
            headerFinishButton.setText(str_done);
            headerFinishButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_bar_photo_back) {
            showGridView();
        } else if (id == R.id.album_finish || id == R.id.header_finish) {
            // Ignores a rapid second tap, and then disables both Done buttons so the selection is
            // submitted once.
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            finishButton.setEnabled(false);
            headerFinishButton.setEnabled(false);
            // Also asks UilActivityManager to finish UilLocalAlbum. RESULT_OK reaches the original
            // caller through the forward-result flag set when this screen was opened.
            UilActivityManager.getInstance().finishActivity(UilLocalAlbum.class);
            // Flags the manager's selection as finished before the result is set. onCreate clears
            // this flag each time the screen opens.
            LocalPhotoManager.getInstance(UilLocalAlbumDetail.this.getApplicationContext()).setSelectionDone(true);
            this.setResult(RESULT_OK);
            finish();
        } else if (id == R.id.scanner_local_album_back_button) {
            // This id belongs to the title-bar back button, which closes only this screen and
            // leaves the selection and the finished flag as they are.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change in the night-mode bits triggers a recolor.
        if (lastUiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            lastUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            applyThemeColors();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_photo2pdf_local_album_detail);
        lastUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        rootLayout = findViewById(R.id.scanner_album_details_ll_root);
        titleText = (TextView) findViewById(R.id.album_title);
        finishButton = (TextView) findViewById(R.id.album_finish);
        headerFinishButton = (TextView) findViewById(R.id.header_finish);

        gridView = (GridView) findViewById(R.id.gridview);
        titleBar = findViewById(R.id.album_title_bar);
        titleDivider = findViewById(R.id.album_details_title_bar_divider);
        albumPager = (UilAlbumViewPager) findViewById(R.id.albumviewpager);
        pagerView = findViewById(R.id.pagerview);
        photoCountText = (TextView) findViewById(R.id.header_bar_photo_count);

        // The page listener keeps the counter and the pager checkbox in step with swipes.
        albumPager.addOnPageChangeListener(pageChangeListener);
        albumPager.setnOnSingleTapListener(this);
        headerBackButton = (ImageView) findViewById(R.id.header_bar_photo_back);
        ThemeUtil.setTintList(headerBackButton, ThemeUtil.getItemIconColor(this));
        itemHeaderBar = findViewById(R.id.album_item_header_bar);
        photoCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The pager checkbox uses the same listener as the grid cells, so a pick in either view
        // updates one shared selection.
        photoCheckBox.setOnCheckedChangeListener(this);
        ThemeUtil.setTintList(photoCheckBox, ThemeUtil.getCheckboxColor(this));
        headerBackButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        ThemeUtil.setTintList(finishButton, ThemeUtil.getPrimaryTextColor(this));
        headerFinishButton.setOnClickListener(this);
        ThemeUtil.setTintList(headerFinishButton, ThemeUtil.getPrimaryTextColor(this));

        localBackButton = (UilFilterImageView) findViewById(R.id.scanner_local_album_back_button);
        localBackButton.setOnClickListener(this);
        ThemeUtil.setTintList(localBackButton, ThemeUtil.getItemIconColor(this));

        finishButton.setContentDescription(ResourceUtils.getString(getApplicationContext(), R.string.scan_string_done));

        // UilLocalAlbum's item click supplies these three extras.
        folderPath = getIntent().getExtras().getString("local_folder_path");
        folderName = getIntent().getExtras().getString("local_folder_name");
        singleChoose = getIntent().getBooleanExtra("EXTRA_SINGLE_CHOOSE", false);

        // Single choice caps the selection at one photo, which also changes the denominator shown
        // on Done.
        if (singleChoose) {
            maxSelect = 1;
        }
        folderManager = LocalPhotoManager.getInstance(getApplicationContext());
        List<AlbumItem> albumItems = folderManager.getFolderPhotos(folderPath);
        // The starting selection comes from the manager, so photos picked earlier show as checked.
        selectedPhotos = folderManager.getSelectedPhotos();
        // When the manager has no list for this path, the grid gets no adapter and the Done
        // buttons keep their layout state.
        if (albumItems != null) {
            photos = albumItems;
            gridAdapter = new PhotoGridAdapter(getApplicationContext(), albumItems);
            titleText.setText(folderName);
            gridView.setAdapter(gridAdapter);
            String str_done = ResourceUtils.getString(getApplicationContext(), R.string.scan_string_done);
            // The initial button state counts only the existing selection. For example, 3 selected
            // in multi-choice mode shows the label followed by (3/9).
            if (selectedPhotos.size() > 0) {
                finishButton.setText(str_done + "(" + selectedPhotos.size() + "/" + maxSelect + ")");
                finishButton.setEnabled(true);
                headerFinishButton.setText(str_done + "(" + selectedPhotos.size() + "/" + maxSelect + ")");
                headerFinishButton.setEnabled(true);
                ThemeUtil.setTintList(headerFinishButton, ThemeUtil.getPrimaryTextColor(this));
                ThemeUtil.setTintList(finishButton, ThemeUtil.getPrimaryTextColor(this));
            } else {
                headerFinishButton.setEnabled(false);
                finishButton.setEnabled(false);
                finishButton.setText(str_done);
                headerFinishButton.setText(str_done);
            }

        }

        // Each open starts with the finished flag cleared, and only Done sets it back to true.
        LocalPhotoManager.getInstance(UilLocalAlbumDetail.this.getApplicationContext()).setSelectionDone(false);
        if (ThemeConfig.getInstance(this).getAdapter() == null){
            ThemeConfig.getInstance(this).setAdapter(new BaseThemeAdapter());
        }
        ThemeConfig.getInstance(this).getAdapter().registerThemeChangeObserver(this);

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the theme adapter stops holding this
        // finished activity.
        ThemeConfig.getInstance(this).getAdapter().unregisterThemeChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(String themeName, int colorMode) {
        // Theme changes use the same full recolor as night-mode switches.
        applyThemeColors();
    }

    /**
     * Grid adapter over the folder's photos, where each cell shows a thumbnail and a selection
     * checkbox.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        DisplayImageOptions displayOptions;
        List<AlbumItem> photos;
        private Context context;

        public PhotoGridAdapter(Context context, List<AlbumItem> photos) {
            this.context = context;
            this.photos = photos;
            // Uses the same image options as the folder list: memory cache only, one placeholder
            // for loading, empty URI and failure, and RGB_565 bitmaps.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(false);
            builder.showImageOnLoading(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.showImageForEmptyUri(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.showImageOnFail(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new SimpleBitmapDisplayer());
            displayOptions = builder.build();

        }

        @Override
        public AlbumItem getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            // A recycled cell keeps its holder and the checkbox listener that was attached when it
            // was inflated.
            if (convertView != null && convertView.getTag() != null) {
                holder = (PhotoViewHolder) convertView.getTag();
            } else {
                holder = new PhotoViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.fx_photo2pdf_simple_list_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.fx_photo2pdf_simple_list_item_imageView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.fx_photo2pdf_simple_list_item_checkbox);
                holder.checkBox.setOnCheckedChangeListener(UilLocalAlbumDetail.this);
                convertView.setTag(holder);
            }
            final AlbumItem item = getItem(position);
            // Thumbnails target a quarter of the screen width, and imageLoadListener dims each
            // loaded image.
            ImageLoader.getInstance().displayImage(item.getImageUri(), new ImageViewAware(holder.thumbnail), displayOptions, new ImageSize(AppDisplay.getScreenWidth() / 4, 0), imageLoadListener, null);
            // The tag must be set before setChecked. If the checked state changes,
            // onCheckedChanged reads the tag and must see this cell's photo, not the one the cell
            // showed before recycling.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(selectedPhotos.contains(item));
            // Tints the checkbox background with color b1 in SRC_IN mode, which keeps the
            // drawable's shape and replaces its colors.
            holder.checkBox.getBackground().setColorFilter(new PorterDuffColorFilter(AppResource.getColor(context, com.zaltero.uiextensions.R.color.b1), PorterDuff.Mode.SRC_IN));
            ThemeUtil.setTintList(holder.checkBox, ThemeUtil.getCheckboxColor(context));
            // Each bind sets a new click listener that captures this position, so a recycled
            // thumbnail opens the pager at the photo it shows now.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPager(position);
                }
            });
            return convertView;
        }

        private class PhotoViewHolder {
            ImageView thumbnail;
            CheckBox checkBox;
        }
    }

    /**
     * Only page selection matters here; the scroll callbacks are empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The counter shows the page index plus one over the adapter count, so index 4 of 20
            // shows 5/20. The tag is set before setChecked for the same reason as in the grid
            // cells. Without an adapter the counter shows 0/0.
            if (albumPager.getAdapter() != null) {
                photoCountText.setText(position + 1 + "/" + albumPager.getAdapter().getCount());
                photoCheckBox.setTag(photos.get(position));
                photoCheckBox.setChecked(
                        selectedPhotos.contains(photos.get(position))
                );
            } else {
                photoCountText.setText("0/0");
            }
        }

    };
    /**
     * Multiplies each loaded thumbnail by light grey (238 of 255 per channel), which darkens it by
     * about 7%. Empty URIs are skipped. Any failure, such as a view that is not an ImageView or
     * has no drawable, is printed and ignored.
     */
    SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (TextUtils.isEmpty(imageUri)) return;
            try {
                ((ImageView) view).getDrawable().setColorFilter(Color.argb(255, 238, 238, 238), PorterDuff.Mode.MULTIPLY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
