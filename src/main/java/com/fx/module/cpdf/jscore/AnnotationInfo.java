/*
 * Converts PDF annotations between three forms: an SDK annotation object, a flat set of public
 * string fields, and an XML element whose name is the annotation type. fromAnnot reads the
 * properties every annotation shares and then the properties of its subtype, formatting each value
 * as text. parseXml and fillFromXml fill an instance from XML attributes and child elements. toXml
 * writes the fields back out, skipping those that are empty. Apart from the ink list, every field
 * is a String, so all number and color formatting happens when a value is read in, and toXml
 * writes the values as they stand.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.PointF;

import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Caret;
import com.zaltero.sdk.pdf.annots.Circle;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.Note;
import com.zaltero.sdk.pdf.annots.PolyLine;
import com.zaltero.sdk.pdf.annots.Polygon;
import com.zaltero.sdk.pdf.annots.Square;
import com.zaltero.sdk.pdf.annots.Squiggly;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.annots.Underline;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.old.DM_RectF;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.CooperationUtil;
import app.annot.util.AnnotHelper;
import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.bouncycastle.util.encoders.Hex;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

public class AnnotationInfo {
    /**
     * Vertex list of a polyline or polygon, taken from JSC_Util.pointArrayToString or from the
     * text of a vertices element; toXml writes it back as a vertices child element.
     */
    public String vertices;
    public String defaultAppearance;
    public String defaultStyle;
    public String appearance;
    /**
     * Uppercase hex of an attachment's file bytes; toXml reports its byte count as half the
     * character count.
     */
    public String data;
    public String file;
    public String size;
    public String creation;
    public String modification;
    public String intent;
    public String callout;
    /**
     * For a callout free text, the gaps between the outer and inner rect in left,bottom,right,top
     * order; squares and circles get an all-zero rect string and carets get their caret rect.
     */
    public String fringe;
    public String rotation;
    public String justification;
    
    public String subject;
    public String type;
    public String icon;
    public String uniqueId;
    public String date;
    public String creationDate;
    public String flags;
    public String page;
    /**
     * Set in fromAnnot as "#rrggbb" from the border color; the free text branch replaces it
     * afterwards.
     */
    public String color;
    public String opacity;
    public String rect;
    public String contents;
    public String title;
    
    public String coords;
    
    public String width;
    public String style;
    public String dashes;
    public String start;
    public String end;
    
    // Text Annot
    public String state;
    public String stateModel;
    
    public String caption;
    public String head;
    public String tail;
    
    /**
     * One string per stroke, one per gesture element; null means no inklist element is written,
     * while an empty list writes an empty one.
     */
    public ArrayList<String> inkList;
    
    /**
     * fillFromXml fills this field and fillColor from the same interior-color attribute, but
     * fromAnnot and toXml only use this one.
     */
    public String interiorColor;
    public String fillColor;
    public String intensity;
    
    public String replyType;
    public String richTextStyle;
    /**
     * The "" default is replaced in both fromAnnot and fillFromXml, and fillFromXml sets null when
     * the attribute is absent.
     */
    public String inReplyTo = "";
    public String defaultValue = "";
    public String userId;
    /** The connected-PDF id of the document the annotation belongs to. */
    public String docId;

    // Popup
    public String popupPage;
    public String popupDate;
    public String popupFlags;
    /**
     * A non-empty popup name is the only thing that makes toXml write a popup element.
     */
    public String popupName;
    public String popupRect;
    public String popupOpen;

    // server time
    public String serverTime;
    /**
     * The two server time fields are filled only from XML attributes that are present, and toXml
     * does not write them.
     */
    public String serverTimeMod;

    /**
     * Fills the shared fields first and then runs one subtype branch. Returns null for any subtype
     * without a branch. An exception thrown partway is printed and the partly filled info is still
     * returned, so fields set after the failing step stay null.
     */
    public static AnnotationInfo fromAnnot(Annot annot)
    {
        AnnotationInfo info = new AnnotationInfo();
        try {
            // When the read manager has no creator id for this annotation, the signed-in account's
            // user id is used instead.
            if (AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getAnnotCreatorId(annot.getUniqueID()))) {
                info.userId = AppZalteroAccount.fromModuleManager().getUserId();
            } else {
                info.userId = AppManager.getInstance().getReadManager().getAnnotCreatorId(annot.getUniqueID());
            }
            // Lowercased subtype, for example "Highlight" becomes "highlight"; the free text
            // branch sets "freetext" itself.
            info.type = AnnotHelper.getSubtype(annot).toLowerCase();
            info.subject = AnnotHelper.getSubject(annot);
            info.uniqueId = annot.getUniqueID();
            info.date = AnnotHelper.getModifiedDate(annot);
            info.creationDate = AnnotHelper.getCreationDate(annot);
            info.flags = JSC_Util.flagsToString(annot.getFlags());

            info.page = Integer.toString(annot.getPage().getIndex());

            // The border color is turned into "#rrggbb". Eight digits drop their first two, which
            // are the alpha byte, so 0xFF336699 gives "#336699". Fewer than six digits get zeros
            // in front up to six, so 0xFF gives "#0000ff" and 0xFF00 gives "#00ff00". Six digits
            // are used as they are.
            String color = Integer.toHexString(annot.getBorderColor());
            if (color.length() > 6) color = color.substring(2);
            else if (color.length() < 6) color = "000000".substring(color.length()) + color;
            info.color = "#" + color;
            // Float text longer than five characters is cut to its first four: 0.333333 gives
            // "0.33". Short values such as "0.5", "1.0" or the five-character "0.125" are kept as
            // they are.
            String opacityStr = Float.toString(AnnotHelper.getOpacity(annot));
            if (opacityStr.length() > 5) {
                info.opacity = opacityStr.substring(0, 4);
            } else {
                info.opacity = opacityStr;
            }

            // The author name is looked up for the signed-in user's id, not for the creator id
            // chosen above.
            info.title = AppManager.getInstance().getReadManager().getAuthorName(AppZalteroAccount.fromModuleManager().getUserId());
            info.rect = JSC_Util.rectToString(PdfDocUtil.toDmRectF(AppUtil.toRectF(annot.getRect())));
            info.contents = annot.getContent();
            info.inReplyTo = AnnotHelper.getInReplyToId(annot);
            // The reply type is lowercased first so that the empty check below sees the raw value.
            info.replyType = AnnotHelper.getReplyType(annot).toLowerCase();
            // any non-empty reply type is reported as "reply"
            if (!AppCommonUtil.isEmpty(info.replyType)) {
                info.replyType = "reply";
            }

            // Popup defaults: it copies the annotation's modified date, flags and page, starts
            // closed, and gets a new random name on every call.
            info.popupDate = AnnotHelper.getModifiedDate(annot);
            info.popupFlags = info.flags;
            info.popupName = PdfDocUtil.randomUUID(null);
            info.popupOpen = "false";
            info.popupPage = info.page;
            DM_RectF dmRectF = PdfDocUtil.toDmRectF(AppUtil.toRectF(annot.getRect()));
            // 180 x 120 popup at the annotation's top-left corner
            info.popupRect = JSC_Util.rectToString(new DM_RectF(dmRectF.left, dmRectF.top + 120, dmRectF.left + 180, dmRectF.top));
            
            // These are assigned only in the callout free text branch.
            float fringeLeft, fringeTop, fringeRight, fringeBottom;
            
            // Stays empty for subtypes without a fill, so the interior color step after the branch
            // chain is skipped for them.
            String fillColorHex = "";

            // Matching is case-sensitive. Each branch converts the generic annot into its concrete
            // class with AppAnnotUtil.createAnnot and the matching type constant before reading
            // subtype-specific values.
            String subtype = AnnotHelper.getSubtype(annot);
            if ( subtype.equals("Underline") ) {
                // For text markup subtypes, the quad points are flattened to comma-separated text
                // in coords.
                info.coords = JSC_Util.pointsToCsv(AnnotHelper.getQuadPoints((Underline)AppAnnotUtil.createAnnot(annot, Annot.e_Underline)));
            } else if ( subtype.equals("Highlight") ) {
            	info.coords = JSC_Util.pointsToCsv(AnnotHelper.getQuadPoints((Highlight)AppAnnotUtil.createAnnot(annot, Annot.e_Highlight)));
            } else if ( subtype.equals("Squiggly") ) {
            	info.coords = JSC_Util.pointsToCsv(AnnotHelper.getQuadPoints((Squiggly)AppAnnotUtil.createAnnot(annot, Annot.e_Squiggly)));
            } else if ( subtype.equals("StrikeOut") ) {
            	Markup mkAnnot = (StrikeOut)AppAnnotUtil.createAnnot(annot, Annot.e_StrikeOut);
                info.coords = JSC_Util.pointsToCsv(AnnotHelper.getQuadPoints(mkAnnot));
                // StrikeOut keeps its intent only when it is non-empty, whereas the Line, FreeText
                // and Caret branches copy their intent as returned.
                if (mkAnnot.getIntent() != null && mkAnnot.getIntent().length() > 0)
                    info.intent = mkAnnot.getIntent();
            }
            else if ( subtype.equals("Text") ) {
            	// The subject is re-read from the converted note. The state and state model are
            	// set only for state annotations and are otherwise left null.
            	Note nAnnot = (Note)AppAnnotUtil.createAnnot(annot, Annot.e_Note);
            	info.subject = AnnotHelper.getSubject(nAnnot);
            	info.icon = nAnnot.getIconName();
                if ( nAnnot.isStateAnnot() ) {
                	info.state = CooperationUtil.statusName(nAnnot.getState());
                	info.stateModel = CooperationUtil.reviewTypeName(nAnnot.getStateModel());
                }
            }
            else if ( subtype.equals("Line") ) {
            	Line lAnnot = (Line)AppAnnotUtil.createAnnot(annot, Annot.e_Line);
                info.intent = lAnnot.getIntent();
                // Border style name, width and dash pattern are read in the same way in the Line,
                // Ink, Circle and Square branches; PolyLine and Polygon skip the dashes.
                info.style = JSC_Util.lineStyleName( lAnnot.getBorderInfo().getStyle() );
                info.width = String.valueOf( lAnnot.getBorderInfo().getWidth() );
                info.dashes = JSC_Util.floatsToString( AnnotHelper.getDashPattern( lAnnot ) );
            	PointF start = AppUtil.toPointF(lAnnot.getStartPoint());
            	// Start and end points are written as "x,y" from the PointF floats, for example
            	// 10.5 and 20.0 give "10.5,20.0".
            	info.start = String.valueOf(start.x) +  "," + String.valueOf(start.y);
            	PointF end = AppUtil.toPointF(lAnnot.getEndPoint());
            	info.end = String.valueOf(end.x) +  "," + String.valueOf(end.y);
            	info.head = AnnotHelper.getLineEndingStart( lAnnot );
            	info.tail = AnnotHelper.getLineEndingEnd( lAnnot );
                // Caption presence is stored as "yes" or "no" rather than as a boolean.
                if ( lAnnot.hasCaption() ) {
                	info.caption = "yes";
                } else {
                	info.caption = "no";
                }
            }
            else if ( subtype.equals("Ink") ) {
            	Ink iAnnot = (Ink)AppAnnotUtil.createAnnot(annot, Annot.e_Ink);
            	info.style = JSC_Util.lineStyleName( iAnnot.getBorderInfo().getStyle() );
            	info.width = String.valueOf( iAnnot.getBorderInfo().getWidth() );
                info.dashes = JSC_Util.floatsToString( AnnotHelper.getDashPattern( iAnnot ) );
                // Each ink path becomes one string in inkList, later written as one gesture
                // element.
                info.inkList = JSC_Util.inkListsToStrings(AnnotHelper.getInkPaths(iAnnot));
            }
            else if ( subtype.equals("FreeText") ) {
                FreeText fTextAnnot = (FreeText) AppAnnotUtil.createAnnot(annot, Annot.e_FreeText);
                info.type = "freetext";
                info.intent = fTextAnnot.getIntent();
                // With a null intent only the width is set. With "FreeTextCallout" the width,
                // callout points, fringe and head are set. Any other intent gets none of these.
                if (info.intent == null) {

                    info.width = String.valueOf(fTextAnnot.getBorderInfo().getWidth());

                } else if (info.intent.equals("FreeTextCallout")) {
                    info.width = String.valueOf(fTextAnnot.getBorderInfo().getWidth());
                    // The three callout points are passed in start, knee, end order.
                    info.callout = JSC_Util.pointsToString(AnnotHelper.getCalloutStartPoint(fTextAnnot),
                            AnnotHelper.getCalloutKneePoint(fTextAnnot),
                            AnnotHelper.getCalloutEndPoint(fTextAnnot));

                    // Each gap is measured between the outer and inner rect. Outer 100,200,300,400
                    // and inner 110,205,290,395 (left,bottom,right,top) give fringe
                    // "10.0,5.0,10.0,5.0".
                    fringeLeft = fTextAnnot.getInnerRect().getLeft() - fTextAnnot.getRect().getLeft();
                    fringeBottom = fTextAnnot.getInnerRect().getBottom() - fTextAnnot.getRect().getBottom();
                    fringeRight = fTextAnnot.getRect().getRight() - fTextAnnot.getInnerRect().getRight();
                    fringeTop = fTextAnnot.getRect().getTop() - fTextAnnot.getInnerRect().getTop();
                    info.fringe = fringeLeft + "," + fringeBottom + "," + fringeRight + "," + fringeTop;
                    info.head = "OpenArrow";
                }
                // Dashes, rotation and justification get these fixed values for every free text,
                // whatever its intent.
                info.dashes = "3, 3";
                info.rotation = "0";
                info.justification = "left";

				String fontName = AnnotHelper.getFontName(fTextAnnot);
            	String fontSize = "" + AnnotHelper.getDefaultFontSize(fTextAnnot);
                // The default appearance string is built from the font name and size, so a font
                // named F at size 12 gives "/F 12 Tf 1 0 0 rg".
                info.defaultAppearance = "/"+fontName+" "+fontSize+" Tf 1 0 0 rg";
                // This reads info.color while it still holds the border color; it must run before
                // the color is replaced below.
                info.defaultStyle = String.format("font: %s %spt;color:%s", fontName, fontSize, info.color);
                // A text color shorter than six hex digits is left-padded with zeros, so 0xFF
                // gives "0000ff", and an empty result becomes "000000".
                String iTextColor = Integer.toHexString(AnnotHelper.getTextColor(fTextAnnot));
                if ( AppCommonUtil.isEmpty(iTextColor) ) {
                	iTextColor = "000000";
                } else if (iTextColor.length() < 6) {
                	iTextColor = "000000".substring(iTextColor.length()) + iTextColor;
                }
                info.richTextStyle = String.format("text-align:left;font-size:%spt;font-style:normal;font-weight:normal;color:%s;font-family:%s", fontSize, "#" + iTextColor, fontName);
                
                // Replaces the border color only after defaultStyle has used it.
                info.color = "#FFFFFF";
            }
            else if ( subtype.equals("Circle") ) {
            	Circle cAnnot = (Circle)AppAnnotUtil.createAnnot(annot, Annot.e_Circle);
            	info.style = JSC_Util.lineStyleName( cAnnot.getBorderInfo().getStyle() );
            	info.width = String.valueOf( cAnnot.getBorderInfo().getWidth() );
                info.dashes = JSC_Util.floatsToString( AnnotHelper.getDashPattern( cAnnot ) );

                // Squares and circles report no fringe, written as an all-zero rect.
                info.fringe = JSC_Util.rectToString(new DM_RectF(0,0,0,0));
                // The fill color is read from the converted annot; it is normalized
                // after the branch chain.
                fillColorHex = Integer.toHexString(cAnnot.getFillColor());
            }
            else if ( subtype.equals("Square") ) {
            	Square sAnnot = (Square)AppAnnotUtil.createAnnot(annot, Annot.e_Square);
            	info.style = JSC_Util.lineStyleName( sAnnot.getBorderInfo().getStyle() );
            	info.width = String.valueOf( sAnnot.getBorderInfo().getWidth() );
                info.dashes = JSC_Util.floatsToString( AnnotHelper.getDashPattern( sAnnot ) );
                
                info.fringe = JSC_Util.rectToString(new DM_RectF(0,0,0,0));
                fillColorHex = Integer.toHexString(sAnnot.getFillColor());
            }
            else if ( subtype.equals("Caret") ) {
            	Caret caret = (Caret)AppAnnotUtil.createAnnot(annot, Annot.e_Caret);
            	info.intent = caret.getIntent();
                // For a caret, the fringe field holds the caret rect as text.
                info.fringe = JSC_Util.rectToString(AnnotHelper.getCaretRect(caret));
            }
            else if ( subtype.equals("Stamp") ) {
            	Stamp stamp = (Stamp)AppAnnotUtil.createAnnot(annot, Annot.e_Stamp);
                // For a stamp, only the appearance is read in addition to the shared fields.
                info.appearance = AnnotHelper.getStampAppearance(stamp);
            }
            else if ( subtype.equals("FileAttachment") ) {
                FileAttachment fileAnnotTemp = (FileAttachment) AppAnnotUtil.createAnnot(annot, Annot.e_FileAttachment);
                // For attachments the icon field holds the attachment name.
                info.icon = AnnotHelper.getAttachmentName(fileAnnotTemp);
                // If reading the file fails, data is left empty, so toXml writes neither a data
                // element nor a size attribute.
                try {
                    info.data = new String(Hex.encode(AnnotHelper.readFileBytes(fileAnnotTemp))).toUpperCase();
                } catch (Exception e) {
                    info.data = "";
                }
                info.file = fileAnnotTemp.getFileSpec().getFileName();
                info.creation = AnnotHelper.getCreationDate(fileAnnotTemp);
                info.modification = AnnotHelper.getModifiedDate(fileAnnotTemp);
                info.richTextStyle = "font-size:12pt;font-style:normal;font-weight:normal;color:#000000;font-family:Arial";
                // Clearing the popup name keeps toXml from writing a popup element for
                // attachments.
                info.popupName = null;

            }
            else if ( subtype.equals("PolyLine") ){
                PolyLine line = (PolyLine) AppAnnotUtil.createAnnot(annot, Annot.e_PolyLine);
                info.style = JSC_Util.lineStyleName(line.getBorderInfo().getStyle());
                info.width = String.valueOf(line.getBorderInfo().getWidth());

                // PolyLine and Polygon keep their vertices as text instead of coords.
                info.vertices = JSC_Util.pointArrayToString(line.getVertexes());

            }
            else if ( subtype.equals("Polygon") ){
                Polygon polygon = (Polygon) AppAnnotUtil.createAnnot(annot, Annot.e_Polygon);
                info.style = JSC_Util.lineStyleName(polygon.getBorderInfo().getStyle());
                info.width = String.valueOf(polygon.getBorderInfo().getWidth());
                info.vertices = JSC_Util.pointArrayToString(polygon.getVertexes());
                fillColorHex = Integer.toHexString(polygon.getFillColor());
                // A "Polygon Cloud" subject switches the polygon to the cloudy style with a fixed
                // intent and intensity.
                if (polygon.getSubject().equals("Polygon Cloud")) {
                    info.style = "cloudy";
                    info.intent = "PolygonCloud";
                    info.intensity = "2.000000";
                }
            }
            else {
                // Subtypes without a branch produce no info at all.
                return null;
            }
            // the fill color is written as interior color
            if ( !AppCommonUtil.isEmpty(fillColorHex) ) {
            	// Same normalization as the border color: eight digits lose the alpha byte, and
            	// fewer than six digits get zeros in front up to six.
            	if (fillColorHex.length() > 6) fillColorHex = fillColorHex.substring(2);
                else if (fillColorHex.length() < 6) fillColorHex = "000000".substring(fillColorHex.length()) + fillColorHex;
            	info.interiorColor = "#" + fillColorHex;
            }

        }
        catch(Exception e)
        {
            // The partly filled info is still returned below after the trace is printed.
            e.printStackTrace();
        }

        return info;
    }

    /**
     * parse xml for annotation info
     * @param  info      annotation info which is filled
     * @param  annotElem annotation element
     */
    static void fillFromXml(AnnotationInfo info, Element annotElem) {
        // The element name becomes the type, which matches the root element name toXml writes, so
        // the type survives a round trip.
        info.type = annotElem.getName();
        info.subject = annotElem.attributeValue("subject");
        if (info.type == null) {
            info.type = "";
        }
        info.uniqueId = annotElem.attributeValue("name");
        info.date = annotElem.attributeValue("date");
        info.creationDate = annotElem.attributeValue("creationdate");
        // The flags are stored as the decimal text of JSC_Util.parseFlags's result, not as the
        // attribute text itself.
        info.flags = String.valueOf(JSC_Util.parseFlags(annotElem.attributeValue("flags")));
        info.page = annotElem.attributeValue("page");
        info.color = annotElem.attributeValue("color");
        info.opacity = annotElem.attributeValue("opacity");
        info.interiorColor = annotElem.attributeValue("interior-color");
        info.title = annotElem.attributeValue("title");
        info.rect = annotElem.attributeValue("rect");
        info.coords = annotElem.attributeValue("coords");
        info.icon = annotElem.attributeValue("icon");
        info.file = annotElem.attributeValue("file");
        info.size = annotElem.attributeValue("size");
        info.creation = annotElem.attributeValue("creation");
        info.modification = annotElem.attributeValue("modification");

        // A missing attribute sets its field to null, which overwrites any earlier value.
        info.replyType = annotElem.attributeValue("replyType");

        info.inReplyTo = annotElem.attributeValue("inreplyto");
        info.style = annotElem.attributeValue("style");
        info.width = annotElem.attributeValue("width");
        info.dashes = annotElem.attributeValue("dashes");
        info.end = annotElem.attributeValue("end");
        info.head = annotElem.attributeValue("head");
        info.start = annotElem.attributeValue("start");
        info.tail = annotElem.attributeValue("tail");
        info.caption = annotElem.attributeValue("caption");
        // An "IT" attribute takes priority over "intent" when both are present.
        if(annotElem.attributeValue("IT") != null) {
            info.intent = annotElem.attributeValue("IT");
        }
        else {
            info.intent = annotElem.attributeValue("intent");
        }

        info.callout = annotElem.attributeValue("callout");
        info.fringe = annotElem.attributeValue("fringe");
        info.rotation = annotElem.attributeValue("rotation");
        // fillColor mirrors interiorColor from the same attribute.
        info.fillColor = annotElem.attributeValue("interior-color");
        info.intensity = annotElem.attributeValue("intensity");

        // These three fields are only overwritten when the attribute exists, so values set earlier
        // survive an XML that lacks them.
        if(annotElem.attributeValue("cUserID") != null){
            info.userId = annotElem.attributeValue("cUserID");
        }

        if(annotElem.attributeValue("serverTime") != null){
            info.serverTime = annotElem.attributeValue("serverTime");
        }

        if(annotElem.attributeValue("serverTimeMod") != null){
            info.serverTimeMod = annotElem.attributeValue("serverTimeMod");
        }

        // Missing contents become "" rather than null.
        Element elem = annotElem.element("contents");
        if (elem != null) {
            info.contents = elem.getText();
        } else {
            info.contents = "";
        }

        elem = annotElem.element("vertices");
        if (elem != null) {
            info.vertices = elem.getText();
        }

        // The ink list is created only when an inklist element exists; each gesture's text becomes
        // one entry, in document order.
        elem = annotElem.element("inklist");
        if (elem != null) {
            info.inkList = new ArrayList<>();

            for (Element gestureElem : elem.elements("gesture")){
                info.inkList.add(gestureElem.getText());
            }
        }

        elem = annotElem.element("defaultstyle");
        if (elem != null) {
            info.defaultStyle = elem.getText();
        }

        Element elemRich = annotElem.element("contents-richtext");
        if ( elemRich != null ) {
        	// Takes the style of the span inside body/p, which is the same structure toXml writes
        	// for rich text.
        	Element elemP = elemRich.element("body").element("p").element("span");
        	if ( elemP != null ) info.richTextStyle = elemP.attributeValue("style");
        }
        
        elemRich = annotElem.element("appearance");
        if ( elemRich != null ) {
        	info.appearance = elemRich.getText();
        }

        // Attachment data is read as the hex text of the data element, ignoring its attributes.
        elemRich = annotElem.element("data");
        if ( elemRich != null ) {
            info.data = elemRich.getText();
        }
        info.stateModel = annotElem.attributeValue("statemodel");
        info.state = annotElem.attributeValue("state");
    }

    /**
     * Returns null when the string cannot be parsed; otherwise it fills a new info from the root
     * element through fillFromXml.
     */
    public static AnnotationInfo parseXml(String xmlStr)
    {
        AnnotationInfo info = new AnnotationInfo();
        Document document;
        try {
            SAXReader reader = new SAXReader();
            // external entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            document = reader.read(new StringReader(xmlStr));
        } catch (Exception e) {
            return null;
        }

        Element elemActive = document.getRootElement();
        elemActive.getName();

        elemActive.getName();

        // Only the root element is read, so each call handles exactly one annotation.
        fillFromXml(info, elemActive);

        return info;
    }

    /**
     * Builds a single-element document named after type. cUserID, page and name are added without
     * an emptiness check; every other attribute or child element is added only when its field is
     * non-empty.
     */
    public String toXml()
    {
        Document document = DocumentHelper.createDocument();
        // type must be a valid XML element name, such as the lowercase subtype fromAnnot sets.
        Element rootElem = document.addElement( type );

        rootElem.addAttribute("cUserID", userId);

        rootElem.addAttribute("page", page);
        if(!AppCommonUtil.isEmpty(color))
            rootElem.addAttribute("color", color);

        if(!AppCommonUtil.isEmpty(interiorColor))
            rootElem.addAttribute("interior-color", interiorColor);

        if (!AppCommonUtil.isEmpty(date))
            rootElem.addAttribute("date", date);

        if (!AppCommonUtil.isEmpty(flags))
            rootElem.addAttribute("flags", flags);
        rootElem.addAttribute("name", uniqueId);

        if (!AppCommonUtil.isEmpty(rect))
            rootElem.addAttribute("rect", rect);

        if (!AppCommonUtil.isEmpty(title))
            rootElem.addAttribute("title", title);

        if (!AppCommonUtil.isEmpty(creationDate))
            rootElem.addAttribute("creationdate", creationDate);
        if (!AppCommonUtil.isEmpty(opacity))
            rootElem.addAttribute("opacity", opacity);

        if (!AppCommonUtil.isEmpty(subject))
            rootElem.addAttribute("subject", subject);

        if (!AppCommonUtil.isEmpty(start))
            rootElem.addAttribute("start", start);
        if (!AppCommonUtil.isEmpty(end))
            rootElem.addAttribute("end", end);
        if (!AppCommonUtil.isEmpty(head))
            rootElem.addAttribute("head", head);
        if (!AppCommonUtil.isEmpty(tail))
            rootElem.addAttribute("tail", tail);
        if (!AppCommonUtil.isEmpty(caption))
            rootElem.addAttribute("caption", caption);
        if (!AppCommonUtil.isEmpty(icon))
            rootElem.addAttribute("icon", icon);

        if (!AppCommonUtil.isEmpty(coords))
            rootElem.addAttribute("coords", coords);

        if (!AppCommonUtil.isEmpty(style))
            rootElem.addAttribute("style", style);
        if (!AppCommonUtil.isEmpty(width))
            rootElem.addAttribute("width", width);
        if (!AppCommonUtil.isEmpty(dashes))
            rootElem.addAttribute("dashes", dashes);
        if (!AppCommonUtil.isEmpty(intensity))
            rootElem.addAttribute("intensity", intensity);
        // Each ink string becomes one gesture element, in list order.
        if (inkList != null) {
            Element inkListElem = rootElem.addElement("inklist");
            for (String ink : inkList){
                inkListElem.addElement("gesture").setText(ink);
            }
        }

        if (!AppCommonUtil.isEmpty(rotation))
            rootElem.addAttribute("rotation", rotation);
        if (!AppCommonUtil.isEmpty(justification))
            rootElem.addAttribute("justification", justification);
        if (!AppCommonUtil.isEmpty(callout))
            rootElem.addAttribute("callout", callout);

        if (!AppCommonUtil.isEmpty(intent))
            rootElem.addAttribute("intent", intent);

        if (!AppCommonUtil.isEmpty(file))
            rootElem.addAttribute("file", file);

        if (!AppCommonUtil.isEmpty(creation))
            rootElem.addAttribute("creation", creation);

        if (!AppCommonUtil.isEmpty(modification))
            rootElem.addAttribute("modification", modification);

        if (!AppCommonUtil.isEmpty(defaultAppearance))
            rootElem.addElement("defaultappearance").setText(defaultAppearance);
        if (!AppCommonUtil.isEmpty(defaultStyle))
            rootElem.addElement("defaultstyle").setText(defaultStyle);
        if (!AppCommonUtil.isEmpty(fringe))
            rootElem.addAttribute("fringe", fringe);
        if (!AppCommonUtil.isEmpty(vertices))
            rootElem.addElement("vertices").setText(vertices);

        // When a rich text style is also set, contents appears twice: in this element and in the
        // rich text span.
        if (!AppCommonUtil.isEmpty(contents))
            rootElem.addElement("contents").setText(contents);

        if ( !AppCommonUtil.isEmpty(richTextStyle) ) {
        	// Writes body, then p, then span, the path fillFromXml reads the style back from.
        	Element bodyElem = rootElem.addElement("contents-richtext").addElement("body");
        	bodyElem.addAttribute("xmlns","http://www.w3.org/1999/xhtml");
        	bodyElem.addAttribute("xmlns:xfa","http://www.xfa.org/schema/xfa-data/1.0/");
        	bodyElem.addAttribute("xfa:APIVersion","Acrobat:11.0.0");
        	bodyElem.addAttribute("xfa:spec","2.0.2");
        	Element pElem = bodyElem.addElement("p");
        	pElem.addAttribute("dir","ltr");
        	Element spanElem = pElem.addElement("span");
        	spanElem.addAttribute("style", richTextStyle);
        	if ( !AppCommonUtil.isEmpty(contents) ) spanElem.setText(contents);
        }
        if (!AppCommonUtil.isEmpty(inReplyTo))
            rootElem.addAttribute("inreplyto", inReplyTo);

        if (!AppCommonUtil.isEmpty(replyType))
            rootElem.addAttribute("replyType", replyType);

        if (!AppCommonUtil.isEmpty(state))
            rootElem.addAttribute("state", state);
        if (!AppCommonUtil.isEmpty(stateModel))
            rootElem.addAttribute("statemodel", stateModel);

        // The popup attributes are written as they stand, without emptiness checks, once a popup
        // name exists.
        if (!AppCommonUtil.isEmpty(popupName)) {
            Element popupElem = rootElem.addElement("popup");
            popupElem.addAttribute("flags", popupFlags);
            popupElem.addAttribute("open", popupOpen);
            popupElem.addAttribute("page", popupPage);
            popupElem.addAttribute("rect", popupRect);
            popupElem.addAttribute("date", popupDate);
            popupElem.addAttribute("name", popupName);
        }

        if ( !AppCommonUtil.isEmpty(appearance) ) {
        	rootElem.addElement("appearance").setText(appearance);
        }
        // The hex text is written raw. 20 hex characters give a length of 10 on the data element
        // and a size of 10 on the root.
        if ( !AppCommonUtil.isEmpty(data) ) {
            Element dataElement = rootElem.addElement("data");
            dataElement.setText(data);
            dataElement.addAttribute("MODE","raw");
            dataElement.addAttribute("encoding","hex");
            dataElement.addAttribute("length",String.valueOf(data.length() / 2));

            rootElem.addAttribute("size", String.valueOf(data.length() / 2));

        }
        StringWriter stringWriter = new StringWriter();
        OutputFormat format = new OutputFormat();
        // The declared encoding is UTF-8, but the output goes into a StringWriter, so the caller
        // receives a Java string.
        format.setEncoding("UTF-8");
        XMLWriter xmlWriter = new XMLWriter(stringWriter, format);
        String xmlResp = "";
        // Any failure while writing leaves xmlResp as "", so callers get an empty string rather
        // than an exception.
        try {
            xmlWriter.write(document);
            xmlWriter.close();

            xmlResp = stringWriter.toString();
        }catch (Exception e){

        }
        return xmlResp;
    }

}
