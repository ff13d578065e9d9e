/*
 * Reads fields from an XrML rights license held as a dom4j Document, using fixed XPath queries
 * under /XrML/BODY. The static getters are independent: each runs its own query and returns null,
 * or -1 for offline days, when the wanted node is missing. getUserRights does the most work. It
 * collects principal names per right from the main rights list, splits them into view, edit and
 * owner groups, works out which optional rights each group gets, and returns one UserRights per
 * group. Two helpers gather those names, one matching RIGHT elements by their name attribute and
 * one following a child element path.
 */
package com.fx.security.rms.template;

import com.microsoft.rightsmanagement.EditableDocumentRights;
import com.microsoft.rightsmanagement.UserRights;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class XrmlLicenseParser
{
    /**
     * Returns the OFFLINEDAYS text as an int, or -1 when the element is absent or its text does
     * not parse. For example, "30" gives 30, while " 30" or "30d" give -1, since Integer.parseInt
     * does not trim.
     */
    public static int getOfflineDays(Document lic)
    {
        String query = "/XrML/BODY/OFFLINEDAYS";
        Node offlineNode = lic.selectSingleNode(query);
        int offlineDays = -1;
        
        if (null != offlineNode)
        {
            try
            {
                offlineDays = Integer.parseInt(offlineNode.getText());
            }
            catch (Exception ex)
            {
                offlineDays = -1;
            }
        }
        
        return offlineDays;
    }
    
    /**
     * Null when there is no UNTIL element; otherwise the text goes to
     * DateFormatter.parseIsoDateTime, and its result is returned as is.
     */
    public static Date getValidUntil(Document lic)
    {
        String query = "/XrML/BODY/VALIDITYTIME/UNTIL";
        Date validUntil = null;
        Node node = lic.selectSingleNode(query);
        
        if (null != node)
        {
            validUntil = DateFormatter.parseIsoDateTime(node.getText());
        }
        
        return validUntil;
    }
    
    /**
     * Finds the first RIGHT child whose name attribute equals rightName, collects the principal
     * NAME texts under it and stops, so later RIGHT elements with the same name are not read. With
     * no match the list is empty, never null.
     */
    private static ArrayList<String> getRightNames(Element rightslist, String rightName)
    {
        Element right;
        List<Node> nodeList;
        ArrayList<String> objs = new ArrayList<String>();
        String query = "CONDITIONLIST/ACCESS/PRINCIPAL/OBJECT/NAME";
        
        for (Object rightSet : rightslist.elements("RIGHT"))
        {
            if (rightSet instanceof Element)
            {
                right = (Element) rightSet;
                if (rightName.equals(right.attributeValue("name")))
                {
                    nodeList = right.selectNodes(query);
                    if ((null != nodeList) && (nodeList.size() > 0))
                    {
                        for (Object obj : nodeList)
                        {
                            if (obj instanceof Node)
                            {
                                objs.add(((Node) obj).getText());
                            }
                        }
                    }
                    
                    break;
                }
            }
        }
        
        return objs;
    }
    
    /**
     * Unlike getRightNames, path here is a child element name such as VIEW, and the query collects
     * NAME texts under every matching child, not just the first.
     */
    private static ArrayList<String> getNamesAtPath(Element rightslist, String path)
    {
        ArrayList<String> names = new ArrayList<String>();
        List<Node> nodes = rightslist.selectNodes(path + "/CONDITIONLIST/ACCESS/PRINCIPAL/OBJECT/NAME");
        
        if ((null != nodes) && (nodes.size() > 0))
        {
            for (Object obj : nodes)
            {
                if (obj instanceof Node)
                {
                    names.add(((Node) obj).getText());
                }
            }
        }
        
        return names;
    }
    
    /**
     * Maps each AUTHENTICATEDDATA element's name attribute to its text, and a repeated name keeps
     * the last value. Returns null rather than an empty map when there are none, and also null if
     * any step throws, for example on a node that is not an Element.
     */
    public static Map<String, String> getAuthenticatedData(Document publicLic)
    {
        Map<String, String> map = null;
        
        try
        {
            String query = "/XrML/BODY/AUTHENTICATEDDATA";
            List<Node> nodes = publicLic.selectNodes(query);
            
            if ((null != nodes) && (nodes.size() > 0))
            {
                map = new HashMap<String, String>();
                for (Node node : nodes)
                {
                    map.put(((Element) node).attributeValue("name"), node.getText());
                }
            }
        }
        catch (Exception e)
        {
            map = null;
        }
        
        return map;
    }
    
    /**
     * Splits the descriptor NAME text on ':' and takes the first piece starting with "DESCRIPTION
     * ", which is 12 characters with the space. That piece is cut from index 12 up to its last
     * ';', so "DESCRIPTION Quarterly report;" yields "Quarterly report".
     */
    public static String getDescription(Document lic)
    {
        String query = "/XrML/BODY/DESCRIPTOR/OBJECT/NAME";
        Node node = lic.selectSingleNode(query);
        String description = null;
        
        if ((null != node) && (null != node.getText()))
        {
            String nameStr = node.getText();
            String[] pairs = nameStr.split(":");
            
            if (null != pairs)
            {
                for (String pair : pairs)
                {
                    if (pair.startsWith("DESCRIPTION "))
                    {
                        description = pair.substring(12, pair.lastIndexOf(";"));
                        break;
                    }
                }
            }
        }
        
        return description;
    }
    
    /**
     * Returns the object ID text only when its type attribute is exactly "MS-GUID"; any other
     * type, or no ID element, gives null.
     */
    public static String getObjectId(Document lic)
    {
        String query = "/XrML/BODY/DESCRIPTOR/OBJECT/ID";
        Node node = lic.selectSingleNode(query);
        String id = null;

        if (null != node)
        {
            if ("MS-GUID".equals(((Element) node).attributeValue("type")))
            {
                id = node.getText();
            }
        }

        return id;
    }

    /**
     * Uses the same split as getDescription but keeps everything after the 5-character "NAME "
     * prefix with no trailing cut. So "NAME Confidential" yields "Confidential", and a trailing
     * ';' would stay.
     */
    public static String getObjectName(Document lic)
    {
        String query = "/XrML/BODY/DESCRIPTOR/OBJECT/NAME";
        Node node = lic.selectSingleNode(query);
        String name = null;

        if ((null != node) && (null != node.getText()))
        {
            String nameStr = node.getText();
            String[] pairs = nameStr.split(":");

            if (null != pairs)
            {
                for (String pair : pairs)
                {
                    if (pair.startsWith("NAME "))
                    {
                        name = pair.substring(5);
                        break;
                    }
                }
            }
        }

        return name;
    }

    /**
     * Returns the address text only when its type attribute is exactly "URL", else null.
     */
    public static String getDistributionUrl(Document lic)
    {
        String query = "/XrML/BODY/DISTRIBUTIONPOINT/OBJECT/ADDRESS";
        Node node = lic.selectSingleNode(query);
        String url = null;

        if (null != node)
        {
            if ("URL".equals(((Element) node).attributeValue("type")))
            {
                url = node.getText();
            }
        }

        return url;
    }

    public static ArrayList<UserRights> getUserRights(Document lic)
    {
        Element rightsList = null;
        
        try
        {
            // A missing RIGHTSGROUP leaves rightsGroup null, so the attribute call throws and the
            // catch returns null; a group not named "Main-Rights" also returns null.
            Element rightsGroup = (Element) lic.selectSingleNode("/XrML/BODY/WORK/RIGHTSGROUP");
            
            if (!"Main-Rights".equals(rightsGroup.attributeValue("name")))
            {
                return null;
            }
            rightsList = (Element) lic.selectSingleNode("/XrML/BODY/WORK/RIGHTSGROUP/RIGHTSLIST");
            if (null == rightsList)
            {
                return null;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
        
        // VIEW and EXTRACT are read as child element paths; the other rights are read as RIGHT
        // elements matched by name.
        ArrayList<String> view = getNamesAtPath(rightsList, "VIEW");
        ArrayList<String> owner = getRightNames(rightsList, "OWNER");
        ArrayList<String> print = getRightNames(rightsList, "PRINT");
        ArrayList<String> printHigh = getRightNames(rightsList, "PRINTHIGH");
        ArrayList<String> printLow = getRightNames(rightsList, "PRINTLOW");
        ArrayList<String> comment = getRightNames(rightsList, "COMMENT");
        ArrayList<String> forms = getRightNames(rightsList, "FILLFORM");
        ArrayList<String> annotate = getRightNames(rightsList, "ANNOTATE");
        ArrayList<String> assemble = getRightNames(rightsList, "ASSEMBLE");
        ArrayList<String> modify = getRightNames(rightsList, "MODIFY");
        ArrayList<String> export = getRightNames(rightsList, "EXTRACTACCESS");
        ArrayList<String> clipboard = getNamesAtPath(rightsList, "EXTRACT");
        
        // a principal named ANYONE replaces the listed users of a group
        ArrayList<String> ownerList = new ArrayList<String>(owner);
        if (owner.contains("ANYONE"))
        {
            ownerList.clear();
            ownerList.add("ANYONE");
        }
        
        // The groups are made disjoint by rank: edit drops owners, and view drops owners and
        // editors. For example, owner [a], modify [a, b] and view [a, b, c] give owner [a], edit
        // [b] and view [c]. If a source list contains ANYONE, that group becomes just [ANYONE]
        // after the removals.
        ArrayList<String> editList = new ArrayList<String>(modify);
        editList.removeAll(ownerList);
        if (modify.contains("ANYONE"))
        {
            editList.clear();
            editList.add("ANYONE");
        }
        
        ArrayList<String> viewList = new ArrayList<String>(view);
        viewList.removeAll(ownerList);
        viewList.removeAll(editList);
        if (view.contains("ANYONE"))
        {
            viewList.clear();
            viewList.add("ANYONE");
        }
        
        // Editors always get these eight rights. The print rights below are added only when
        // TemplateManager.isSubset holds for the named right list against editList.
        ArrayList<String> rights = new ArrayList<String>();
        rights.add("VIEW");
        rights.add("COMMENT");
        rights.add("EXTRACT");
        rights.add("EXTRACTACCESS");
        rights.add("MODIFY");
        rights.add("FILLFORM");
        rights.add("ASSEMBLE");
        rights.add("ANNOTATE");
        
        // PRINTHIGH and PRINT are added together when either check passes.
        if (TemplateManager.isSubset(printHigh, editList) || TemplateManager.isSubset(print, editList))
        {
            rights.add("PRINTHIGH");
            rights.add("PRINT");
        }
        if (TemplateManager.isSubset(printLow, editList))
        {
            rights.add("PRINTLOW");
        }
        
        // Viewers start with VIEW only. EXTRACT and EXTRACTACCESS need both the clipboard and the
        // export check to pass, and the comment and print rights are each tested against viewList.
        ArrayList<String> viewRights = new ArrayList<String>();
        viewRights.add("VIEW");
        if (TemplateManager.isSubset(clipboard, viewList) && TemplateManager.isSubset(export, viewList))
        {
            viewRights.add("EXTRACT");
            viewRights.add("EXTRACTACCESS");
        }
        if (TemplateManager.isSubset(comment, viewList))
        {
            viewRights.add("COMMENT");
        }
        if (TemplateManager.isSubset(printHigh, viewList) || TemplateManager.isSubset(print, viewList))
        {
            viewRights.add("PRINTHIGH");
            viewRights.add("PRINT");
        }
        if (TemplateManager.isSubset(printLow, viewList))
        {
            viewRights.add("PRINTLOW");
        }
        
        // Owners get every right in EditableDocumentRights.ALL plus both print levels, with no
        // check against the license.
        ArrayList<String> ownerRights = new ArrayList<String>();
        ownerRights.addAll(EditableDocumentRights.ALL);
        ownerRights.add("PRINTHIGH");
        ownerRights.add("PRINTLOW");
        
        // The returned order is fixed: view group, then edit group, then owner group. An empty
        // group still gets an entry.
        ArrayList<UserRights> userRightsList = new ArrayList<UserRights>();
        userRightsList.add(new UserRights(viewList, viewRights));
        userRightsList.add(new UserRights(editList, rights));
        userRightsList.add(new UserRights(ownerList, ownerRights));

        return userRightsList;
    }
}
