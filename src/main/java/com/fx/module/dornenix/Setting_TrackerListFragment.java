/*
 * Shows the saved trackers in a list, lets the user check rows in edit mode and delete them, and
 * opens a detail dialog for a row otherwise. handleCreate builds the views in init, then fills the
 * shared trackers list through refreshTrackers. The trackers list, the selectedPositions list and
 * the editMode flag are shared by the title-bar buttons, the item click handler and the adapter,
 * and each adapter rebuild reads them again. Every view and resource lookup is preceded by an
 * FmResource.register call for the same id, so later lookups by name also resolve.
 */
package com.fx.module.dornenix;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.plat.FxFragmentActivityV4;
import com.fx.module.sharedreview.DocInfoDialog;
import com.fx.module.sharedreview.ReviewXmlHelper;
import com.fx.module.sharedreview.ReviewerInfo;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;
import app.dornenix.TrackerItem;

import app.display.DeviceUtil;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the saved trackers. Edit mode shows a checkbox on each row and deletes the checked rows
 * through ReviewXmlHelper. Outside edit mode, tapping a row opens its detail dialog.
 */
public class Setting_TrackerListFragment extends FxFragmentActivityV4 {
	private ListView trackerList;
    UIThemeTextView editButton;
    UIThemeTextView doneButton;
    UIThemeImageView deleteButton;
    ReviewXmlHelper trackerManager = new ReviewXmlHelper();
    ArrayList<TrackerItem> trackers = new ArrayList<>();
    /**
     * Holds list positions, not items, so an entry only points at the right tracker while trackers
     * keeps its order; it is cleared when edit mode starts and after a delete, but not when Done
     * is tapped.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Replaced with a new instance after a delete and on a language refresh, so code should read
     * the field each time instead of keeping its own reference.
     */
    TrackerListAdapter adapter = new TrackerListAdapter();
    /**
     * Read by getView to show or hide the checkboxes and by the item click handler to choose
     * between toggling a row and opening its detail.
     */
    private boolean editMode;
    /**
     * Stays null until handleCreate finishes, which keeps handleResume from comparing languages
     * before the views exist.
     */
    private String languageCode;

    private void init() {
        FmResource.register(FmResource.R2.layout, "setting_tracker", R.layout._30500_setting_tracker);
        setContentView(R.layout._30500_setting_tracker);
        FmResource.register(FmResource.R2.id, "setting_tracker_title", R.id.setting_tracker_title);
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.setting_tracker_title);

        FmResource.register(FmResource.R2.id, "setting_tracker_back", R.id.setting_tracker_back);
        ImageView backbt = (ImageView)this.findViewById(R.id.setting_tracker_back);
        backbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        FmResource.register(FmResource.R2.id, "setting_track_title_delete", R.id.setting_track_title_delete);
        deleteButton = (UIThemeImageView)this.findViewById(R.id.setting_track_title_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing checked means nothing to delete, so the list is left as it is.
                if(selectedPositions.size() == 0){return;}
                removeSelectedTrackers();
                // A new adapter is set so every row is rebuilt from the shortened trackers list
                // instead of reusing rows bound to old positions.
                adapter = new	TrackerListAdapter();
                trackerList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        });

        FmResource.register(FmResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
        editButton = (UIThemeTextView)this.findViewById(R.id.setting_tracker_title_edit);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no trackers there is nothing to select, so edit mode is not entered.
                if(trackers.size() == 0) { return;}
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                editMode = true;
                adapter.notifyDataSetChanged();
                // Clearing here drops any positions left from an earlier edit session that ended
                // with Done.
                selectedPositions.clear();
            }

        });

        FmResource.register(FmResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
        doneButton = (UIThemeTextView)this.findViewById(R.id.setting_tracker_title_done);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doneButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editMode = false;
                // The current row views are detached before the change is announced, so the list
                // lays its rows out again with the checkboxes hidden.
                trackerList.removeAllViewsInLayout();
                adapter.notifyDataSetChanged();
            }

        });
        FmResource.register(FmResource.R2.id, "setting_tracker_list", R.id.setting_tracker_list);
        trackerList = (ListView)findViewById(R.id.setting_tracker_list);

        trackerList.setAdapter(adapter);
        trackerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that isFastDoubleClick reports as a rapid repeat are ignored, which keeps
                // one row from being toggled twice or opening two dialogs.
                if(!AppCommonUtil.isFastDoubleClick()) {
                    if(editMode) {
                        // The tag was set on the wrapping LinearLayout in getView, which is the
                        // row view the list passes here.
                        TrackerItemHolder holder = (TrackerItemHolder)view.getTag();
                        adapter.toggleSelection(holder,position);
                        adapter.notifyDataSetChanged();
                    } else {
                        openTrackerDetail(position);
                    }
                }
            }

        });
    }

    /**
     * Removes the checked trackers from memory, asks trackerManager to delete their records by
     * path, and resets the title bar when no trackers remain.
     */
    private void removeSelectedTrackers() {
        ArrayList<String> paths = new ArrayList<>();
        // Sorting ascending and then walking backwards removes the highest positions first; for
        // checked positions 3 and 1, the loop removes 3 and then 1, so removing 1 never shifts the
        // item still waiting at 3.
        Collections.sort(selectedPositions);
        // Remove from the highest position down so lower indexes stay valid
        for(int i = selectedPositions.size()-1;i >=0; --i) {
            // The cast unboxes the Integer so trackers.remove takes an index; with the boxed value
            // it would call remove(Object) and match no TrackerItem.
            int pos = (int)selectedPositions.get(i);
            String path = trackers.get(pos).path;
            // Paths are gathered in descending position order before the records are deleted.
            paths.add(path);
            trackers.remove(pos);
        }
        this.selectedPositions.clear();
        trackerManager.deleteRecords(paths);
        // When the last tracker is gone the buttons return to their non-edit layout, Edit is
        // disabled, and the empty-list text is shown.
        if(this.trackers.size() < 1) {
            deleteButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            editButton.setEnabled(false);
            editButton.setThemeTextColorAttr(0);
            editButton.setThemeTextColorAttr(R.attr.theme_color_text_disable);
            FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
            TextView noJoinedTip = (TextView)findViewById(R.id.setting_tracker_view);
            FmResource.register(FmResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
            noJoinedTip.setText(this.getString(R.string.setting_tracker_nojoined));
        }else {
            editButton.setEnabled(true);
            editButton.setThemeTextColorAttr(R.attr.theme_color_primary);
        }
    }

    /**
     * Builds each row from the trackers list at bind time, so any change to trackers must be
     * followed by notifyDataSetChanged or a new adapter.
     */
    class TrackerListAdapter extends BaseAdapter {
        View inflatedItem;

        /**
         * Flips the row's checkbox and keeps selectedPositions in step with it.
         */
        public void toggleSelection(TrackerItemHolder holder,int position) {
            if (!holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(true);
                selectedPositions.add(position);
            } else {
                holder.checkBox.setChecked(false);
                // indexOf turns the position value into its index in the list, so remove takes out
                // that entry instead of treating the position itself as an index.
                selectedPositions.remove(selectedPositions.indexOf(position));
            }
        }

        @Override
        public int getCount() {
            return trackers.size();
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
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            TrackerItemHolder holder;
            // Each row reads its tracker by position at bind time, so positions must still match
            // the current trackers list.
            TrackerItem entry = trackers.get(position);
            if (convertView == null) {
                // Each new row is a LinearLayout wrapping the inflated item, and the holder is
                // stored as the wrapper's tag so recycled rows and item clicks can find it.
                LinearLayout recentItem = new LinearLayout(Setting_TrackerListFragment.this.getApplicationContext());
                convertView = recentItem;
                holder = new TrackerItemHolder();
                FmResource.register(FmResource.R2.layout, "setting_tracker_listitem", R.layout._30500_setting_tracker_listitem);
                inflatedItem = View.inflate(Setting_TrackerListFragment.this.getApplicationContext(), R.layout._30500_setting_tracker_listitem, null);
                FmResource.register(FmResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);
                RelativeLayout ly = (RelativeLayout) inflatedItem.findViewById(R.id.setting_tracker_listitem_ly);

                FmResource.register(FmResource.R2.id, "setting_tracker_listitem_name", R.id.setting_tracker_listitem_name);
                holder.title = (TextView) inflatedItem.findViewById(R.id.setting_tracker_listitem_name);
                FmResource.register(FmResource.R2.id, "setting_tracker_listitem_path", R.id.setting_tracker_listitem_path);
                holder.path = (TextView) inflatedItem.findViewById(R.id.setting_tracker_listitem_path);
                FmResource.register(FmResource.R2.id, "setting_tracker_listitem_checkbox", R.id.setting_tracker_listitem_checkbox);
                holder.checkBox = (CheckBox) inflatedItem.findViewById(R.id.setting_tracker_listitem_checkbox);
                FmResource.register(FmResource.R2.id, "setting_sharereview_track_gotoiv", R.id.setting_sharereview_track_gotoiv);
                holder.gotoIcon = (ImageView) inflatedItem.findViewById(R.id.setting_sharereview_track_gotoiv);
                recentItem.setTag(holder);
                FmResource.register(FmResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);
                // Only left and right margins are set, using the tablet pair or the phone pair of
                // dimensions chosen by DeviceUtil.isTablet; top and bottom stay at zero.
                LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) ((RelativeLayout) inflatedItem.findViewById(R.id.setting_tracker_listitem_ly)).getLayoutParams();
                if(DeviceUtil.isTablet()) {
                    FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
                    int left = FmResource.getDimension("ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
                    FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
                    margin.setMargins(left, 0, FmResource.getDimension("ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad), 0);
                }else {
                    FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
                    int left = FmResource.getDimension("ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
                    FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
                    margin.setMargins(left, 0, FmResource.getDimension("ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone), 0);
                }

                recentItem.addView(inflatedItem);
            } else {
                holder = (TrackerItemHolder)convertView.getTag();
                // A recycled row may still show a check from the position it showed before, so it
                // is unchecked and then re-checked below only if this position is selected.
                holder.checkBox.setChecked(false);
            }

            holder.title.setText(entry.name);
            // Show the folder part of the path
            int lastindex = entry.path.lastIndexOf('/');
            // Keeps the text before the last slash; "/docs/a.pdf" shows "/docs", while "a.pdf"
            // (index -1) and "/a.pdf" (index 0) show the whole path because the index is not above
            // zero.
            holder.path.setText(entry.path.substring(0,lastindex > 0?lastindex:entry.path.length()));
            CheckBox checkBox = holder.checkBox;
            if(editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if(selectedPositions.contains(position)) {
                    checkBox.setChecked(true);
                }
                // The listener is set on every bind so it captures this row's current position,
                // not the position of the row it was recycled from.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(checkBox.isChecked()) {
                            selectedPositions.add(position);
                        } else {
                            selectedPositions.remove(selectedPositions.indexOf(position));
                        }
                    }

                });
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The go-to icon opens the detail in both modes, unlike a row tap, which only does so
            // outside edit mode.
            holder.gotoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openTrackerDetail(position);
                }

            });
            return convertView;
        }
    }

    class TrackerItemHolder {
        public TextView title;
        public TextView path;
        public CheckBox checkBox;
        public ImageView gotoIcon;
    }

    /**
     * Chooses the reviewer loader by the tracker's kind: kind 1 loads by path and review id, any
     * other kind loads by review id alone.
     */
    private void openTrackerDetail(int pos) {
        int type = trackers.get(pos).kind;
        String docName = trackers.get(pos).path;
        String docPath = trackers.get(pos).reviewId;
        // The same list given to the loader is then passed to setDocInfo.
        ArrayList<String> users = new ArrayList<>();
        // This local list shadows the trackers field; from here on the name means the loaded
        // reviewers.
        ArrayList<ReviewerInfo> trackers = type==1?trackerManager.loadReviewers(docName, docPath, users):trackerManager.loadReviewersById(docPath,users);
        DocInfoDialog dialog = new DocInfoDialog(this);
        dialog.setReviewers(trackers);
        dialog.setDocInfo(users);
        // The deadline is shown only for kind 1 and hidden for every other kind.
        if(type==1) {
            dialog.setDeadlineHidden(1, false);
        } else {
            dialog.setDeadlineHidden(1, true);
        }
        dialog.showDialog();
    }

    /**
     * Fills trackers from trackerManager, then enables Edit only when at least one tracker exists;
     * it uses editButton, so init must run first.
     */
    private void refreshTrackers() {
        this.trackerManager.loadTrackerItems(this.trackers);
        if(this.trackers.size() < 1) {
            editButton.setEnabled(false);
            editButton.setThemeTextColorAttr(0);
            editButton.setThemeTextColorAttr(R.attr.theme_color_text_disable);
            FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
            TextView noJoinedTip = (TextView)findViewById(R.id.setting_tracker_view);
            FmResource.register(FmResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
            noJoinedTip.setText(this.getString(R.string.setting_tracker_nojoined));
        }else {
            editButton.setEnabled(true);
            editButton.setThemeTextColorAttr(R.attr.theme_color_primary);
        }
    }

    @Override
    protected void handleResume() {
        super.handleResume();
        // The texts are reloaded only when the system language differs from the one recorded at
        // creation or at the last reload.
        if(this.languageCode != null && !this.languageCode.equals(Locale.getDefault().getLanguage())) {
            this.languageCode = Locale.getDefault().getLanguage();
            this.refreshLanguage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are also forwarded to the read manager from AppManager, so it is
        // notified for this screen.
        com.fx.app.AppManager.getInstance().getReadManager().onConfigurationChanged(this,newConfig);
    }

    public void refreshLanguage() {
        FmResource.register(FmResource.R2.id, "setting_tracker_title_back", R.id.setting_tracker_title_back);
        TextView titleTV = (TextView)this.findViewById(R.id.setting_tracker_title_back);
        FmResource.register(FmResource.R2.string, "setting_tracker_back_description", R.string.setting_sharereview_tracker_title);
        String title = this.getString(R.string.setting_sharereview_tracker_title);
        titleTV.setText(title);

        FmResource.register(FmResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
        TextView edit = (TextView)findViewById(R.id.setting_tracker_title_edit);
        FmResource.register(FmResource.R2.string, "setting_tracker_edit", R.string.setting_tracker_edit);
        edit.setText(this.getString(R.string.setting_tracker_edit));

        FmResource.register(FmResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
        TextView done = (TextView)findViewById(R.id.setting_tracker_title_done);
        FmResource.register(FmResource.R2.string, "setting_tracker_done", R.string.setting_tracker_done);
        done.setText(this.getString(R.string.setting_tracker_done));

        FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
        TextView joined = (TextView)findViewById(R.id.setting_tracker_view);
        FmResource.register(FmResource.R2.string, "setting_tracker_joined", R.string.setting_tracker_joined);
        joined.setText(this.getString(R.string.setting_tracker_joined));

        // A new adapter is set after the old rows are detached, so every row is rebuilt with the
        // current language.
        trackerList.removeAllViewsInLayout();
        adapter = new TrackerListAdapter();
        trackerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void handleCreate(Bundle arg0) {
        // The window flags are applied before the superclass create.
        com.fx.app.theme.ThemeUtil2.applyFullscreenFlags(this);
        super.handleCreate(arg0);
        // init comes before refreshTrackers because refreshTrackers uses editButton, which init
        // looks up.
        init();
        refreshTrackers();
        this.languageCode = Locale.getDefault().getLanguage();
    }

}
