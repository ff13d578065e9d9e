/*
 * Builds and fills a dialog that shows a shared-review document's tag, path, received and deadline
 * times, status, and a list of reviewers. setDeadlineHidden is the entry point: it stores the flag
 * and then calls initViews, which inflates the layout and binds the fields. If no document info
 * was set beforehand, initViews loads both the info and the reviewer list from ReviewXmlHelper.
 * ReviewerAdapter reads the shared reviewers list and the deadlineHidden flag to build one row per
 * reviewer.
 */
package com.fx.module.sharedreview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DialogListener;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;

import java.util.ArrayList;

public class DocInfoDialog extends ButtonDialog {

    /**
     * Height of one reviewer row in pixels, set in initViews to four tab heights.
     */
    int listHeight;
    View dialogView;
    ListView listView;
    /**
     * Backing list for the adapter; setReviewers replaces its contents in place, so the adapter
     * keeps the same list reference.
     */
    ArrayList<ReviewerInfo> reviewers = new ArrayList<ReviewerInfo>();
    ReviewerAdapter adapter = new ReviewerAdapter();
    /**
     * Read both in initViews and in ReviewerAdapter.getView, so it must be set before either one
     * builds views.
     */
    private boolean deadlineHidden;
    /**
     * Positional record read by initViews: 0 file tag, 1 document path, 2 received timestamp, 3
     * deadline timestamp, 4 numeric status code; initViews needs at least five entries.
     */
    private ArrayList<String> docInfo = new ArrayList<String>();

    public DocInfoDialog(Context context) {
        super(context);
    }

    /**
     * Only the flag is stored from these arguments, then the whole view tree is rebuilt, so each
     * call inflates a fresh layout and replaces the content view.
     */
    public void setDeadlineHidden(int duration, boolean hidden) {
        deadlineHidden = hidden;
        initViews();
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to the argument
     * do not reach the dialog.
     */
    public void setDocInfo(ArrayList<String> docInfo_result) {
        docInfo.clear();
        docInfo.addAll(docInfo_result);
    }

    /**
     * Notifying the adapter lets an already attached list redraw its rows; the list's fixed height
     * is only recomputed by initViews.
     */
    public void setReviewers(ArrayList<ReviewerInfo> reviewers) {
        this.reviewers.clear();
        this.reviewers.addAll(reviewers);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Each resource is registered with FmResource under a string name before it is looked up; the
     * layout is inflated with the SDK context.
     */
    public void initViews() {
        Context context = AppManager.getInstance().getSdkContext();
        FmResource.register(FmResource.R2.layout , "rv_sharereview_docinfo", R.layout._30500_rv_sharereview_docinfo);
        dialogView = View.inflate(context, R.layout._30500_rv_sharereview_docinfo, null);
        FmResource.register(FmResource.R2.id , "rv_sharereview_docinfo_status_value", R.id.rv_sharereview_docinfo_status_value);
        TextView status_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_status_value);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_docname_tv", R.id.rv_sharereview_docinfo_docname_tv);
        TextView name_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_docname_tv);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_docname_value", R.id.rv_sharereview_docinfo_docname_value);
        TextView path_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_docname_value);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_received_value", R.id.rv_sharereview_docinfo_received_value);
        TextView received_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_received_value);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_deaddate_value", R.id.rv_sharereview_docinfo_deaddate_value);
        TextView deaddate_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_deaddate_value);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_filetag_tv", R.id.rv_sharereview_docinfo_filetag_tv);
        TextView filetag_textView = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_filetag_tv);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_reviewers_tv", R.id.rv_sharereview_docinfo_reviewers_tv);
        TextView reviewers_tv = (TextView) dialogView.findViewById(R.id.rv_sharereview_docinfo_reviewers_tv);

        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_deadline_ly", R.id.rv_sharereview_docinfo_deadline_ly);
        LinearLayout deadline_linearLayout = (LinearLayout) dialogView.findViewById(R.id.rv_sharereview_docinfo_deadline_ly);
        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_line4_ly", R.id.rv_sharereview_docinfo_line4_ly);
        LinearLayout line4_linearLayout = (LinearLayout) dialogView.findViewById(R.id.rv_sharereview_docinfo_line4_ly);

        int itemheight = FmResource.getDimensionPixel(R.dimen.ux_tab_height);
        listHeight = itemheight * 4;

        // A hidden deadline also hides the history line in every reviewer row, through the same
        // flag in the adapter.
        if (deadlineHidden) {
            deadline_linearLayout.setVisibility(View.GONE);
        }

        FmResource.register(FmResource.R2.id, "rv_sharereview_docinfo_lv", R.id.rv_sharereview_docinfo_lv);
        listView = (ListView) dialogView.findViewById(R.id.rv_sharereview_docinfo_lv);
        listView.setFocusable(false);
        listView.setAdapter(adapter);

        // The load happens only when nothing was set through setDocInfo; a caller that sets the
        // info itself must also call setReviewers before this runs, or the list is sized for
        // whatever reviewers it already holds.
        if (docInfo.size() == 0) {
            setDocInfo(ReviewXmlHelper.getDocInfo());
            setReviewers(ReviewXmlHelper.getReviewers());
        }
        // Sized to show every reviewer row without scrolling, once the reviewers are loaded; for
        // example, 3 reviewers give 12 tab heights.
        listView.getLayoutParams().height = listHeight * adapter.getCount();
        filetag_textView.setFocusable(true);
        // An IndexOutOfBoundsException is thrown here if the info has fewer entries than the
        // positions read below.
        filetag_textView.setText(docInfo.get(0));
        path_textView.setText(AppManager.getInstance().getPreferences().getString("ShareReviewModule", "DocInfo_docName", ""));

        path_textView.setText(docInfo.get(1));
        path_textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        path_textView.setTextColor(0xFF0000FF);
        // The path is styled as an underlined blue link.
        path_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a document already open in the read manager's doc view, the click only
                // closes the dialog; otherwise it opens the document at the stored path.
                if (AppManager.getInstance().getReadManager().getDocView().getDoc() != null) {
                    dismiss();
                } else {
                    AppManager.getInstance().getReadManager().openDocument(docInfo.get(1));
                }
            }
        });

        // Timestamps are stored as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss
        String received_str = docInfo.get(2);
        // A non-empty value must be at least 12 characters or substring throws; every character
        // from index 12 on becomes the seconds part. An empty value shows the
        // rv_sharereview_docinfo_nodeadline string.
        received_textView.setText((received_str.length() > 0) ? received_str.substring(0, 4) + "-" + received_str.substring(4, 6) + "-" + received_str.substring(6, 8) + " " + received_str.substring(8, 10) + ":" + received_str.substring(10, 12) + ":" + received_str.substring(12)
                : FmResource.getString(AppManager.getInstance().getContext(), "rv_sharereview_docinfo_nodeadline", R.string.rv_sharereview_docinfo_nodeadline));

        String deadline_str = docInfo.get(3);
        // Same conversion and fallback as the received time; the same 12-character minimum
        // applies.
        deaddate_textView.setText((deadline_str.length() > 0) ? deadline_str.substring(0, 4) + "-" + deadline_str.substring(4, 6) + "-" + deadline_str.substring(6, 8) + " " + deadline_str.substring(8, 10) + ":" + deadline_str.substring(10, 12) + ":" + deadline_str.substring(12)
                : FmResource.getString(AppManager.getInstance().getContext(), "rv_sharereview_docinfo_nodeadline", R.string.rv_sharereview_docinfo_nodeadline));

        // Integer.parseInt throws NumberFormatException if the entry is not a whole number. Codes
        // 0 and 1 both show the active text and 2 shows the over text. Any other code leaves the
        // status text as the layout defines it.
        switch (Integer.parseInt(docInfo.get(4))) {
            case 0:
                status_textView.setText(AppManager.getInstance().getContext().getString(R.string.rv_sharereview_docinfo_status_active));
                break;
            case 1:
                status_textView.setText(AppManager.getInstance().getContext().getString(R.string.rv_sharereview_docinfo_status_active));
                break;
            case 2:
                status_textView.setText(AppManager.getInstance().getContext().getString(R.string.rv_sharereview_docinfo_status_over));
                break;
        }
        setContentView(dialogView);
        setTitleText(FmResource.getString(AppManager.getInstance().getContext(), "setting_tracker_joined", R.string.setting_tracker_joined));
        setTopBarVisibility(View.VISIBLE);
        // The button result and the back arrow both just close the dialog.
        setResultListener(new DialogListener() {
            @Override
            public void onResult(long buttonType) {
                dismiss();
            }

            @Override
            public void onBackClick() {
                dismiss();
            }

        });
        // A touch outside the dialog does not close it, so the top bar or back are the ways out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Turns each entry of the outer reviewers list into a row, wrapping the inflated item layout
     * in a plain LinearLayout.
     */
    class ReviewerAdapter extends BaseAdapter {
        /**
         * Overwritten on each new row, so it refers to the latest inflated item and is only
         * meaningful while getView is building that row.
         */
        View itemView;

        @Override
        public int getCount() {
            return reviewers.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position is assumed to be within the reviewers list; getCount bounds it to its
            // size.
            ReviewerInfo reviewerInfo = reviewers.get(position);
            ReviewerHolder holder;
            // New rows are built and styled once; recycled rows reuse the holder stored in the
            // view's tag and only get new text.
            if (convertView == null) {
                convertView = new LinearLayout(AppManager.getInstance().getContext());
                holder = new ReviewerHolder();
                Context context = AppManager.getInstance().getSdkContext();
                FmResource.register(FmResource.R2.layout , "rv_sharereview_docinfo_listitem", R.layout._30500_rv_sharereview_docinfo_listitem);
                itemView = View.inflate(context, R.layout._30500_rv_sharereview_docinfo_listitem, null);

                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_email", R.id.rv_sharereview_doclist_email);
                holder.email = (TextView) itemView.findViewById(R.id.rv_sharereview_doclist_email);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_name_value", R.id.rv_sharereview_doclist_name_value);
                holder.name = (TextView) itemView.findViewById(R.id.rv_sharereview_doclist_name_value);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_duty_value", R.id.rv_sharereview_doclist_duty_value);
                holder.duty = (TextView) itemView.findViewById(R.id.rv_sharereview_doclist_duty_value);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_identity_value", R.id.rv_sharereview_doclist_identity_value);
                holder.identity = (TextView) itemView.findViewById(R.id.rv_sharereview_doclist_identity_value);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_history_value", R.id.rv_sharereview_doclist_history_value);
                holder.history = (TextView) itemView.findViewById(R.id.rv_sharereview_doclist_history_value);

                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_emailline_ly", R.id.rv_sharereview_doclist_emailline_ly);
                LinearLayout email_linearLayout = (LinearLayout) itemView.findViewById(R.id.rv_sharereview_doclist_emailline_ly);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_nameline_ly", R.id.rv_sharereview_doclist_nameline_ly);
                LinearLayout name_linearLayout = (LinearLayout) itemView.findViewById(R.id.rv_sharereview_doclist_nameline_ly);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_jobline_ly", R.id.rv_sharereview_doclist_jobline_ly);
                LinearLayout job_linearLayout = (LinearLayout) itemView.findViewById(R.id.rv_sharereview_doclist_jobline_ly);
                FmResource.register(FmResource.R2.id, "rv_sharereview_doclist_history_ly", R.id.rv_sharereview_doclist_history_ly);
                LinearLayout history_linearLayout = (LinearLayout) itemView.findViewById(R.id.rv_sharereview_doclist_history_ly);
                FmResource.register(FmResource.R2.dimen, "fx_trackerdocinfo_item_2L_height", R.dimen.fx_trackerdocinfo_item_2L_height);
                int item_height = FmResource.getDimension("fx_trackerdocinfo_item_2L_height", R.dimen.fx_trackerdocinfo_item_2L_height);

                int left_margin = 0;
                int right_margin = 0;

                // Large screens use the pad margins and others use the phone margins; the same
                // height and margins go to all four line layouts.
                if (ScreenUtils.isLargeScreen()) {
                    FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
                    left_margin = FmResource.getDimension("ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
                    FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
                    right_margin = FmResource.getDimension("ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
                } else {
                    FmResource.register(FmResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
                    left_margin = FmResource.getDimension("ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
                    FmResource.register(FmResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
                    right_margin = FmResource.getDimension("ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
                }
                LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) email_linearLayout.getLayoutParams();
                ll_params.height = item_height;
                ll_params.setMargins(left_margin, 0, right_margin, 0);
                ll_params = (LinearLayout.LayoutParams) name_linearLayout.getLayoutParams();
                ll_params.height = item_height;
                ll_params.setMargins(left_margin, 0, right_margin, 0);
                ll_params = (LinearLayout.LayoutParams) job_linearLayout.getLayoutParams();
                ll_params.height = item_height;
                ll_params.setMargins(left_margin, 0, right_margin, 0);
                ll_params = (LinearLayout.LayoutParams) history_linearLayout.getLayoutParams();
                ll_params.height = item_height;
                ll_params.setMargins(left_margin, 0, right_margin, 0);

                // The email field is capped at two thirds of the dialog width.
                holder.email.setMaxWidth(2 * ScreenUtils.getDialogWidth() / 3);

                // This runs only when a row is first built, so recycled rows keep whatever
                // visibility they were given then.
                if (deadlineHidden) {
                    history_linearLayout.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout) convertView).addView(itemView, params);
            } else {
                holder = (ReviewerHolder) convertView.getTag();
            }
            holder.email.setText(reviewerInfo.email);
            holder.name.setText(reviewerInfo.name);
            holder.duty.setText(reviewerInfo.duty);
            // Publisher rows get the publisher label and all other rows get the reviewer label,
            // each followed by a colon.
            if (reviewerInfo.isPublisher)
                holder.identity.setText(AppManager.getInstance().getContext().getString(R.string.rv_sharereview_docinfo_list_publisher) + ":");
            else
                holder.identity.setText(AppManager.getInstance().getContext().getString(R.string.rv_sharereview_docinfo_reviewers) + ":");
            holder.history.setText(reviewerInfo.history);
            return convertView;
        }

    }

    /**
     * Caches a row's text views so a recycled row can be refilled without further view lookups.
     */
    class ReviewerHolder {
        public TextView identity;
        public TextView name;
        public TextView email;
        public TextView duty;
        public TextView history;
    }
}
