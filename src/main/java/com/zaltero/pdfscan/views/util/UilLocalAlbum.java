/*
 * Shows the device's photo folders as a list and opens the photos of a tapped folder in
 * UilLocalAlbumDetail. onCreate wires the views, starts a spinning loading icon and asks
 * LocalPhotoManager to load the folders. The load callback builds a FolderAdapter from the
 * manager's folder list, hides the loading area and shows the list. The adapter fills folderPaths
 * and folderNames in folder order, so an item click can read the path and name at the clicked
 * position. Leaving through back or the title back button clears the manager. Colors are reapplied
 * when the night-mode bits change, and the back icon is retinted when the theme adapter reports a
 * change.
 */
package com.zaltero.pdfscan.views.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.theme.BaseThemeAdapter;
import com.zaltero.uiextensions.theme.IThemeChangeObserver;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class UilLocalAlbum extends UilBaseActivity implements IThemeChangeObserver {
    ListView folderList;
    FolderAdapter folderAdapter;
    /**
     * Filled by the FolderAdapter constructor in the same order as the folder list, so index i of
     * both lists matches list position i. It is null until the folders have loaded.
     */
    List<String> folderPaths;
    List<String> folderNames;
    ImageView loadingIcon;

    private UilFilterImageView backButton;
    private RelativeLayout titleBar;
    private LinearLayout rootLayout;
    private View titleDivider;
    private TextView titleText;
    private TextView progressText;
    /**
     * Read from the EXTRA_SINGLE_CHOOSE extra and handed on unchanged to the detail screen.
     */
    private boolean singleChoose;
    /**
     * Holds the night-mode bits of the last configuration seen. It is -1 until onCreate records
     * the starting mode.
     */
    private int lastUiMode = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Discards the photo manager's state before leaving, the same as the title back button
        // does.
        LocalPhotoManager.getInstance(this.getApplicationContext()).clear();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the masked night-mode bits are compared, so configuration changes that leave them
        // alone do not recolor. Example: going from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES changes
        // the masked value, stores it and calls applyThemeColors once.
        if (lastUiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            lastUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            applyThemeColors();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleChoose = getIntent().getBooleanExtra("EXTRA_SINGLE_CHOOSE", false);
        setContentView(R.layout.fx_photo2pdf_local_album);
        // Records the starting night-mode bits, so onConfigurationChanged can tell a real switch
        // from a repeat of the current mode.
        lastUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        rootLayout = findViewById(R.id.scanner_local_album_ll_root);

        titleBar = findViewById(R.id.scanner_locao_album_rl_title_bar);
        titleText = findViewById(R.id.scanner_local_album_title);
        titleDivider = findViewById(R.id.scanner_local_album_title_divider);
        backButton = findViewById(R.id.scanner_local_album_back_button);
        progressText = findViewById(R.id.scanner_local_album_progress_text);
        ThemeUtil.setTintList(backButton, ThemeUtil.getItemIconColor(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPhotoManager.getInstance(UilLocalAlbum.this.getApplicationContext()).clear();
                finish();
            }
        });
        folderList = (ListView) findViewById(R.id.scanner_local_album_folder_list);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Passes the folder at the clicked position and the single-choice mode on to the
                // detail screen. The positions index the lists that FolderAdapter filled. With the
                // forward-result flag, the detail screen's result goes to whoever started this
                // screen, not back here.
                Intent intent = new Intent(UilLocalAlbum.this, UilLocalAlbumDetail.class);
                intent.putExtra("local_folder_path", folderPaths.get(position));
                intent.putExtra("local_folder_name", folderNames.get(position));
                intent.putExtra("EXTRA_SINGLE_CHOOSE", singleChoose);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                UilLocalAlbum.this.startActivity(intent);
            }


        });
        loadingIcon = (ImageView) findViewById(R.id.scanner_local_album_progress);
        ThemeUtil.setTintList(loadingIcon, ThemeUtil.getPrimaryIconColor(this));
        // The spinner keeps rotating until the load callback clears its animation.
        Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.fx_photo2pdf_rotate_loading);
        loadingIcon.startAnimation(progressAnimation);
        LocalPhotoManager.getInstance(UilLocalAlbum.this.getApplicationContext()).loadFolders(UilLocalAlbum.this, new Runnable() {

            @Override
            public void run() {
                // The load can finish after the activity is gone, and the inherited destroyed flag
                // stops the callback from touching that screen's views.
                if (destroyed)
                    return;
                // The adapter is stored in folderAdapter, so applyThemeColors can refresh it, and
                // set on the list. Its constructor rebuilds folderPaths and folderNames from this
                // same folder list.
                folderList.setAdapter(folderAdapter = new FolderAdapter(UilLocalAlbum.this, LocalPhotoManager.getInstance(UilLocalAlbum.this.getApplicationContext()).getFolders()));
                // Stops the spin and hides the icon's parent container before the list is made
                // visible.
                loadingIcon.clearAnimation();
                ((View) loadingIcon.getParent()).setVisibility(View.GONE);

                folderList.setVisibility(View.VISIBLE);
            }
        });
        // Creates a default theme adapter when none is set, so the registration below has an
        // adapter to register with.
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
        // On a theme change only the back icon is retinted. The other colors follow night-mode
        // switches through applyThemeColors.
        ThemeUtil.setTintList(backButton, ThemeUtil.getItemIconColor(this));
    }

    /**
     * Rereads each themed color from resources, which resolve against the current configuration.
     * It then refreshes the adapter, so visible rows rebind with the current background and text
     * color.
     */
    public void applyThemeColors(){
        rootLayout.setBackgroundColor(getResources().getColor(R.color.b1));
        titleBar.setBackgroundColor(getResources().getColor(R.color.b2));
        titleText.setTextColor(getResources().getColor(R.color.t4));
        titleDivider.setBackgroundColor(getResources().getColor(R.color.p1));
        ThemeUtil.setTintList(loadingIcon, ThemeUtil.getPrimaryIconColor(this));
        progressText.setTextColor(getResources().getColor(R.color.t3));
        folderList.setDivider(getResources().getDrawable(R.color.b1));
        // folderAdapter stays null until the folders have loaded, so there may be no rows to
        // refresh yet.
        if (folderAdapter != null)
            folderAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each AlbumFolder to a row that shows its name, its photo count and its first photo as
     * a thumbnail.
     */
    class FolderAdapter extends BaseAdapter {
        Context context;
        List<AlbumFolder> folders;
        DisplayImageOptions displayOptions;

        FolderAdapter(Context context, List<AlbumFolder> folders) {
            this.context = context;
            this.folders = folders;

            // Replaces the activity's lists rather than appending to them, so entries from an
            // earlier adapter do not remain.
            folderPaths = new ArrayList<String>();
            folderNames = new ArrayList<String>();
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Thumbnails are cached in memory only. The same placeholder icon is shown while
            // loading, for an empty URI and on failure. RGB_565 uses 2 bytes per pixel instead of
            // the 4 of ARGB_8888.
            builder.cacheInMemory(true);
            builder.cacheOnDisk(false);
            builder.showImageOnLoading(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.showImageForEmptyUri(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.showImageOnFail(R.mipmap.fx_photo2pdf_file_type_pdf);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new SimpleBitmapDisplayer());
            displayOptions = builder.build();

            for (AlbumFolder item : folders) {
                folderPaths.add(item.getPath());
                folderNames.add(item.getName());
            }

        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated and its views are kept in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (FolderViewHolder) convertView.getTag();
            } else {
                holder = new FolderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fx_photo2pdf_item_albumfoler, null);

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.fx_photo2pdf_item_albumfoler_imageView);
                holder.title = (TextView) convertView.findViewById(R.id.fx_photo2pdf_item_albumfoler_textview);
                convertView.setTag(holder);
            }

            // Background and title color are set on every bind, not only at inflation, so
            // notifyDataSetChanged after a theme switch recolors existing rows.
            convertView.setBackground(context.getResources().getDrawable(R.drawable.fx_photo2pdf_white_gray_bg_selector));
            holder.title.setTextColor(context.getResources().getColor(R.color.t4));

            String name = folders.get(position).getName();
            // The title is the folder name followed by its photo count in parentheses. For
            // example, a folder named Camera with 12 photos shows Camera(12).
            holder.title.setText(name + "("
                    + folders.get(position).getPhotos().size() + ")");


            // An empty folder gets no image request. Otherwise the first photo is loaded with a
            // target width of a quarter of the screen and a height given as 0.
            if (folders.get(position).getPhotos().size() > 0) {

                ImageLoader.getInstance().displayImage(folders.get(position).getPhotos().get(0).getImageUri(), new ImageViewAware(holder.thumbnail), displayOptions, new ImageSize(AppDisplay.getScreenWidth() / 4, 0), null, null);
            }

            return convertView;
        }

        private class FolderViewHolder {
            ImageView thumbnail;
            TextView title;

        }
    }


}
