/*
 * Builds a two-tab editor view. The users tab shows the RightsPanel view and the options tab shows
 * the MoreOptionsPanel view, swapped in and out of one content layout. Both panels are created
 * once at construction and kept, so switching tabs never rebuilds them, and the dialog reads their
 * groups through the getters. The template name and description are plain strings held here and
 * are null until set.
 */
package com.fx.security.aip.template;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.ScreenUtils;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;

public class TemplateEditorView {

    private RelativeLayout contentLayout;

    private View view;
    private TextView addUsersTab;
    private TextView moreOptionsTab;
    private View addUsersUnderline;
    private View moreOptionsUnderline;
    private View shadowView;
    /**
     * Tab ids compared by selectTab and the tab listeners: 1 selects the users tab and 2 selects
     * the options tab.
     */
    int TAB_USERS = 1;
    int TAB_OPTIONS = 2;
    private int currentTab;
    private MoreOptionsPanel optionsPanel;
    private RightsPanel rightsPanel;
    private Activity activity;
    private String templateDescription;
    private String templateName;

    /**
     * The layout is inflated before initPanels, which looks up the tab views in it. initPanels
     * runs before selectTab, which adds a panel view and needs the panels to exist. The editor
     * always opens on the users tab.
     */
    public TemplateEditorView() {
        activity = AppManager.getInstance().getActivity();
        FmResource.checkResource(FmResource.R2.id, "", R.layout._30700_rms_create_template_pageview_layout);
        this.view = View.inflate(activity, R.layout._30700_rms_create_template_pageview_layout, null);
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_content_layout);
        this.contentLayout = (RelativeLayout)this.view.findViewById(R.id.rms_create_template_content_layout);

        initPanels();

        selectTab(TAB_USERS);
    }

    private void bindTabListeners() {
        addUsersTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking the tab that is already selected returns early, so its panel view is
                // not removed and re-added.
                if (currentTab == TAB_USERS) return;
                selectTab(TAB_USERS);

            }
        });
        moreOptionsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentTab == TAB_OPTIONS) return;
                selectTab(TAB_OPTIONS);
            }
        });

    }

    /**
     * Tab views are looked up first because bindTabListeners attaches click listeners to them.
     * Both panels must exist before any tab is selected.
     */
    private void initPanels() {
        initTabViews();

        this.rightsPanel = new RightsPanel();
        this.optionsPanel = new MoreOptionsPanel();

        bindTabListeners();
    }

    private void initTabViews() {
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_tab_layout);
        view.findViewById(R.id.rms_create_template_tab_layout);
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_add_users_textview);
        this.addUsersTab = ((TextView) view.findViewById(R.id.rms_create_template_add_users_textview));
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_tab_more_options_textview);
        this.moreOptionsTab = ((TextView) view.findViewById(R.id.rms_create_template_tab_more_options_textview));
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_add_users_underline);
        this.addUsersUnderline = view.findViewById(R.id.rms_create_template_add_users_underline);
        FmResource.checkResource(FmResource.R2.id,"", R.id.rms_create_template_tab_more_options_underline);
        this.moreOptionsUnderline = view.findViewById(R.id.rms_create_template_tab_more_options_underline);
        FmResource.checkResource(FmResource.R2.id, "", R.id.rms_create_template_shadow);
        this.shadowView = view.findViewById(R.id.rms_create_template_shadow);

        if (ScreenUtils.isLargeScreen()) {
            this.shadowView.setVisibility(View.VISIBLE);
        }
        else
            this.shadowView.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return this.view;
    }

    public RightsPanel getRightsPanel() {
    	return this.rightsPanel;
    }
    public String getDescription() {
        return this.templateDescription;
    }

    public MoreOptionsPanel getOptionsPanel() {
    	return this.optionsPanel;
    }
    public String getName() {
        return this.templateName;
    }

    /**
     * The selected tab gets the primary colour and a visible underline. The other tab gets the t4
     * text colour and an INVISIBLE underline, which still keeps its space in the row. The content
     * layout is emptied before a panel view is added, since a view may have only one parent. Any
     * other id changes no views but is still stored as currentTab.
     */
    public void selectTab(int tabID) {
        if (tabID == TAB_USERS) {
            addUsersTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            addUsersUnderline.setVisibility(View.VISIBLE);
            moreOptionsTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            moreOptionsUnderline.setVisibility(View.INVISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(this.rightsPanel.getView());
        }
        else if (tabID == TAB_OPTIONS) {
            addUsersTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            addUsersUnderline.setVisibility(View.INVISIBLE);
            moreOptionsTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            moreOptionsUnderline.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(this.optionsPanel.getView());
        }
        currentTab = tabID;
    }

    public void setDescription(String desc) {
        this.templateDescription = desc;
    }

    /**
     * PolicyTemplateDialog's properties dialog sets both the name and the description through
     * these setters when its OK is pressed.
     */
    public void setName(String name) {
        this.templateName = name;

    }

    public PolicyDescriptor buildPolicyDescriptor(String templateName, String templateDescription) {
        return null;
    }

    public boolean isCustomPolicy() {
         return false;
    }
}
