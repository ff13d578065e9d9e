/*
 * Keeps tool objects keyed by an integer id, records which ids belong to which numbered group in
 * the order they were first added, and maps tool type numbers to drawable and string resource ids.
 * addItem stores the tool in one id-to-tool map shared by all groups and appends its id to the
 * group's list, so one id can sit in several groups while pointing at a single tool. removeItem
 * drops the id from one group and deletes the tool itself; removeFromGroup only drops the id.
 * getIconRes and getTitleRes are fixed lookup tables that give 0 for unlisted types, and the last
 * three methods forward to the id-based ones, treating a tool type as the item id.
 */
package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ToolItemRegistry {
    /**
     * One tool per id across every group; storing a second tool under an id that is already
     * present replaces the first for every group that lists that id.
     */
    private final ConcurrentHashMap<Integer, BaseTool> items;
    /**
     * Group id to its member ids in first-added order; a list holds an id at most once because
     * addItem checks contains before appending.
     */
    private final ConcurrentHashMap<Integer, List<Integer>> groups;

    public ToolItemRegistry() {
        this.items = new ConcurrentHashMap<>();
        this.groups = new ConcurrentHashMap<>();
    }

    /**
     * Creates the group's list on first use, appends itemId only if it is absent, and stores item
     * under itemId every time. Example: addItem(1, 200, a) then addItem(1, 200, b) leaves group 1
     * as [200] with getItem(200) returning b; a later addItem(2, 200, c) adds 200 to group 2 and
     * makes getItem(200) return c for both groups.
     */
    public void addItem(int groupId, int itemId, BaseTool item) {
        List<Integer> group = groups.get(groupId);
        if (group == null) {
            group = new ArrayList<>();
            groups.put(groupId, group);
        }

        if (!group.contains(itemId)) {
            group.add(itemId);
        }

        items.put(itemId, item);
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change the group, and
     * ids added later appear in a list already handed out.
     */
    public List<Integer> getItemIds(int groupId) {
        return groups.get(groupId);
    }

    /**
     * Null when nothing was stored under the id or removeItem has since deleted it.
     */
    public BaseTool getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Does nothing for an unknown group, and then the tool stays stored. Otherwise it takes the id
     * out of that group and deletes the tool from the shared map by id, even when other groups
     * still list the id, so getItem returns null for those groups as well.
     */
    public void removeItem(int groupId, int itemId, BaseTool item) {
        List<Integer> group = groups.get(groupId);
        if (group == null) {
            return;
        }

        if (group.contains(itemId)) {
            // Integer.valueOf makes List.remove match by value; passing the plain int would call
            // remove(int index) and drop whatever sits at that position, or throw when the id is
            // past the end of the list.
            group.remove(Integer.valueOf(itemId));
        }

        BaseTool value = items.get(itemId);
        if (value != null) {
            items.remove(itemId);
        }
    }

    /**
     * Affects one group only: the tool stays in the shared map and in any other group, and can be
     * put back with addItem.
     */
    public void removeFromGroup(int groupId, int itemId) {
        List<Integer> group = groups.get(groupId);
        if (group == null) {
            return;
        }

        if (group.contains(itemId)) {
            // The id is boxed for the same reason as in removeItem, so it is matched by value and
            // not used as an index.
            group.remove(Integer.valueOf(itemId));
        }
    }

    // Tool types are grouped by hundreds: 0-4 edit, 100s comment, 200s drawing,
    // 300s form, 400s fill & sign, 500 signature, 600s protection menu.
    public int getIconRes(int toolType) {
        // Each branch tests one exact value, so the order of the checks (105 before 104, 208
        // before 207, 603 before 602) does not change the result. Any type that is not listed,
        // such as 115 or 700, leaves 0, which Android never uses as a resource id.
        int iconRes = 0;
        if (0 == toolType) {
            iconRes = R.drawable.comment_tool_typewriter_bg;
        } else if (1 == toolType) {
            iconRes = R.drawable.edit_tool_image;
        } else if (2 == toolType) {
            iconRes = R.drawable.edit_tool_audio;
        } else if (3 == toolType) {
            iconRes = R.drawable.edit_tool_video;
        } else if (4 == toolType) {
            iconRes = R.drawable.edit_tool_link;
        } else if (100 == toolType) {
            iconRes = R.drawable.comment_tool_note_bg;
        } else if (101 == toolType) {
            iconRes = R.drawable.comment_tool_attachment_bg;
        } else if (102 == toolType) {
            iconRes = R.drawable.comment_tool_stamp_bg;
        } else if (103 == toolType) {
            iconRes = R.drawable.comment_tool_typewriter_bg;
        } else if (105 == toolType) {
            iconRes = R.drawable.comment_tool_textbox_bg;
        } else if (104 == toolType) {
            iconRes = R.drawable.comment_tool_callout_bg;
        } else if (106 == toolType) {
            iconRes = R.drawable.comment_tool_highlight_bg;
        } else if (107 == toolType) {
            iconRes = R.drawable.comment_tool_underline_bg;
        } else if (108 == toolType) {
            iconRes = R.drawable.comment_tool_squiggly_bg;
        } else if (109 == toolType) {
            iconRes = R.drawable.comment_tool_strikeout_bg;
        } else if (110 == toolType) {
            iconRes = R.drawable.comment_tool_replace_text_bg;
        } else if (111 == toolType) {
            iconRes = R.drawable.comment_tool_insert_text_bg;
        } else if (112 == toolType) {
            iconRes = R.drawable.comment_tool_area_highlight_bg;
        } else if (113 == toolType) {
            iconRes = R.drawable.comment_tool_line_measure_bg;
        } else if (114 == toolType) {
            iconRes = R.drawable.comment_tool_image_bg;
        } else if (200 == toolType) {
            iconRes = R.drawable.drawing_tool_pencil_bg;
        } else if (201 == toolType) {
            iconRes = R.drawable.drawing_tool_highlighter_bg;
        } else if (202 == toolType) {
            iconRes = R.drawable.drawing_tool_eraser;
        } else if (203 == toolType) {
            iconRes = R.drawable.drawing_tool_square;
        } else if (204 == toolType) {
            iconRes = R.drawable.drawing_tool_oval;
        } else if (205 == toolType) {
            iconRes = R.drawable.drawing_tool_line;
        } else if (206 == toolType) {
            iconRes = R.drawable.drawing_tool_line_arrow;
        } else if (208 == toolType) {
            iconRes = R.drawable.drawing_tool_polygon;
        } else if (207 == toolType) {
            iconRes = R.drawable.drawing_tool_polygonline;
        } else if (209 == toolType) {
            iconRes = R.drawable.drawing_tool_polygon_cloud;
        } else if (300 == toolType) {
            iconRes = R.drawable.form_tool_textfield;
        } else if (301 == toolType) {
            iconRes = R.drawable.form_tool_checkbox;
        } else if (302 == toolType) {
            iconRes = R.drawable.form_tool_radiobutton;
        } else if (303 == toolType) {
            iconRes = R.drawable.form_tool_combobox;
        } else if (304 == toolType) {
            iconRes = R.drawable.form_tool_listbox;
        } else if (305 == toolType) {
            iconRes = R.drawable.form_tool_sign;
        } else if (306 == toolType) {
            iconRes = R.drawable.form_tool_image;
        } else if (400 == toolType) {
            iconRes = R.drawable.fillsign_tool_text;
        } else if (401 == toolType) {
            iconRes = R.drawable.fillsign_tool_combotext;
        } else if (402 == toolType) {
            iconRes = R.drawable.fillsign_tool_profile;
        } else if (403 == toolType) {
            iconRes = R.drawable.fillsign_tool_checkmark;
        } else if (404 == toolType) {
            iconRes = R.drawable.fillsign_tool_crossmark;
        } else if (405 == toolType) {
            iconRes = R.drawable.fillsign_tool_dot;
        } else if (406 == toolType) {
            iconRes = R.drawable.fillsign_tool_line;
        } else if (407 == toolType) {
            iconRes = R.drawable.fillsign_tool_rect;
        } else if (500 == toolType) {
            iconRes = R.drawable.fillsign_tool_sign;
        } else if (600 == toolType) {
            iconRes = R.drawable.more_menu_redaction;
        } else if (601 == toolType) {
            iconRes = R.drawable.more_menu_file_encryption;
        } else if (603 == toolType) {
            iconRes = R.drawable.more_menu_certificate_protect;
        } else if (602 == toolType) {
            iconRes = R.drawable.more_menu_remove_password;
        } else if (604 == toolType) {
            iconRes = R.drawable.more_menu_cert_protect;
        } else if (605 == toolType) {
            iconRes = R.drawable.more_menu_remove_password;
        } else if (606 == toolType) {
            iconRes = R.drawable.more_menu_rms_protect;
        } else if (607 == toolType) {
            iconRes = R.drawable.more_menu_aip_protect;
        }
        // Example: getIconRes(206) fails every earlier test and returns drawing_tool_line_arrow;
        // getIconRes(210) matches nothing and returns 0.
        return iconRes;
    }

    /**
     * Uses the same type numbers as getIconRes, plus the range 800 to 811, which has titles only,
     * so getIconRes returns 0 for those types.
     */
    public int getTitleRes(int toolType) {
        // Stays 0 for unlisted types, including everything from 608 to 799 and above 811.
        int titleRes = 0;
        if (0 == toolType) {
            titleRes = R.string.edit_tool_text_type;
        } else if (1 == toolType) {
            titleRes = R.string.screen_annot_image;
        } else if (2 == toolType) {
            titleRes = R.string.screen_annot_audio;
        } else if (3 == toolType) {
            titleRes = R.string.screen_annot_video;
        } else if (4 == toolType) {
            titleRes = R.string.edit_tool_link_type;
        } else if (100 == toolType) {
            titleRes = R.string.fx_string_note;
        } else if (101 == toolType) {
            titleRes = R.string.rv_panel_title_attachment;
        } else if (102 == toolType) {
            titleRes = R.string.annot_tool_display_name_stamp;
        } else if (103 == toolType) {
            titleRes = R.string.annot_tool_display_name_typewrite;
        } else if (105 == toolType) {
            titleRes = R.string.annot_tool_display_name_textbox;
        } else if (104 == toolType) {
            titleRes = R.string.annot_tool_display_name_callout;
        } else if (106 == toolType) {
            titleRes = R.string.fx_string_highlight;
        } else if (107 == toolType) {
            titleRes = R.string.fx_string_underline;
        } else if (108 == toolType) {
            titleRes = R.string.fx_string_squiggly;
        } else if (109 == toolType) {
            titleRes = R.string.fx_string_strikeout;
        } else if (110 == toolType) {
            titleRes = R.string.fx_string_replace_text;
        } else if (111 == toolType) {
            titleRes = R.string.fx_string_insert_text;
        } else if (112 == toolType) {
            titleRes = R.string.fx_string_area_highlight;
        } else if (113 == toolType) {
            titleRes = R.string.fx_distance;
        } else if (114 == toolType) {
            titleRes = R.string.comment_tool_image_type;
        } else if (200 == toolType) {
            titleRes = R.string.fx_string_pencil;
        } else if (201 == toolType) {
            titleRes = R.string.drawing_tool_highlighter_type;
        } else if (202 == toolType) {
            titleRes = R.string.fx_string_eraser;
        } else if (203 == toolType) {
            titleRes = R.string.fx_string_rectangle;
        } else if (204 == toolType) {
            titleRes = R.string.fx_string_oval;
        } else if (205 == toolType) {
            titleRes = R.string.fx_string_line;
        } else if (206 == toolType) {
            titleRes = R.string.fx_string_arrow;
        } else if (208 == toolType) {
            titleRes = R.string.fx_string_polygon;
        } else if (207 == toolType) {
            titleRes = R.string.fx_string_polyLine;
        } else if (209 == toolType) {
            titleRes = R.string.drawing_tool_cloud_type;
        } else if (300 == toolType) {
            titleRes = R.string.form_tool_text_type;
        } else if (301 == toolType) {
            titleRes = R.string.form_tool_check_type;
        } else if (302 == toolType) {
            titleRes = R.string.form_tool_radio_type;
        } else if (303 == toolType) {
            titleRes = R.string.form_tool_combo_type;
        } else if (304 == toolType) {
            titleRes = R.string.form_tool_list_type;
        } else if (305 == toolType) {
            titleRes = R.string.form_tool_signature_type;
        } else if (306 == toolType) {
            titleRes = R.string.form_tool_image_type;
        } else if (400 == toolType) {
            titleRes = R.string.fx_string_add_text;
        } else if (401 == toolType) {
            titleRes = R.string.fill_sign_tool_comb_field_type;
        } else if (402 == toolType) {
            titleRes = R.string.fillsign_profile_title;
        } else if (403 == toolType) {
            titleRes = R.string.fill_sign_tool_add_checkmark_type;
        } else if (404 == toolType) {
            titleRes = R.string.fill_sign_tool_addx_type;
        } else if (405 == toolType) {
            titleRes = R.string.fill_sign_tool_add_not_type;
        } else if (406 == toolType) {
            titleRes = R.string.fill_sign_tool_add_line_type;
        } else if (407 == toolType) {
            titleRes = R.string.fill_sign_tool_add_rounded_rectangle_type;
        } else if (500 == toolType) {
            titleRes = R.string.sg_signer_title;
        } else if (600 == toolType) {
            titleRes = R.string.fx_string_redaction;
        } else if (601 == toolType) {
            titleRes = R.string.menu_more_file_encryption;
        } else if (603 == toolType) {
            titleRes = R.string.menu_more_item_trust_certificate;
        } else if (602 == toolType) {
            titleRes = R.string.menu_more_item_remove_encrytion;
        } else if (604 == toolType) {
            titleRes = R.string.menu_more_item_cert_protect;
        } else if (605 == toolType) {
            titleRes = R.string.menu_more_item_remove_encrytion;
        } else if (606 == toolType) {
            titleRes = R.string.menu_more_item_rms;
        } else if (607 == toolType) {
            titleRes = R.string.menu_more_item_aip;
        } else if (800 <= toolType && toolType <= 811) {
            // the View tab's items, titled as in its tab menu (811: 801 in night mode)
            titleRes = com.zaltero.uiextensions.controls.toolbar.tabmenu.SortToolsAdapter.getToolTitle(toolType == 811 ? 801 : toolType, toolType == 811);
        }
        // Example: getTitleRes(805) returns getToolTitle(805, false), and getTitleRes(811) returns
        // getToolTitle(801, true).
        return titleRes;
    }

    /** The tool types of the group, in order; null for a group never added to. */
    public List<Integer> getToolTypes(int groupId) {
        return getItemIds(groupId);
    }

    /**
     * Tool types are used directly as item ids, so a tool is found only if it was added with its
     * tool type as itemId.
     */
    public BaseTool getTool(int toolType) {
        return getItem(toolType);
    }

    /**
     * Same result as getTitleRes, including 0 for types it does not list.
     */
    public int getToolNameRes(int toolType) {
        return getTitleRes(toolType);
    }
}
