/*
 * Shows a certificate's security information in a dialog, either as a single list of certificate
 * details or as two tabs that switch between a permission list and that same details list. Callers
 * construct the dialog and then call init with a mode and a CertInfo. init inflates the layout,
 * fills the details adapter from info.keys, wires the tab clicks and the dialog bar, and installs
 * a result listener. When the dialog reports request code 4 it dismisses itself through
 * AppDialogManager, and in mode 0 it first writes an index back into the shared CertInfo.
 */
package com.zaltero.uiextensions.security.certificate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.AppDialogManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.certificate.KeyUsageHelper;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.UIMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class SecurityInfoDialog extends UIMatchDialog {
    private Context context;
    /**
     * Mode 1 shows only the certificate details with no tabs; any other value shows the tabbed
     * layout, and only mode 0 writes an index back on result.
     */
    private int mode;
    private CertInfo info;
    private View contentView;
    private CertListAdapter adapter;

    public SecurityInfoDialog(Context context, boolean isDebugging) {
        super(context, isDebugging);
        this.context = context;
    }

    /**
     * Must run before the dialog is shown, since the view, adapter, title and listener are set up
     * only here; info and info.keys must be non-null or this throws. Calling it again re-inflates
     * the view and replaces the adapter.
     */
    public void init(int mode, CertInfo info) {
        this.mode = mode;
        this.info = info;
        updateIndex(info.index);
        createView();
    }

    private View createView() {
        contentView = View.inflate(context, R.layout.rv_security_information, null);
        final RelativeLayout prmLy = (RelativeLayout) contentView.findViewById(R.id.rv_security_information_prm_ly);
        final LinearLayout tagLy = (LinearLayout) contentView.findViewById(R.id.rv_security_information_tab_ly);
        final ImageView shadow = (ImageView) contentView.findViewById(R.id.shadow);
        final TextView prmtitle = (TextView) contentView.findViewById(R.id.rv_security_information_prmtitle);
        final TextView detailtitle = (TextView) contentView.findViewById(R.id.rv_security_information_detailtitle);
        final ListView listP = (ListView) contentView.findViewById(R.id.rv_security_information_listp);
        final ListView listC = (ListView) contentView.findViewById(R.id.rv_security_information_listc);
        final View prmline = contentView.findViewById(R.id.rv_security_information_prmline);
        final View detailline = contentView.findViewById(R.id.rv_security_information_detailline);

        // The details adapter is built for every mode, so listC already has rows when the details
        // tab is opened later.
        adapter = new CertListAdapter(context, buildCertItems());
        listC.setAdapter(adapter);
        // In mode 1 the permission header, tab strip, permission list and shadow are hidden,
        // leaving the details list alone under an upper-cased title.
        if (mode == 1) {
            TextView title = (TextView) contentView.findViewById(R.id.rv_security_information_title);
            title.setText(AppResource.getString(context, R.string.rv_security_information_certlist_title).toUpperCase());
            AppUtil.upperCaseTextView(title);
            prmLy.setVisibility(View.GONE);
            tagLy.setVisibility(View.GONE);
            listP.setVisibility(View.GONE);
            listC.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.GONE);
        } else {
            // Tabbed mode starts on the permission side: listC is hidden and the details underline
            // is made invisible, while listP keeps the visibility set in the layout.
            prmLy.setVisibility(View.VISIBLE);
            tagLy.setVisibility(View.VISIBLE);
            listC.setVisibility(View.GONE);
            detailline.setVisibility(View.INVISIBLE);
            shadow.setVisibility(View.VISIBLE);
        }
        // Tablet and phone use different palettes. On a tablet the tab titles and underlines take
        // the toolbar colour on a b1 strip. On a phone they take the light toolbar colour on a
        // toolbar-coloured strip.
        if (AppDisplay.isPad()) {
            prmtitle.setTextColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_colour));
            detailtitle.setTextColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_colour));
            prmline.setBackgroundColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_colour));
            detailline.setBackgroundColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_colour));
            tagLy.setBackgroundColor(contentView.getResources().getColor(R.color.b1));
        } else {
            prmtitle.setTextColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            detailtitle.setTextColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            prmline.setBackgroundColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            detailline.setBackgroundColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            tagLy.setBackgroundColor(contentView.getResources().getColor(R.color.ux_bg_color_toolbar_colour));
        }
        // The two tab handlers mirror each other. Each returns early when its list is already
        // shown; otherwise it swaps which list and which underline are visible, so exactly one of
        // each shows after a click.
        prmtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listP.isShown()) {
                    return;
                }
                listC.setVisibility(View.GONE);
                listP.setVisibility(View.VISIBLE);
                detailline.setVisibility(View.INVISIBLE);
                prmline.setVisibility(View.VISIBLE);
            }
        });

        detailtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listC.isShown()) {
                    return;
                }
                listP.setVisibility(View.GONE);
                listC.setVisibility(View.VISIBLE);
                prmline.setVisibility(View.INVISIBLE);
                detailline.setVisibility(View.VISIBLE);
            }
        });

        setContentView(contentView);
        // The bar title follows the mode: the certificate list title in mode 1 and the note string
        // otherwise, with a centred title and a Close back button.
        if (mode == 1) {
            setTitle(AppResource.getString(context, R.string.rv_security_information_certlist_title));
        } else {
            setTitle(AppResource.getString(context, R.string.rv_certlist_note));
        }
        setBackButtonVisible(View.VISIBLE);
        setBackButtonStyle(0);
        setBackButtonText(AppResource.getString(context, R.string.fx_string_close));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setBackgroundColor(AppResource.getColor(context, R.color.g1));
        setStyle(1);
        // Back and title-right clicks get empty handlers; this listener dismisses the dialog only
        // from onResult.
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onTitleRightButtonClick() {

            }

            @Override
            public void onResult(long requestCode) {
                // Only request code 4 is handled, and other codes are ignored here. In mode 0 the
                // index is stored into the same CertInfo object the caller passed to init, so the
                // caller sees the change after dismissal.
                if (requestCode == 4L) {
                    if (mode == 0) {
                        int idx = getResultIndex();
                        info.index = idx;
                    }
                    AppDialogManager.getInstance().dismiss(SecurityInfoDialog.this);
                }
            }
        });
        return contentView;
    }

    private int getResultIndex() {
        return 0;
    }

    private void updateIndex(int indexStart) {
    }

    /**
     * Builds seven detail rows in a fixed order: serial number, name, issuer, usage, start date,
     * expiry date and email. Each row is labelled from string resources and takes its value from
     * info.keys.
     */
    private List<CertListAdapter.CertListItem> buildCertItems() {
        List<CertListAdapter.CertListItem> items = new ArrayList<>();
        CertListAdapter.CertListItem item;
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.rv_security_information_certlist_serialnumber);
        item.value = info.keys.serialNumber;
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.fx_string_name);
        item.value = info.keys.name;
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.menu_more_certificate_issuer);
        item.value = info.keys.issuer;
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.rv_security_information_certlist_usage);
        // Key usage is the only value not shown raw; KeyUsageHelper turns info.keys.keyUsage into
        // readable text.
        item.value = KeyUsageHelper.getInstance(context).describeKeyUsage(info.keys.keyUsage);
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.rv_security_information_certlist_startdate);
        item.value = info.keys.startDate;
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.rv_security_information_certlist_expiringdate);
        item.value = info.keys.expiringDate;
        items.add(item);
        item = new CertListAdapter.CertListItem();
        item.label = AppResource.getString(context, R.string.rv_security_information_certlist_email);
        item.value = info.keys.email;
        items.add(item);
        return items;
    }

    /**
     * Read-only adapter over the detail rows; it has no methods to change the list after
     * construction.
     */
    static class CertListAdapter extends BaseAdapter {
        private List<CertListItem> items = new ArrayList<CertListItem>();
        private Context context;

        CertListAdapter(Context context, List<CertListItem> items) {
            // The list passed in replaces the empty initial list and is held by reference, not
            // copied.
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no view is offered for reuse. Its two text views are
            // cached in a ViewHolder tag so that reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.rv_security_information_certlist_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.rv_security_information_certlist_name);
                holder.valueView = (UIMarqueeTextView) convertView.findViewById(R.id.rv_security_information_certlist_value);
                convertView.setTag(holder);
                // On a tablet the row height is fixed to the one-line pad item height. This is set
                // only at inflation, and reused rows keep it.
                if (AppDisplay.isPad()) {
                    AbsListView.LayoutParams lp3 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                    lp3.height = context.getResources().getDimensionPixelSize(R.dimen.ux_list_item_height_1l_pad);
                    convertView.setLayoutParams(lp3);

                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every call rewrites both texts, so a reused row never shows a previous item's label
            // or value.
            CertListItem item = items.get(position);
            holder.nameView.setText(item.label);
            holder.valueView.setText(item.value);
            return convertView;
        }

        static class CertListItem {
            String label;
            String value;
        }

        class ViewHolder {
            TextView nameView;
            UIMarqueeTextView valueView;
        }
    }

}
