/*
 * Builds a list panel of four page-range options and keeps it in step with one PageRange object.
 * refresh reads the PageRange fields into the items' selected flags and rebinds the list, while
 * applySelection writes the selected item back into the PageRange and notifies the listener. A row
 * click, a touch on a row's check icon or text field, and typing in that field all lead to
 * applySelection; the click and touch paths first clear every flag, mark one item, then call
 * applySelection before refresh. Index 1 is assumed throughout to be the option that carries a
 * typed page list.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;

/**
 * Choose pages which add watermark
 * 
 */
public class PageRangePanel {
	
	/**
	 * root view
	 */
	private View rootView;
	
	/**
	 * range option list view
	 */
	private ListView optionList;
	
	/**
	 * Built in fixed order by buildItems so each item's index equals its type; index 1 is read
	 * directly by the text watcher, applySelection and refresh.
	 */
	private ArrayList<PageRangeItem> items;
	
	private PageRangeAdapter adapter;
	
	private PageRangeListener listener;
	
	/**
	 * The PageRange this panel edits in place; every handler reads and writes it through this
	 * field.
	 */
	private PageRange layout;
	
	/**
	 * Enter in the page-list field hides the soft keyboard and consumes the key; any other key
	 * returns false so normal editing continues.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				hideKeyboard(rootView);
				return true;
			}
			return false;
		}
	};
	
	private TextWatcher textWatcher  =  new  TextWatcher() { 
		
        @Override 
        public  void  onTextChanged(CharSequence s,  int  start,  int  before,  int  count) { 
           
        } 
        @Override 
        public  void  beforeTextChanged(CharSequence s,  int  start,  int  count, int after) { 
            
        } 
        @Override 
        public  void  afterTextChanged( Editable  s) {
            if (s == null || s.toString() == null) {
            	return;
            }
            if (layout == null) {
            	return;
            }
            // refresh copies the stored extra text into item 1 and getView then calls setText,
            // which fires this watcher; returning here when the text already matches stops that
            // rebind from writing back and notifying the listener again.
            if (layout.getExtraText() != null && layout.getExtraText().equals(s.toString())) {
            	return;
            }
            // Only the text of item 1 changes here, not the selection, so applySelection writes
            // the new text only if item 1 is the selected item.
            PageRangeItem item = items.get(1);
            item.text = s.toString();
            applySelection(layout);
        } 
    };
	
	/**
	 * Order matters: inflateView creates optionList, initAdapter needs it to attach the adapter,
	 * and refresh needs both the items and the adapter before the listeners are attached.
	 */
	public PageRangePanel(Context context, PageRange layout){
		inflateView(context);
		initAdapter();
		this.layout = layout;
		refresh(layout);
		setupListeners();
	}
	
	private void setupListeners(){
		
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Single selection: all flags are cleared before the clicked position (arg2) is
				// marked, then the model is updated and the list redrawn from it.
				for (PageRangeItem item : items){
					item.selected = false;
				}
				PageRangeItem item = items.get(arg2);
				item.selected = true;
				applySelection(layout);
				refresh(layout);

			}
		});
	}
	
	/**
	 * Acts only on the first selected item, because of the break after the switch, and calls the
	 * listener once; with nothing selected the PageRange is left unchanged and no callback fires.
	 * Mapping: type 0 gives width 0 and start 0, type 1 width 2 plus the typed text, type 2 width
	 * 0 and start 1, type 3 width 0 and start 2.
	 */
	private void applySelection(PageRange layout){
		PageRangeItem item1 = items.get(1);
		// The keyboard is hidden whenever the text-entry option is not the one selected.
		if(!item1.selected){
			hideKeyboard(rootView);
		}
		for (PageRangeItem item : items){
			if (!item.selected) {
				continue;
			}
			switch (item.type) {
			case 0:
				layout.setPageWidth(0);
				layout.setPageStart(0);
				break;
			case 1:
				layout.setPageWidth(2);
				layout.setPageStart(0);
				// A null text becomes an empty string, so the extra text stored for a page-list
				// choice is never null.
				if (item.text == null) {
					item.text = "";
				}
				layout.setExtraText(item.text);
				break;
			case 2:
				layout.setPageWidth(0);
				layout.setPageStart(1);
				break;
			case 3:
				layout.setPageWidth(0);
				layout.setPageStart(2);
				break;

			}
			if (listener != null) {
				listener.onPageRangeChanged(layout);
			}
			break;
		}
	}
	/**
	 * hide the input panel
	 * @param view
	 */
	private static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/**
	 * All four start unselected with empty text; the last constructor argument is the type, equal
	 * to the list index.
	 */
	private void buildItems(){
		items = new ArrayList<PageRangeItem>();
		items.add(new PageRangeItem(FmResource.getString("rms_watermark_all_pages", R.string.rms_watermark_all_pages), "", false, 0));
		items.add(new PageRangeItem(FmResource.getString("rms_watermark_pages", R.string.rms_watermark_pages), "", false, 1));
		items.add(new PageRangeItem(FmResource.getString("rms_watermark_even_pages", R.string.rms_watermark_even_pages), "", false, 2));
		items.add(new PageRangeItem(FmResource.getString("rms_watermark_odd_pages", R.string.rms_watermark_odd_pages), "", false, 3));
	}

	private void initAdapter(){
		
		buildItems();
		adapter = new PageRangeAdapter();
		optionList.setAdapter(adapter);
	}

	private void inflateView(Context context) {
		// The layout id is registered with FmResource before it is inflated, as is done for the
		// other resources in this file.
		FmResource.register(FmResource.R2.layout, "", R.layout._50000_rms_watermark_page_range_panel);
		rootView = View.inflate(context, R.layout._50000_rms_watermark_page_range_panel, null);
		optionList = (ListView) rootView.findViewById(R.id.rms_watermark_position_page_range_options_listview);
		
		// On non-large screens a keyboard listener is attached to the theme's root view; it only
		// resets this panel's padding to zero when the keyboard closes.
		if (!ScreenUtils.isLargeScreen()) {
			KeyboardUtils.showKeyboardPopup(AppManager.getInstance().getThemeManager().getRootView(), new KeyboardUtils.OnKeyboardListener() {
				
				@Override
				public void onKeyboardOpened(int keyboardHeigth) {
				}
				
				@Override
				public void onKeyboardClosed() {
					rootView.setPadding(0, 0, 0, 0);
				}
			});
		}
	}
	
	/**
	 * Inverse of applySelection: width 0 with start 0, 1 or 2 selects item 0, 2 or 3, and width 2
	 * selects item 1. Example: width 0, start 2 selects item 3. Any other width or start leaves
	 * nothing selected.
	 */
	private void refresh(PageRange layout){
		
		// clear the selection
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = false;
		}
		
		// page width 0: all pages narrowed by page start; 2: custom page list
		switch (layout.getPageWidth()) {
		case 0:
			switch (layout.getPageStart()) {
			case 0:
				items.get(0).selected = true;
				break;
			case 1:
				items.get(2).selected = true;
				break;
			case 2:
				items.get(3).selected = true;
				break;
			}
			break;
		case 2:
			items.get(1).selected = true;
			break;
		}
		// The extra text is copied into item 1 even when another option is selected, so the field
		// keeps showing the last page list.
		items.get(1).text = layout.getExtraText();
		adapter.notifyDataSetChanged();
	}
	
	public View getPanelView(){
		return rootView;
	}
	
	public void setListener(PageRangeListener listener){
		this.listener = listener;
	}
	/**
	 * Adapter for the page range options.
	 *
	 */
	class PageRangeAdapter extends BaseAdapter {
		@Override
		public PageRangeItem getItem(int position) {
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View v = convertView;
			PageRangeHolder holder;
			
			if (convertView == null) {
				holder = new PageRangeHolder();
				

				Context context = AppManager.getInstance().getSdkContext();
				FmResource.register(FmResource.R2.layout, "", R.layout._50000_rms_watermark_page_range_item);
				v = View.inflate(context, R.layout._50000_rms_watermark_page_range_item, null);

				FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_page_range_textview);
				holder.label = (TextView) v.findViewById(R.id.rms_watermark_page_range_textview);
				FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_page_range_edittext);
				holder.input = (EditText) v.findViewById(R.id.rms_watermark_page_range_edittext);
				// On large screens IME_FLAG_NO_EXTRACT_UI stops the input method from opening its
				// full-screen extract editor over the panel.
				if (ScreenUtils.isLargeScreen()) {
					holder.input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				}

				FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_page_range_selected_img);
				holder.checkedIcon = (ImageView) v.findViewById(R.id.rms_watermark_page_range_selected_img);

				v.setTag(holder);
			} else {
				holder = (PageRangeHolder)v.getTag();
			}

			final PageRangeItem item = getItem(position);
			holder.label.setText(item.label);
			
			//init the edittext
			if (item.type == 1) {
				holder.input.setVisibility(View.VISIBLE);

				if (!AppCommonUtil.isEmpty(item.text)) {
					// This setText triggers the shared text watcher; the equality check in
					// afterTextChanged keeps the rebind from looping back into applySelection.
					holder.input.setText(item.text);
				} else {
					holder.input.setText("");
				}
				// A touch on the field of an unselected row selects that option and consumes the
				// touch by returning true; once the row is selected the touch returns false, so
				// the field can take focus and be edited.
				holder.input.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(item.selected){
							return false;
						}
						for (PageRangeItem PageRangeItem : items){
							PageRangeItem.selected = false;
						}
						item.selected = true;
						applySelection(layout);
						refresh(layout);
						return true;
					}
				});
				holder.input.addTextChangedListener(textWatcher);
				holder.input.setOnKeyListener(keyListener);
			} else {
				holder.input.setVisibility(View.GONE);
			}
			// Same select-on-touch rule for the check icon, for every row type.
			holder.checkedIcon.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(item.selected){
						return false;
					}
					for (PageRangeItem PageRangeItem : items){
						PageRangeItem.selected = false;
					}
					item.selected = true;
					applySelection(layout);
					refresh(layout);
					return true;
				}
			});
			// The selected row uses the primary theme colour and shows the check drawable; other
			// rows get the muted text colour and resource 0, which clears the icon.
			if (item.selected) {
				holder.label.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
				FmResource.register(FmResource.R2.drawable, "", R.drawable._30500_hm_select_normal);
				holder.checkedIcon.setImageResource(R.drawable._30500_hm_select_normal);
			} else {
				holder.label.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
				holder.checkedIcon.setImageResource(0);
			}
			
			return v;
		}
	}
	
	static class PageRangeHolder {
		TextView label;
		EditText input;
		ImageView checkedIcon;
	}
}
