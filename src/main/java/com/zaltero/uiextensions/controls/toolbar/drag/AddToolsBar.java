/*
 * A home-tab toolbar that keeps a short, fixed-order set of tool types on the bar and opens an
 * add-tools dialog with more tools, sorted into groups. The groups are built on first use by
 * initToolGroups, or restored by setAddToolsGroups. They live in two shared structures:
 * toolItemsByType, keyed by group number, and addToolsList, which the dialog and callers read.
 * Each tool view is tagged with its type, and setEnabled switches on that tag to decide each
 * tool's availability from the document's permissions. When the dialog closes with changes, the
 * bar reloads its items and lays itself out again.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.stamp.StampStyleHelper;
import com.zaltero.uiextensions.annots.stamp.customstamp.CustomStamp;
import com.zaltero.uiextensions.config.ConfigUtils;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.drag.addtools.AddToolsDialog;
import com.zaltero.uiextensions.controls.toolbar.impl.AbstractToolItemFactory;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.pdfreader.AddToolsBean;
import com.zaltero.uiextensions.security.standard.PasswordModule;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddToolsBar extends HomeTabToolBar {
    /**
     * Read only when initToolItems runs, so setShowAddTools must be called before that for the
     * add-tools button to be left without a click listener.
     */
    private boolean showAddTools = true;
    /**
     * Replaced by a new dialog on every click of the add-tools button, so this always points to
     * the most recently opened dialog.
     */
    private AddToolsDialog addToolsDialog;
    /**
     * Holds one entry per group, in the order the groups were built; it stays null until
     * initToolGroups or setAddToolsGroups sets it.
     */
    private List<AddToolsBean> addToolsList;
    /**
     * Extra protect tool types registered through addProtectToolId; addProtectTools merges 600,
     * 601 and 603 into this list before building group 4.
     */
    private List<Integer> protectToolIds = new ArrayList<>();
    /**
     * Maps a group number (0 through 4) to that group's tool items; it is null until the groups
     * are first built.
     */
    private SparseArray<List<ToolItemBean>> toolItemsByType;

    public AddToolsBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    @Override
    void init(Context context, int toolbarPosition, UIDragToolBar toolbar) {
        super.init(context, toolbarPosition, toolbar);
    }

    /**
     * A non-empty item list puts the add-tools button at the right/bottom position; an empty one
     * centers it, because there is nothing else on the bar.
     */
    private void initAddToolsButton(final List<ToolItemBean> items) {
        if (!showAddTools) return;

        if (items.size() > 0) {
            setItemPosition(BaseBar.TB_Position.Position_RB);
        } else {
            setItemPosition(BaseBar.TB_Position.Position_CENTER);
        }

        addToolsButton.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View view) {
                appContext.onUIInteractElementClicked("Reading_HomeBar_AddTools");

                // Clicks the currently active tool item, if there is one, before the dialog opens.
                if (toolItemView != null) {
                    toolItemView.performClick();
                }

                addToolsDialog = new AddToolsDialog(appContext.getAttachedActivity(), appContext);

                // Groups are built only once, on the first click; later clicks reuse them unless
                // setAddToolsGroups or initToolGroups replaced them.
                if (toolItemsByType == null) {
                    initToolGroups();
                }

                // On a pad, fewer than five groups means group 4 is missing, for example after
                // groups were restored without it, so the protect group is added before showing.
                if (AppDisplay.isPad() && toolItemsByType.size() < 5) {
                    addProtectTools();
                }

                addToolsDialog.resetWH();
                addToolsDialog.setData(toolItems, toolItemsByType);
                addToolsDialog.showDialog();

                // The hide-toolbars timer is paused while the dialog is open and restarted on
                // dismiss, so the bars stay visible during selection.
                appContext.stopHideToolbarsTimer();

                addToolsDialog.setOnDLDismissListener(new MatchDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        appContext.startHideToolbarsTimer();
                        // Only a dialog that reports changes causes a reload: the original item
                        // list is reapplied, the bar is laid out again, and the current state is
                        // set again so that views refresh.
                        if (null != addToolsDialog && addToolsDialog.hasChanges()) {
                            setToolItems(originalItems);
                            toolbarLayout.layoutToolbar();
                            appContext.changeState(uiExtensionsManager.getState());
                        }
                    }
                });
            }
        });
    }

    /**
     * Precondition: toolItemsByType and addToolsList must already exist, as initToolGroups
     * ensures. Types that the registry does not know are skipped, so a group can end up shorter
     * than its type array, or even empty.
     */
    private void createToolGroup(int type, int[] toolTypes) {
        List<ToolItemBean> toolItems = new ArrayList<>();
        for (int toolType : toolTypes) {
            ToolItemRegistry registry = appContext.getToolsManager();
            BaseTool tool = registry.getTool(toolType);
            if (tool == null) continue;

            ToolItemBean bean = new ToolItemBean();

            bean.type = toolType;
            // Factory tools supply their own display name; other tools use the name resource that
            // the registry holds for the type.
            if (tool instanceof AbstractToolItemFactory) {
                bean.name = ((AbstractToolItemFactory) tool).getToolName(0);
            } else {
                bean.name = AppResource.getString(context, registry.getToolNameRes(toolType));
            }
            bean.property = ConfigUtils.config2ToolBean(uiExtensionsManager, toolType);

            ToolItemView toolView = tool.createToolItem(toolType, true);
            // The tag carries the tool type, and setEnabled later switches on it to choose the
            // enable rule for this item.
            toolView.setTag(toolType);
            bean.toolItem = toolView;
            if (bean.property != null) {
                toolView.setColor(bean.property.color);
            }

            toolItems.add(bean);
            setItemId(bean.toolItem, toolType);
        }

        // SparseArray.append puts a new key at the end; if the key already exists, its value is
        // replaced rather than added a second time.
        toolItemsByType.append(type, toolItems);

        AddToolsBean addToolsBean = new AddToolsBean();
        addToolsBean.toolsType = type;
        addToolsBean.toolItems = toolItems;
        addToolsList.add(addToolsBean);
    }

    private void addEditTools() {
        createToolGroup(0, new int[]{0, 1, 2, 3, 4});
    }

    private void addCommentTools() {
        createToolGroup(1,
                new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114});
    }

    private void addDrawingTools() {
        int[] types = new int[]{200, 201, 202, 203, 204, 205, 206, 207, 208, 209};
        createToolGroup(2, types);
    }

    private void addFormTools() {
        createToolGroup(3, new int[]{300, 301, 302, 303, 304, 305, 306});
    }

    /**
     * Types are deduplicated and sorted, so adding 605 and 602 through addProtectToolId gives the
     * group the order 600, 601, 602, 603, 605.
     */
    private void addProtectTools() {
        if (!protectToolIds.contains(600))
            protectToolIds.add(600);

        if (!protectToolIds.contains(601))
            protectToolIds.add(601);

        if (!protectToolIds.contains(603))
            protectToolIds.add(603);

        Collections.sort(protectToolIds);

        int[] types = new int[protectToolIds.size()];
        for (int i = 0; i < protectToolIds.size(); i++) {
            types[i] = protectToolIds.get(i);
        }
        createToolGroup(4, types);
    }

    /**
     * Gives each tool item a fixed resource id by tool type; a type that no case lists keeps
     * whatever id it already had.
     */
    private void setItemId(IBaseItem item, int toolType) {
        switch (toolType) {
            case 100:
                item.setId(R.id.id_comment_Note);
                break;
            case 101:
                item.setId(R.id.id_comment_Attachments);
                break;
            case 102:
                item.setId(R.id.id_comment_Stamp);
                break;
            case 103:
                item.setId(R.id.id_comment_Typewriter);
                break;
            case 104:
                item.setId(R.id.id_comment_Callout);
                break;
            case 105:
                item.setId(R.id.id_comment_Textbox);
                break;
            case 106:
                item.setId(R.id.id_comment_Highlight);
                break;
            case 107:
                item.setId(R.id.id_comment_Underline);
                break;
            case 108:
                item.setId(R.id.id_comment_Squiggly);
                break;
            case 109:
                item.setId(R.id.id_comment_Strikeout);
                break;
            case 110:
                item.setId(R.id.id_comment_Replace_Text);
                break;
            case 111:
                item.setId(R.id.id_comment_Insert_Text);
                break;
            case 112:
                item.setId(R.id.id_comment_Area_Highlight);
                break;
            case 113:
                item.setId(R.id.id_comment_Measure);
                break;
            case 114:
                item.setId(R.id.id_comment_Image_Annotation);
                break;
            case 200:
                item.setId(R.id.id_at_drawing_toolbar_pencil);
                break;
            case 201:
                item.setId(R.id.id_at_drawing_toolbar_highlight);
                break;
            case 202:
                item.setId(R.id.id_at_drawing_toolbar_eraser);
                break;
            case 206:
                item.setId(R.id.id_at_drawing_toolbar_arrow);
                break;
            case 205:
                item.setId(R.id.id_at_drawing_toolbar_line);
                break;
            case 203:
                item.setId(R.id.id_at_drawing_toolbar_rectangle);
                break;
            case 204:
                item.setId(R.id.id_at_drawing_toolbar_oval);
                break;
            case 208:
                item.setId(R.id.id_at_drawing_toolbar_polygon);
                break;
            case 207:
                item.setId(R.id.id_at_drawing_toolbar_polyline);
                break;
            case 209:
                item.setId(R.id.id_at_drawing_toolbar_cloud);
                break;
            case 0:
                item.setId(R.id.id_at_edit_toolbar_text);
                break;
            case 1:
                item.setId(R.id.id_at_edit_toolbar_image);
                break;
            case 2:
                item.setId(R.id.id_at_edit_toolbar_audio);
                break;
            case 3:
                item.setId(R.id.id_at_edit_toolbar_video);
                break;
            case 4:
                item.setId(R.id.id_at_edit_toolbar_link);
                break;
            case 300:
                item.setId(R.id.id_at_form_toolbar_textfield);
                break;
            case 301:
                item.setId(R.id.id_at_form_toolbar_checkbox);
                break;
            case 302:
                item.setId(R.id.id_at_form_toolbar_radiobutton);
                break;
            case 306:
                item.setId(R.id.id_at_form_toolbar_imagefield);
                break;
            case 304:
                item.setId(R.id.id_at_form_toolbar_listbox);
                break;
            case 303:
                item.setId(R.id.id_at_form_toolbar_combobox);
                break;
            case 305:
                item.setId(R.id.id_at_form_toolbar_signaturefield);
                break;
            case 600:
                item.setId(R.id.add_tools_protect_toolbar_1);
                break;
            case 601:
                item.setId(R.id.add_tools_protect_toolbar_2);
                break;
            case 603:
                item.setId(R.id.add_tools_protect_toolbar_3);
                break;
            case 604:
                item.setId(R.id.add_tools_protect_toolbar_4);
                break;
            case 605:
                item.setId(R.id.add_tools_protect_toolbar_5);
                break;
            case 602:
                item.setId(R.id.add_tools_protect_toolbar_6);
                break;
            case 606:
                item.setId(R.id.add_tools_protect_toolbar_7);
                break;
            case 607:
                item.setId(R.id.add_tools_protect_toolbar_8);
                break;
        }
    }

    public static AddToolsBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        Context myContext = context;
        AddToolsBar toolbarView;

        // Position 0 stays 0, and any other toolbar position becomes 1.
        if (toolbar.getToolBarPosition() == 0) {
            toolbarView = new AddToolsBar(myContext, 0, uiExtensionsManager, toolbar);
        } else {
            toolbarView = new AddToolsBar(myContext, 1, uiExtensionsManager, toolbar);
        }
        return toolbarView;
    }

    @Override
    public List<Integer> filterToolTypes(@NonNull ToolItemRegistry registry) {
        // Keeps only seven tool types from the registry's list, and orders them by the sort keys
        // below rather than by their order in the input. For example, an input of 1, 100, 200 gets
        // the keys 70000, 10000 and 40000 and comes out as 100, 200, 1. A null list is returned
        // unchanged.
        List<Integer> typeList = registry.getToolTypes(0);
        if (typeList != null) {
            // the keys give the fixed order of the kept tools
            SparseIntArray sparseIntArray = new SparseIntArray();
            for (int i = 0; i < typeList.size(); i++) {
                int type = typeList.get(i);

                // Types that match no branch are dropped; a type listed twice writes the same key
                // twice and so appears only once.
                if (type == 100) {
                    sparseIntArray.put(10000, type);
                } else if (type == 106) {
                    sparseIntArray.put(20000, type);
                } else if (type == 103) {
                    sparseIntArray.put(30000, type);
                } else if (type == 200) {
                    sparseIntArray.put(40000, type);
                } else if (type == 202) {
                    sparseIntArray.put(50000, type);
                } else if (type == 0) {
                    sparseIntArray.put(60000, type);
                } else if (type == 1) {
                    sparseIntArray.put(70000, type);
                }
            }

            typeList = new ArrayList<>();
            // SparseIntArray keeps its keys in ascending order, so index order here is the fixed
            // key order.
            for (int m = 0; m < sparseIntArray.size(); m++) {
                typeList.add(sparseIntArray.valueAt(m));
            }
        }
        return typeList;
    }

    @Override
    public int getBarType() {
        return 0;
    }

    @Override
    public void initToolItems(List<ToolItemBean> toolItems) {
        // The parent sets the items up first; the flags and the add-tools button below are applied
        // after it.
        super.initToolItems(toolItems);

        setShowBorder(true);
        setShowDivider(true);
        setShowMoreButton(true);
        setShowCloseButton(true);

        // The menu button is only turned on for pads; on other devices this call is skipped,
        // leaving whatever the parent set.
        if (AppDisplay.isPad()) {
            setShowMenuButton(true);
        }

        // The items passed in decide where the add-tools button goes, so this must run after they
        // are known.
        initAddToolsButton(toolItems);
    }

    /**
     * Takes effect only for protect groups built after this call, since addProtectTools reads the
     * list when it builds group 4.
     */
    public void addProtectToolId(int type) {
        if (!protectToolIds.contains(type)) {
            protectToolIds.add(type);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that exists but is
     * hidden stays referenced.
     */
    public void dismissAddToolsDialog() {
        if (addToolsDialog != null && addToolsDialog.isShowing()) {
            addToolsDialog.dismiss();
            addToolsDialog = null;
        }
    }

    /**
     * Null until the groups have been built or restored.
     */
    public List<AddToolsBean> getAddToolsList() {
        return addToolsList;
    }

    /**
     * Resets both structures, dropping any earlier groups, then builds groups 0 to 3 in ascending
     * order, plus group 4 on pads.
     */
    public void initToolGroups() {
        toolItemsByType = new SparseArray<>();
        addToolsList = new ArrayList<>();

        addEditTools();
        addCommentTools();
        addDrawingTools();
        addFormTools();

        if (AppDisplay.isPad()) {
            addProtectTools();
        }
    }

    /**
     * Closing the dialog after a theme change means the next click opens a new dialog with the new
     * colors.
     */
    @Override
    public void onThemeColorChanged() {
        updateThemeColor();
        dismissAddToolsDialog();
    }

    /**
     * Items with a nonzero itemStyle are left unchanged. In state 2 every other item is disabled.
     * Otherwise the type tag decides, and only tags not listed follow enabled (annotation tools
     * with the right to add annotations, as the other bars' tools).
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemBean toolItemBean = toolItems.get(i);
            if (toolItemBean.itemStyle != 0) continue;

            IBaseItem baseItem = toolItemBean.toolItem;
            // State 2 disables every item, whatever its permissions, and skips the tag switch
            // entirely.
            boolean readState = appContext.getState() == 2;
            if (readState) {
                baseItem.setEnable(false);
            } else {
                if (baseItem == null) {
                    continue;
                }

                final int tag = baseItem.getTag();
                switch (tag) {
                    case 300:
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306: {
                        DocumentManager docManager = appContext.getDocumentManager();
                        // Form tools need an open document, modification enabled, a document that
                        // is neither XFA nor signed, form modification rights and add permission.
                        boolean canModifyForm = appContext.getPDFViewCtrl().getDoc() != null && uiExtensionsManager.isEnableModification() && !docManager.isXFA() && !docManager.isSign() && docManager.canModifyForm() && docManager.withAddPermission();

                        baseItem.setEnable(canModifyForm);
                        break;
                    }
                    case 3:
                    case 2:
                    case 4:
                        DocumentManager docManager = appContext.getDocumentManager();
                        // The name is the inverse of its meaning: the value is true when any
                        // requirement fails. The item is therefore enabled only with add
                        // permission, edit rights and modification enabled.
                        boolean hasPermission = !docManager.withAddPermission() || !docManager.canEdit() || !uiExtensionsManager.isEnableModification();
                        baseItem.setEnable(!hasPermission);
                        break;
                    case 0:
                    case 1: {
                        // These two types need only edit rights and modification enabled; add
                        // permission is not checked.
                        boolean canEdit = appContext.getDocumentManager().canEdit() && uiExtensionsManager.isEnableModification();
                        baseItem.setEnable(canEdit);
                        break;
                    }
                    case 601:
                    case 602: {
                        String filePath = uiExtensionsManager.getPDFViewCtrl().getFilePath();
                        boolean isPPDF = false;
                        // An empty or null path counts as not ".ppdf", so the enable decision then
                        // rests on the password check alone.
                        if (!TextUtils.isEmpty(filePath)) {
                            isPPDF = filePath.endsWith(".ppdf");
                        }
                        PasswordModule pwdModule = (PasswordModule) uiExtensionsManager.getModuleByName("Password Module");
                        boolean emptyPwd = true;
                        // Without the password module the result stays true, so these items are
                        // disabled.
                        if (null != pwdModule) {
                            emptyPwd = !pwdModule.getSecurityHandler().isAuthorized();
                        }
                        boolean canAddSecurity = !emptyPwd && !isPPDF;

                        baseItem.setEnable(canAddSecurity);
                        break;
                    }
                    case 600:
                        // Enabled when annotations may be added and modification is enabled.
                        boolean enableEdit = uiExtensionsManager.getDocumentManager().canAddAnnot() && uiExtensionsManager.isEnableModification();
                        baseItem.setEnable(enableEdit);
                        break;
                    // This type is always enabled outside state 2.
                    case 603:
                        baseItem.setEnable(true);
                        break;
                    default:
                        // annotation tools also need the right to add annotations
                        baseItem.setEnable(enabled && canUseTool(toolItemBean.type));
                        break;
                }
            }
        }
    }

    /**
     * Resets stamp items whose style is 10000 or 10001: all of them when clear is true, otherwise
     * only those whose tag matches a given stamp's key. It covers both the bar's own items and the
     * first matching item in group 1.
     */
    public void updateStampStyles(boolean clear, List<? extends CustomStamp> stamps) {
        if (toolItems == null) return;

        List<ToolItemBean> list = new ArrayList<>();
        for (ToolItemBean toolItem : toolItems) {
            if (toolItem.type != 102) continue;

            // Only stamp items with one of these two style values are reset; items with any other
            // style are left as they are.
            int style = toolItem.property.style;
            if (style == 10000 || style == 10001) {
                list.add(toolItem);
            }
        }

        if (list.size() > 0) {
            if (clear) {
                for (ToolItemBean toolItem : list) {
                    resetStampItem(toolItem);
                }
            } else {
                for (CustomStamp stamp : stamps) {
                    for (ToolItemBean toolItem : list) {
                        Long stampTag = (Long) toolItem.property.mTag;
                        if (stampTag != null && stampTag == stamp.key) {
                            resetStampItem(toolItem);
                        }
                    }
                }
            }

            // Any open dialog redraws its stamp items so it shows the reset styles.
            if (addToolsDialog != null) {
                addToolsDialog.refreshStampItems();
            }
        }

        ToolItemBean toolBean = null;
        // Group 1 holds separate bean objects, so its stamp bean is reset on its own; only its
        // first matching item is checked, and its background is not touched.
        List<ToolItemBean> list2 = getToolItems(1);
        if (list2 != null) {
            for (ToolItemBean toolItem : list2) {
                if (toolItem.type == 102) {
                    int style = toolItem.property.style;
                    if (style == 10000 || style == 10001) {
                        toolBean = toolItem;
                        break;
                    }
                }
            }

            // With no matching stamp bean in group 1, or no group 1 at all, the method ends here.
            if (toolBean == null) return;
        } else {
            return;
        }

        if (clear) {
            toolBean.property.style = 0;
            toolBean.property.mTag = null;
            return;
        }

        // The loop stops at the first stamp whose key matches the bean's tag, because once the tag
        // is cleared no other stamp can match it.
        for (CustomStamp stamp : stamps) {
            Long stampTag = (Long) toolBean.property.mTag;
            if (stampTag != null && stampTag == stamp.key) {
                toolBean.property.style = 0;
                toolBean.property.mTag = null;
                return;
            }
        }
    }

    /**
     * Puts the item back to style 0 with no tag, and shows the style-0 background on views that
     * are UIToolView. The cast requires that the item is a ToolItemView.
     */
    private void resetStampItem(ToolItemBean toolItem) {
        toolItem.property.style = 0;
        toolItem.property.mTag = null;
        IBaseItem baseItem = toolItem.toolItem;
        if (baseItem != null) {
            View view = ((ToolItemView) baseItem).getView();
            if (view instanceof UIToolView) {
                UIToolView toolView = (UIToolView) view;
                toolView.setFillBackgroundResource(StampStyleHelper.getBackgroundRes(0));
            }
        }
    }

    /**
     * Rebuilds group views from saved beans. Each new bean gets a fresh view but shares the saved
     * property object by reference. addToolsList keeps the passed list as it is, not the rebuilt
     * beans. Null beans and unregistered types are skipped, and setItemId is not applied here.
     */
    public void setAddToolsGroups(List<AddToolsBean> addToolsBeanList) {
        addToolsList = addToolsBeanList;
        if (addToolsBeanList != null) {
            for (AddToolsBean addToolsBean : addToolsBeanList) {
                List<ToolItemBean> toolItemBeans = addToolsBean.toolItems;
                List<ToolItemBean> newList = new ArrayList<>();
                for (ToolItemBean toolItem : toolItemBeans) {
                    if (toolItem == null) continue;
                    int type = toolItem.type;
                    ToolItemRegistry registry = appContext.getToolsManager();
                    BaseTool tool = registry.getTool(type);
                    if (tool == null) continue;

                    ToolItemBean bean = new ToolItemBean();
                    bean.type = type;
                    if (tool instanceof AbstractToolItemFactory) {
                        bean.name = ((AbstractToolItemFactory) tool).getToolName(0);
                    } else {
                        bean.name = AppResource.getString(context, registry.getToolNameRes(type));
                    }

                    bean.property = toolItem.property;
                    // The second argument is false here, while createToolGroup passes true.
                    ToolItemView toolView = tool.createToolItem(type, false);
                    toolView.setTag(type);
                    bean.toolItem = toolView;
                    ToolProperty property = bean.property;
                    if (property != null) {
                        toolView.setColor(property.color);
                    }
                    newList.add(bean);
                }

                // Existing groups are not cleared: a group whose number matches is replaced, and
                // the others are kept.
                if (toolItemsByType == null) {
                    toolItemsByType = new SparseArray<>();
                }
                toolItemsByType.append(addToolsBean.toolsType, newList);
            }
        }
    }

    /**
     * Returns null when the groups are not built yet or when the group number is absent.
     */
    private List<ToolItemBean> getToolItems(int type) {
        if (toolItemsByType != null) return toolItemsByType.get(type);
        return null;
    }

    public void setShowAddTools(boolean showAddTools) {
        this.showAddTools = showAddTools;
    }
}
