/*
 * Builds a settings dialog whose content depends on a setting key. The constructor fills the
 * option labels for that key and then builds the toolbar and the content, in that order. initViews
 * shows either a single-choice list or a pair of permission switches, sets the titles, and seeds
 * the adapter's selected row from the stored preference. It then attaches listeners that write
 * each change straight back to the preference store. Most list keys store a 1-based value, while
 * the measuring and volume keys store the 0-based row index itself, so every key converts between
 * row and stored value in its own way.
 */
package com.fx.module.setting;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.Locale;

public class SettingOptionDialog extends ButtonDialog {

    private View dialogRootView;
    private LinearLayout titleContainer3;

    private Activity activity;
    /**
     * Chooses the labels, the titles, the visible section and which preference this dialog edits.
     */
    private String settingKey = "";

    private View contentView;
    /**
     * Starts empty, so a key that fills no labels gives the adapter zero rows.
     */
    private String[] options = new String[] {};
    private SettingOptionAdapter optionAdapter;
    /**
     * Both switches are used only by the permission section, and each one mirrors a stored
     * boolean.
     */
    private Switch regSwitch;
    private Switch reviewSwitch;

    private IUIBaseBar toolBar;
    private IUIBaseBarItem titleItem;
    private IUIBaseBarItem backItem2;

    public SettingOptionDialog(Activity activity , final String settingKey) {
        super(activity);
        this.activity = activity;
        this.settingKey = settingKey;
        Locale.getDefault().getLanguage();

        // Both switch statements on this key would throw NullPointerException on a null String, so
        // an empty key is used instead and reaches the default cases.
        if(this.settingKey == null) {
            this.settingKey = "";
        }

        // Each branch fills three labels, and their order must match the values the listeners
        // save, so reordering labels changes what gets stored. The permission key fills none and
        // leaves the array empty.
        switch (this.settingKey) {
            case "setting_cpdf_collect_type":
            case "setting_cloud_sync_collection":
                options = new String[3];
                options[0] = FmResource.getString(R.string.setting_cpdf_collect_disable) ;
                options[1] = FmResource.getString(R.string.setting_cpdf_collect_wifi);
                options[2] = FmResource.getString(R.string.setting_cpdf_collect_wifi_cell);
                break;
            // These labels are fixed text, and indexToSyncSize and syncSizeToIndex translate
            // between rows and the stored numbers 10, 20 and 30.
            case "setting_cloud_sync_size":
                options = new String[3];
                options[0] = "10M";
                options[1] = "20M";
                options[2] = "30M";
                break;
            case "page_layout_mode":
                options = new String[3];
                options[0] = FmResource.getString(R.string.setting_file_singlepage);
                options[1] = FmResource.getString(R.string.rv_page_present_continuous);
                options[2] = FmResource.getString(R.string.rd_reflow_topbar_title);
                break;
            case "measuring_key_mode":
                options = new String[3];
                options[0] = FmResource.getString(R.string.measure_unit_inches);
                options[1] = FmResource.getString(R.string.measure_unit_cms);
                options[2] = FmResource.getString(R.string.measure_unit_mms);
                break;
            case "volume_key_mode":
                options = new String[3];
                options[0] = FmResource.getString(R.string.fx_string_none);
                options[1] = FmResource.getString(R.string.setting_volume_key_action_page_flipping);
                options[2] = FmResource.getString(R.string.setting_volume_key_action_zoom);
                break;
            default:
                break;
        }

        // The toolbar must exist before initViews, because initViews sets the title item's text.
        // Both steps need the options array already filled.
        initToolBar();
        initViews();
    }

    /**
     * Maps a stored value of 1 to 3 onto rows 0 to 2. Any other value is replaced by
     * options.length and so selects the last row: with three labels, a stored 0 or 7 both give row
     * 2.
     */
    private int toOptionIndex(int value) {
        if(value < 1 || value > 3) {
            value = options.length;
        }
        return value - 1;
    }

    /**
     * Replaces the contents of the dialog's top title container with a toolbar. It holds a back
     * item at the left that dismisses the dialog and a bold title in the centre. The title text
     * set here is only a default, which initViews overwrites for each key.
     */
    private void initToolBar()
    {
        dialogRootView = getRootView();
        titleContainer3 = (LinearLayout) dialogRootView.findViewById(R.id.dlg_top_title);

        toolBar = new BaseBar2(activity);
        backItem2 = new ToolbarItem(activity);
        backItem2.setImageResource(R.drawable.nui_ic_title_back);
        backItem2.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        titleItem = new ToolbarItem(activity);
        titleItem.setText(FmResource.getString(R.string.setting_cpdf_collect));
        // The dimension is read in pixels and converted with pxToDp before being used as the text
        // size.
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        titleItem.setTypeface(Typeface.DEFAULT_BOLD);
        toolBar.addItemAt(backItem2, IUIBaseBar.ItemPosition.Position_LT);
        toolBar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        titleContainer3.removeAllViews();
        titleContainer3.addView(toolBar.getContentView());
        backItem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SettingOptionDialog.this.dismiss();
            }
        });
    }

    /**
     * Inflates one layout that holds a list section and a permission section, and shows one of
     * them according to the key. For list keys it seeds the adapter's selected row from the stored
     * value and attaches a click listener that saves the choice. The adapter is attached only
     * after the switch, so its selected index is already set when the rows are first drawn.
     */
    private void initViews() {

        contentView = View.inflate(activity, R.layout.nui_setting_cpdf_collect, null);
        optionAdapter = new SettingOptionAdapter(activity, options);
        setContentView(contentView);

        TextView titleTv = (TextView)contentView.findViewById(R.id.setting_cpdf_collect_title_tv);
        titleTv.setAllCaps(true);
        LinearLayout contentLayout = (LinearLayout)contentView.findViewById(R.id.setting_cpdf_collect_content);
        ListView listView = (ListView)contentView.findViewById(R.id.setting_cpdf_collect_lv);

        LinearLayout permissionLayout = (LinearLayout)contentView.findViewById(R.id.setting_cpdf_permission_content);
        regSwitch = (Switch)contentView.findViewById(R.id.permission_content_reg_button);
        reviewSwitch = (Switch)contentView.findViewById(R.id.permission_content_startreview_button);

        switch (settingKey) {
            case "setting_cpdf_collect_type":
            case "setting_cloud_sync_collection":
                contentLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                if("setting_cpdf_collect_type".equals(settingKey)) {
                    FmResource.getIdentifier(FmResource.R2.string, "setting_cpdf_collect", R.string.setting_cpdf_collect);
                    titleItem.setText(FmResource.getString(R.string.setting_cpdf_collect));
                    FmResource.getIdentifier(FmResource.R2.string, "setting_cpdf_collect", R.string.setting_cpdf_collect);
                    titleTv.setText(FmResource.getString(R.string.setting_cpdf_collect));
                }else{
                    FmResource.getIdentifier(FmResource.R2.string, "setting_cloudsync_collection", R.string.setting_cloudsync_collection);
                    titleItem.setText(FmResource.getString(R.string.setting_cloudsync_collection));
                    FmResource.getIdentifier(FmResource.R2.string, "setting_cloudsync_collection", R.string.setting_cloudsync_collection);
                    titleTv.setText(FmResource.getString(R.string.setting_cloudsync_collection));
                }
                // Collect and sync values are stored 1-based, so they go through toOptionIndex.
                // The listener below keeps the same convention by writing index + 1: tapping row 1
                // stores 2.
                if(AppCommonUtil.isEqual(settingKey ,"setting_cpdf_collect_type")) {
                    optionAdapter.setSelectedIndex(toOptionIndex(AppManager.getInstance().getPreferenceKeys().getCpdfCollectType()));
                }else{
                    optionAdapter.setSelectedIndex(toOptionIndex(AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto()));
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        optionAdapter.setSelectedIndex(index);
                        // The redraw moves the check icon from the old row to the tapped one.
                        optionAdapter.notifyDataSetChanged();
                        if("setting_cpdf_collect_type".equals(settingKey)) {
                            AppManager.getInstance().getPreferenceKeys().setCpdfCollectType(index + 1);
                        }else if("setting_cloud_sync_collection".equals(settingKey)){
                            AppManager.getInstance().getPreferenceKeys().setCloudSyncAuto(index + 1);
                        }

                    }

                });
                break;
            case "setting_cloud_sync_size":
                permissionLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                FmResource.getIdentifier(FmResource.R2.string, "setting_cloudsync_size", R.string.setting_cloudsync_size);
                titleItem.setText(FmResource.getString(R.string.setting_cloudsync_size));
                FmResource.getIdentifier(FmResource.R2.string, "setting_cloudsync_size", R.string.setting_cloudsync_size);
                titleTv.setText(FmResource.getString(R.string.setting_cloudsync_size));
                // A stored 15 maps to row 1 and a stored 25 to row 2 through syncSizeToIndex.
                optionAdapter.setSelectedIndex(syncSizeToIndex(AppManager.getInstance().getPreferenceKeys().getCloudSyncSize()));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        optionAdapter.setSelectedIndex(index);
                        optionAdapter.notifyDataSetChanged();
                        // Row 0 saves 10, row 1 saves 20 and any other row saves 30.
                        AppManager.getInstance().getPreferenceKeys().setCloudSyncSize(indexToSyncSize(index));
                    }

                });
                break;
            case "setting_cpdf_permission":
                contentLayout.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.VISIBLE);
                FmResource.getIdentifier(FmResource.R2.string, "setting_cpdf_permission", R.string.setting_cpdf_permission);
                titleItem.setText(FmResource.getString(R.string.setting_cpdf_permission));
                FmResource.getIdentifier(FmResource.R2.string, "setting_cpdf_permission", R.string.setting_cpdf_permission);
                titleTv.setText(FmResource.getString(R.string.setting_cpdf_permission));
                // Each switch starts from its stored flag, using the same defaults as the click
                // handlers below: true for the reg flag and false for the review flag.
                if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version",true)){
                    regSwitch.setChecked(true);
                }else{
                    regSwitch.setChecked(false);
                }
                if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview",false)){
                    reviewSwitch.setChecked(true);
                }else{
                    reviewSwitch.setChecked(false);
                }
                regSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler flips the stored flag and then sets the switch to the new
                        // value. The switch therefore ends up matching the preference, not just
                        // whatever toggle the click itself produced.
                        if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version",true)){
                            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,"setting_cpdf_reg_new_version",false);
                            regSwitch.setChecked(false);
                        }else{
                            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,"setting_cpdf_reg_new_version",true);
                            regSwitch.setChecked(true);
                        }
                    }
                });

                reviewSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview",false)){
                            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,"setting_cpdf_start_creview",false);
                            reviewSwitch.setChecked(false);
                        }else{
                            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,"setting_cpdf_start_creview",true);
                            reviewSwitch.setChecked(true);
                        }
                    }
                });
                break;
            case "page_layout_mode":
                contentLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                FmResource.getIdentifier(FmResource.R2.string, "setting_page_mode", R.string.setting_page_mode);
                titleItem.setText(FmResource.getString(R.string.setting_page_mode));
                FmResource.getIdentifier(FmResource.R2.string, "setting_page_mode", R.string.setting_page_mode);
                titleTv.setText(FmResource.getString(R.string.setting_page_mode));
                optionAdapter.setSelectedIndex(pageModeToIndex(AppManager.getInstance().getPreferenceKeys().getPageLayoutMode()));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        // Tapping the row that already matches the stored mode returns early, so
                        // nothing is redrawn or written.
                        if( pageModeToIndex(AppManager.getInstance().getPreferenceKeys().getPageLayoutMode()) == index){
                            return;
                        }
                        optionAdapter.setSelectedIndex(index);
                        optionAdapter.notifyDataSetChanged();
                        // Page mode is stored 1-based to match pageModeToIndex: tapping row 2
                        // stores 3.
                        AppManager.getInstance().getPreferenceKeys().setPageLayoutMode(index + 1);
                    }

                });
                break;
            case "measuring_key_mode":
                contentLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                titleItem.setText(FmResource.getString(R.string.measure_units));
                titleTv.setText(FmResource.getString(R.string.measure_units));
                // The stored value is used directly as the row index, so stored values 0 to 2
                // correspond to the labels in order, with no 1-based offset.
                optionAdapter.setSelectedIndex(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        if(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode() == index) {
                            return;
                        }
                        optionAdapter.setSelectedIndex(index);
                        optionAdapter.notifyDataSetChanged();
                        AppManager.getInstance().getPreferenceKeys().setMeasuringKeyMode(index);
                    }

                });
                break;
            case "volume_key_mode":
                contentLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                titleItem.setText(FmResource.getString(R.string.setting_volume_key_action));
                titleTv.setText(FmResource.getString(R.string.setting_volume_key_action));
                // Like the measuring units, the volume key mode is stored as the 0-based row
                // index, unlike the 1-based keys above.
                optionAdapter.setSelectedIndex(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        if(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode() == index) {
                            return;
                        }
                        optionAdapter.setSelectedIndex(index);
                        optionAdapter.notifyDataSetChanged();
                        AppManager.getInstance().getPreferenceKeys().setVolumeKeyMode(index);
                    }

                });
                break;
            // Any other key, including the empty key that replaces null, gets empty titles, both
            // sections hidden, and an adapter over the empty options array.
            default:
                titleItem.setText("");
                titleTv.setText("");
                optionAdapter.setSelectedIndex(0);
                contentLayout.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.GONE);
                break;
        }
        listView.setAdapter(optionAdapter);

    }
    /**
     * Rows 0 and 1 give 10 and 20, and every other index, including a negative one, gives 30.
     */
    private int indexToSyncSize(int i){
        if(i == 0){
            return 10;
        }else if(i==1){
            return 20;
        }else{
            return 30;
        }
    }
    /**
     * The inverse of indexToSyncSize, but done with ranges. Sizes up to 10, including zero and
     * negatives, give row 0; 11 to 20 give row 1; anything larger gives row 2. An unexpected
     * stored size therefore still selects a row.
     */
    private int syncSizeToIndex(int i){
        if(i<=10){
            return 0;
        }else if(i>10 && i<=20){
            return 1;
        }else{
            return 2;
        }
    }
    /**
     * Stored values 1 to 3 map to rows 0 to 2. Anything else maps to row 0.
     */
    private int pageModeToIndex(int i){
        if(i<1 || i>3){
            return 0;
        }
        return i - 1;
    }
}
