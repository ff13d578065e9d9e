/*
 * Pulls text out of a page, found by its dictionary object number, as a list of strings, and can
 * overwrite the page's text with replacement strings placed in the same regions. The page's
 * exported layout blocks, table cells and nested list items are walked into parallel per-page
 * caches. textsByPage holds the strings and spansByPage the matching font, size, colour and
 * rectangle at the same index. Consecutive text objects in one block that share boldness and fill
 * colour merge into one entry with a widened rectangle. setDoc must be called first; reset drops
 * the caches and the document.
 */
package com.fx.module.ai.pagetext;

import android.util.ArrayMap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.ListItemDataByLR;
import com.zaltero.sdk.pdf.ListItemDataByLRArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageDataByLR;
import com.zaltero.sdk.pdf.PageDataByLRArray;
import com.zaltero.sdk.pdf.TableRowDataByLR;
import com.zaltero.sdk.pdf.annots.RichTextStyle;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.GraphicsObjectArray;
import com.zaltero.sdk.pdf.graphics.TextObject;
import com.zaltero.sdk.pdf.graphics.TextState;
import com.fx.util.log.AndroidLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TextExtractor {

    private PDFDoc doc;
    /**
     * Each page's span list stays the same length as its string list in textsByPage, since every
     * text object either extends the last entry of both or appends to both.
     */
    private final Map<Integer, List<TextSpan>> spansByPage;
    private final Map<Integer, List<String>> textsByPage;

    public TextExtractor() {
        spansByPage = new ArrayMap<>();
        textsByPage = new ArrayMap<>();
    }

    /**
     * Recurses into sublists, so nested list items of any depth feed the same page caches.
     */
    private void extractListItems(ListItemDataByLRArray listItemDataByLRArray, int objNum, PDFPage page) {
        for (int i = 0; ((long) i) < listItemDataByLRArray.getSize(); i++) {
            ListItemDataByLR at = listItemDataByLRArray.getAt(i);
            for (int j = 0; ((long) j) < at.getText_array().getSize(); j++) {
                collectTextSpans(at.getText_array().getAt(j).getGraphicsobject_array(), objNum, page);
            }
            for (int k = 0; ((long) k) < at.getSublist_array().getSize(); k++) {
                extractListItems(at.getSublist_array().getAt(k).getItem_data(), objNum, page);
            }
        }
    }

    /**
     * Scans pages in order for a matching object number and parses an unparsed match by stepping
     * its progressive parse. No document, no match, an unfinished parse or an exception all give
     * null.
     */
    private PDFPage findParsedPage(int objNum) {
        try {
            if (doc != null) {
                int pageCount = doc.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    PDFPage page = doc.getPage(i);
                    if (page.getDict().getObjNum() == objNum) {
                        if (page.isParsed()) {
                            return page;
                        }
                        Progressive startParse = page.startParse(0, null, true);
                        int state = Progressive.e_ToBeContinued;
                        while (state == Progressive.e_ToBeContinued) {
                            state = startParse.resume();
                        }
                        if (state != Progressive.e_Finished) {
                            return null;
                        }
                        return page;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void collectTextSpans(GraphicsObjectArray array, int objNum, PDFPage page) {
        for (int i = 0; i < array.getSize(); i++) {
            try {
                GraphicsObject at = array.getAt(i);
                //文字对象类型为1
                if (at.getType() == GraphicsObject.e_TypeText) {
                    //获取图形对象的文字对象
                    TextObject textObject = at.getTextObject();
                    //获取图形对象中的文字状态
                    TextState textState = textObject.getTextState(page);
                    //文本跨度一页
                    List<TextSpan> list = spansByPage.get(objNum);
                    // Returns from the whole method, not just this object, when the page's caches
                    // were not set up.
                    if (list == null) {
                        return;
                    }
                    //获取图形对象的填充颜色
                    int fillColor = textObject.getFillColor();
                    //深拷贝  矢量文字使用的字体
                    Font font = new Font(textState.getFont());
                    //文字矩阵的定义
                    float[] matrix = textState.getTextmatrix();
                    float font_size = textState.getFont_size();
                    // Derives the size from the largest matrix entry times the font size, never
                    // below the font size. Size 10 with a largest entry of 1.5 gives 15, while a
                    // largest entry of 0.5 gives 5 and the size stays 10. Sorting reorders the
                    // matrix array in place.
                    if (matrix != null) {
                        Arrays.sort(matrix);
                        font_size = Math.max(font_size, (matrix[(matrix.length - 1)]) * font_size);
                    }
                    List<String> list2 = textsByPage.get(objNum);
                    if (list2 == null) {
                        return;
                    }
                    // The first object of each array always starts a new entry, so separate blocks
                    // and table cells never merge with one another.
                    if (i > 0 && list.size() > 0) {
                        TextSpan  textSpan = list.get(list.size() - 1);
                        // With the same boldness and colour, the text is appended to the last
                        // string and the last span's rectangle grows to cover both. For example,
                        // lefts of 10 and 40 keep 10, and rights of 30 and 80 give 80.
                        if (textSpan.font.isBold() == font.isBold() && textSpan.color == fillColor) {
                            list2.set(list2.size() - 1, (((list2.get(list2.size() - 1)) + (textObject.getText()))));
                            RectF rect = list.get(list.size() - 1).rect;
                            rect.setLeft(Math.min((textSpan.rect.getLeft()), (textObject.getRect().getLeft())));
                            rect.setBottom(Math.min((textSpan.rect.getBottom()), (textObject.getRect().getBottom())));
                            rect.setRight(Math.max((textSpan.rect.getRight()), (textObject.getRect().getRight())));
                            rect.setTop(Math.max((textSpan.rect.getTop()), (textObject.getRect().getTop())));
                        } else {
                            list2.add(textObject.getText());
                            list.add(new TextSpan(font, font_size, matrix, fillColor, textObject.getRect(), textObject));
                        }
                    } else {
                        //文本添加到该页
                        list2.add(textObject.getText());
                        //新增文本跨度
                        list.add(new TextSpan(font, font_size, matrix, fillColor, textObject.getRect(), textObject));
                    }
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the page's cached strings, building them on the first call. The page is found and
     * parsed on every call, so null comes back whenever that fails, cached or not. The returned
     * list is the cache's own instance.
     */
    public List<String> extractPageText(int objNum) {
        try {
            PDFPage findParsedPage = findParsedPage(objNum);
            if (findParsedPage == null) {
                return null;
            }
            List<TextSpan> list = spansByPage.get(objNum);
            if (textsByPage.get(objNum) == null || list == null) {
                // Empty lists are registered before walking because collectTextSpans reads them
                // from the maps and returns early without them.
                textsByPage.put(objNum, new ArrayList<>());
                spansByPage.put(objNum, new ArrayList<>());
                PageDataByLRArray exportDataForChatGPT = findParsedPage.exportDataForChatGPT();
                for (int i = 0; i < exportDataForChatGPT.getSize(); i++) {
                    PageDataByLR at = exportDataForChatGPT.getAt((long) i);
                    //对象类型为表格
                    if (at.getType() == 5) {
                        for (int j = 0; ((long) j) < at.getTable_data().getSize(); j++) {
                            TableRowDataByLR at2 = at.getTable_data().getAt((long) j);
                            for (int k = 0; ((long) k) < at2.getCell_array().getSize(); k++) {
                                collectTextSpans(at2.getCell_array().getAt((long) k).getGraphicsobject_array(), objNum, findParsedPage);
                            }
                        }
                        //对象类型为列表项
                    } else if (at.getType() == 4) {
                        extractListItems(at.getList_item(), objNum, findParsedPage);
                    } else {
                        collectTextSpans(at.getGraphicsobject_array(), objNum, findParsedPage);
                    }
                }
            }
        } catch (PDFException e2) {
            e2.printStackTrace();
        }
        return textsByPage.get(objNum);
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void reset() {
        spansByPage.clear();
        textsByPage.clear();
        doc = null;
    }

    public void setDoc(PDFDoc doc) {
        this.doc = doc;
    }

    /**
     * Swaps the page's text for list: every text graphics object is removed, then string i is
     * drawn in span i's rectangle with that span's colour and size. It stops at whichever of list
     * and the spans runs out first, and generateContent writes the changes into the page content.
     * Does nothing unless extractPageText has built spans for the page.
     */
    public void replaceText(int objNum, List<String> list) {
        AndroidLogger.debug("mira", "translate Text ~");
        try {
            PDFPage findParsedPage = findParsedPage(objNum);
            List<TextSpan> list2 = spansByPage.get(objNum);
            if (findParsedPage == null || list2 == null) {
                return;
            }
            if (textsByPage.get(objNum) != null) {
                // Text objects are gathered first and removed afterwards, so the counted index
                // loop runs over an unchanged page.
                ArrayList<GraphicsObject> arrayList = new ArrayList<>();
                int graphicsObjectCount = findParsedPage.getGraphicsObjectCount();
                for (int j = 0; j < graphicsObjectCount; j++) {
                    GraphicsObject graphicsObject = findParsedPage.getGraphicsObject(j);
                    if (graphicsObject.getType() == GraphicsObject.e_TypeText) {
                        arrayList.add(graphicsObject);
                    }
                }
                for (GraphicsObject object : arrayList) {
                    findParsedPage.removeGraphicsObject(object);
                }
            }
            for (int i = 0; i < list2.size(); i++) {
                TextSpan textSpan = list2.get(i);
                RichTextStyle richTextStyle = new RichTextStyle();
                richTextStyle.setFont(new Font(0));
                richTextStyle.setText_color(textSpan.color);
                richTextStyle.setMark_style(1);
                richTextStyle.setText_size(textSpan.fontSize);
                if (i == list.size()) {
                    break;
                }
                //添加文本到页面
                findParsedPage.addText(list.get(i), textSpan.rect, richTextStyle);
            }
            //生成内容对象
            findParsedPage.generateContent();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }
}
