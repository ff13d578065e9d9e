/*
 * Parses an XML watermark description into text markups and draws them onto PDF pages through a
 * renderer. parse walks XML pull events, builds one TextMarkup per TextMarkup element, fills it
 * from child tags, and fills $...$ placeholders in its text with the owner, user, title, content
 * id and the date and time captured at construction. For each stored markup whose range covers the
 * page, render splits the text into lines and measures them with a unit-size font. It then builds
 * a scale and rotation matrix, aligns the block against a page-sized frame and draws each line.
 * parse must run before render, which draws nothing when no markups were stored.
 */
package com.zaltero.sdk.rms;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Xml;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.GraphState;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/* watermark */
public class RMSWatermark {
	/**
	 * Turns rotation degrees into radians: a rotation of 90 becomes 90 / 180 * PI, about 1.5708.
	 */
	static float PI = 3.1415926535897932384626433832795f;
	
	/**
	 * The PageRange type attribute is used as an ordinal index here, so 0 is All, 1 FromTo and 2
	 * List; any other number throws inside parse's try, which stops parsing.
	 */
	enum	PageRangeType {
		All, // Mark all the pages
		FromTo, // Mark From page to Topage
		List, // Mark pages in list
	};

	enum SubPageRangeType {
		None, Even, Odd
	}

	/**
	 * Ordinals are looked up by index from the Location split and from TextAlign, so 0 means left
	 * or smallest y, 1 center and 2 right or largest y.
	 */
	enum Align {
		Left_Top,
		Center,
		Right_Bottom,
	};

	class Font {
		String name;
		float size;
		boolean underline;
	};

	/**
	 * horzAlign and vertAlign come from one Location type number, and dx and dy are offsets
	 * already converted to points.
	 */
	class Location {
		int unit;
		int horzAlign;
		int vertAlign;
		float dx;
		float dy;
	};

	/**
	 * One watermark entry; opacity is not set here and so starts at 0.
	 */
	class TextMarkup {
		String name;
		Font font;
		String content;
		Location location;
		int color;
		int scale;
		int rotation;
		int opacity;
		int alignment;
		Range pageRange;
		boolean isMarkAll;

		TextMarkup() {
			pageRange = new Range();
			content = "";
			isMarkAll = false;
			
			// Packed with red in the low byte, green next and blue above, as parse builds it.
			color = 0x000000;
			scale = 0;
			rotation = 0;
			alignment = 0;

			font = new Font();
			font.name = "Helvetica";
			font.size = 1;
			font.underline = false;
			
			location = new Location();
			location.unit = 0;
			location.horzAlign = 0;
			location.vertAlign = 0;
			location.dx = 0;
			location.dy = 0;
		};
	};

	/**
	 * Filled by parse and read by render; it is never cleared, so parsing twice appends to the
	 * markups already stored.
	 */
	private ArrayList<TextMarkup> mTextMarkups;
	private PDFDoc mPdfDoc;
	
	private String mOwner;
	private String mUser;
	private String mDocTitle;
	private String mContentId;
	/**
	 * Captured once at construction, so every markup shows the same timestamp however late it is
	 * rendered.
	 */
	private String mDate;
	private String mYear;
	private String mMonth;
	private String mDay;
	private String mTime;
	private String mHour;
	private String mMinute;
	private String mSecond;

	@SuppressLint("DefaultLocale")
	public RMSWatermark(PDFDoc doc, String owner, String user, String title, String contentId) {
		mPdfDoc = doc;
		mOwner = owner;
		mUser = user;
		mDocTitle = title;
		mContentId = contentId;
		mTextMarkups = new ArrayList<TextMarkup>();
		
		// Calendar months start at 0, hence the +1: March gives 2 + 1, formatted as "03".
		Calendar cal = new GregorianCalendar();
		mDate = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		mYear = String.format("%04d", cal.get(Calendar.YEAR));
		mMonth = String.format("%02d", cal.get(Calendar.MONTH) + 1);
		mDay = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));

		mTime = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		mHour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
		mMinute = String.format("%02d", cal.get(Calendar.MINUTE));
		mSecond = String.format("%02d", cal.get(Calendar.SECOND));
	}

	/**
	 * Returns "" for null or empty text. Encoded CR LF entities and tab-newline pairs become a
	 * single newline first, so render can split lines on '\n'.
	 */
	private String replaceVariables(String value) {
		if (TextUtils.isEmpty(value))
			return "";
		
		return value
				.replace("&#x0D;&#x0A;", "\n")
				.replace("\t\n", "\n")

				.replace("$AUTHOR$", mOwner)
				.replace("$CURRENTUSER$", mUser)
				.replace("$CURRENTUSER_EMAIL$", mUser)
				.replace("$DOCUMENTTITLE$", mDocTitle)
				.replace("$DATE$", mDate)
				.replace("$YEAR$", mYear)
				.replace("$MONTH$", mMonth)
				.replace("$DAY$", mDay)
				.replace("$TIME$", mTime)
				.replace("$HOUR$", mHour)
				.replace("$MINUTE$", mMinute)
				.replace("$SECOND$", mSecond)
				.replace("$CONTENTID$", mContentId);
	}

	/**
	 * tagName keeps the last opened tag, so text counts as content only if it follows the
	 * TextMarkup start tag before any child tag. A child tag seen before any TextMarkup ends
	 * parsing. A missing or non-numeric attribute throws, and parsing stops with the markups
	 * stored so far.
	 */
	public void parse(String strXML)  {
		XmlPullParser parser = Xml.newPullParser();
		try {
			TextMarkup markup = null;
			parser.setInput(new ByteArrayInputStream(strXML.getBytes(Charset.forName("UTF-8"))), "UTF-8");
			String tagName = "";
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase("TextMarkup")) {
							markup = new TextMarkup();
							// Takes the first attribute by position, whatever its name.
							markup.name = parser.getAttributeValue(0);
						} else if (tagName.equalsIgnoreCase("Font")) {
							if (markup == null)	return;
							markup.font.name = parser.getAttributeValue("", "name");
							markup.font.size = Float.parseFloat(parser.getAttributeValue("", "size"));
							markup.font.underline = Boolean.parseBoolean(parser.getAttributeValue("", "underline"));
						} else if (tagName.equalsIgnoreCase("Color")) {
							if (markup == null)	return;
                            // Example: r=255, g=0, b=128 gives 0xFF | 0x00 << 8 | 0x80 << 16 =
                            // 0x8000FF.
                            markup.color = Integer.parseInt(parser.getAttributeValue("", "r")) |
											Integer.parseInt(parser.getAttributeValue("", "g")) << 8 |
											Integer.parseInt(parser.getAttributeValue("", "b")) << 16;
						} else if (tagName.equalsIgnoreCase("TextAlign")) {
							if (markup == null)	return;
							markup.alignment = Integer.parseInt(parser.getAttributeValue("", "value"));
						} else if (tagName.equalsIgnoreCase("Rotation")) {
							if (markup == null)	return;
							markup.rotation = Integer.parseInt(parser.getAttributeValue("", "value"));
						} else if (tagName.equalsIgnoreCase("Opacity")) {
							if (markup == null)	return;
							markup.opacity = Integer.parseInt(parser.getAttributeValue("", "value"));
						} else if (tagName.equalsIgnoreCase("Scale")) {
							if (markup == null)	return;
							markup.scale = Integer.parseInt(parser.getAttributeValue("", "value"));
						} else if (tagName.equalsIgnoreCase("PageRange")) {
							if (markup == null)	return;
							int type = Integer.parseInt(parser.getAttributeValue("", "type"));
                            int subtype = Integer.parseInt(parser.getAttributeValue("", "subtype"));
							if (PageRangeType.values()[type] == PageRangeType.All) {
								markup.isMarkAll = true;
							} else if (PageRangeType.values()[type] == PageRangeType.List) {
					            markup.isMarkAll = false; 
					            // Example: " 1, 3-5,7 " becomes "1,3-5,7" and then ",1,3-5,7". The
					            // leading comma lets both patterns require a comma before every
					            // entry.
					            String pgs = parser.getAttributeValue("", "pages").replace(" ", "");  
					            pgs = RMSUtil.trim(pgs, ',');
					            StringBuilder sx = new StringBuilder(pgs); 
					            sx.insert(0, ',');
					            pgs = sx.toString();
					            
					            // Each range ",a-b" is removed from pgs so the single-page pass
					            // below does not read its numbers again. The matcher keeps
					            // scanning the string it started with. ",3-5" adds segment 2 to 4.
					            Pattern r = Pattern.compile(",(\\d+)-(\\d+)");  
					            Matcher m = r.matcher(pgs);  
					            while (m.find()) 
					            {  
					                String g = m.group();
					                // 去掉r1-r2时
					                pgs = pgs.replace(g, "");  
					                int reg = g.indexOf("-");  
					                int r1 = Integer.parseInt(g.substring(1, reg));  
					                int r2 = Integer.parseInt(g.substring(reg + 1));  
					                
					                // Page numbers in the list are one-based, while render
					                // compares against zero-based page indexes.
					                r1 = r1 - 1;  
					                r2 = r2 - 1;
					                
					                markup.pageRange.addSegment(r1, r2, subtype);
					            }  
					          
					            // After the ranges are removed, ",1,7" remains, which adds
					            // segments 0 to 0 and 6 to 6.
					            r = Pattern.compile("(,\\d+)");  
					            m = r.matcher(pgs); 
					            while (m.find()) 
					            {  
					                String g = m.group();  
					                int page = Integer.parseInt(g.substring(1));  
					                page -= 1;  
					                markup.pageRange.addSegment(page, page, subtype);
					            }  
					        }  
					        else  
					        {  
					            markup.isMarkAll = false;  
					            // from and to go to addSegment as written, without the subtraction
					            // of 1 that the list branch applies.
					            int fromPage = Integer.parseInt(parser.getAttributeValue("", "from"));
					            int toPage = Integer.parseInt(parser.getAttributeValue("", "to"));  
					            markup.pageRange.addSegment(fromPage, toPage, subtype);
					        }
						} else if (tagName.equalsIgnoreCase("Location")) {
							if (markup == null)	return;
							// Example: type 5 gives horzAlign 5 / 3 = 1 (Center) and vertAlign 5 %
							// 3 = 2 (Right_Bottom). render can index only types 0 to 8.
							int nAlignment = Integer.parseInt(parser.getAttributeValue("", "type"));
							markup.location.horzAlign = nAlignment / 3;
							markup.location.vertAlign = nAlignment % 3;
							markup.location.unit = Integer.parseInt(parser.getAttributeValue("", "unit"));

							float horizValue = Float.parseFloat(parser.getAttributeValue("", "horizvalue"));
							float vertValue = Float.parseFloat(parser.getAttributeValue("", "vertvalue"));
							
							markup.location.dx = RMSUtil.toPoints(markup.location.unit, horizValue);
							markup.location.dy = RMSUtil.toPoints(markup.location.unit, vertValue);
						}
						break;
					// A markup is stored only when its closing tag arrives, so one cut off by an
					// error is never rendered.
					case XmlPullParser.END_TAG:
						if (markup == null)	break;
						if (parser.getName().equalsIgnoreCase("TextMarkup")) {
							mTextMarkups.add(markup);
						}
						break;
					case XmlPullParser.TEXT:
						if (markup == null)	break;
						if (tagName.equalsIgnoreCase("TextMarkup")) {
							markup.content = replaceVariables(parser.getText());
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns silently when the page, renderer or matrix is missing or empty. displayMatrix1 maps
	 * the page into a device frame the size of the page. It is the frame for measuring and
	 * alignment, and its inverse maps the aligned point back into page space. Only PDFException is
	 * caught here.
	 */
	public void render(PDFPage page, Renderer renderer, Matrix2D displayMatrix) 
	{
		if (mTextMarkups == null) return;
		try
		{
			if (page == null || page.isEmpty()) return;
			if (renderer == null || renderer.isEmpty()) return;
			if (displayMatrix == null) return;
			float width = page.getWidth();
			float height = page.getHeight();
			Matrix2D displayMatrix1 = page.getDisplayMatrix(0, 0, (int)width, (int)height, 0);
			Matrix2D displayMatrixInv = new Matrix2D();
			displayMatrixInv.setReverse(displayMatrix1);
			
			GraphState gs = new GraphState();
			gs.setLine_width(1);

			for (int i = 0; i < mTextMarkups.size(); i++) 
			{
				TextMarkup markup = mTextMarkups.get(i);

				// A page is marked when the markup covers all pages or its range holds the page's
				// zero-based index.
				boolean isMarkPage = false;
				if (markup.isMarkAll)
					isMarkPage = true;
				else {
					if (markup.pageRange.isInRange(page.getIndex()))
						isMarkPage = true;
				}

				// Load text
				if (isMarkPage) {
					int color = markup.color;
					int opacity = RMSUtil.opacity100To255(markup.opacity);
					// Opacity is rescaled from 0 to 100 into 0 to 255 and placed in the top byte:
					// 0x8000FF at opacity 255 becomes 0xFF8000FF.
					color |= opacity << 24;

					// Splits on '\n' and keeps a last character that is not a newline. An empty
					// line becomes " " so the line count and spacing hold: "A\n\nB" gives "A", "
					// ", "B". Empty content gives no lines.
					ArrayList<String> lines = new ArrayList<String>();
					String str = markup.content;
					int len = str.length();
					int j = 0;
					for (int n = 0; n < len; n++) {
						if (str.charAt(n) == '\n' || n == len - 1) {
							int nLen = n - j;
							if (n == len - 1 && str.charAt(n) != '\n') nLen += 1;
							
							if (nLen > 0) {
								lines.add(str.substring(j, j + nLen));
							}
							else {
								lines.add(" ");
							}
							j = n + 1;
						}
					}

					float height1 = 1.2f * lines.size(); // line space use 1.2 times of font size;
																							// lines.size() means lines count
					com.zaltero.sdk.common.Font tempFont = new com.zaltero.sdk.common.Font(markup.font.name, 1, 1, 0);
					float width1 = 0;
					for (j = 0; j < lines.size(); j++) {
						str = lines.get(j);
						float lineWidth = 0;
						for (int n = 0; n < str.length(); n++) {
							lineWidth += (tempFont.getCharWidth(str.charAt(n)) / 1000.0f);
						}
						width1 = Math.max(width1, lineWidth);
					}
					
					Matrix2D matrix = new Matrix2D();
					int scale = markup.scale;
					// With a scale, the rotated unscaled block is measured in the page frame and
					// sized to fit scale percent of the page on both axes. On a 600 by 800 page at
					// scale 50, a 2 by 1.2 box gives min(150, 333.3) = 150. Without a scale, the
					// font size is the factor.
					if (scale != 0) {
						// Adjustment on matrix to scale the watermark in the device view.
						
						Matrix2D matrix1 = new Matrix2D();
						matrix1.rotate(markup.rotation / 180.0f * PI, false);
						
						RectF rectf = new RectF(0, 0, width1, height1);
						// scale ratio (it is percentage actually) = scale factor / 100
						RectF tempRectF = transformContentPoints(new PointF[] { 
								new PointF(0, 0),
								new PointF(width1, 0),
								new PointF(width1, height1),
								new PointF(0, height1) }, matrix1, displayMatrix1);
						
						// calculate the scale ratio
						float scaleX = (width * scale) / 100.0f / tempRectF.width();
						float scaleY = (height * scale) / 100.0f / tempRectF.height();
						float scaleRatio = Math.min(scaleX, scaleY);
						
						matrix.scale(scaleRatio, scaleRatio, false);
					} else {
						float fontSize = markup.font.size;
						
						matrix.scale(fontSize, fontSize, false);
					}
					
					matrix.rotate(markup.rotation / 180.0f * PI, false);
										
					// dm maps text units through the scale and rotation and then the caller's
					// display matrix to the device; dm1 is its inverse.
					Matrix2D dm = new Matrix2D(matrix.getA(), matrix.getB(), matrix.getC(),
							matrix.getD(), matrix.getE(), matrix.getF());
					dm.concat(displayMatrix, false);				
					
					Matrix2D dm1 = new Matrix2D();
					dm1.setReverse(dm);				
					
					
					
					RectF rectTransformed = new RectF(0, 0, width1, height1);
					PointF[] pointsTemp = new PointF[] {
							new PointF(0, 0),
							new PointF(width1, 0),
							new PointF(width1, height1),
							new PointF(0, height1) };
					// transformContentPoints overwrites pointsTemp, so pointsTemp[0] afterwards
					// holds the block origin in the page frame, and the anchor below is built from
					// it.
					RectF rectTransformed1 = transformContentPoints(pointsTemp, matrix, displayMatrix1);
					Float dx = 0f, dy = 0f; // The original point of text will be translated this distance (x,y)
					Align alignX = Align.values()[markup.location.horzAlign];
					int extend_ratio = 1; // for use of above calculate dx,dy  
					// Moves the block's left edge to 0, its center to the page center, or its
					// right edge to the page width. Right_Bottom flips the offset so positive
					// values move inward. Centering a box from 100 to 300 on a 600-wide page
					// shifts it by 100.
					switch (alignX) {
					case Left_Top:
						dx = 0f - rectTransformed1.getLeft();
						break;
					case Center:
						dx = width / 2.0f - (rectTransformed1.getLeft() + rectTransformed1.getRight()) / 2.0f;
						break;
					case Right_Bottom:
						dx = width - rectTransformed1.getRight();
						extend_ratio = -1;
						break;
					default:
						break;
					}
					dx = pointsTemp[0].getX() + dx + extend_ratio * markup.location.dx;

					Align alignY = Align.values()[markup.location.vertAlign];
					// Moves the smallest y to 0, the middle to half the height, or the largest y
					// to the height. Center flips the offset sign here as well, unlike the
					// horizontal case.
					switch (alignY) {
					case Left_Top:
						// text original point is left top of the watermark
						dy = 0f - rectTransformed1.getBottom();
						extend_ratio = 1;
						break;
					case Center:
						// text original point is left and center of the watermark
						dy = height / 2.0f - (rectTransformed1.getTop() + rectTransformed1.getBottom()) / 2.0f;
						extend_ratio = -1;
						break;
					case Right_Bottom:
						// text original point is left bottom of the watermark
						dy = height - rectTransformed1.getTop();
						extend_ratio = -1;
						break;
					default:
						break;
					}
					dy = pointsTemp[0].getY() + dy + extend_ratio * markup.location.dy;
					
					// 1. Translate by (dx, dy) in page /* 根据水印文本水平垂直位置，算出原点平移值 */
					float tempX = displayMatrixInv.getA() * dx + displayMatrixInv.getC() * dy
							+ displayMatrixInv.getE();
					float tempY = displayMatrixInv.getB() * dx + displayMatrixInv.getD() * dy
							+ displayMatrixInv.getF();
					
					// 2. Transfer to device matrix /* 文件坐标系转换到设备坐标系（包括旋转、缩放与位移） */
					float deviceX = displayMatrix.getA() * tempX + displayMatrix.getC() * tempY
							+ displayMatrix.getE();
					float deviceY = displayMatrix.getB() * tempX + displayMatrix.getD() * tempY
							+ displayMatrix.getF();

					// 3. Recover to content base matrix 
					tempX = dm1.getA() * deviceX + dm1.getC() * deviceY + dm1.getE();
					tempY = dm1.getB() * deviceX + dm1.getD() * deviceY + dm1.getF();

					// 4. fix baseline
					tempY += 0.3f;
					
					float currentX = tempX; 
					float currentY = tempY; //for text base matrix
					
					for (j = lines.size() - 1; j >= 0; j--) {
						float currentY1 = currentY + (lines.size() - 1 - j) * 1.2f;					
					
						str = lines.get(j);

						float oneLineWidth = 0;
						for (int n = 0; n < str.length(); n++) {
							oneLineWidth += (tempFont.getCharWidth(str.charAt(n)) / 1000.0f);
						}

						Align alignAli = Align.values()[markup.alignment];
						float currentX1 = currentX;
					
						switch (alignAli) {
						case Center:
							currentX1 = currentX + (width1 - oneLineWidth)
							/ 2.0f;
							break;
						case Right_Bottom:
							currentX1 = currentX + width1 - oneLineWidth;
							break;
						default:
							break;
						}

						// Adjust to user content matrix base ponit (0,0), not
						// device left bottom (0,0) origin
						float tempX1 = dm.getA() * currentX1 + dm.getC() * currentY1
								+ dm.getE();
						float tempY1 = dm.getB() * currentX1 + dm.getD() * currentY1
								+ dm.getF();
						
						// Text is drawn at font size 1 with dm, so the scale in dm sets the
						// visible size.
						renderer.drawTextString(mPdfDoc, str, gs, tempX1, tempY1, tempFont, 1, dm,
								color, 0xffffff);
					}
				}
			}
		}
		catch (PDFException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Maps each point through fromContentMatrix and then toDeviceMatrix, overwriting the array in
	 * place. It returns their bounds with top as the largest y and bottom as the smallest. At
	 * least one point is needed.
	 */
	RectF transformContentPoints(PointF[] points, Matrix2D fromContentMatrix, Matrix2D toDeviceMatrix)
	{
		for (int i = 0; i < points.length; i++) {
			Float tempX = points[i].getX();
			Float tempY = points[i].getY();
			
			float deviceX = fromContentMatrix.getA() * tempX + fromContentMatrix.getC() * tempY + fromContentMatrix.getE();
			float deviceY = fromContentMatrix.getB() * tempX + fromContentMatrix.getD() * tempY + fromContentMatrix.getF();
						
			tempX = deviceX;
			tempY = deviceY;
			deviceX = toDeviceMatrix.getA() * tempX + toDeviceMatrix.getC() * tempY + toDeviceMatrix.getE();
			deviceY = toDeviceMatrix.getB() * tempX + toDeviceMatrix.getD() * tempY + toDeviceMatrix.getF();

			points[i].set(deviceX, deviceY);
		}
		RectF rect = new RectF();
		rect.setLeft(points[0].getX());
		rect.setRight(points[0].getX());
		rect.setBottom(points[0].getY());
		rect.setTop(points[0].getY());

		for (int i = 0; i < points.length; i++) {
			if (rect.getLeft() > points[i].getX())
				rect.setLeft(points[i].getX());
			if (rect.getRight() < points[i].getX())
				rect.setRight(points[i].getX());
			if (rect.getTop() < points[i].getY())
				rect.setTop(points[i].getY());
			if (rect.getBottom() > points[i].getY())
				rect.setBottom(points[i].getY());
		}
		
		return rect;
	}
};
