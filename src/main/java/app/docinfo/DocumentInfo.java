/*
 * Shows a panel describing a local file, local folder, cloud item or PDF, and writes edited PDF
 * metadata back to the file. On large screens the panel is an arrow popover; on other screens it
 * is a popup anchored at the bottom of the root view. start records the tab's path and type, then
 * builds a FileInfoPanel whose base constructor calls fillContent. fillContent runs one fill*
 * method to build a fresh DocInfoState, then binds that state into the layout. The state's
 * pdfProps supply the display and also the baseline that saveChanges compares edits against on
 * dismissal. The security row opens a PermissionPanel, whose back button calls start again.
 */
package app.docinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabItem;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.filelist.imp.FileListAdapterBase;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;

import app.startup.EditionConfig;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.annot.util.PdfDocUtil;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;

import java.io.File;
import java.util.ArrayList;

/**
 * One instance serves both the file panel and the permission panel it opens, because both are
 * inner classes that read these fields directly.
 */
class DocumentInfo
{

    /**
     * Taken from the tab's text; it is the source of the displayed name and the target that
     * saveDocInfoChanges writes to.
     */
    String                                 filePath;

    /**
     * Tab id that FileInfoPanel.fillContent branches on: 1 is treated as a local folder, 3 as a
     * cloud item, and anything else as a local file judged by its extension; 3 also hides the PDF
     * security section.
     */
    int                                    fileType;

    /**
     * Kept so the permission panel's back button can call start again with the same arguments; its
     * listHolder also supplies cloud entry data and decides the panel title.
     */
    TabItem.TabInfo                        request;

    /**
     * Called with onResult(true, null, null, null) only when the file panel's back button is
     * pressed, and skipped when null.
     */
    ResultCallback<Void, Void, Void>       callback;

    /**
     * Anchor for every panel, reused when the permission panel opens or the file panel is rebuilt.
     */
    View                                   view;

    /**
     * Replaced by every fill* call, so it reflects only the most recent fill; it is null until the
     * first fill runs, which PermissionPanel checks for.
     */
    DocInfoState                           info;

    public DocumentInfo()
    {

    }

    /**
     * canFillForm already tests 0x20 and 0x08, so the result is true exactly when any of 0x100,
     * 0x20 or 0x08 is set; for example 0x100 gives true and 0x04 gives false. The permission panel
     * shows this result on its signing row.
     */
    public boolean allowsEditing(int permissions)
    {
        if (canAnnotate(permissions))
        {
            return true;
        }
        else if (canFillForm(permissions))
        {
            return true;
        }
        else if (canModify(permissions))
        {
            return true;
        }
        return false;
    }

    /**
     * Draws on info.thumbnail in place, so info must already be set. The fill covers the whole
     * bitmap. The border is a 2 dp stroke centred on the bitmap's edge, so about half of its width
     * falls outside the bitmap and is cut off.
     */
    void drawThumbFrame(boolean fillBackgroud, boolean drawBorder)
    {
        Rect dst = new Rect(0, 0, info.thumbnail.getWidth(), info.thumbnail.getHeight());
        Canvas canvas = new Canvas(info.thumbnail);
        Paint paint = new Paint();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setStrokeWidth(ScreenUtils.dpToPx(2f));

        if (fillBackgroud)
        {
            paint.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(dst, paint);
        }

        if (drawBorder)
        {
            paint.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p2));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(dst, paint);
        }
    }

    /**
     * Stretches the drawable into a box with its left edge at horzOffset and its top and bottom
     * inset by vertOffset pixels; the right edge stays at the bitmap width. On a 200x264 px
     * thumbnail, offsets (0, 31) give bounds (0, 31, 200, 233). Call it after drawThumbFrame so
     * the icon lands on top of the fill.
     */
    void drawIconOnThumb(int iconResId, int horzOffset, int vertOffset)
    {
        Canvas canvas = new Canvas(info.thumbnail);
        Paint paint = new Paint();
        paint.setDither(true); //获取跟清晰的图像采样
        paint.setStrokeWidth(ScreenUtils.dpToPx(2f));

        Drawable drawable = FmResource.getDrawable(iconResId);
        drawable.setBounds(horzOffset, vertOffset, info.thumbnail.getWidth(), info.thumbnail.getHeight() - vertOffset);
        drawable.draw(canvas);
    }

    /**
     * Builds the state from the listing entry rather than the file system. Size and timestamp come
     * from listHolder, location is the cloud label and created repeats modified. The blank
     * thumbnail from DocInfoState is discarded in favour of the icon chosen from the entry's name.
     * Always returns 0.
     */
    int fillCloudInfo(TabItem.TabInfo tabInfo)
    {
        info = new DocInfoState();
        info.fileInfo = new FileDisplayInfo();
        info.fileInfo.size = FileUtils2.formatFileSize(tabInfo.listHolder.fileSize);
        info.fileInfo.location = FmResource.getString(R.string.fx_string_place_cloud);
        info.fileInfo.modified = AppCommonUtil.formatTimestamp(tabInfo.listHolder.lastModified); // Modified
                                                                                                  // and
                                                                                                  // Created
        info.fileInfo.created = info.fileInfo.modified;
        info.thumbnail = AppResource.getBitmapFromDrawable(AppManager.getInstance().getContext(),
                FileListAdapterBase.getFileIcon(tabInfo.listHolder.name));
        return 0;

    }

    /**
     * Size is always 0, so the text is a formatted zero followed by ", <childCount> " and the
     * items label; fillFolderSection hides that size row. Timestamps and location are filled as
     * for a cloud file, and a fixed folder icon becomes the thumbnail. Always returns 0.
     */
    int fillCloudFolderInfo(TabItem.TabInfo tabInfo)
    {
        info = new DocInfoState();
        info.fileInfo = new FileDisplayInfo();
        int items = tabInfo.listHolder.childCount;
        long size = 0;
        info.fileInfo.size = FileUtils2.formatFileSize(size) + ", " + items + " "
                + FmResource.getString(R.string.nui_items);
        info.fileInfo.location = FmResource.getString(R.string.fx_string_place_cloud);
        info.fileInfo.modified = AppCommonUtil.formatTimestamp(tabInfo.listHolder.lastModified); // Modified
                                                                                                  // and
                                                                                                  // Created
        info.fileInfo.created = info.fileInfo.modified;
        info.thumbnail = AppResource.getBitmapFromDrawable(AppManager.getInstance().getContext(),
                R.drawable.nui_ic_file_folder);
        return 0;
    }

    /**
     * Size and last-modified come from the file system, and both are 0 for a missing file rather
     * than an error. Location depends only on screen size, and created repeats modified. The
     * thumbnail stays the blank bitmap with only background and border drawn. Always returns 0.
     */
    int fillFileInfo(String filePath)
    {
        info = new DocInfoState();
        info.fileInfo = new FileDisplayInfo();
        File file = new File(filePath);
        long size = file.length();
        info.fileInfo.size = FileUtils2.formatFileSize(size);
        if (ScreenUtils.isLargeScreen())
        {
            info.fileInfo.location = FmResource.getString(R.string.nui_on_pad);
        }
        else
        {
            info.fileInfo.location = FmResource.getString(R.string.nui_on_phone);
        }
        info.fileInfo.modified = AppCommonUtil.formatTimestamp(file.lastModified()); // Modified
                                                                                     // and
                                                                                     // Created
        info.fileInfo.created = info.fileInfo.modified;
        drawThumbFrame(true, true);
        return 0;
    }

    int fillFolderInfo(String filePath)
    {
        info = new DocInfoState();
        info.fileInfo = new FileDisplayInfo();
        File file = new File(filePath);
        long size = 0;
        int items = 0;
        // listFiles returns null when the path is not a readable directory, which leaves 0 items
        // and size 0.
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0)
        {
            // Only regular files directly inside the folder are counted; subfolders are skipped,
            // not descended into. A folder holding a 1000-byte file, a 2000-byte file and one
            // subfolder gives 2 items and 3000 bytes.
            for (int i = 0; i < subFiles.length; i++)
            {
                if (subFiles[i].isFile())
                {
                    items++;
                    size += subFiles[i].length();
                }
            }
        }
        info.fileInfo.size = FileUtils2.formatFileSize(size) + ", " + items + " "
                + FmResource.getString(R.string.nui_items);
        if (ScreenUtils.isLargeScreen())
        {
            info.fileInfo.location = FmResource.getString(R.string.nui_on_pad);
        }
        else
        {
            info.fileInfo.location = FmResource.getString(R.string.nui_on_phone);
        }
        info.fileInfo.modified = AppCommonUtil.formatTimestamp(file.lastModified());
        // Unlike fillFileInfo, created comes from a separate creation-time query rather than
        // repeating modified.
        info.fileInfo.created = AppCommonUtil.formatTimestamp(FileUtils2.getCreationTime(file));
        // The filled background goes down first with no border, then the folder icon is drawn
        // inset 31 px at top and bottom.
        drawThumbFrame(true, false);
        drawIconOnThumb(R.drawable.nui_ic_file_folder, 0, 31);
        return 0;
    }

    /**
     * Hands the fresh thumbnail bitmap to the native loader, which draws into it and fills params.
     * A nonzero error code is returned unchanged and pdfProps stays null. fillContent then shows
     * the encrypted section, and saveChanges writes nothing.
     */
    int fillPdfInfo(String filePath)
    {
        info = new DocInfoState();
        // unit code handed to the native loader
        int unit = 1;
        // Maps the measuring preference to the code passed to the loader: 0 gives 1, 1 gives 2, 2
        // gives 4, and anything else gives 1. fillPdfSummary reads the same preference to choose
        // the pageSize suffix, so the two switches must stay in step.
        switch (AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode())
        {
            case 0:
                unit = 1;
                break;
            case 1:
                unit = 2;
                break;
            case 2:
                unit = 4;
                break;
            default:
                unit = 1;
                break;
        }
        FmParams params = new FmParams();
        int error = FmNativeUtil.loadDocInfo(filePath, info.thumbnail, unit, params);
        if (error != 0)
        {
            // The background fill covers the bitmap before the lock icon is drawn, inset 16 px at
            // top and bottom.
            drawThumbFrame(true, false);
            drawIconOnThumb(R.drawable._trademark_file_pdf_lock_3440, 0, 16);
            return error;
        }
        // Slots 0 to 14 form a fixed order agreed with the loader, and each cast assumes its slot
        // holds that type. A null in an Integer or Boolean slot throws when it is unboxed.
        info.pdfProps = new PdfProperties();
        info.pdfProps.securityType = (Integer) params.getValue(0);
        info.pdfProps.pageCount = (Integer) params.getValue(1);
        info.pdfProps.permissions = (Integer) params.getValue(2);
        info.pdfProps.fastWebView = (Boolean) params.getValue(3);
        info.pdfProps.taggedPdf = (Boolean) params.getValue(4);
        info.pdfProps.pdfVersion = (String) params.getValue(5);
        // Dates arrive as raw strings and are stored already formatted, so modDate and createDate
        // are display text only.
        info.pdfProps.modDate = PdfDocUtil.formatDocumentDate((String) params.getValue(6));
        info.pdfProps.createDate = PdfDocUtil.formatDocumentDate((String) params.getValue(7));
        // These six strings are the baseline that FileInfoPanel.saveChanges compares the edited
        // fields against.
        info.pdfProps.title = (String) params.getValue(8);
        info.pdfProps.subject = (String) params.getValue(9);
        info.pdfProps.creator = (String) params.getValue(10);
        info.pdfProps.author = (String) params.getValue(11);
        info.pdfProps.producer = (String) params.getValue(12);
        info.pdfProps.keywords = (String) params.getValue(13);
        info.pdfProps.pageSize = (String) params.getValue(14);

        File file = new File(filePath);
        // fileSize comes from the file system rather than from the loader.
        info.pdfProps.fileSize = file.length();
        // Only a border is added, so the image the loader rendered is not covered.
        drawThumbFrame(false, true);
        return 0;
    }

    /**
     * The two lists are parallel: keywords.get(i) names the entry that receives values.get(i). It
     * writes to filePath, so start must have run first.
     */
    void saveDocInfoChanges(ArrayList<String> keywords, ArrayList<String> values)
    {
        FmNativeUtil.setDocInfo(filePath, keywords, values);
    }

    /**
     * The fields must be assigned before the panel is constructed, because InfoPanel's constructor
     * calls fillContent, which reads filePath, fileType and request. A second call discards the
     * earlier state and rebuilds everything from the file.
     */
    void start(TabItem.TabInfo tabInfo, View view, ResultCallback<Void, Void, Void> callback)
    {
        this.filePath = tabInfo.text;
        this.fileType = tabInfo.tabId;
        this.request = tabInfo;
        this.view = view;
        this.callback = callback;
        new FileInfoPanel().showAt(view);
    }

    /**
     * Relies on info from the last fill; the new panel builds its content in its constructor and
     * appears at the same anchor.
     */
    public void showPermissionPanel()
    {
        new PermissionPanel().showAt(view);
    }

    /**
     * If set, may add or modify annotations.
     * 
     * @return true, if allowed
     */
    public static boolean canAnnotate(int permissions)
    {
        return (permissions & 0x20) != 0;
    }

    /**
     * If set, may insert, rotate, or delete pages.
     * 
     * @return true, if allowed
     */
    public static boolean canAssemble(int permissions)
    {
        // Either the 0x400 bit or the modify bit 0x08 grants this, so canModify implies
        // canAssemble.
        if ((permissions & 0x400) != 0 || (permissions & 0x08) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * If set, may copy or extract text and graphics.
     * 
     * @return true, if allowed
     */
    public static boolean canExtract(int permissions)
    {
        return (permissions & 0x10) != 0;
    }

    /**
     * If set, may extract text and graphics for accessibility.
     * 
     * @return true, if allowed
     */
    public static boolean canExtractAccess(int permissions)
    {
        // The 0x10 extract bit also grants this, so canExtract implies canExtractAccess; 0x200 on
        // its own also gives true.
        if ((permissions & 0x200) != 0 || (permissions & 0x10) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * If set, may fill in form fields and sign the document.
     * 
     * @return true, if allowed
     */
    public static boolean canFillForm(int permissions)
    {
        // Granted by 0x100, or by the annotate bit 0x20, or by the modify bit 0x08, so canAnnotate
        // or canModify each imply canFillForm.
        if ((permissions & 0x100) != 0 || (permissions & 0x20) != 0 || (permissions & 0x08) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * If set, may modify document's contents.
     * 
     * @return true, if allowed
     */
    public static boolean canModify(int permissions)
    {
        // Besides its own permission row, this decides whether bindEditableField leaves the
        // metadata fields editable.
        return (permissions & 0x08) != 0;
    }

    /**
     * If set, may print.
     * 
     * @return true, if allowed
     */
    public static boolean canPrint(int permissions)
    {
        return (permissions & 0x04) != 0;
    }

    /**
     * Base for both panels. Its constructor builds a popover and a popup around one
     * ActionListMenu, adds a top bar with a back button, and asks the subclass for contentView.
     * Every dismissal of either container is routed to saveChanges. getPopup picks which container
     * is used by screen size.
     */
    abstract class InfoPanel
    {
        protected String title;

        protected ActionListMenu panelConfig;

        protected UIPopoverFragment   popover;

        protected UIPopupFragment     popup;

        protected ToolbarItem backButton;

        protected ToolBar topBar;

        protected View contentView;

        PopupDelegate getPopup()
        {
            if (ScreenUtils.isLargeScreen())
            {
                return popover;
            }
            else
            {
                return popup;
            }
        }

        public InfoPanel()
        {
            if (ScreenUtils.isLargeScreen())
            {
                panelConfig = new ActionListMenu(false, false, false);
            }
            else
            {
                panelConfig = new ActionListMenu(false, true, true);
            }
            // Both containers wrap the same menu view, and only on large screens is that view also
            // bound as the popover's content.
            popover = UIPopoverFragment.create(AppManager.getInstance().getActivity(),
                    panelConfig.getView2(), false, false);
            popup = UIPopupFragment.create(AppManager.getInstance().getActivity(),
                    panelConfig.getView2(), "read_frame_view_bar", true, false);
            if (ScreenUtils.isLargeScreen())
            {
                popover.bindContentView(panelConfig.getView2());
            }

            // A single group with dividers turned off holds the one menu item that wraps
            // contentView.
            MenuGroup mg = new MenuGroup(0, "");
            mg.setDividerVisible(false);
            mg.setShowDividers(false);
            panelConfig.addGroup(mg);

            topBar = new ToolBar(AppManager.getInstance().getContext());
            topBar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
            backButton = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_back);
            backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
            topBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);

            // This runs before the subclass constructor body, so fields the subclass sets there,
            // such as title, are not yet assigned. fillContent must assign contentView, because
            // the menu item wraps it right after.
            fillContent();

            MenuItem2 mi = new MenuItem2(1, contentView);
            panelConfig.getListView2().setTopbar(topBar.getContentView());
            panelConfig.addItem(0, mi);

            // Touching outside closes whichever container is showing, and that dismissal runs
            // saveChanges through the listeners below.
            panelConfig.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener()
            {

                @Override
                public void onTouchOutside()
                {
                    if (popup.isShowing())
                        popup.dismiss();
                    if (popover.isShowing())
                        popover.dismiss();
                }
            });

            // Any dismissal, whether by outside touch, the back button or opening the permission
            // panel, writes pending edits through saveChanges.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    saveChanges();
                }
            });
            popover.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    saveChanges();
                }
            });

            backButton.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
            {

                @Override
                public void onItemView(IUIBaseBarItem item, View view)
                {
                    // Dismissing first runs saveChanges, so edits are written before the callback
                    // runs or the file panel is rebuilt.
                    getPopup().dismiss();
                    if (InfoPanel.this instanceof FileInfoPanel)
                    {
                        if (getDocumentInfo().callback != null)
                        {
                            getDocumentInfo().callback.onResult(true, null, null, null);
                        }
                    }
                    if (InfoPanel.this instanceof PermissionPanel)
                    {
                        // The permission panel has no stored file panel to return to, so it calls
                        // start again, which re-reads the file and builds a new FileInfoPanel.
                        getDocumentInfo().start(getDocumentInfo().request,
                                getDocumentInfo().view, getDocumentInfo().callback);
                    }
                }
            });
        }

        void showAt(View anchorView)
        {
            if (!ScreenUtils.isLargeScreen())
                getPopup().setAnimationStyle(R.style.View_Animation_BtoT);

            // measure(0, 0) passes an unspecified spec in both directions, which yields the
            // layout's natural height before it is attached.
            contentView.findViewById(R.id.rv_doc_info_root_ll).measure(0, 0);
            // The total height adds the toolbar height, 2 dp, the menu shadow on both sides and
            // the slider height. For example, 800 px of content, a 112 px toolbar, 4 px (2 dp at
            // density 2), a 10 px shadow and a 24 px slider give 960 px.
            int contentHeight = contentView.findViewById(R.id.rv_doc_info_root_ll).getMeasuredHeight() + FmResource.getDimensionPixelSize(R.dimen.ui_toolbar_height)
                    + ScreenUtils.dpToPx(2f) + panelConfig.getShadowLength() * 2;
            panelConfig.getListView2();
            contentHeight += UIActionListView.getSliderHeight();

            // The returned rect is used two ways. On large screens, right and bottom become the
            // popover's width and height. Otherwise, left and top are the offset from the
            // bottom-left of the root view, and right and bottom are the size.
            Rect rectPopup = PopupDelegate.PopupLayoutHelper.computeAnchorRect(getPopup(), anchorView, contentHeight, panelConfig, false);

            if (ScreenUtils.isLargeScreen())
            {
                Rect rectAnchor = new Rect();
                anchorView.getGlobalVisibleRect(rectAnchor);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // Moves the visible rect so its top-left sits at the view's on-screen origin while
                // keeping the visible width and height.
                rectAnchor.offset(location[0] - rectAnchor.left, location[1] - rectAnchor.top);
                popover.setShowArrow(true);
                popover.showAtAnchor(rectAnchor, rectPopup.right, rectPopup.bottom, 3, 0);
            }
            else
            {
                getPopup().setWidth(rectPopup.right);
                getPopup().setHeight(rectPopup.bottom);
                getPopup().showAtLocation(AppManager.getInstance().getUiLayout().getRootView(),
                        Gravity.BOTTOM | Gravity.LEFT, rectPopup.left, rectPopup.top);
            }
        }

        final DocumentInfo getDocumentInfo()
        {
            return DocumentInfo.this;
        }

        /**
         * Must assign contentView; it is called from the InfoPanel constructor.
         */
        abstract void fillContent();

        /**
         * Called on every dismissal of either container.
         */
        abstract void saveChanges();
    }

    /**
     * The panel that start shows; its content depends on the item type and on whether the PDF
     * loaded, and its dismissal writes changed PDF metadata.
     */
    class FileInfoPanel extends InfoPanel
    {

        FileInfoPanel()
        {
            // itemType 2 selects the folder title. The title is applied here, after fillContent
            // has already run inside the base constructor.
            if (request.listHolder.itemType == 2)
            {
                title = FmResource.getString(R.string.rv_doc_folder_info);
            }
            else
            {
                title = FmResource.getString(R.string.rv_doc_info_fileinfo);
            }
            topBar.setTitle(title);
        }

        @Override
        void fillContent()
        {
            // This one layout holds every section, and showSection later leaves exactly one of
            // them visible.
            contentView = View.inflate(AppManager.getInstance().getActivity(),
                    R.layout.nui_doc_info, null);
            contentView.clearFocus();
            // Each branch fills info first and then binds it, because the bind methods read info.
            // In the default branch, a path with a pdf extension in any letter case goes to
            // fillPdfInfo, and a nonzero result shows the encrypted section.
            switch (getDocumentInfo().fileType)
            {
                case 1:
                    getDocumentInfo().fillFolderInfo(getDocumentInfo().filePath);
                    fillLocalFolder();
                    break;
                case 3:
                    if (request.listHolder.itemType == 6)
                    {
                        getDocumentInfo().fillCloudFolderInfo(request);
                        fillFolderSection();
                    }
                    else
                    {
                        getDocumentInfo().fillCloudInfo(request);
                        fillCloudFile();
                    }
                    break;
                default:
                    String ext = FileUtils2.getExtension(getDocumentInfo().filePath);
                    if (ext != null && ext.equalsIgnoreCase("pdf"))
                    {
                        if (getDocumentInfo().fillPdfInfo(getDocumentInfo().filePath) == 0)
                        {
                            fillPdfSummary();
                        }
                        else
                        {
                            fillEncryptedSection();
                        }
                    }
                    else
                    {
                        getDocumentInfo().fillFileInfo(getDocumentInfo().filePath);
                        fillLocalFile();
                    }
            }
        }

        @Override
        void saveChanges()
        {
            // pdfProps is null unless fillPdfInfo succeeded, so only the PDF summary ever writes
            // anything.
            if (getDocumentInfo().info.pdfProps == null)
                return;
            // Each field is compared with the value loaded from the file, and only differing
            // fields are queued under the keys Title, Subject, Creator, Author, Producer and
            // Keywords. If only the author was changed to "New", the lists become [Author] and
            // [New].
            ArrayList<String> metaKeywords = new ArrayList<String>();
            ArrayList<String> metaValues = new ArrayList<String>();
            String title = ((TextView) contentView.findViewById(R.id.rv_doc_info_file_title_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(title, getDocumentInfo().info.pdfProps.title))
            {
                metaKeywords.add("Title");
                metaValues.add(title);
            }
            String subject = ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_subject_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(subject, getDocumentInfo().info.pdfProps.subject))
            {
                metaKeywords.add("Subject");
                metaValues.add(subject);
            }
            String creator = ((TextView) contentView.findViewById(R.id.rv_doc_info_file_creator_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(creator, getDocumentInfo().info.pdfProps.creator))
            {
                metaKeywords.add("Creator");
                metaValues.add(creator);
            }

            String author = ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_author_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(author, getDocumentInfo().info.pdfProps.author))
            {
                metaKeywords.add("Author");
                metaValues.add(author);
            }

            String producer = ((TextView) contentView.findViewById(R.id.rv_doc_info_file_productor_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(producer, getDocumentInfo().info.pdfProps.producer))
            {
                metaKeywords.add("Producer");
                metaValues.add(producer);
            }

            String keywords = ((TextView) contentView.findViewById(R.id.rv_doc_info_file_keywords_value)).getText()
                    .toString();
            if (!AppCommonUtil.isEqual(keywords, getDocumentInfo().info.pdfProps.keywords))
            {
                metaKeywords.add("Keywords");
                metaValues.add(keywords);
            }

            // Nothing is written when no field changed, so dismissing an untouched panel leaves
            // the file as it was.
            if (metaKeywords.size() > 0)
            {
                getDocumentInfo().saveDocInfoChanges(metaKeywords, metaValues);
            }
        }

        /**
         * Fills the shared file/folder section with the file type label and the cloud location;
         * the bindings match fillLocalFile.
         */
        void fillCloudFile()
        {
            showSection(R.id.nui_doc_info_folder_ll);

            // thumbnail value:
            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            // Name value:
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));

            // Filesection:
            ((TextView) contentView.findViewById(R.id.nui_folder_info_type)).setText(FmResource.getString(R.string.nui_file));
            ((TextView) contentView.findViewById(R.id.nui_folder_info_size)).setText(getDocumentInfo().info.fileInfo.size);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_where)).setText(getDocumentInfo().info.fileInfo.location);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_modified)).setText(getDocumentInfo().info.fileInfo.modified);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_created)).setText(getDocumentInfo().info.fileInfo.created);
        }

        /**
         * Same bindings as fillCloudFile but labelled as a folder; the size row is hidden because
         * fillCloudFolderInfo always reports size 0.
         */
        void fillFolderSection()
        {
            showSection(R.id.nui_doc_info_folder_ll);

            // thumbnail value:
            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            // Name value:
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));

            // Filesection:
            ((TextView) contentView.findViewById(R.id.nui_folder_info_type)).setText(FmResource.getString(R.string.nui_folder));
            ((TextView) contentView.findViewById(R.id.nui_folder_info_size)).setText(getDocumentInfo().info.fileInfo.size);
            contentView.findViewById(R.id.nui_folder_info_size_row).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_where)).setText(getDocumentInfo().info.fileInfo.location);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_modified)).setText(getDocumentInfo().info.fileInfo.modified);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_created)).setText(getDocumentInfo().info.fileInfo.created);
        }

        /**
         * Shown when the loader returned an error; only the thumbnail with its lock icon and the
         * name are bound, because pdfProps is null.
         */
        void fillEncryptedSection()
        {
            showSection(R.id.nui_doc_info_encryption_ll);

            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));
        }

        /**
         * Binds the state from fillFileInfo, whose created value repeats modified.
         */
        void fillLocalFile()
        {
            showSection(R.id.nui_doc_info_folder_ll);
            // thumbnail value:
            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            // Name value:
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));

            // Filesection:
            ((TextView) contentView.findViewById(R.id.nui_folder_info_type)).setText(FmResource.getString(R.string.nui_file));
            ((TextView) contentView.findViewById(R.id.nui_folder_info_size)).setText(getDocumentInfo().info.fileInfo.size);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_where)).setText(getDocumentInfo().info.fileInfo.location);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_modified)).setText(getDocumentInfo().info.fileInfo.modified);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_created)).setText(getDocumentInfo().info.fileInfo.created);
        }

        /**
         * Binds the state from fillFolderInfo; its size text also carries the count of direct
         * files.
         */
        void fillLocalFolder()
        {
            showSection(R.id.nui_doc_info_folder_ll);
            // thumbnail value:
            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            // Name value:
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));

            // Filesection:
            ((TextView) contentView.findViewById(R.id.nui_folder_info_type)).setText(FmResource.getString(R.string.nui_folder));
            ((TextView) contentView.findViewById(R.id.nui_folder_info_size)).setText(getDocumentInfo().info.fileInfo.size);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_where)).setText(getDocumentInfo().info.fileInfo.location);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_modified)).setText(getDocumentInfo().info.fileInfo.modified);
            ((TextView) contentView.findViewById(R.id.nui_folder_info_created)).setText(getDocumentInfo().info.fileInfo.created);
        }

        /**
         * Binds every PdfProperties value to the summary section and makes the six metadata fields
         * editable through bindEditableField. Each field's text is set before bindEditableField
         * adds its text watcher, so loading the value does not toggle the clear button. The page
         * count is joined with "" so setText gets a String; TextView.setText(int) would read the
         * count as a resource id.
         */
        void fillPdfSummary()
        {
            showSection(R.id.nui_doc_info_summary_ll);

            // thumbnail value:
            ((ImageView) contentView.findViewById(R.id.rv_doc_info_thumb)).setImageBitmap(getDocumentInfo().info.thumbnail);
            // Name value:
            ((TextView) contentView.findViewById(R.id.rv_doc_info_name)).setText(FileUtils2.getFileNameWithoutExtension(getDocumentInfo().filePath));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_pdf_version_value)).setText(getDocumentInfo().info.pdfProps.pdfVersion);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fast_webview_value)).setText(FmResource.getString(getDocumentInfo().info.pdfProps.fastWebView ? R.string.fx_string_yes
                    : R.string.fx_string_no));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_tagger_pdf_value)).setText(FmResource.getString(!getDocumentInfo().info.pdfProps.taggedPdf ? R.string.fx_string_no
                    : R.string.fx_string_yes));
            TextView pageSizeEdit = (TextView) contentView.findViewById(R.id.rv_doc_info_page_size_value);
            // An empty page size shows nothing rather than a bare unit. Otherwise the suffix
            // follows the measuring preference, and a mode outside 0 to 2 adds no suffix.
            if (AppCommonUtil.isEmpty(getDocumentInfo().info.pdfProps.pageSize))
            {
                pageSizeEdit.setText("");
            }
            else
            {
                String unit = "";
                switch (AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode())
                {
                    case 0:
                        unit = FmResource.getStringWithPrefix("", R.string.fx_string_inch);
                        break;
                    case 1:
                        unit = "cm";
                        break;
                    case 2:
                        unit = "mm";
                        break;
                }
                pageSizeEdit.setText(getDocumentInfo().info.pdfProps.pageSize + unit);
            }

            ((TextView) contentView.findViewById(R.id.rv_doc_info_page_count_value)).setText(""
                    + getDocumentInfo().info.pdfProps.pageCount);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_file_title_value)).setText(getDocumentInfo().info.pdfProps.title);
            bindEditableField(contentView, R.id.rv_doc_info_file_title_value,
                    R.id.rv_doc_info_file_title_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_subject_value)).setText(getDocumentInfo().info.pdfProps.subject);
            bindEditableField(contentView, R.id.rv_doc_info_fileinfo_subject_value,
                    R.id.rv_doc_info_fileinfo_subject_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_file_creator_value)).setText(getDocumentInfo().info.pdfProps.creator);
            bindEditableField(contentView, R.id.rv_doc_info_file_creator_value,
                    R.id.rv_doc_info_file_creator_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_author_value)).setText(getDocumentInfo().info.pdfProps.author);
            bindEditableField(contentView, R.id.rv_doc_info_fileinfo_author_value,
                    R.id.rv_doc_info_fileinfo_author_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_file_productor_value)).setText(getDocumentInfo().info.pdfProps.producer);
            bindEditableField(contentView, R.id.rv_doc_info_file_productor_value,
                    R.id.rv_doc_info_file_productor_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_file_keywords_value)).setText(getDocumentInfo().info.pdfProps.keywords);
            bindEditableField(contentView, R.id.rv_doc_info_file_keywords_value,
                    R.id.rv_doc_info_file_keywords_value_clear);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_size_value)).setText(FileUtils2.formatFileSize(getDocumentInfo().info.pdfProps.fileSize));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_moddate_value)).setText(getDocumentInfo().info.pdfProps.modDate);
            ((TextView) contentView.findViewById(R.id.rv_doc_info_fileinfo_createdate_value)).setText(getDocumentInfo().info.pdfProps.createDate);
            // Security section:
            LinearLayout securitySection = (LinearLayout) contentView.findViewById(R.id.rv_doc_info_security);
            // Cloud items (fileType 3) hide the security section entirely; for other files,
            // tapping it opens the permission panel.
            if (getDocumentInfo().fileType == 3)
            {
                securitySection.setVisibility(View.GONE);
            }
            else
            {
                securitySection.setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.rv_doc_info_security_title)).setText(FmResource.getString(R.string.rv_doc_info_security));
                final View securityDetailView = contentView.findViewById(R.id.rv_doc_info_security);
                final TextView securityType = (TextView) contentView.findViewById(R.id.rv_doc_info_security_content);
                final ImageView securityDetail = (ImageView) contentView.findViewById(R.id.rv_doc_info_security_detail);
                securityDetailView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The permission panel is built and shown before this panel is dismissed,
                        // and that dismissal still runs saveChanges for this panel.
                        getDocumentInfo().showPermissionPanel();
                        getPopup().dismiss();
                    }
                });
                // Maps the loader's security code to a label. Any unlisted code shows the
                // no-security label and removes both the detail image and the click handler, so
                // the permission panel cannot be opened from here.
                switch (getDocumentInfo().info.pdfProps.securityType)
                {
                    case 1:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_standard));
                        break;
                    case 2:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_pubkey));
                        break;
                    case 32:
                    case 64:
                    case 256:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_rms));
                        break;
                    case 512:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_cpdf_drm));
                        break;
                    case 1024:
                    case 2048:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_rms));
                        break;
                    default:
                        securityType.setText(FmResource.getString(R.string.rv_doc_info_security_no));
                        securityDetail.setVisibility(View.GONE);
                        securityDetailView.setOnClickListener(null);
                        break;
                }
            }
            // Tracker section:
            contentView.findViewById(R.id.rv_doc_info_tracker).setVisibility(View.GONE);
        }

        /**
         * Hides all three sections and then shows the requested one, so exactly one is visible
         * when sectionId is one of those three.
         */
        void showSection(int sectionId)
        {
            contentView.findViewById(R.id.nui_doc_info_summary_ll).setVisibility(View.GONE);
            contentView.findViewById(R.id.nui_doc_info_encryption_ll).setVisibility(View.GONE);
            contentView.findViewById(R.id.nui_doc_info_folder_ll).setVisibility(View.GONE);
            contentView.findViewById(sectionId).setVisibility(View.VISIBLE);
        }

        void bindEditableField(View contentView, int editId, int clearBtnId)
        {
            final EditText editText = (EditText) this.contentView.findViewById(editId);
            boolean isPad = ScreenUtils.isLargeScreen();
            if (isPad)
            {
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); // no full-screen extract UI
            }
            final ImageView clearButton = (ImageView) this.contentView.findViewById(clearBtnId);
            // The clear button starts hidden and is shown only while the field has focus and holds
            // text. The focus listener and the text watcher both apply this rule, so either event
            // keeps the button current.
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Clearing the text triggers afterTextChanged, which hides the button again.
                    editText.setText("");
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        if (((TextView) v).getText().length() > 0)
                        {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if (editText.getText().length() > 0 && editText.hasFocus())
                    {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // A locked field is made unfocusable so that a tap reaches the click listener instead
            // of opening the keyboard; the login callbacks restore focusability later. In the
            // edition that EditionConfig flags, every field is locked behind login regardless of
            // licence or permission.
            if (EditionConfig.isPheeEdition())
            {
                editText.setFocusable(false);
                editText.setOnClickListener(new LoginOnClickListener(this, editText));
            }
            else if (!AppZalteroAccount.fromModuleManager().hasActiveLicense()
                    || !getDocumentInfo().canModify(getDocumentInfo().info.pdfProps.permissions))
            {
                // This branch locks the field when there is no active licence or when modify
                // (0x08) is not granted. If a licence is already active but modify is not granted,
                // LoginRequiredClickListener returns at once and the field stays read-only.
                editText.setFocusable(false);

                editText.setOnClickListener(new LoginRequiredClickListener(this, editText));
            }
        }

    }

    /**
     * Read-only view of the permission bits of the PDF loaded by the last fill.
     */
    class PermissionPanel extends InfoPanel
    {
        PermissionPanel()
        {
            title = FmResource.getString(R.string.nui_doc_info_permission);
            topBar.setTitle(title);
        }

        @Override
        void fillContent()
        {
            contentView = View.inflate(AppManager.getInstance().getActivity(),
                    R.layout.nui_doc_info_permission, null);
            // With no state yet, the layout keeps its default texts and nothing below runs.
            if (getDocumentInfo().info == null)
                return;
            // Permission string resource：
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_print)).setText(FmResource.getString(R.string.nui_doc_info_permission_print));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_fillform)).setText(FmResource.getString(R.string.nui_doc_info_permission_fillform));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_annotform)).setText(FmResource.getString(R.string.nui_doc_info_permission_annotform));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_assemble)).setText(FmResource.getString(R.string.nui_doc_info_permission_assemble));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_modify)).setText(FmResource.getString(R.string.nui_doc_info_permission_modify));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_extractaccess)).setText(FmResource.getString(R.string.nui_doc_info_permission_extractaccess));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_extract)).setText(FmResource.getString(R.string.nui_doc_info_permission_extract));
            ((TextView) contentView.findViewById(R.id.rv_doc_info_permission_signing)).setText(FmResource.getString(R.string.nui_doc_info_permission_signing));
            // Permission option values:
            TextView printOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_print_of);
            TextView fillformOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_fillform_of);
            TextView annotformOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_annotform_of);
            TextView assembleOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_assemble_of);
            TextView modifyOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_modify_of);
            TextView extractAccessOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_extractaccess_of);
            TextView extractOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_extract_of);
            TextView signingOf = (TextView) contentView.findViewById(R.id.rv_doc_info_permission_signing_of);
            // Each row shows allowed or not allowed from one can* test on pdfProps.permissions,
            // and the signing row uses allowsEditing. For example, 0x100 on its own shows signing
            // and form filling as allowed, but annotation, modification and assembly as not
            // allowed.
            String allow = FmResource.getString(R.string.fx_string_allowed);
            String notallow = FmResource.getString(R.string.fx_string_notallowed);
            printOf.setText(getDocumentInfo().canPrint(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            fillformOf.setText(getDocumentInfo().canFillForm(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            annotformOf.setText(getDocumentInfo().canAnnotate(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            assembleOf.setText(getDocumentInfo().canAssemble(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            modifyOf.setText(getDocumentInfo().canModify(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            extractAccessOf.setText(getDocumentInfo().canExtractAccess(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            extractOf.setText(getDocumentInfo().canExtract(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
            signingOf.setText(getDocumentInfo().allowsEditing(getDocumentInfo().info.pdfProps.permissions) ? allow
                    : notallow);
        }

        /**
         * Empty because nothing on this panel is editable, yet it still runs on every dismissal.
         */
        @Override
        void saveChanges()
        {

        }
    }

    /**
     * Values read by fillPdfInfo from the fifteen native parameter slots, plus the file size; the
     * object exists only when loading succeeded.
     */
    class PdfProperties
    {
        /**
         * Code mapped to a label in fillPdfSummary; any code outside the listed cases shows as no
         * security.
         */
        int     securityType;

        int     pageCount;

        /**
         * Bit mask tested by the static can* methods.
         */
        int     permissions;

        boolean fastWebView;

        boolean taggedPdf;

        String  pdfVersion;

        String  modDate;

        String  createDate;

        String  title;

        String  subject;

        String  creator;

        String  author;

        String  producer;

        String  keywords;

        /**
         * Text from the loader, which was given the unit code from the measuring preference;
         * fillPdfSummary appends a suffix chosen from the same preference.
         */
        String  pageSize;

        /**
         * Byte count from File.length(), formatted only when displayed.
         */
        long    fileSize;
    }

    /**
     * Display-ready strings for the file/folder section, formatted when filled and never parsed
     * back.
     */
    class FileDisplayInfo
    {
        String size;

        String location;

        String modified;

        String created;
    }

    /**
     * Created anew by each fill* call, which also allocates a fresh thumbnail.
     */
    class DocInfoState
    {
        /**
         * A 100 x 132 dp ARGB_8888 bitmap, for example 200 x 264 px at density 2. It starts
         * transparent and is drawn on in place by the loader and the frame and icon helpers, while
         * the cloud fills replace it.
         */
        Bitmap         thumbnail = Bitmap.createBitmap(ScreenUtils.dpToPx(100f), ScreenUtils.dpToPx(132f), Bitmap.Config.ARGB_8888);

        FileDisplayInfo fileInfo;

        /**
         * Null for anything other than a successfully loaded PDF; saveChanges checks for this.
         */
        PdfProperties   pdfProps;
    }

}
