/*
 * Describes one row of a protection template list: a server template, a saved custom policy, or
 * one of the reserved rows for no protection, creating custom permissions and section titles.
 * Reserved rows are recognized by fixed template ids such as $NoProtection$, and title rows also
 * by type 2; every other row uses type 1. The factory methods build items through the protected
 * no-arg constructor and leave both descriptors null.
 */
package com.fx.security.rms.template;

import android.content.Context;

import com.zaltero.sdk.R;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;

import java.util.ArrayList;
import java.util.List;

public class TemplateItem {

    protected TemplateDescriptor templateDescriptor;
    protected PolicyDescriptor policyDescriptor;
    protected String description;
    protected String name;
    protected String templateId;
    protected boolean selected = false;
    protected boolean enabled = false;
    protected int type;

    /**
     * Keeps the server template's own id, so isProtected is true for this row unless that id
     * equals one of the reserved ids.
     */
    public TemplateItem(TemplateDescriptor template) {
        description = template.getDescription();
        name = template.getName();
        templateId = template.getTemplateId();
        type = 1;
        templateDescriptor = template;
    }

    /**
     * The name and the description are both the same custom-permissions string.
     */
    public static TemplateItem createCustomItem(Context context) {
          TemplateItem item = new TemplateItem();
        item.templateId = "$CreateCustomPermissions$";
        item.name = context.getResources().getString(R.string.custom_permissions);
        item.description = context.getResources().getString(R.string.custom_permissions);
        item.type = 1;
        return item;
    }

    /**
     * A null list yields an empty list, and each policy becomes a saved-custom-permissions row.
     */
    public static ArrayList<TemplateItem> fromPolicies(List<PolicyDescriptor> policies) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if(policies != null) {
            for(int i=0; i< policies.size(); i++) {
                items.add(new TemplateItem(policies.get(i)));
            }
        }
        return items;
    }

    /**
     * A null list yields an empty list, and each template becomes a row through the
     * TemplateDescriptor constructor.
     */
    public static ArrayList<TemplateItem> fromTemplates(List<TemplateDescriptor> templates) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if(templates != null) {
            for(int i=0; i< templates.size(); i++) {
                items.add(new TemplateItem(templates.get(i)));
            }
        }
        return items;
    }

    public static TemplateItem createNoProtectionItem(Context context) {
        TemplateItem item = new TemplateItem();
        item.templateId = "$NoProtection$";
        item.name = context.getResources().getString(R.string.no_protection_policy_name_string);
        item.description = context.getResources().getString(R.string.no_protection_policy_name_string_description);
        item.type = 1;
        return item;
    }

    public static TemplateItem createTitleItem(String title) {
        TemplateItem item = new TemplateItem();
        item.templateId = "$Title$";
        item.name = title;
        item.description = "";
        item.type = 2;
        return item;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateId() {
        return templateId;
    }

    public CharSequence getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isCreateCustomPermissions() {
        if (getTemplateId().equals("$CreateCustomPermissions$")) {
            return true;
        }
        return false;
    }

    public boolean isSavedCustomPermissions() {
        if (getTemplateId().equals("$SavedCustomPermissions$")) {
            return true;
        }
        return false;
    }

    public boolean isNoProtection() {
        if (getTemplateId().equals("$NoProtection$")) {
            return true;
        }
        return false;
    }

    /**
     * All four reserved ids are excluded; of the constructors and factories here, only the
     * TemplateDescriptor constructor sets any other id.
     */
    public boolean isProtected() {
        boolean ret = !getTemplateId().equals("$NoProtection$")
                && !getTemplateId().equals("$CreateCustomPermissions$")
                && !getTemplateId().equals("$Title$")
                && !getTemplateId().equals("$SavedCustomPermissions$");
        return ret;
    }

    /**
     * Checks the type, not the id; in this class only createTitleItem sets type 2.
     */
    public boolean isTitle() {
        return getType() == 2;
    }

    /**
     * Every saved policy gets the same reserved id, so getTemplateId returns one value for all of
     * them; the descriptor itself is kept in policyDescriptor.
     */
    public TemplateItem(PolicyDescriptor policyDescriptor) {
        description = policyDescriptor.getDescription();
        name = policyDescriptor.getName();
        templateId = "$SavedCustomPermissions$";
        type = 1;
        this.policyDescriptor = policyDescriptor;
    }

    /**
     * Used by the factories; each field keeps its default until a factory sets it.
     */
    protected TemplateItem() {

    }
}
