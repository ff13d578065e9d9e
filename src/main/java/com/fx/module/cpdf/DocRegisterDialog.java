/*
 * Shows a dialog that collects a tag and description for registering a new version of the open
 * document. It shows the current file name, version and tag, and the version and tag blocks sit in
 * a section that starts collapsed and opens when the name row is tapped. initViews builds the
 * title bar first, then the content, then wires the close and send handlers. Send passes the two
 * typed strings to a VersionRegisterListener in a NoticeHolder. The dialog does not close when the
 * user touches outside it.
 */
package com.fx.module.cpdf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.util.AppCommonUtil;

public class DocRegisterDialog extends ButtonDialog {

    private LinearLayout topTitleLayout;
    private LinearLayout contentRoot;
    private RelativeLayout contentLayout4;

    private IUIBaseBar topBar2;
    private IUIBaseBarItem closeItem;
    private IUIBaseBarItem titleItem;

    private ImageView docInfoToggle;
    private View docInfoLayout;
    private EditText tagEdit;
    private EditText descriptionEdit;
    private View sendButton;


    private Activity activity;
    /**
     * Default shown when the caller passes no String version. A non-String value is ignored.
     */
    private String currentVersion = "0001";
    /**
     * Stays empty unless the caller passes a String tag. When empty, initDocInfo hides the tag
     * row.
     */
    private String currentTag = "";
    private VersionRegisterListener resultListener2;
    private boolean isTablet;
    private View rootView3;

    public DocRegisterDialog(Activity context,
                             Object curVersion,
                             Object currentTag,
                             VersionRegisterListener listener) {
        super(context);

        this.activity = context;
        isTablet = ScreenUtils.isLargeScreen();

        // The base dialog's root view supplies the title and content containers that initToolbar
        // and initContentView fill.
        rootView3 = this.getRootView();
        topTitleLayout = (LinearLayout) rootView3.findViewById(R.id.dlg_top_title);
        contentRoot = (LinearLayout) rootView3.findViewById(R.id.dlg_contentview_root);

        this.resultListener2 = listener;
        if (curVersion instanceof String) {
            this.currentVersion = (String) curVersion;
        }
        if (currentTag instanceof String) {
            this.currentTag = (String) currentTag;
        }
        initViews();
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Must run after initToolbar and initContentView, which create closeItem and sendButton.
     */
    private void bindListeners() {
        closeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is released before the listener is called. The text is read straight
                // from the edit fields, so it may be empty.
                dismissDialog();
                if (resultListener2 != null) {
                    NoticeHolder notice = new NoticeHolder();
                    // message carries the tag and extra carries the description.
                    notice.message = tagEdit.getText().toString();
                    notice.extra = descriptionEdit.getText().toString();
                    resultListener2.onRegistered(notice);
                }
            }
        });
    }

    /**
     * Close and send both end here, through the base class's unregisterListener.
     */
    private void dismissDialog() {
        this.unregisterListener();
    }

    private void initContentView() {
        Context context = AppManager.getInstance().getSdkContext();
        // Each lookup is preceded by ensureResource with the name and id of the resource it reads.
        FmResource.ensureResource(FmResource.R2.layout, "_50000_cpdfdrm_register_new_version_dailog_layout", R.layout._50000_cpdfdrm_register_new_version_dailog_layout);
        // Inflated with the SDK context from AppManager, not the dialog's activity.
        contentLayout4 = (RelativeLayout) View.inflate(context, R.layout._50000_cpdfdrm_register_new_version_dailog_layout, null);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_description_scrollview", R.id.cpdfdrm_register_new_version_description_scrollview);
        ScrollView scrollView_descript = (ScrollView) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_description_scrollview);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_tag_edittext", R.id.cpdfdrm_register_new_version_tag_edittext);
        tagEdit = (EditText) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_tag_edittext);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_description_edittext", R.id.cpdfdrm_register_new_version_description_edittext);
        descriptionEdit = (EditText) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_description_edittext);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_request_permission_send_request", R.id.cpdfdrm_register_new_version_send_request);
        sendButton = contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_send_request);

        if (isTablet) {
            // On tablets the keyboard is asked not to open its full-screen extract editor, so the
            // fields stay visible while typing.
            tagEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            descriptionEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            // On phones the send button is stretched to the full width of its parent.
            sendButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The description scroll view fills the viewport only on tablets.
        scrollView_descript.setFillViewport(isTablet);

        initDocInfo();

        // Replaces whatever the base layout held in the content root with this form.
        contentRoot.removeAllViews();
        contentRoot.addView(contentLayout4);
    }

    private void initDocInfo() {
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_name", R.id.cpdfdrm_register_new_version_doc_name);
        ((TextView) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_name)).setText(FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath()));
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_curver", R.id.cpdfdrm_register_new_version_doc_info_curver);
        ((TextView) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_curver)).setText(currentVersion);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_curtag", R.id.cpdfdrm_register_new_version_doc_info_curtag);
        ((TextView) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_curtag)).setText(currentTag);
        // Hiding both the value and its title keeps an empty tag from leaving a labelled blank
        // row.
        if (AppCommonUtil.isEmpty(currentTag)) {
            FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_curtag", R.id.cpdfdrm_register_new_version_doc_info_curtag);
            contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_curtag).setVisibility(View.GONE);
            FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_curtag_title", R.id.cpdfdrm_register_new_version_doc_info_curtag_title);
            contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_curtag_title).setVisibility(View.GONE);
        }
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_name_layout", R.id.cpdfdrm_register_new_version_doc_name_layout);
        View docInfoBtn = contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_name_layout);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_show_btn", R.id.cpdfdrm_register_new_version_doc_info_show_btn);
        docInfoToggle = (ImageView) contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_show_btn);
        FmResource.ensureResource(FmResource.R2.id, "cpdfdrm_register_new_version_doc_info_layout", R.id.cpdfdrm_register_new_version_doc_info_layout);
        docInfoLayout = contentLayout4.findViewById(R.id.cpdfdrm_register_new_version_doc_info_layout);

        // The tap toggles on the current visibility of the info layout, so it stays correct
        // however the state was last set.
        docInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docInfoLayout.getVisibility() == View.VISIBLE) {
                    setDocInfoVisible(false);
                } else {
                    setDocInfoVisible(true);
                }
            }
        });
        // The info section starts collapsed. This call also sets the matching toggle icon.
        setDocInfoVisible(false);
    }

    private void initToolbar() {

        if (isTablet) {
            topBar2 = new BaseBar2(activity);
        } else {
            topBar2 = new BaseBar2(activity);
        }

        // The title is set as text on a toolbar item, so it sits in the same bar as the close
        // button.
        closeItem = new ToolbarItem(activity);
        titleItem = new ToolbarItem(activity);
        titleItem.setText(FmResource.getNamedString("connected_pdf_menu_register_new_version", R.string.connected_pdf_menu_register_new_version));
        titleItem.setTextSize(18);
        // Tablets use a blue close icon and title; phones use a white close word and title on the
        // top bar's colour.
        if (isTablet) {
            FmResource.ensureResource(FmResource.R2.drawable, "_50000_panel_topbar_close_blue_selector", R.drawable._50000_panel_topbar_close_blue_selector);
            closeItem.setImageResource(R.drawable._50000_panel_topbar_close_blue_selector);
            titleItem.setTextColor(FmResource.getNamedColor("ui_color_blue_ff179cd8", R.color.ui_color_blue_ff179cd8));
        } else {
            FmResource.ensureResource(FmResource.R2.drawable, "_30500_panel_topbar_close_selector", R.drawable._30500_panel_topbar_close_selector);
            closeItem.setImageResource(R.drawable._30500_panel_topbar_close_selector);
            titleItem.setTextColor(FmResource.getNamedColor("ui_color_white", R.color.ui_color_white));
            ((BaseBar2) topBar2).setBackgroundColorAttr(R.attr.theme_color_top_bar_main);
            ((ToolbarItem) closeItem).getImageView().setThemeIconColorAttr(R.attr.theme_color_text_t1_white);
        }

        topBar2.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        // Both items go to the left-top position, close first and then the title.
        topBar2.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        topBar2.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_LT);

        // Clears the base dialog's title container before adding this bar.
        topTitleLayout.removeAllViews();
        topTitleLayout.addView(topBar2.getContentView());
    }

    /**
     * Changes the toggle icon and the section's visibility together so the icon always shows the
     * current state.
     */
    private void setDocInfoVisible(boolean visible) {
        if (visible) {
            FmResource.ensureResource(FmResource.R2.drawable, "_50300_register_new_version_doc_info_showing_selecter", R.drawable._50300_register_new_version_doc_info_showing_selecter);
            docInfoToggle.setImageResource(R.drawable._50300_register_new_version_doc_info_showing_selecter);
            docInfoLayout.setVisibility(View.VISIBLE);
        } else {
            FmResource.ensureResource(FmResource.R2.drawable, "_50300_register_new_version_doc_info_closing_selecter", R.drawable._50300_register_new_version_doc_info_closing_selecter);
            docInfoToggle.setImageResource(R.drawable._50300_register_new_version_doc_info_closing_selecter);
            docInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        initToolbar();
        initContentView();
        bindListeners();
        this.setButtonFlags(0L);
    }
}
