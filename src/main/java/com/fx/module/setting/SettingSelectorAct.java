/*
 * Shows one settings screen, picked by the "settingItemName" intent extra. handleCreate builds the
 * row labels for that setting. setupView then sets the titles, marks the stored choice in the list
 * and wires click handlers that write a new choice back through AppManager's preference keys. The
 * "setting_cpdf_permission" screen shows two switches backed by boolean preferences instead of the
 * list, and an unknown name hides both panels. Stored values and list rows are numbered
 * differently per setting, so small helpers convert between them. handleResume re-runs setupView
 * when the device language changes.
 */
package com.fx.module.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.plat.FxFragmentActivityV4;
import com.fx.app.settings.SettingsStore;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

import java.util.Locale;

public class SettingSelectorAct extends FxFragmentActivityV4 
{

	/** adapter */
	private SettingOptionAdapter adapter;
	/**options */
	private String[] options  = {};
	/**setting item name*/
	private String settingName = "";
	
	/**language**/
	private String language;
	
	/**
	 * Switches for the permission screen, kept as fields because their click listeners update
	 * them.
	 */
	private Switch regSwitch;
	private Switch startReviewSwitch;
	
	@Override
	protected void handleCreate(Bundle savedInstanceState)
	{
		super.handleCreate(savedInstanceState);
		
		ThemeUtil2.applyFullscreenFlags(this);
		
		setContentView(R.layout.nui_setting_cpdf_collect);
		
		// Captured before the views are filled so a later resume can detect a language change.
		language = Locale.getDefault().getLanguage();
		
		settingName = getIntent().getStringExtra("settingItemName");
		// A missing extra becomes "" because a Java switch on a null String throws
		// NullPointerException; "" falls into the default branches here and in setupView.
		if(settingName == null)
		{
			settingName = "";
		}
		
		// Labels must exist before setupView, since the adapter receives the array when it is
		// built. Row order matters because click handlers store the row position.
		switch (settingName) {
			case "volume_key_mode":
				options = new String[]{
						FmResource.getString(R.string.fx_string_none), 
						FmResource.getString(R.string.setting_volume_key_action_page_flipping), 
						FmResource.getString(R.string.setting_volume_key_action_zoom)};
				break;
	
			case "measuring_key_mode":
				options = new String[]{
						FmResource.getString(R.string.measure_unit_inches), 
						FmResource.getString(R.string.measure_unit_cms), 
						FmResource.getString(R.string.measure_unit_mms)};
				break;
				
			case "page_layout_mode":
				options = new String[]{
						FmResource.getString(R.string.setting_file_singlepage), 
						FmResource.getString(R.string.rv_page_present_continuous),
						FmResource.getString(R.string.rd_reflow_topbar_title)};
				break;
				
			case "setting_cpdf_collect_type":
			// Both collection settings share the same three labels and the same 1..3 stored
			// values.
			case "setting_cloud_sync_collection":
				options = new String[]{
						FmResource.getString(R.string.setting_cpdf_collect_disable), 
						FmResource.getString(R.string.setting_cpdf_collect_wifi), 
						FmResource.getString(R.string.setting_cpdf_collect_wifi_cell)};
				break;
				
			case "setting_cloud_sync_size":
				// Labels line up with indexToSyncSize, where rows 0, 1 and 2 store 10, 20 and 30.
				options = new String[]{"10M", "20M", "30M"};
				break;
					
			default: break;
		}
		// Set up view
		setupView();
		
	}
	
	/**
	 * Set up view
	 */
	private void setupView() 
	{
		// A new adapter is made on every call, including the rebuild from handleResume, so the
		// selected index is set again from the stored preference.
		adapter = new SettingOptionAdapter(this,options);
		
		ImageView settingBackImg = (ImageView) findViewById(R.id.setting_cpdf_collect_back);
		TextView topTitle = (TextView) findViewById(R.id.setting_cpdf_collect_top_title);
		TextView title = (TextView) findViewById(R.id.setting_cpdf_collect_title_tv);
		title.setAllCaps(true);
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.setting_cpdf_collect_content);
		ListView listView = (ListView) findViewById(R.id.setting_cpdf_collect_lv);
		
		
		LinearLayout permissionLayout = (LinearLayout) findViewById(R.id.setting_cpdf_permission_content);
		regSwitch = (Switch) findViewById(R.id.permission_content_reg_button);
		startReviewSwitch = (Switch) findViewById(R.id.permission_content_startreview_button);
		
		// The back image closes this screen; each choice is already stored when it is clicked.
		settingBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		switch (settingName) 
		{
			case "volume_key_mode":
				
				contentLayout.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
				
				topTitle.setText(FmResource.getString(R.string.setting_volume_key_action));
				title.setText(FmResource.getString(R.string.setting_volume_key_action));
				// Volume key mode is stored as the row index itself, so no conversion is needed.
				adapter.setSelectedIndex(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode());
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Tapping the row that is already stored does nothing; otherwise the row
						// index is saved as the new mode.
						if(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode() != position)
						{
							adapter.setSelectedIndex(position);
							adapter.notifyDataSetChanged();
							
							AppManager.getInstance().getPreferenceKeys().setVolumeKeyMode(position);
						}
					}
				});
				break;
	
			case "measuring_key_mode":
				
				contentLayout.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
				
				topTitle.setText(FmResource.getString(R.string.measure_units));
				title.setText(FmResource.getString(R.string.measure_units));
				adapter.setSelectedIndex(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode());
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						if(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode() != position)
						{
							adapter.setSelectedIndex(position);
							adapter.notifyDataSetChanged();
							
							AppManager.getInstance().getPreferenceKeys().setMeasuringKeyMode(position);
						}
					}
				});
	
				break;
				
			case "page_layout_mode":
				
				contentLayout.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
				
				FmResource.checkResId(FmResource.R2.string, "setting_page_mode", R.string.setting_page_mode);
				topTitle.setText(FmResource.getString(R.string.setting_page_mode));
				FmResource.checkResId(FmResource.R2.string, "setting_page_mode", R.string.setting_page_mode);
				title.setText(FmResource.getString(R.string.setting_page_mode));
				// Page layout is stored as 1..3; for example, stored 2 selects row 1.
				adapter.setSelectedIndex(pageModeToIndex(AppManager.getInstance().getPreferenceKeys().getPageLayoutMode()));
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						if(pageModeToIndex(AppManager.getInstance().getPreferenceKeys().getPageLayoutMode()) != position)
						{
							adapter.setSelectedIndex(position);
							adapter.notifyDataSetChanged();
							
							// Rows are shifted back to stored values: row 2 is saved as 3.
							AppManager.getInstance().getPreferenceKeys().setPageLayoutMode(position + 1);
						}
					}
				});
				break;
				
			case "setting_cpdf_collect_type":
			case "setting_cloud_sync_collection":
				
				contentLayout.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
				
				if("setting_cpdf_collect_type".equals(settingName))
				{
					FmResource.checkResId(FmResource.R2.string, "setting_cpdf_collect", R.string.setting_cpdf_collect);
					topTitle.setText(FmResource.getString(R.string.setting_cpdf_collect));
					FmResource.checkResId(FmResource.R2.string, "setting_cpdf_collect", R.string.setting_cpdf_collect);
					title.setText(FmResource.getString(R.string.setting_cpdf_collect));
				}
				else
				{
					FmResource.checkResId(FmResource.R2.string, "setting_cloudsync_collection", R.string.setting_cloudsync_collection);
					topTitle.setText(FmResource.getString(R.string.setting_cloudsync_collection));
					FmResource.checkResId(FmResource.R2.string, "setting_cloudsync_collection", R.string.setting_cloudsync_collection);
					title.setText(FmResource.getString(R.string.setting_cloudsync_collection));
				}
				
				if(app.util.AppCommonUtil.isEqual(settingName, "setting_cpdf_collect_type"))
				{
					// Collect type and auto sync both use stored values 1..3, mapped to rows by
					// collectToIndex.
					adapter.setSelectedIndex(collectToIndex(AppManager.getInstance().getPreferenceKeys().getCpdfCollectType()));
				}
				else
				{
					adapter.setSelectedIndex(collectToIndex(AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto()));
				}
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Unlike the volume, measuring and page-layout handlers, these store the
						// value on every click, even on the row already selected.
						adapter.setSelectedIndex(position);
						adapter.notifyDataSetChanged();
							
						if("setting_cpdf_collect_type".equals(settingName))
						{
							// Row 0 is saved as 1, row 2 as 3, matching collectToIndex.
							AppManager.getInstance().getPreferenceKeys().setCpdfCollectType(position + 1);
						}
						else if("setting_cloud_sync_collection".equals(settingName))
						{
							AppManager.getInstance().getPreferenceKeys().setCloudSyncAuto(position + 1);
						}
					}
				});
				break;
			case "setting_cpdf_permission":
			{
				contentLayout.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.VISIBLE);
				
				FmResource.checkResId(FmResource.R2.string, "setting_cpdf_permission", R.string.setting_cpdf_permission);
				topTitle.setText(FmResource.getString(R.string.setting_cpdf_permission));
				FmResource.checkResId(FmResource.R2.string, "setting_cpdf_permission", R.string.setting_cpdf_permission);
				title.setText(FmResource.getString(R.string.setting_cpdf_permission));
				
				// about function reg
				if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version", true))
				{
					regSwitch.setChecked(true);
				}
				else
				{
					regSwitch.setChecked(false);
				}
				
				//about function startreview
				if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview", false))
				{
					startReviewSwitch.setChecked(true);
				}
				else
				{
					startReviewSwitch.setChecked(false);
				}
				
				regSwitch.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view)
					{
						// The click reads the stored flag, saves its inverse and sets the switch
						// to match, so the preference decides the switch's state.
						if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version", true))
						{
							AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version", false);
							regSwitch.setChecked(false);
						}
						else
						{
							AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version", true);
							regSwitch.setChecked(true);
						}
					}
				});
				
				startReviewSwitch.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view)
					{
						if(AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview", false))
						{
							AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview", false);
							startReviewSwitch.setChecked(false);
						}
						else
						{
							AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview", true);
							startReviewSwitch.setChecked(true);
						}
					}
				});
				break;
			}
			
			case "setting_cloud_sync_size":
			{
				permissionLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				
				FmResource.checkResId(FmResource.R2.string, "setting_cloudsync_size", R.string.setting_cloudsync_size);
				topTitle.setText(FmResource.getString(R.string.setting_cloudsync_size));
				FmResource.checkResId(FmResource.R2.string, "setting_cloudsync_size", R.string.setting_cloudsync_size);
				title.setText(FmResource.getString(R.string.setting_cloudsync_size));
				
				// Sizes map by range; for example, a stored 15 selects row 1 (the 20M label).
				adapter.setSelectedIndex(syncSizeToIndex(AppManager.getInstance().getPreferenceKeys().getCloudSyncSize()));
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						adapter.setSelectedIndex(position);
						adapter.notifyDataSetChanged();
						
						// The stored size is a number, not the label: row 1 is saved as 20.
						AppManager.getInstance().getPreferenceKeys().setCloudSyncSize(indexToSyncSize(position));
					}
				});
				break;
			}
				
			// Unknown names get blank titles and no visible panel; the empty adapter is still
			// attached below.
			default: 
				
				topTitle.setText("");
				title.setText("");
				adapter.setSelectedIndex(0);
				
				contentLayout.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.GONE);
				break;
		}
		
		// Attached after setSelectedIndex so the first draw already marks the stored choice.
		listView.setAdapter(adapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleResume()
	{
		super.handleResume();
		// The language is captured in handleCreate. If it changed while the screen was away,
		// the titles are rebuilt. The new language is saved afterwards so the next resume compares
		// against it.
		if(language!=null&&!language.equals(Locale.getDefault().getLanguage())){
			//refresh UI
			setupView();
			language = Locale.getDefault().getLanguage();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the change to the app's event manager with this activity as the source.
		AppManager.getInstance().getEventManager().dispatchConfigurationChanged(SettingSelectorAct.this, newConfig);
			
	}
	/**
	 * Row 0 gives 10 and row 1 gives 20; any other index, negative ones included, gives 30.
	 */
	private int indexToSyncSize(int index)
	{
		if(index == 0)
		{
			return 10;
		}
		else if(index == 1)
		{
			return 20;
		}
		else
		{
			return 30;
		}
	}
	
	/**
	 * Sizes up to 10 (also 0 or negative) give row 0, 11 to 20 give row 1, and anything larger
	 * gives row 2.
	 */
	private int syncSizeToIndex(int size)
	{
		if(size <= 10)
		{
			return 0;
		}
		else if(size >10 && size <=20)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}
	
	
	/**
	 * Values 1..3 map to rows 0..2; every other value falls back to row 0.
	 */
	private int pageModeToIndex(int value) {
		
		int index = 0;
    	if(value>=1 && value<=3){
    		index = value - 1;
    	}
		return index;
	}
	
	/**
	 * Values 1..3 give rows 0..2. Any other value gives options.length - 1, the last row: with
	 * three labels a stored 0 selects row 2.
	 */
	private int collectToIndex(int value) {
		
		int index = options.length;
		if(value>=1 && value <=3)
		{
			index = value;
		}
		return index - 1;
	}

}
