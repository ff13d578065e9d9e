/*
 * Carries one certificate's display data for the UI, with the parsed certificate details held in
 * keys; equality looks only at the title and the selected flag.
 */
package com.zaltero.uiextensions.security.certificate;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.security.CertificateDetails;

public class CertInfo extends BaseBean {
    public String issuer;
    public boolean trusted;
    public boolean hasPrivateKey;
    public int usage;
    public String subject;
    public String startDate;
    public String expiryDate;
    public String email;
    public String filePath;
    public String fileName;
    public int permissions;
    public String note;
    public String tag;
    public String description;
    public int index;
    public String title;
    public boolean selected;
    public CertificateDetails keys;

    /**
     * Two entries match only when both have the same selected state and equal non-null titles; a
     * null title makes the object unequal to everything, itself included.
     */
    @Override
    public boolean equals(Object object) {
        if (null == object || !(object instanceof CertInfo))
            return false;
        CertInfo outline = (CertInfo) object;
        if (outline.selected != this.selected)
            return false;
        if (this.title == null)
            return false;
        return this.title.equals(outline.title);
    }
}
