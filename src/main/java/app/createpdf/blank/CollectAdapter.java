/*
 * List adapter over a fixed array of labels in which one row, the selected index, shows a check
 * image. Rows reuse recycled views through a ViewHolder kept in the view tag.
 */
package app.createpdf.blank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;

public class CollectAdapter extends BaseAdapter {
	private String[] items;
	private int selectedIndex;

	public CollectAdapter(String[] items) {
		// The selection starts at row 0.
		selectedIndex = 0;
		this.items = items;
	}

	/**
	 * Does not redraw the list by itself; the mark moves when rows are next bound, such as after
	 * notifyDataSetChanged. An index outside the array marks no row.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_setting_cpdf_collect_item, null);

			holder.rootView = (LinearLayout) view.findViewById(R.id.setting_cpdf_collect_item_root);
			holder.typeView = (TextView) view.findViewById(R.id.setting_cpdf_collect_item_type);
			holder.selectView = (ImageView) view.findViewById(R.id.setting_cpdf_collect_item_select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.typeView.setText(items[position]);
		if (position == selectedIndex) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so labels stay aligned across
			// rows.
			holder.selectView.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private class ViewHolder {
		private LinearLayout rootView;
		private TextView typeView;
		private ImageView selectView;
	}

}
