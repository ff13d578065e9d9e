/*
 * Builds a two-tab page for creating a rights template: one tab shows an AddUsersPage panel and
 * the other a MoreOptionsView panel. switchTab swaps the chosen panel's view into a shared
 * container and restyles the tab headers. The page also acts as the TemplateController, keeping
 * the selected policy with a name and a description string and forwarding the policy, watermark
 * settings and callback to the two panels. createPolicy passes this page itself to TemplateManager
 * along with the name and description. The constructor builds the panels before calling switchTab,
 * which reads them.
 */
package com.fx.security.rms.template;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.security.rms.watermark.WatermarkSettings;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import app.display.ScreenUtils;

public class TemplateCreatePage implements TemplateController
{
    /**
     * Tab identifiers stored in currentTab; switchTab changes views only for these two values.
     */
    private static final int ADD_USERS = 0x1;
    private static final int MORE_OPTIONS = 0x2;
    
    /**
     * Read from AppManager once, when the page is constructed, and used to inflate the layout.
     */
    private Activity activity = AppManager.getInstance().getActivity();
    private View contentView;
    private RelativeLayout contentLayout;
    private TextView addUsersTab;
    private View addUsersUnderline;
    private TextView moreOptionsTab;
    private View moreOptionsUnderline;
    private PolicyPanel usersPage;
    private OptionsPanel optionsPage;
    private View shadowView;
    // data
    private int currentTab;
    private PolicyDescriptor policy;
    private String policyDescription;
    private String policyName;
    
    public TemplateCreatePage()
    {
        FmResource.register(FmResource.R2.id, "", R.layout._30700_rms_create_template_pageview_layout);
        contentView = View.inflate(activity, R.layout._30700_rms_create_template_pageview_layout, null);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_content_layout);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.rms_create_template_content_layout);
        // Order matters: initPages finds the tab views and creates both panels, which switchTab
        // then uses to style the tabs and add a panel view.
        initPages();
        switchTab(ADD_USERS);
    }
    
    private void bindTabClicks()
    {
        addUsersTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click on the tab already shown returns early, so the container is not cleared
                // and refilled with the same view.
                if (currentTab == ADD_USERS)
                {
                    return;
                }
                switchTab(ADD_USERS);
            }
        });
        moreOptionsTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentTab == MORE_OPTIONS)
                {
                    return;
                }
                switchTab(MORE_OPTIONS);
            }
        });
    }
    
    private void initPages()
    {
        findTabViews();
        // Each panel is created once and kept, so its view and state survive tab switches.
        usersPage = new AddUsersPage();
        optionsPage = new MoreOptionsView();
        bindTabClicks();
    }
    
    private void findTabViews()
    {
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_tab_layout);
        contentView.findViewById(R.id.rms_create_template_tab_layout);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_add_users_textview);
        addUsersTab = (TextView) contentView.findViewById(R.id.rms_create_template_add_users_textview);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_tab_more_options_textview);
        moreOptionsTab = (TextView) contentView.findViewById(R.id.rms_create_template_tab_more_options_textview);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_add_users_underline);
        addUsersUnderline = contentView.findViewById(R.id.rms_create_template_add_users_underline);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_tab_more_options_underline);
        moreOptionsUnderline = contentView.findViewById(R.id.rms_create_template_tab_more_options_underline);
        FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_shadow);
        shadowView = contentView.findViewById(R.id.rms_create_template_shadow);
        if (ScreenUtils.isLargeScreen())
        {
        	shadowView.setVisibility(View.VISIBLE);
        }
        else
        {
        	shadowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyPolicy(PolicyDescriptor policy)
    {
        // A null policy clears the name and description but is still stored and passed to both
        // panels, and isEditable then returns false.
        if (policy == null)
        {
            policyName = null;
            policyDescription = null;
        }
        else
        {
            policyName = policy.getName();
            policyDescription = policy.getDescription();
        }
        this.policy = policy;
        usersPage.applyPolicy(policy);
        optionsPage.setPolicy(policy);
    }
    
    @Override
    public void setCallback(WatermarkCallback callback)
    {
        optionsPage.setCallback(callback);
    }

    @Override
    public void setWatermark(WatermarkSettings watermarkSettings)
    {
        optionsPage.setWatermark(watermarkSettings);
    }

    /**
     * Overwrites only the stored name, which getId returns; the policy and the panels are
     * untouched.
     */
    @Override
    public void setLabel(String label)
    {
        this.policyName = label;
    }
    
    @Override
    public PolicyPanel getPolicyPanel()
    {
        return usersPage;
    }
    
    /**
     * Overwrites only the stored description, which getName returns.
     */
    @Override
    public void setDescription(String content)
    {
        this.policyDescription = content;
    }
    
    @Override
    public View getContentView()
    {
        return contentView;
    }
    
    @Override
    public OptionsPanel getOptionsPanel()
    {
        return optionsPage;
    }
    
    @Override
    public PolicyDescriptor getPolicy()
    {
        return policy;
    }
    
    /**
     * True once a non-null policy has been applied; a later applyPolicy(null) makes it false
     * again.
     */
    @Override
    public boolean isEditable()
    {
        return policy != null;
    }
    
    /**
     * Returns the description field, set by setDescription or by applyPolicy from the policy's
     * description.
     */
    @Override
    public String getName()
    {
        return policyDescription;
    }
    
    /**
     * Returns the name field, set by setLabel or by applyPolicy from the policy's name.
     */
    @Override
    public String getId()
    {
        return policyName;
    }
    
    /**
     * Delegates to TemplateManager with this page as the third argument; the parameter policyName
     * shadows the field, so the stored name is not used here.
     */
    @Override
    public PolicyDescriptor createPolicy(String policyName, String description)
    {
        return TemplateManager.getInstance().createPolicy(policyName, description, this);
    }
    
    /**
     * Colors the chosen tab with the primary theme color and shows its underline, then greys the
     * other tab and hides its underline with INVISIBLE, so the underline keeps its layout space.
     * It then clears the container and adds the chosen panel's view; removeAllViews comes first so
     * the container holds a single panel. Any other page value changes no views but is still
     * stored in currentTab.
     */
    public void switchTab(int page)
    {
        if (page == ADD_USERS)
        {
            addUsersTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            addUsersUnderline.setVisibility(View.VISIBLE);
            moreOptionsTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            moreOptionsUnderline.setVisibility(View.INVISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(usersPage.getContentView());
        }
        else if (page == MORE_OPTIONS)
        {
            addUsersTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            addUsersUnderline.setVisibility(View.INVISIBLE);
            moreOptionsTab.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            moreOptionsUnderline.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(optionsPage.getContentView());
        }
        currentTab = page;
    }
}
