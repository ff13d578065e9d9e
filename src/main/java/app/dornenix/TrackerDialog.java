/*
 * Shows the tracker list as a dialog: items are loaded through ReviewXmlHelper into the shared
 * items list, and TrackerAdapter renders that list row by row. In normal mode, a row tap or the
 * row's goto icon opens a DocInfoDialog with that item's reviewers. Edit switches to a mode where
 * taps toggle checkboxes and record row indexes in selectedPositions. Delete drops the selected
 * items from the list and their paths from the helper's records, then rebuilds the adapter, and
 * Done leaves edit mode. The constructor must set the content view before any lookup, so
 * initViews6 runs before updateEmptyState and loadTexts.
 */
package app.dornenix;

import android.content.Context;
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

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.module.sharedreview.DocInfoDialog;
import com.fx.module.sharedreview.ReviewXmlHelper;
import com.fx.module.sharedreview.ReviewerInfo;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class TrackerDialog extends ButtonDialog
{
	/**
	 * Context used to inflate list rows and to create the DocInfoDialog.
	 */
	private Context context2;
	private ListView trackerList;
	UIThemeTextView doneButton4;
	UIThemeImageView deleteButton;
	UIThemeTextView editButton;
	/**
	 * Decides both how rows draw their checkbox and what a row tap does.
	 */
	private boolean editMode;
    ReviewXmlHelper xmlHelper = new ReviewXmlHelper();
    
    ArrayList<TrackerItem> items = new ArrayList<TrackerItem>();
    /**
     * Row indexes into items, not item objects, so they go stale whenever items shrinks.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    TrackerAdapter adapter = new TrackerAdapter();
    
	public TrackerDialog(Context context)
	{
		super(context);
        this.context2 = context;
        Locale locale2 = Locale.getDefault();
        String language2 = locale2.getLanguage();
        // Views must be found and stored in fields first, because updateEmptyState uses editButton
        // and loadTexts uses trackerList.
        this.initViews6();
        this.updateEmptyState();
        this.loadTexts();
	}

	/**
	 * Removes every selected row from items and collects each removed item's path as a record id.
	 * It passes all of them to deleteRecords in one call, then sets the title buttons for the new
	 * count.
	 */
	private void deleteSelected() {
        ArrayList<String> deleteRecordIds = new ArrayList();
        // Sorting ascending and walking from the end removes higher indexes first, so the lower
        // indexes still point at their items. For example, selection [2, 0] sorts to [0, 2] and
        // removes index 2, then index 0; removing 0 first would shift the item at 2 down to 1.
        Collections.sort(this.selectedPositions);
        
        for (int i = this.selectedPositions.size() - 1; i >= 0; i--) {
                int pos = this.selectedPositions.get(i);
                deleteRecordIds.add(this.items.get(pos).path);
                // pos is an int, so this removes by index, not by value.
                this.items.remove(pos);
        }
        
        // The remaining indexes no longer match rows, so the selection is emptied before the list
        // is rebuilt.
        this.selectedPositions.clear();
        this.xmlHelper.deleteRecords(deleteRecordIds);
        
        if (this.items.size() < 1) {
                this.deleteButton.setVisibility(View.GONE);
                this.doneButton4.setVisibility(View.GONE);
                this.editButton.setVisibility(View.VISIBLE);
                this.editButton.setEnabled(false);
                this.editButton.setThemeTextColorAttr(0);
                this.editButton.setThemeTextColorAttr(R.attr.theme_color_text_disable);  //if no tracker items left : hide delete and done, disable edit
                FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
                TextView emptyState = (TextView) findViewById(R.id.setting_tracker_view);
                FmResource.register(FmResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
                emptyState.setText(FmResource.getString(R.string.setting_tracker_nojoined));
        } else {   
                this.editButton.setEnabled(true);
                this.editButton.setThemeTextColorAttr(R.attr.theme_color_primary);
        }
    }

	/**
	 * Fills items from the helper, then sets Edit's enabled state and colour from the count. With
	 * an empty list, the header view shows the no-joined message.
	 */
	private void updateEmptyState()
	{
		this.xmlHelper.loadTrackerItems(this.items);
		
		if(this.items.size() < 1)
		{
			this.editButton.setEnabled(false);  //if no tracker items : disable edit
	        this.editButton.setThemeTextColorAttr(0);   
	        this.editButton.setThemeTextColorAttr(R.attr.theme_color_text_disable);
	        
	        FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
	        TextView emptyState = (TextView) findViewById(R.id.setting_tracker_view);
	        FmResource.register(FmResource.R2.string, "setting_tracker_nojoined", R.string.setting_tracker_nojoined);
	        emptyState.setText(FmResource.getString(R.string.setting_tracker_nojoined));
	        
		}
		else
		{
			editButton.setEnabled(true);
	        editButton.setThemeTextColorAttr(R.attr.theme_color_primary);
		}
		
	}
	
	//init for dialog
	private void initViews6() 
	{

		// The layout has to be set before any findViewById below. The buttons and list found here
		// are stored in fields that the click handlers read later.
		FmResource.register(FmResource.R2.layout, "setting_tracker", R.layout._30500_setting_tracker);
		setContentView(R.layout._30500_setting_tracker);
		FmResource.register(FmResource.R2.id, "setting_tracker_title", R.id.setting_tracker_title);
		RelativeLayout trackerItems = (RelativeLayout) findViewById(R.id.setting_tracker_title);
		
		FmResource.register(FmResource.R2.id, "setting_tracker_back", R.id.setting_tracker_back);
		ImageView backButton = (ImageView) findViewById(R.id.setting_tracker_back);
		backButton.setOnClickListener(
			new View.OnClickListener()
		    {
                public void onClick(View v) 
                {
                    dismiss();
                }
			}
		);
		
		FmResource.register(FmResource.R2.id, "setting_track_title_delete", R.id.setting_track_title_delete);
		deleteButton = (UIThemeImageView) findViewById(R.id.setting_track_title_delete);
		deleteButton.setOnClickListener(
			new View.OnClickListener()
		    {
                public void onClick(View v) 
                {
                	// With nothing selected, Delete does nothing.
                	if (selectedPositions.size() == 0) {
                        return;
                	} 
                  
                	deleteSelected();
                	// A fresh adapter is set so every row is rebuilt against the shortened items
                	// list.
                	adapter = new TrackerAdapter();
                	trackerList.setAdapter(adapter);
                	adapter.notifyDataSetChanged();
                }
			}
		);
		
		FmResource.register(FmResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
		editButton = (UIThemeTextView) findViewById(R.id.setting_tracker_title_edit);
		editButton.setOnClickListener(
			new View.OnClickListener()
		    {
                public void onClick(View v)
                {
                	// An empty list cannot enter edit mode, which matches Edit being disabled in
                	// that case.
                	if (items.size() == 0) {
                        return;
                	}
                	
                	editButton.setVisibility(View.GONE);
                	doneButton4.setVisibility(View.VISIBLE);
                	deleteButton.setVisibility(View.VISIBLE);
                	editMode = true;
                	
                	// The redraw shows the checkboxes, and each entry into edit mode starts with
                	// an empty selection.
                	adapter.notifyDataSetChanged();
                	selectedPositions.clear();
                }
                
			}
		);
		
		FmResource.register(FmResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
		doneButton4 = (UIThemeTextView) findViewById(R.id.setting_tracker_title_done);
		doneButton4.setOnClickListener(
			new View.OnClickListener()
		    {
                public void onClick(View v)
                {
            	    doneButton4.setVisibility(View.GONE);
            	    deleteButton.setVisibility(View.GONE);
            	    editButton.setVisibility(View.VISIBLE);
            	    editMode = false;
            	    // Current row views are dropped from the list layout before the redraw, so
            	    // rows come back with their checkboxes hidden.
            	    trackerList.removeAllViewsInLayout();
            	    adapter.notifyDataSetChanged();
            	    
                }
			}
		);
		
		FmResource.register(FmResource.R2.id, "setting_tracker_list", R.id.setting_tracker_list);
		trackerList = (ListView) findViewById(R.id.setting_tracker_list);
        this.trackerList.setAdapter(this.adapter);
        
	    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	    {
	           public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	           {
	        	   // Taps that isFastDoubleClick reports as too close together are ignored.
	        	   if (!AppCommonUtil.isFastDoubleClick())
	               {	                   
	                       if(editMode)
	                       {	                  
	                        	  // The row's tag is the ItemHolder stored in getView, so the
	                        	  // checkbox and the selection are flipped together.
	                        	  TrackerDialog.ItemHolder holder = (TrackerDialog.ItemHolder) view.getTag();
	                        	  adapter.toggleSelection(holder, position);
	                        	  adapter.notifyDataSetChanged();
	                       }
	                       else
	                       {
	                    	   openItem(position);
	                       }
	               }
	           }
        };
        trackerList.setOnItemClickListener(listener);
	}
	
	/**
	 * Builds a DocInfoDialog for the item at position. Kind 1 loads reviewers by path and review
	 * id and shows the deadline; any other kind loads by review id alone and hides the deadline.
	 */
	private void openItem(int position)
	{
        int kind = items.get(position).kind;
        String path = items.get(position).path;
        String reviewId = items.get(position).reviewId;
        
        // devlines is passed to the loader and then given to setDocInfo as the document info.
        ArrayList<String> devlines = new ArrayList<String>();
        ArrayList<ReviewerInfo> reviewers_all = null;
        if(kind == 1)
        {
        	reviewers_all = xmlHelper.loadReviewers(path, reviewId, devlines);
        	
        }
        else
        {
        	reviewers_all = xmlHelper.loadReviewersById(reviewId, devlines);
        }
        
        DocInfoDialog docInfoDlg_ = new DocInfoDialog(this.context2);
        docInfoDlg_.setReviewers(reviewers_all);
        docInfoDlg_.setDocInfo(devlines);
        if (kind == 1) 
        {
            docInfoDlg_.setDeadlineHidden(1, false);
        }
        else
        {
            docInfoDlg_.setDeadlineHidden(1, true);
        }
        docInfoDlg_.showDialog();
		
	}

	/**
	 * Sets the title, Edit, Done and header texts, then swaps in a new adapter so all rows are
	 * rebuilt. It reads trackerList, so it can only run after initViews6.
	 */
	public void loadTexts() {
        FmResource.register(FmResource.R2.id, "setting_tracker_title_back", R.id.setting_tracker_title_back);
        TextView backTextView = (TextView) findViewById(R.id.setting_tracker_title_back);
        FmResource.register(FmResource.R2.string, "setting_tracker_back_description", R.string.setting_sharereview_tracker_title);
        backTextView.setText(FmResource.getString(R.string.setting_sharereview_tracker_title));

        FmResource.register(FmResource.R2.id, "setting_tracker_title_edit", R.id.setting_tracker_title_edit);
        TextView editTextView = (TextView) findViewById(R.id.setting_tracker_title_edit);
        FmResource.register(FmResource.R2.string, "setting_tracker_edit", R.string.setting_tracker_edit);
        editTextView.setText(FmResource.getString(R.string.setting_tracker_edit));

        FmResource.register(FmResource.R2.id, "setting_tracker_title_done", R.id.setting_tracker_title_done);
        TextView doneTextView = (TextView) findViewById(R.id.setting_tracker_title_done);
        FmResource.register(FmResource.R2.string, "setting_tracker_done", R.string.setting_tracker_done);
        doneTextView.setText(FmResource.getString(R.string.setting_tracker_done));

        FmResource.register(FmResource.R2.id, "setting_tracker_view", R.id.setting_tracker_view);
        TextView viewTextView = (TextView) findViewById(R.id.setting_tracker_view);
        FmResource.register(FmResource.R2.string, "setting_tracker_joined", R.string.setting_tracker_joined);
        viewTextView.setText(FmResource.getString(R.string.setting_tracker_joined));
        
        this.trackerList.removeAllViewsInLayout();
        this.adapter = new TrackerAdapter();
        this.trackerList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
	}
	
	//ListViewのitemレイアウト
	class ItemHolder {
        public TextView nameView;
        public TextView pathView;
        public CheckBox checkBox;
        public ImageView gotoButton;
	}
	
	//ListViewのAdapter
	class TrackerAdapter extends BaseAdapter {
		
		 /**
		  * Holds the last item layout inflated in getView; that layout is added to its
		  * LinearLayout wrapper there.
		  */
		 View itemView;
		 
		/*
		 * (非 Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// One row for each entry in items.
			return items.size();
		}

		/*
		 * (非 Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// getView reads items by position directly, so no item object is exposed here.
			return null;
		}

		/*
		 * (非 Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * (非 Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TrackerItem item = items.get(position);
			ItemHolder holder = null;
			
			// A recycled row keeps its holder in the tag. Its checkbox is cleared so a check left
			// from the row's previous position does not carry over, and it is set again below only
			// if this position is selected.
			if (convertView != null)
			{
				holder = (ItemHolder) convertView.getTag();
				holder.checkBox.setChecked(false);
			}
			else
			{
				// New rows wrap the inflated item layout in a LinearLayout whose tag is the
				// holder, so later binds can reuse the same views.
				convertView = new LinearLayout(context2);
				holder = new ItemHolder();
				FmResource.register(FmResource.R2.layout, "setting_tracker_listitem", R.layout._30500_setting_tracker_listitem);
				this.itemView = View.inflate(context2,
						R.layout._30500_setting_tracker_listitem, null);
		        FmResource.register(FmResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);
				RelativeLayout form = (RelativeLayout) itemView.findViewById(R.id.setting_tracker_listitem_ly);
				FmResource.register(FmResource.R2.id, "setting_tracker_listitem_name", R.id.setting_tracker_listitem_name);
				holder.nameView = (TextView) itemView.findViewById(R.id.setting_tracker_listitem_name);
				FmResource.register(FmResource.R2.id, "setting_tracker_listitem_path", R.id.setting_tracker_listitem_path);
				holder.pathView = (TextView) itemView.findViewById(R.id.setting_tracker_listitem_path);
				FmResource.register(FmResource.R2.id, "setting_tracker_listitem_checkbox", R.id.setting_tracker_listitem_checkbox);
				holder.checkBox = (CheckBox) itemView.findViewById(R.id.setting_tracker_listitem_checkbox);
				FmResource.register(FmResource.R2.id, "setting_sharereview_track_gotoiv", R.id.setting_sharereview_track_gotoiv);
				holder.gotoButton = (ImageView) itemView.findViewById(R.id.setting_sharereview_track_gotoiv);
				convertView.setTag(holder);
				
				FmResource.register(FmResource.R2.id, "setting_tracker_listitem_ly", R.id.setting_tracker_listitem_ly);				
				RelativeLayout usingly = (RelativeLayout) itemView.findViewById(R.id.setting_tracker_listitem_ly);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) usingly.getLayoutParams();
				boolean largeScreen = ((ScreenUtils) null).isLargeScreen();
				
				// Large screens get the pad side margins and other screens the phone margins; top
				// and bottom margins stay 0 in both cases.
				if (largeScreen) 
				{
					FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
					int left = FmResource.getDimensionPixelSize("ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
					FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
					int right = FmResource.getDimensionPixelSize("ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
	                layoutParams.setMargins(left, 0, right, 0);
	            }
				else 
	            {
					FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
					int left = FmResource.getDimensionPixelSize("ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
					FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
					int right = FmResource.getDimensionPixelSize("ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
					layoutParams.setMargins(left, 0, right, 0);
	            }
				
				((LinearLayout) convertView).addView(this.itemView);
			}

            holder.nameView.setText(item.name);

            // show the path up to its last '/', or the whole path if there is none
            int pos = item.path.lastIndexOf('/');
            // A path whose only '/' is at index 0, such as "/a.pdf", gives pos 0 and so shows the
            // whole path, not an empty string.
            holder.pathView.setText(item.path.substring(0, pos > 0 ? pos : item.path.length()));

            final CheckBox checkBox = holder.checkBox;
            if(editMode)
            {
            	holder.checkBox.setVisibility(View.VISIBLE);
            	if (selectedPositions.contains(position)) {
            		checkBox.setChecked(true);
            	}
            	// A new listener is set on every bind, replacing the one from the row's previous
            	// position, so a click records this row's index.
            	holder.checkBox.setOnClickListener(new View.OnClickListener()
    		    {
                    public void onClick(View v) 
                    {
                    	if(checkBox.isChecked())
                    	{
                    		selectedPositions.add(position);
                    	}                   	
                    	else
                    	{
                    		selectedPositions.remove(selectedPositions.indexOf(position));
                    	}
                    }
    			});
            }
            else
            {
            	holder.checkBox.setVisibility(View.GONE);
            }

            // The goto icon opens the item whether or not edit mode is on.
            holder.gotoButton.setOnClickListener(new View.OnClickListener()
		    {
                public void onClick(View v) 
                {
                	openItem(position);
                	
                }
			});

			return convertView;
		}
		
		/**
		 * Flips the row checkbox and keeps selectedPositions in step: a checked row is unchecked
		 * and its index removed, and an unchecked row is checked and its index added.
		 */
		public void toggleSelection(TrackerDialog.ItemHolder holder, int position)
		{
			if(holder.checkBox.isChecked())
        	{
        		holder.checkBox.setChecked(false);
        		// indexOf looks the index up by value, so remove drops that entry rather than the
        		// element at slot position.
        		selectedPositions.remove(selectedPositions.indexOf(position));
        	}                   	
        	else
        	{
        		holder.checkBox.setChecked(true);
        		selectedPositions.add(position);
        	}
			
		}
		
	}
}
