/*
 * Builds an XrML rights license from a rights-management policy descriptor with dom4j and writes
 * it to a file. createDocument makes the XrML root, and each public add method appends one section
 * to a given license element and returns that same element. addUserRights drives the private
 * helpers: each user-rights entry is split by right, each right gets a condition list whose ACCESS
 * element holds one PRINCIPAL per user, and a time range is added when the policy has an expiry.
 * saveDocument writes the finished document as UTF-8 and reports the result through a callback.
 */
package com.fx.security.rms.template;

import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.UserRights;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import app.util.AppCommonUtil;

public class XrmlWriter {

    public static Element addDescriptor(Element licenseElem, PolicyDescriptor policyDescriptor) {
         // The ID text is the policy name, and NAME packs the name and description into one
         // string; for example, name Confidential with description Staff only gives "LCID
         // 1034:NAME Confidential:DESCRIPTION Staff only;".
         Element desc = licenseElem.addElement("DESCRIPTOR");
         Element obj = desc.addElement("OBJECT");
         Element guid = obj.addElement("ID");
         guid.addAttribute("type", "MS-GUID");
         guid.setText(policyDescriptor.getName());
         Element name = obj.addElement("NAME");
         name.setText("LCID 1034:NAME " + policyDescriptor.getName() + ":DESCRIPTION " + policyDescriptor.getDescription() + ";");
        return licenseElem;
    }

    public static Element addReferrer(Element licenseElem, PolicyDescriptor policyDescriptor) {
        // No distribution point is written when AppCommonUtil.isEmpty finds the referrer empty;
        // otherwise the referrer goes into ADDRESS as a URL.
        if(AppCommonUtil.isEmpty(policyDescriptor.getReferrer())) {
            return licenseElem;
        }
        Element distPoint = licenseElem.addElement("DISTRIBUTIONPOINT");
        Element obj = distPoint.addElement("OBJECT");
        obj.addAttribute("type", "Referral-Info");
        Element guid = obj.addElement("ID");
        guid.addAttribute("type", "MS-GUID");
        guid.setText(policyDescriptor.getName());
        Element address = obj.addElement("ADDRESS");
        address.addAttribute("type", "URL");
        address.setText(policyDescriptor.getReferrer());
        return licenseElem;
    }


    public static Element addIssuedTime(Element licenseElem) {
        Element time = licenseElem.addElement("ISSUEDTIME");
        // Stamps the time of writing, formatted by DateFormatter.formatIso.
        time.setText(DateFormatter.formatIso(new Date()));
        return licenseElem;
    }

    public static Element addOfflineDays(Element licenseElem, PolicyDescriptor policyDescriptor) {
        // The element is written with empty text.
        licenseElem.addElement("OFFLINEDAYS").setText("");
        return licenseElem;
    }

    private static boolean addRightSection(Collection<String> users, String right,
                                           Element rightList, PolicyDescriptor policyDescriptor) {
        // Searches the direct RIGHT children for one whose name attribute equals right, so rights
        // from several user-rights entries merge into a single RIGHT element.
        Iterator<Element> itor = rightList.elements("RIGHT").iterator();
        Element right1 = null;
        while(itor.hasNext()) {
            Element elem = itor.next();
            if(elem.attributeValue("name") != null && elem.attributeValue("name").equals(right)) {
                right1 = elem;
                break;
            }
        }
        if(right1 == null) {
            right1 = rightList.addElement("RIGHT");
            right1.addAttribute("name", right);
        }
        // An existing CONDITIONLIST and ACCESS are reused, so principals from repeated calls
        // collect under one ACCESS element.
        Element conditionList = right1.element("CONDITIONLIST");
        if(conditionList == null) {
            conditionList = right1.addElement("CONDITIONLIST");
        }
        Element access = conditionList.element("ACCESS") != null ? conditionList.element("ACCESS") : conditionList.addElement("ACCESS");
        Iterator<String> itor2 = users.iterator();
        while(itor2.hasNext()) {
            addPrincipal(access,  itor2.next());
        }
        //add time conditions
        addTimeCondition(conditionList, policyDescriptor);
        return true;
    }

    private static boolean addRightsByType(Collection<String> users, Collection<String> rights,
                                           Element rightList, PolicyDescriptor policyDescriptor) {
        // VIEW and EXTRACT become elements named after the right through addSimpleRight, and the
        // other nine become RIGHT elements with a name attribute. They are written in this fixed
        // order whatever order the collection holds, and names outside these eleven are skipped.
        if(rights.contains("VIEW")) {
            addSimpleRight(users, "VIEW", rightList, policyDescriptor);
        }
        if(rights.contains("OWNER")) {
            addRightSection(users, "OWNER",rightList, policyDescriptor);
        }
        if(rights.contains("PRINTHIGH")) {
            addRightSection(users, "PRINTHIGH",rightList, policyDescriptor);
        }
        if(rights.contains("PRINTLOW")) {
            addRightSection(users, "PRINTLOW",rightList, policyDescriptor);
        }
        if(rights.contains("COMMENT")) {
            addRightSection(users, "COMMENT",rightList, policyDescriptor);
        }
        if(rights.contains("FILLFORM")) {
            addRightSection(users, "FILLFORM",rightList, policyDescriptor);
        }
        if(rights.contains("ANNOTATE")) {
            addRightSection(users, "ANNOTATE",rightList, policyDescriptor);
        }
        if(rights.contains("ASSEMBLE")) {
            addRightSection(users, "ASSEMBLE",rightList, policyDescriptor);
        }
        if(rights.contains("MODIFY")) {
            addRightSection(users, "MODIFY",rightList, policyDescriptor);
        }
        if(rights.contains("EXTRACTACCESS")) {
            addRightSection(users, "EXTRACTACCESS",rightList, policyDescriptor);
        }
        if(rights.contains("EXTRACT")) {
            addSimpleRight(users, "EXTRACT", rightList, policyDescriptor);
        }
        return true;
    }

    public static Element addUserRights(Element licenseElem, PolicyDescriptor policyDescriptor) {
        // The license element itself serves as the right list, so rights sit directly under it.
        Element rightList = licenseElem;
        Collection<UserRights> userRightses = policyDescriptor.getUserRightsList();
        Iterator<UserRights> itor = userRightses.iterator();
        // Entries are processed in iteration order; a right shared by two entries ends up holding
        // the users of both.
        while(itor.hasNext()) {
            UserRights rights = itor.next();
            addRightsByType(rights.getUsers(), rights.getRights(), rightList, policyDescriptor);
        }
        return licenseElem;
    }

    private static boolean addSimpleRight(Collection<String> users, String right,
                                          Element rightList, PolicyDescriptor policyDescriptor) {
        Element simple = null;
        Element conditionList = null;
        // The XPath is relative to rightList, for example VIEW/CONDITIONLIST; when it matches,
        // that condition list is reused and no new right element is added.
        if(rightList.selectSingleNode(right + "/CONDITIONLIST") != null) {
            conditionList = (Element) rightList.selectSingleNode(right + "/CONDITIONLIST");
        } else {
            simple = rightList.addElement(right);
            conditionList = simple.addElement("CONDITIONLIST");
        }
        Element access = conditionList.element("ACCESS") != null ? conditionList.element("ACCESS") : conditionList.addElement("ACCESS");
        Iterator<String> itor2 = users.iterator();
        while(itor2.hasNext()) {
            addPrincipal(access,  itor2.next());
        }
        //add time conditions
        addTimeCondition(conditionList, policyDescriptor);
        return true;
    }

    private static boolean addPrincipal(Element access, String user) {
        // Each call appends a new PRINCIPAL; repeated names are not filtered out.
        Element principal = access.addElement("PRINCIPAL");
        Element obj = principal.addElement("OBJECT");
        boolean anyone = "ANYONE".equals(user);
        boolean owner = "OWNER".equals(user);
        // ANYONE and OWNER get an ID of type Internal and every other name Unspecified; NAME holds
        // the value as given.
        if(anyone || owner) {
            obj.addElement("ID").addAttribute("type", "Internal");
        }else {
            obj.addElement("ID").addAttribute("type", "Unspecified");
        }
        obj.addElement("NAME").setText(user);
        return true;
    }

    private static boolean addTimeCondition(Element conditions, PolicyDescriptor policyDescriptor) {
        // Nothing is added when the policy has no expiry; otherwise FROM is the current time and
        // UNTIL is the expiry, and each call appends its own TIME and RANGETIME elements.
        if(policyDescriptor.getContentValidUntil() != null) {
            Element from;
            conditions.addElement("TIME");
            from = conditions.addElement("RANGETIME");
            from.addElement("FROM").setText(DateFormatter.formatIso(new Date()));
            from.addElement("UNTIL").setText(DateFormatter.formatIso(policyDescriptor.getContentValidUntil()));
        }
        return true;
    }

    public static Element addValidityPeriod(Element licenseElem, PolicyDescriptor policyDescriptor) {
        // Applies the same rule as addTimeCondition, but at license level under VALIDITYTIME.
        if(policyDescriptor.getContentValidUntil() != null) {
            Element validity = licenseElem.addElement("VALIDITYTIME");
            Element fromElem = validity.addElement("FROM");
            fromElem.setText(DateFormatter.formatIso(new Date()));
            Element untilElem = validity.addElement("UNTIL");
            untilElem.setText(DateFormatter.formatIso(policyDescriptor.getContentValidUntil()));
        }
        return licenseElem;
    }

    public static Element addAppData(Element licenseElem, PolicyDescriptor policyDescriptor) {
        Map<String, String> appData = policyDescriptor.getEncryptedAppData();
        if(appData != null && appData.keySet() != null) {
            Iterator<String> keys = appData.keySet().iterator();
            // only the first matching app data entry is written
            while(keys.hasNext()) {
                String key = keys.next();
                // The prefix test uses the trimmed key, while the name attribute keeps the key as
                // stored; when several keys match, the map's iteration order decides which one is
                // written.
                if(key.trim().startsWith("FXRMSDWM-")) {
                    Element appData2 = licenseElem.addElement("AUTHENTICATEDDATA");
                    appData2.addAttribute("name", key);
                    appData2.addAttribute("id", "APPSPECIFIC");
                    appData2.setText(appData.get(key));
                    break;
                }
            }
        }
        return licenseElem;
    }

    public static Document createDocument() {
        Element root = DocumentHelper.createElement("XrML");
        Document doc = DocumentHelper.createDocument(root);
        doc.setXMLEncoding("utf-8");
        // The root also gets an xmlns attribute with an empty value, and the document declares
        // utf-8 encoding.
        root.addAttribute("version", "1.2")
                .addAttribute("xmlns", "");
        return doc;
    }

    public static void saveDocument(File saveTo, Document doc, ResultCallback callback) {
        // Missing parent directories are created first; if that fails, opening the stream throws
        // and the catch reports it through onCancel.
        if(!saveTo.getParentFile().exists()) {
            saveTo.getParentFile().mkdirs();
        }
        try{
            // The stream and the output format both use UTF-8, matching the encoding that
            // createDocument declares.
            Writer lw = new OutputStreamWriter(new FileOutputStream(saveTo), StandardCharsets.UTF_8);
            OutputFormat format = new OutputFormat();
            format.setEncoding("UTF-8");
            XMLWriter writer =  new XMLWriter(lw, format);
            writer.write(doc);
            writer.close();
            // onSuccess receives null and runs only after close has flushed the file.
            if(callback != null) {
                callback.onSuccess(null);
            }
        }catch (Exception e){
            e.printStackTrace();
            if(callback != null) {
                callback.onCancel();
            }
        }
    }
}
