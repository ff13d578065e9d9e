/*
 * Supplies the rows of a list of selectable types. Each row shows an icon and a label from two
 * parallel arrays, plus a tag image that is visible only when that row's PropertyPanel.LINE_WIDTHS
 * entry equals the selected value. Rows are inflated once and then recycled through a holder kept
 * in the view's tag. setSelectedType stores the value without notifying the list, so rows change
 * only when they are next rebuilt.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.popup.PropertyPanel;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public class TypeListAdapter extends BaseAdapter{
	
	private Context context;
	private int[] icons;
	private String[] labels;

	/**
	 * Compared with PropertyPanel.LINE_WIDTHS entries, not with row positions, so it holds a value
	 * from that array rather than an index.
	 */
	private int selectedType = 1;
	
	public TypeListAdapter(Context context, int[] icons, String[] labels) {
		super();
		this.context = context;
		this.icons = icons;
		this.labels = labels;
	}

	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}

	@Override
	public int getCount() {
		// The count comes from icons alone, so labels and PropertyPanel.LINE_WIDTHS need at least
		// as many entries, or getView throws ArrayIndexOutOfBoundsException.
		return this.icons.length;
	}

	@Override
	public Object getItem(int position) {
		return this.icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TypeViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			FmResource.getId(FmResource.R2.layout, "pb_type", R.layout._30500_pb_type);
			convertView = layoutInflater.inflate(R.layout._30500_pb_type,
					null, false);
			// The height is set here because inflating with a null parent drops the layout params
			// declared on the XML root.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					FmResource.getDimension("",
							R.dimen.ui_list_item_height_50)));
			
			viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.pb_iv_typePic);
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.pb_tv_typeName);
			viewHolder.typeTag = (ImageView) convertView.findViewById(R.id.pb_tv_type_tag);
			
			// The holder is kept in the tag so that a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TypeViewHolder) convertView.getTag();
		}
		
		viewHolder.typeImage.setImageResource(icons[position]);
		viewHolder.typeName.setText(labels[position]);
		// With selectedType 1, only the row whose LINE_WIDTHS entry is 1 shows the tag. If no
		// entry matches, every tag is hidden.
		if (selectedType == PropertyPanel.LINE_WIDTHS[position]) {
			viewHolder.typeTag.setVisibility(View.VISIBLE);
		} else {
			// The tag must be reset on every bind because a recycled row may still show it.
			// INVISIBLE keeps its space, so labels line up on every row.
			viewHolder.typeTag.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private class TypeViewHolder {
		private ImageView typeTag;
		private TextView typeName;
		private ImageView typeImage;
	}
}
