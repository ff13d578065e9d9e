/*
 * Converts WatermarkSettings to and from XML with a WatermarkSettings root holding one TextMarkup
 * element per markup, each with Font, Color, TextAlign, Rotation, Opacity, Scale, PageRange and
 * Location children. toXml builds the document and, if asked, saves it as the watermark directory
 * plus label plus ".xml". exportWatermark chains toXml with encodeSettings, which turns the XML
 * into UTF-16 bytes, compresses them, base64-encodes the result and passes it to the settings
 * before calling back. load parses a saved file using the same attribute names the writer uses;
 * several names differ from the fields they hold, so writer and readers must be changed together.
 */
package com.fx.security.rms.watermark;

import android.graphics.Color;

import com.zaltero.sdk.common.Codec;
import com.fx.security.rms.template.ResultCallback;
import com.fx.security.rms.template.TemplateManager;
import com.fx.security.rms.template.XrmlWriter;
import com.fx.util.log.AndroidLogger;

import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * parsing xml
 * 
 */
public class WatermarkXml {

	
	/**
	 * write textmarup node in xml
	 */
	private static Element writeTextMarkup(Element document, TextMarkup mark){
		
		// init TextMarkup param
		Element markup = document.addElement("TextMarkup");
		
		// set attribute name
		markup.addAttribute("name", mark.getName());
		markup.setText(mark.getText());
		
		// add font attribute
		Element font = markup.addElement("Font");
		// The style value is written under the attribute name underline, and readFont reads it
		// back from there.
		font.addAttribute("name", mark.getFontName()).addAttribute("size", mark.getFontSize() + "").addAttribute("underline", mark.getStyle() + "");
		
		// add Color attribute
		Element color = markup.addElement("Color");
		// Only red, green and blue (0 to 255 each) are written, not alpha. readColor rebuilds the
		// colour with Color.rgb, so 0x80FF0000 returns as an opaque 0xFFFF0000.
		color.addAttribute("r", Color.red(mark.getColor()) + "").addAttribute("g", Color.green(mark.getColor()) + "").addAttribute("b", Color.blue(mark.getColor()) + "");
		
		// add textAlign attribute
		Element alignment = markup.addElement("TextAlign");
		alignment.addAttribute("value", mark.getMode() + "");
		                  
		// add Rotation
		Element rotation = markup.addElement("Rotation");
		rotation.addAttribute("value", mark.getRotation() + "");
		
		//add opacity
		Element opac = markup.addElement("Opacity");
		opac.addAttribute("value", mark.getOpacity() + "");
		
		//add scale
		Element scale = markup.addElement("Scale");
		scale.addAttribute("value", mark.getScale() + "");
		
		// add pageList
		Element pages = markup.addElement("PageRange");
		pages.addAttribute("type", mark.getPageWidth() + "");
		// The pages attribute is written only for width 2, so for other types readPageRange gets
		// null from attributeValue and sets a null extra text.
		if (mark.getPageWidth() == 2)
			pages.addAttribute("pages", mark.getExtraText());
		// subtype, from and to carry pageStart, pageEnd and pageStep, in the same order
		// readPageRange reads them.
		pages.addAttribute("subtype", mark.getPageStart() + "")
				.addAttribute("from", mark.getPageEnd() + "").addAttribute("to", mark.getPageStep() + "");
		
		// add location
		Element location = markup.addElement("Location");
		// type and unit carry offsetX and offsetY; horizvalue and vertvalue carry lineSpacing and
		// shear; readLocation uses the same mapping.
		location.addAttribute("type", mark.getOffsetX() + "").addAttribute("unit", mark.getOffsetY() + "");
		location.addAttribute("horizvalue", mark.getLineSpacing() + "").addAttribute("vertvalue", mark.getShear() + "");
		
		// Returns the parent element that was passed in, not the new TextMarkup element; toXml
		// ignores the return value.
		return document;
	}
	
	private static Document createDocument(){
		Element root = DocumentHelper.createElement("WatermarkSettings");
		Document doc = DocumentHelper.createDocument(root);
		doc.setXMLEncoding("UTF-8");
		root.addAttribute("version", "1");
		
 
		return doc;
	}
	/**
	 * With save true, the file is written before the XML string is returned; the label is used
	 * unchanged as the file name.
	 */
	public static String toXml(WatermarkSettings watermark, boolean save){
		Document doc = createDocument();
		
		for (TextMarkup mark : watermark.getItems()){
			writeTextMarkup(doc.getRootElement(), mark);
		}
		if (save) {
			XrmlWriter.saveDocument(new File(TemplateManager.watermarkDirectory
					+ watermark.getLabel() + ".xml"), doc, null);
		}
		return doc.asXML();
	}
	public static void exportWatermark(WatermarkSettings watermark, ResultCallback<WatermarkSettings> callback){
		
		String xmlStrings = toXml(watermark, true);
		encodeSettings(xmlStrings, watermark, callback);
		
	}
	
	/**
	 * Encode the watermark settings as UTF-16, compress them and convert the result to base64.
	 */
	public static void encodeSettings(String unicodeString, WatermarkSettings watermark,final ResultCallback<WatermarkSettings> callback){
		byte[] unicode = null;
		try {
			// UTF-16LE gives little-endian bytes without a byte order mark. The fallback charset
			// "UTF-16" encodes big-endian with a mark, so the two paths produce different bytes.
			unicode = unicodeString.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			try {
				unicode = unicodeString.getBytes("UTF-16");
			} catch (UnsupportedEncodingException e1) {
				AndroidLogger.debug("RMS_Watermark_t_utf-16 err:",

				e1.getMessage());
				e1.printStackTrace();
				if (callback != null) {
					// If neither encoding is available the callback gets onCancel and nothing is
					// compressed.
					callback.onCancel();
				}
				return;
			}
		}
		
		// A null result from compression is reported as onCancel, and the settings are not
		// updated.
		byte[] content = Codec.flateCompress(unicode);
		if (content != null) {
			byte[] b64data = Codec.base64Encode(content);
			// Base64 output is ASCII, so building the String with the default charset keeps the
			// characters as they are.
			String eachUrlBase64Str = new String(b64data);
			// The encoded string is handed to the settings with the flag true; load from a file
			// passes the raw XML with false instead.
			watermark.load(eachUrlBase64Str,true);
			if (callback != null) {
				callback.onSuccess(watermark);
			}
		}else {
			if (callback != null) {
				callback.onCancel();
			}
		}
	}
	
	

	/**
	 * Read a TextMarkup color from an XML element.
	 */
	private static void readColor(Element document, TextMarkup mark) {
		// The Color child is taken as the colour source; its r, g and b attributes are parsed as
		// ints.
		Element color = (Element) document.selectSingleNode("Color");

		mark.setColor(Color.rgb(Integer.parseInt(color.attributeValue("r")), Integer.parseInt(color.attributeValue("g")),
				Integer.parseInt(color.attributeValue("b"))));
	}

	/**
	 * Read a TextMarkup font from an XML element.
	 */
	private static void readFont(Element document, TextMarkup mark) {
		Element font = (Element) document.selectSingleNode("Font");
		mark.setFontName(font.attributeValue("name"));
		mark.setFontSize(Float.parseFloat(font.attributeValue("size")));
		mark.setStyle(Integer.parseInt(font.attributeValue("underline")));
	}

	/**
	 * Read a TextMarkup location from an XML element.
	 */
	private static void readLocation(Element document, TextMarkup mark) {
		Element location = (Element) document.selectSingleNode("Location");
		mark.setOffsetX(Integer.parseInt(location.attributeValue("type")));
		mark.setOffsetY(Integer.parseInt(location.attributeValue("unit")));
		mark.setLineSpacing(Float.parseFloat(location.attributeValue("horizvalue")));
		mark.setShear(Float.parseFloat(location.attributeValue("vertvalue")));
	}

	/**
	 * Mirror of the PageRange writer; a missing pages attribute yields a null extra text.
	 */
	private static void readPageRange(Element document, TextMarkup mark) {
		Element location = (Element) document.selectSingleNode("PageRange");
		mark.setPageWidth(Integer.parseInt(location.attributeValue("type")));
		mark.setPageStart(Integer.parseInt(location.attributeValue("subtype")));
		mark.setPageEnd(Integer.parseInt(location.attributeValue("from")));
		mark.setPageStep(Integer.parseInt(location.attributeValue("to")));
		mark.setExtraText(location.attributeValue("pages"));
	}

	/**
	 * Load the watermark settings from the given XML file. The label is the
	 * file name without its four-character extension. Returns null if the file
	 * cannot be read or is not a watermark settings document.
	 */
	public static WatermarkSettings load(File watermarkName) {
		SAXReader reader = new SAXReader();
		// Do not resolve external entities referenced by the file.
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any DTD or external entity named in the file is read from an empty reader, so
				// parsing never fetches outside content.
				return new InputSource(new StringReader(""));
			}
		});
		Document document;
		try {
			document = reader.read(watermarkName);
		} catch (DocumentException e) {
			e.printStackTrace();
			// Only parse failures return null; a missing child element or a non-numeric attribute
			// later in this method throws instead.
			return null;
		}

		// A document whose root is not WatermarkSettings also returns null.
		if (document != null && "WatermarkSettings".equals(document.getRootElement().getName())) {
			WatermarkSettings setting = new WatermarkSettings();

			// Strips the last four characters, so "Draft.xml" gives the label "Draft"; this
			// assumes the name has a four-character extension such as ".xml".
			setting.setLabel(watermarkName.getName().substring(0, watermarkName.getName().length() - 4));
			// Load individual text markups.
			ArrayList<TextMarkup> markups =  new ArrayList<TextMarkup>();
			@SuppressWarnings("unchecked")
			List<Node> markupList = document.selectNodes("/WatermarkSettings/TextMarkup");
			if (markupList != null && markupList.size() > 0) {

				for (Node markupItem : markupList) {
					Element text = (Element) markupItem;
					TextMarkup mark = new TextMarkup();
					mark.setName(text.attributeValue("name"));
					// The text is trimmed on read but written untrimmed, so leading and trailing
					// spaces do not survive a save and load.
					mark.setText(text.getText().trim());
					readFont(text, mark);
					readColor(text, mark);
					mark.setMode(Integer.parseInt(((Element) text.selectSingleNode("TextAlign")).attributeValue("value")));
					mark.setRotation(Integer.parseInt(((Element) text.selectSingleNode("Rotation")).attributeValue("value")));
					mark.setOpacity(Integer.parseInt(((Element) text.selectSingleNode("Opacity")).attributeValue("value")));
					mark.setScale(Integer.parseInt(((Element) text.selectSingleNode("Scale")).attributeValue("value")));
					readPageRange(text, mark);
					readLocation(text, mark);
					markups.add(mark);
					
				}
			}

			// If no TextMarkup elements are found, the settings still load with an empty list.
			setting.setItems(markups);
			// The raw XML of the parsed document is also stored, with the flag false, unlike the
			// base64 string stored by encodeSettings.
			setting.load(document.asXML(), false);
			return setting;
		}

		return null;
	}
}
