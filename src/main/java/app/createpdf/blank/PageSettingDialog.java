/*
 * Builds the picker shown when setting up a new blank PDF page and reports the user's choice
 * through OnSettingChosenListener. The constructor inflates one layout that holds both a list and
 * a color panel. Mode 2 shows a ColorPickerPanel; any other mode fills the list from the content
 * array through CollectAdapter. showDialog must be called after construction to wrap contentView
 * in a ButtonDialog whose title depends on the mode. A list tap that changes the selection
 * dismisses the dialog and reports type 0. A color pick reports type 1 or 2 and leaves the dialog
 * open.
 */
package app.createpdf.blank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DialogListener;
import com.fx.util.res.FmResource;

public class PageSettingDialog {

    /**
     * Chooses the dialog kind and is passed back unchanged in every callback; the titles in
     * showDialog give 1 page size, 2 page color and 3 orientation.
     */
    private int mode;
    private com.fx.uicontrol.dialog.listener.ButtonDialog dialog;
    private CollectAdapter adapter;
    private View contentView;
    /**
     * Row currently chosen in the list. It starts as the constructor's index and changes only on a
     * tap that differs from it.
     */
    private int selectedIndex;
    com.fx.uicontrol.view.ColorPickerPanel colorView;
    private PageSettingDialog.OnSettingChosenListener listener;

    /**
     * In mode 2, index and selectedColor go to colorView.setColor and content is not read; in
     * other modes, index is the row marked at start.
     */
    public PageSettingDialog(int mode, int index, int selectedColor, String[] content, PageSettingDialog.OnSettingChosenListener listener) {
        this.mode = mode;
        this.listener = listener;
        selectedIndex = index;
        // Inflated once here and reused by showDialog, so both branches below fill the same view
        // before any dialog exists.
        contentView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._60000_createpdf_sub_setting, null);
        ListView listView = ((ListView) contentView.findViewById(R.id.create_sub_list));
        listView.setDivider(null);
        ViewGroup colorPanel = ((ViewGroup) contentView.findViewById(R.id.create_sub_color));

        // the page color setting shows a color panel instead of the list
        if (mode == 2) {
            listView.setVisibility(View.GONE);
            colorPanel.setVisibility(View.VISIBLE);
            colorView = new com.fx.uicontrol.view.ColorPickerPanel(new com.fx.uicontrol.view.ColorPickerPanel.OnColorSelectListener() {
                @Override
                public void onPresetSelected() {
                    if (listener != null) {
                        // Type 1 carries the preset color from getSelectedColor, and type 2 below
                        // carries the custom color; neither dismisses the dialog.
                        listener.onSettingChosen(true, PageSettingDialog.this.mode, 1, colorView.getSelectedColor());
                    }
                }

                @Override
                public void onColorChanged() {
                    if (listener != null) {
                        listener.onSettingChosen(true, PageSettingDialog.this.mode, 2, colorView.getCustomColor());
                    }
                }
            });
            colorView.setColor(index, selectedColor);
            colorPanel.addView(colorView.getView());
        } else {
            adapter = new CollectAdapter(content);
            listView.setAdapter(adapter);
            // Marks the initial row before any tap, so the current setting shows as selected on
            // open.
            adapter.setSelectedIndex(selectedIndex);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing: the dialog stays open and
                // no callback fires.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    adapter.setSelectedIndex(selectedIndex);
                    adapter.notifyDataSetChanged();
                    notifySelection();
                }
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses first, then reports type 0 with the row as value; e.g. tapping row 2 while row 0
     * is selected sends (true, mode, 0, 2).
     */
    void notifySelection() {
        dismissDialog();
        if (listener != null) {
            listener.onSettingChosen(true, mode, 0, selectedIndex);
        }
    }

    public void showDialog() {
        // A new ButtonDialog is made on each call; dismissDialog acts on the most recent one.
        dialog = new ButtonDialog(AppManager.getInstance().getActivity());
        if (mode == 1) {
            dialog.setTitleText(FmResource.getStringByName(  "createpdf_new_pagesize", R.string.createpdf_new_pagesize));
        } else if (mode == 2) {
            dialog.setTitleText(FmResource.getStringByName(  "createpdf_new_pagecolor", R.string.createpdf_new_pagecolor));
        } else if (mode == 3) {
            dialog.setTitleText(FmResource.getStringByName(  "createpdf_new_pageorientation", R.string.createpdf_new_pageorientation));
        }
        // Flag 0 shows no dialog buttons; with outside touches off, the dialog closes only through
        // back, a list pick or dismissDialog.
        dialog.setButtonFlags(0);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setResultListener(new DialogListener() {
            @Override
            public void onResult(long btnType) {

            }

            @Override
            public void onBackClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only mode 2 creates colorView, so in other modes this call does nothing.
     */
    public void dismissColorView() {
        if (colorView != null) {
            colorView.updateIcons();
        }
    }

    public interface OnSettingChosenListener {
        /**
         * From this class confirm is always true; type 0 means value is a list index, 1 a preset
         * color and 2 a custom color.
         */
        void onSettingChosen(Boolean confirm, int mode, int type,int value);
    }
}
