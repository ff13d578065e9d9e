/*
 * Drives a two-level panel for a watermark position stored as one int from 0 to 8, where position
 * % 3 picks top, centre or bottom and position / 3 picks left, centre or right. Mode 0 shows the
 * main view, whose two rows show the current vertical and horizontal parts; tapping a row switches
 * to mode 1 (vertical) or mode 2 (horizontal) and fills the list with three choices, marking the
 * current one. Picking a list entry rebuilds the int from the new part and the part kept from the
 * old value, stores it, notifies the IntValueListener and refills the list. After each view switch
 * the property bar is shown again at the bar item's screen rectangle.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.util.res.FmResource;

import java.util.ArrayList;

/**
 * Set watermark position.
 * 
 */
public class PositionPanel {

	private View rootView;
	
	/**
	 * 0 is the main view, 1 the vertical list and 2 the horizontal list; the list click handler
	 * uses it to decide which part of position to replace.
	 */
	private int mode;

	private View titleView;

	private View specificTitleView;

	private View backItemView;

	private LinearLayout mainSelectLayout;

	RelativeLayout verticalLayout;
	
	RelativeLayout horizontalLayout;
	
	private TextView verticalText;
	
	private TextView horizontalText;
	
	private ListView specificList;
	
	private PositionAdapter adapter;
	
	private ArrayList<NamedFlag> items;
	
	private IntValueListener listener;
	
	//表示水印的位置，有九个值
	private int position;

	/**
	 * Its content view's on-screen rectangle is used to place the property bar after each view
	 * switch; it is read only inside the click handlers.
	 */
	IUIBaseBarItem barItem;

	/**
	 * position is assigned before setMode(0), because setMode(0) calls updateMainLabels, which
	 * reads it.
	 */
	public PositionPanel(Context context, int position, IUIBaseBarItem barItem) {
		inflateView(context);
		initAdapter();
		this.position = position;
		setMode(0);
		setupClicks();
		this.barItem = barItem;
	}

	private void setupClicks(){
		verticalLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setMode only switches visibility; populateItems then fills the list for the
				// vertical part.
				setMode(1);
				
				populateItems(1, position);
				// After the panel switches views, the property bar is shown again at the bar
				// item's global visible rectangle.
				Rect rect = new Rect();
				barItem.getContentView().getGlobalVisibleRect(rect);
				AppManager.getInstance().getThemeManager().getPropertyBar().showAtRect(new RectF(rect));
			}
		});
		
		horizontalLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMode(2);
				populateItems(2, position);
				Rect rect = new Rect();
				barItem.getContentView().getGlobalVisibleRect(rect);
				AppManager.getInstance().getThemeManager().getPropertyBar().showAtRect(new RectF(rect));
			}
		});
		
		backItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returning to mode 0 also calls updateMainLabels, which is where a choice made in
				// a list first appears on the main rows.
				setMode(0);
				Rect rect = new Rect();
				barItem.getContentView().getGlobalVisibleRect(rect);
				AppManager.getInstance().getThemeManager().getPropertyBar().showAtRect(new RectF(rect));
			}
		});
		
		specificList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Keeps the part not being edited. Mode 1, position 5, row 0: 5 / 3 * 3 + 0 = 3.
				// Mode 2, position 5, row 2: 5 % 3 + 3 * 2 = 8. If the result equals the current
				// position, the handler returns without notifying.
				int val = position;
				if (mode == 1) {
					val = position / 3 * 3 + arg2;
				}else if (mode == 2) {
					val = position % 3 + 3 * arg2;
				}
				
				if (position == val) {
					return;
				}
				position = val;
				if(listener != null){
					listener.onValueChanged(position);
				}
				// Refilling moves the check mark to the new choice; the main labels are not
				// refreshed until back is pressed.
				populateItems(mode, position);

			}
		});
	}
	private void initAdapter() {
		items = new ArrayList<NamedFlag>();
		adapter = new PositionAdapter();

		specificList.setAdapter(adapter);
	}
	private void inflateView(Context context){
        FmResource.register(FmResource.R2.layout, "", R.layout._50000_rms_watermark_location_panel);
		rootView = View.inflate(context, R.layout._50000_rms_watermark_location_panel, null);
		
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_title);
		titleView = rootView.findViewById(R.id.rms_watermark_position_title);
		
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_specific_title);
		specificTitleView = rootView.findViewById(R.id.rms_watermark_position_specific_title);
	
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_specific_title_back_item);
		backItemView = rootView.findViewById(R.id.rms_watermark_position_specific_title_back_item);
		
	
		
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_main_select_layout);
		mainSelectLayout = (LinearLayout) rootView.findViewById(R.id.rms_watermark_position_main_select_layout);
		
		verticalLayout = (RelativeLayout) rootView.findViewById(R.id.nui_rms_wt_position_vert_rl);
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_vertical);
		verticalText = (TextView) rootView.findViewById(R.id.rms_watermark_position_vertical);
		
		horizontalLayout = (RelativeLayout) rootView.findViewById(R.id.nui_rms_wt_position_horz_rl);
		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_horizontal);
		horizontalText = (TextView) rootView.findViewById(R.id.rms_watermark_position_horizontal);

		FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_position_specific_select_layout);
		this.specificList = (ListView) rootView.findViewById(R.id.rms_watermark_position_specific_select_layout);

	}
	
	/**
	 * Called in this class only with mode 1 or 2. val is the current index within the shown
	 * dimension: pos % 3 for vertical and pos / 3 for horizontal.
	 */
	private void populateItems(int mode, int pos) {

		items.clear();

		int val = 0;
		if (mode == 1) {
			val = pos % 3;
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_top", R.string.rms_watermark_position_top), 0, false));
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_center", R.string.rms_watermark_position_center), 1, false));
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_bottom", R.string.rms_watermark_position_bottom), 2, false));
		} else if (mode == 2) {
			val = pos / 3;
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_left", R.string.rms_watermark_position_left), 0, false));
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_center", R.string.rms_watermark_position_center), 1, false));
			items.add(new NamedFlag(FmResource.getString("rms_watermark_position_right", R.string.rms_watermark_position_right), 2, false));
		}
		// Out-of-range positions mark no row. For example, pos 9 in mode 2 gives 3, and pos -1 in
		// mode 1 gives -1.
		if(val >= 0 && val <=2)
			items.get(val).enabled = true;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Vertical text comes from position % 3 and horizontal text from position / 3. The default
	 * branches show top or left for values outside 0 to 2, such as a negative position or one of 9
	 * or more.
	 */
	private void updateMainLabels(){
		switch(position % 3){
		case 0:
			verticalText.setText(R.string.rms_watermark_position_top);
			break;
		case 1:
			verticalText.setText(R.string.rms_watermark_position_center);
			break;
		case 2:
			verticalText.setText(R.string.rms_watermark_position_bottom);
			break;
		default:
			verticalText.setText(R.string.rms_watermark_position_top);
			break;
		}
		switch (position / 3) {
		case 0:
			this.horizontalText.setText(R.string.rms_watermark_position_left);
			break;
		case 1:
			this.horizontalText.setText(R.string.rms_watermark_position_center);
			break;
		case 2:
			this.horizontalText.setText(R.string.rms_watermark_position_right);
			break;
		default:
			this.horizontalText.setText(R.string.rms_watermark_position_left);
			break;
		}
	}
	/**
	 * Only modes 0, 1 and 2 change visibility; any other value is stored but leaves the views as
	 * they were.
	 */
	private void setMode(int modeVal){
		this.mode = modeVal;
		if(this.mode == 0){
			this.titleView.setVisibility(View.VISIBLE);
			this.specificTitleView.setVisibility(View.GONE);
			this.mainSelectLayout.setVisibility(View.VISIBLE);
			this.specificList.setVisibility(View.GONE);
			updateMainLabels();
		}else if(this.mode == 2 || this.mode == 1){
			this.titleView.setVisibility(View.GONE);
			this.specificTitleView.setVisibility(View.VISIBLE);
			this.mainSelectLayout.setVisibility(View.GONE);
			this.specificList.setVisibility(View.VISIBLE);
		}
	}
	
	public View getPanelView(){
		return rootView;
	}
	
	public void setListener(IntValueListener listener){
		this.listener = listener;
	}

	class PositionAdapter extends BaseAdapter {
		@Override
		public NamedFlag getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			PositionHolder holder;

			if (convertView == null) {
				holder = new PositionHolder();
				Context context = AppManager.getInstance().getSdkContext();
				FmResource.register(FmResource.R2.layout, "", R.layout._50000_rms_watermark_position_item);
				v = View.inflate(context, R.layout._50000_rms_watermark_position_item, null);

				// ViewHolder用于保存这个Item中所需的View控件；
				holder.label = (TextView) v.findViewById(R.id.rms_watermark_position_textview);
				holder.checkedIcon = v.findViewById(R.id.rms_watermark_position_selected_img);
				v.setTag(holder);
			} else {
				holder = (PositionHolder)v.getTag();
			}
		
			holder.label.setText(getItem(position).name);

			// enabled marks the current choice set by populateItems, and only that row shows the
			// check icon and the primary colour.
			if (getItem(position).enabled) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
				holder.label.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
			} else {
				holder.checkedIcon.setVisibility(View.INVISIBLE);
				holder.label.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
			}

			return v;
		}
	}

	
	static class PositionHolder {
		TextView label;
		View checkedIcon;
	}
}
