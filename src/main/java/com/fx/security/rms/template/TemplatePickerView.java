/*
 * Presents a list picker for rights-management protection. The list holds a no-protection row, a
 * row from createCustomItem, a header followed by the supplied templates and, when saved policies
 * exist, a second header followed by those policies. showPolicyPicker or showTemplatePicker must
 * run before the list is used: they store the callback and listener, build the shared items list
 * that TemplateAdapter renders, attach the adapter and install the click handler. A row tap either
 * closes an open row menu or reports the pick as an RMS_PolicyPickerResult through resultCallback.
 * Per-row buttons toggle a row's description or its edit/delete menu through the selected and
 * enabled flags, and selectPolicy, replacePolicy and deleteTemplate keep customTemplates and items
 * in step.
 */
package com.fx.security.rms.template;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one inflated content view and list and can be shown again, since each show
 * call clears and rebuilds items.
 */
public class TemplatePickerView implements PolicyPickerView {


    private Activity activity;
    private View contentView;
    private ListView listView;
    /**
     * Rows in display order; the adapter reads positions straight from this list, so any change to
     * it must be followed by notifyDataSetChanged.
     */
    private ArrayList<TemplateItem> items;
    /**
     * Wraps the descriptor passed to the latest show call, or is set to noPolicyItem by
     * buildItemList when none was given.
     */
    private TemplateItem selectedPolicy;
    /**
     * Saved policies from TemplateManager; the same objects are appended to items, so a flag or
     * name change on one is seen through the other.
     */
    private ArrayList<TemplateItem> customTemplates;
    private TemplateAdapter adapter;
    /**
     * Rows converted from the templates passed to the latest show call.
     */
    private ArrayList<TemplateItem> templateItems;
    private TemplateItem noPolicyItem;
    private TemplateItem blankItem;
    /**
     * Header placed above the saved policies; it is in items only while customTemplates is
     * non-empty, or after selectPolicy adds it.
     */
    private TemplateItem createTemplateItem;
    private TemplateItem officeTemplateItem;
    private ResultCallback<RMS_PolicyPickerResult> resultCallback;
    private PolicyPickerListener pickerListener;

    /**
     * AppManager must already hold an activity here, because the layout is inflated from it at
     * once; the list has no adapter until a show call.
     */
    public TemplatePickerView() {
        activity = AppManager.getInstance().getActivity();
        contentView = View.inflate(activity, R.layout._30700_rms_picker_template_listview_layout, null);
        listView = (ListView) contentView.findViewById(R.id.rms_picker_template_listview);
        items = new ArrayList<TemplateItem>();
        adapter = new TemplateAdapter();
    }


    /**
     * Each show call installs a fresh listener, replacing the one before it.
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Repeated taps that the double-click guard catches are dropped.
                if(AppCommonUtil.isFastDoubleClick()){
                    return;
                }

                // position indexes items directly, which holds because the adapter serves the same
                // list.
                TemplateItem item = items.get(position);
                // A row for which isCreateCustomPermissions is true produces no result; it calls
                // onDismiss on the listener and stops.
                if (item.isCreateCustomPermissions()) {
                    pickerListener.onDismiss();
                    return;
                }

                boolean noChange = true;

                // Rows whose type is 2 ignore the tap.
                if (item.type == 2) {
                    return;
                }

                // A tap first closes any open item menu; only a tap with no menu open picks the item.
                for (TemplateItem ii : items) {
                    if (ii.enabled) {
                        noChange = false;
                        ii.enabled = false;
                    }
                }

                // Example: if one row's menu is open, a tap on any row clears it and redraws, and
                // only the next tap reaches finishWithSelection.
                if (!noChange) {
                    adapter.notifyDataSetChanged();
                } else {
                    finishWithSelection(item);
                }
            }
        });
    }

    /**
     * Calls onShow on the listener, then maps the row kind to a result: a saved policy gives a
     * Custom result carrying its policy descriptor, the no-protection row gives a Template result
     * with both descriptors null, and any other row gives a Template result with its template
     * descriptor.
     */
    private void finishWithSelection(TemplateItem item) {
        pickerListener.onShow();
        RMS_PolicyPickerResult result = new RMS_PolicyPickerResult();
        if (item.isSavedCustomPermissions()) {
            result.templateDescriptor = null;
            result.policyDescriptor = item.policyDescriptor;
            result.type = RMS_PolicyPickerResult.PolicyPickerResultType.Custom;
        } else if (item.isNoProtection()) {
            result.templateDescriptor = null;
            result.policyDescriptor = null;
            result.type = RMS_PolicyPickerResult.PolicyPickerResultType.Template;
        } else {
            result.templateDescriptor = item.templateDescriptor;
            result.policyDescriptor = null;
            result.type = RMS_PolicyPickerResult.PolicyPickerResultType.Template;
        }

        // resultCallback is set only by a show call, so reaching this before one throws a
        // NullPointerException.
        resultCallback.onSuccess(result);
    }

    /**
     * Clears the row's flags and removes it from both lists; since they share the object, one
     * remove call on each list is enough.
     */
    private void deleteTemplate(TemplateItem item) {
        item.enabled = false;
        item.selected = false;
        customTemplates.remove(item);
        items.remove(item);
        // Removing the last saved policy also drops the header above them, so no empty section
        // remains.
        if (customTemplates.size() == 0) {
            items.remove(createTemplateItem);
        }
        // The removed policy's descriptor is then passed to TemplateManager.loadPolicy with a null
        // second argument before the list is redrawn.
        TemplateManager.getInstance().loadPolicy(item.policyDescriptor, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the row's menu and description flags and hands its policy descriptor to
     * onPolicySelected; no adapter refresh is issued here.
     */
    private void editTemplate(TemplateItem item) {
        item.enabled = false;
        item.selected = false;
        pickerListener.onPolicySelected(item.policyDescriptor);
    }

    /**
     * Replaces customTemplates with a new list on each call, so repeated show calls do not
     * accumulate entries.
     */
    private void loadCustomTemplates() {
          customTemplates = TemplateItem.fromPolicies(TemplateManager.getInstance().getPolicies());
    }


    @Override
    public void showPolicyPicker(List<TemplateDescriptor> templates, PolicyDescriptor selected, ResultCallback<RMS_PolicyPickerResult> callback, PolicyPickerListener listener) {
        resultCallback = callback;
        pickerListener = listener;
        // Order matters: templateItems and customTemplates must both be set before buildItemList
        // reads them.
        templateItems = TemplateItem.fromTemplates(templates);
        selectedPolicy=null;
        if(selected!=null){
            selectedPolicy = new TemplateItem(selected);
        }
        loadCustomTemplates();
        buildItemList();
        listView.setAdapter(adapter);

        setItemClickListener();
    }

    /**
     * Example: with no saved policies, the header is appended to the end, nothing is removed, and
     * the new policy follows it; with saved policy C1 already shown, C1 is removed and re-added
     * with the new policy after it.
     */
    @Override
    public void selectPolicy(PolicyDescriptor policy) {
        if(!items.contains(createTemplateItem)){
            items.add(createTemplateItem);
        }
        // Removing and re-adding every saved policy keeps them after the header, even when the
        // header was just appended at the end.
        items.removeAll(customTemplates);
        customTemplates.add(new TemplateItem(policy));
        items.addAll(customTemplates);
        adapter.notifyDataSetChanged();
    }

    /**
     * Entries are matched by name against old, not by descriptor, and only the first match in each
     * list is updated.
     */
    @Override
    public void replacePolicy(PolicyDescriptor old, PolicyDescriptor newd) {
        for(TemplateItem item :customTemplates){
            if(item.name.equals(old.getName())){
                item.name = newd.getName();
                item.description = newd.getDescription();
                item.policyDescriptor = newd;
                break;
            }
        }

        // Because items holds the same objects as customTemplates, the first loop has usually
        // renamed that entry already, so this loop only changes an item still carrying the old
        // name.
        for(TemplateItem item :items){
            if(item.isSavedCustomPermissions() && item.name.equals(old.getName())){
                item.name = newd.getName();
                item.description = newd.getDescription();
                item.policyDescriptor = newd;
                break;
            }
        }
        // The refresh is posted through the main handler so the adapter is notified on the UI
        // thread whichever thread calls this.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same sequence as showPolicyPicker, except the preselection is a template descriptor.
     */
    @Override
    public void showTemplatePicker(List<TemplateDescriptor> templates, TemplateDescriptor selected, ResultCallback<RMS_PolicyPickerResult> callback, PolicyPickerListener listener) {
        resultCallback = callback;
        pickerListener = listener;
        templateItems = TemplateItem.fromTemplates(templates);
        selectedPolicy=null;
        if(selected!=null){
            selectedPolicy = new TemplateItem(selected);
        }
        loadCustomTemplates();
        buildItemList();
        listView.setAdapter(adapter);
        setItemClickListener();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Renders items; a row's selected flag shows its description and its enabled flag shows its
     * menu layout with edit and delete.
     */
    class TemplateAdapter extends BaseAdapter {


        @Override
        public TemplateItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when rows are inserted or removed.
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                FmResource.resolveId(FmResource.R2.layout, "", R.layout._30700_rms_picker_template_listview_item);
                view = View.inflate(activity, R.layout._30700_rms_picker_template_listview_item, null);

                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_name_rootlayout);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rms_picker_template_item_name_rootlayout);
                holder.nameContainer = (RelativeLayout) view.findViewById(R.id.rms_picker_template_item_name_container);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_name);
                holder.nameView = (TextView) view.findViewById(R.id.rms_picker_template_item_name);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_description);
                holder.descriptionView = (TextView) view.findViewById(R.id.rms_picker_template_item_description);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_info);
                holder.infoButton = (ImageView) view.findViewById(R.id.rms_picker_template_info);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_menu_item);
                holder.menuButton = (ImageView) view.findViewById(R.id.rms_picker_template_menu_item);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_menu_layout);
                holder.menuLayout = (LinearLayout) view.findViewById(R.id.rms_picker_template_menu_layout);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_delete_layout);
                holder.deleteLayout = (LinearLayout) view.findViewById(R.id.rms_picker_template_item_delete_layout);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_edit_layout);
                holder.editLayout = (LinearLayout) view.findViewById(R.id.rms_picker_template_item_edit_layout);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_biginfo_layout);
                holder.bigInfoLayout = (LinearLayout) view.findViewById(R.id.rms_picker_template_item_biginfo_layout);
                FmResource.resolveId(FmResource.R2.id, "", R.id.rms_picker_template_item_cutting_line);
                holder.cuttingLine = view.findViewById(R.id.rms_picker_template_item_cutting_line);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final TemplateItem item = getItem(position);
            // Background, heights, text size and caps are reset on every bind because a recycled
            // view may last have shown a title row.
            holder.descriptionView.setText(item.getDescription());
            holder.descriptionView.setTextColor(FmResource.getColor("ui_color_grey_ff9a9a9a", R.color.ui_color_grey_ff9b9b9b));
            FmResource.resolveId(FmResource.R2.drawable, "", R.drawable._30500_list_item_selector);
            view.setBackgroundResource(R.drawable._30500_list_item_selector);
            holder.rootLayout.getLayoutParams().height = FmResource.getDimension(R.dimen.ui_menu_item_height);
            holder.nameContainer.getLayoutParams().height = FmResource.getDimension(R.dimen.ui_menu_item_height);
            holder.nameView.setText(item.getName());
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
            holder.nameView.setAllCaps(false);

            // Title rows get a grey background, 24dp height, small all-caps text and every control
            // hidden; returning early leaves them without button listeners.
            if (item.isTitle()) {
                view.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                holder.rootLayout.getLayoutParams().height = ScreenUtils.dpToPx(24.0F);
                holder.nameContainer.getLayoutParams().height = ScreenUtils.dpToPx(24.0F);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small1_12)));
                holder.nameView.setAllCaps(true);
                holder.menuLayout.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.cuttingLine.setVisibility(View.GONE);
                view.setClickable(false);
                return view;
            }

            // These kind blocks set button visibility; description and menu visibility are then
            // decided by the flags below, overriding what the blocks set.
            if (item.isNoProtection() || item.isCreateCustomPermissions()) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.cuttingLine.setVisibility(View.GONE);

            }

            // Protected rows show only the info button.
            if (item.isProtected()) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.cuttingLine.setVisibility(View.GONE);

            }

            // Saved policies show only the menu button.
            if (item.isSavedCustomPermissions()) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.cuttingLine.setVisibility(View.GONE);
            }

            if (item.selected) {
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            if (item.enabled) {
                holder.menuLayout.setVisibility(View.VISIBLE);
            } else {
                holder.menuLayout.setVisibility(View.GONE);
            }


            // Listeners are bound again on every bind because each one captures this row's item.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }
                    // The info button marks this row selected, which reveals its description.
                    showMenu(item);
                }
            });
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }
                    // The menu button makes this row the only enabled one, which opens its
                    // edit/delete layout.
                    selectItem(item);
                }
            });
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }
                    editTemplate(item);
                }
            });
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }
                    deleteTemplate(item);
                }
            });
            holder.bigInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }
                    // Tapping the expanded area closes the menu and then marks the row selected.
                    item.enabled = false;
                    showMenu(item);
                }
            });
            return view;
        }

        /**
         * At most one row has its menu open: every flag is cleared before this one is set.
         */
        private void selectItem(final TemplateItem item) {
            for (int i = 0; i < items.size(); i++) {
                TemplateItem itemDao = items.get(i);
                itemDao.enabled = false;
            }
            item.enabled = true;
            notifyDataSetChanged();
        }


        /**
         * Same single-choice rule for the selected flag, so at most one description shows.
         */
        private void showMenu(final TemplateItem item) {
            for (int i = 0; i < items.size(); i++) {
                TemplateItem itemDao = items.get(i);
                itemDao.selected = false;
            }
            item.selected = true;
            notifyDataSetChanged();
        }
    }



    /**
     * Example: with two templates and one saved policy the rows are no protection, the
     * createCustomItem row, the templates header, T1, T2, the saved header and P1, seven in all.
     * The fixed rows are new objects each call, so references from an earlier show no longer match
     * items.
     */
    void buildItemList() {
        blankItem = TemplateItem.createCustomItem(activity);
        noPolicyItem = TemplateItem.createNoProtectionItem(activity);
        officeTemplateItem = TemplateItem.createTitleItem(FmResource.getString("", R.string.rms_picker_template_list_office_title));
        createTemplateItem = TemplateItem.createTitleItem(FmResource.getString("", R.string.rms_create_template_title));
        items.clear();


        items.add(noPolicyItem);
        items.add(blankItem);
        items.add(officeTemplateItem);
        items.addAll(templateItems);
        if (customTemplates.size() != 0) {
            items.add(createTemplateItem);
            items.addAll(customTemplates);
        }
        if (selectedPolicy == null) {
            selectedPolicy = noPolicyItem;
        }
    }

    /**
     * Caches a row's child views so binding a recycled row needs no findViewById lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView descriptionView;
        ImageView infoButton;
        ImageView menuButton;
        LinearLayout menuLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        LinearLayout bigInfoLayout;
        RelativeLayout rootLayout;
        RelativeLayout nameContainer;
        View cuttingLine;
    }


}
