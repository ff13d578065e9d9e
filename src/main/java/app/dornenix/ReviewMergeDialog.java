/*
 * Asks whether to merge, discard or cancel, and forwards the choice to ReviewMergeListener.
 * initViews inflates the layout and sets side margins by screen size. It hides the top bar and
 * turns on three dialog buttons whose result codes map to the three listener calls. Each
 * recognised code dismisses the dialog before calling back. The back key and outside touches do
 * nothing.
 */
package app.dornenix;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DialogListener;

import app.display.ScreenUtils;

public class ReviewMergeDialog extends ButtonDialog {

    private ReviewMergeListener listener;

    public interface ReviewMergeListener {
        void onMerge();

        void onDiscard();

        void onCancel();
    }

    /**
     * The whole dialog is built at construction; setListener should be called before showing it so
     * the choice reaches the caller.
     */
    public ReviewMergeDialog(Context context, int theme) {
        super(context, 0);
        initViews();
    }

    private void initViews() {
        Context context = com.fx.app.AppManager.getInstance().getSdkContext();

        com.fx.util.res.FmResource.mapResourceName(com.fx.util.res.FmResource.R2.layout, "rv_dornenix_merge_dialog", R.layout._30500_rv_dornenix_merge_dialog);
        View content = View.inflate(context, R.layout._30500_rv_dornenix_merge_dialog, null);
        com.fx.util.res.FmResource.mapResourceName(com.fx.util.res.FmResource.R2.id, "rv_dornenix_mergedlg_ly", R.id.rv_dornenix_mergedlg_ly);
        LinearLayout llyout = (LinearLayout)content.findViewById(R.id.rv_dornenix_mergedlg_ly);
        // Full width with wrapping height; only the left and right margins depend on the screen
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Large screens use the pad margin resources and others use the phone ones; each name is
        // mapped to its id before being read by name.
        if(ScreenUtils.isLargeScreen()){
            com.fx.util.res.FmResource.mapResourceName( com.fx.util.res.FmResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
            int left = com.fx.util.res.FmResource.getDimensionByName( "ux_horz_left_margin_pad", R.dimen.ux_left_margin_pad);
            com.fx.util.res.FmResource.mapResourceName( com.fx.util.res.FmResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
            int right = com.fx.util.res.FmResource.getDimensionByName( "ux_horz_right_margin_pad", R.dimen.ux_right_margin_pad);
            params.setMargins(left, 0, right, 0);
        }else {
            com.fx.util.res.FmResource.mapResourceName( com.fx.util.res.FmResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
            int left = com.fx.util.res.FmResource.getDimensionByName( "ux_horz_left_margin_phone", R.dimen.ux_left_margin_phone);
            com.fx.util.res.FmResource.mapResourceName( com.fx.util.res.FmResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
            int right = com.fx.util.res.FmResource.getDimensionByName( "ux_horz_right_margin_phone", R.dimen.ux_right_margin_phone);
            params.setMargins(left, 0, right, 0);
        }
        llyout.setLayoutParams(params);
        setContentView(content);
        // Lets the dialog's height follow its content rather than a fixed size.
        setDialogHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setTitleText(com.fx.util.res.FmResource.getContextString(AppManager.getInstance().getContext(), "rv_dornenix_mergedlg_title", R.string.rv_dornenix_mergedlg_title));
        setTopBarVisibility(View.GONE);
        // three buttons, reported to onResult as 4, 1 and 8
        setButtonFlags(13L);
        setResultListener(new DialogListener() {
            @Override
            public void onResult(long btType) {
                // 4 means merge, 1 means discard and 8 means cancel; any other code is ignored and
                // the dialog stays open.
                if (btType == 4L) {
                    dismiss();
                    if (listener != null) {
                        listener.onMerge();
                    }
                } else if (btType == 1L) {
                    dismiss();
                    if (listener != null) {
                        listener.onDiscard();
                    }
                } else if (btType == 8L) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }

            // Left empty and combined with setCancelable(false), so back does not close the dialog
            // and one of the three buttons must be chosen.
            @Override
            public void onBackClick() {

            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Without a listener the buttons still dismiss the dialog, but the choice is lost.
     */
    public void setListener(ReviewMergeListener listener) {
        this.listener = listener;
    }
}
