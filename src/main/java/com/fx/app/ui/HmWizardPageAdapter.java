/*
 * Splits a list of toolbar items into pages of itemsPerPage items, each page an inflated popover
 * layout whose top bar holds the first half of the page's items and whose bottom bar the second
 * half. buildPages must run before the page source is used, since getPageView and getCount read
 * the pages list it fills. The last page is padded with blank transparent items so both bars keep
 * evenly sized cells. itemsPerPage is static and becomes 12 once any instance is built on a large
 * screen; nothing here sets it back to 6.
 */
package com.fx.app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.base.BasePageAdapter;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;

import app.util.AppCommonUtil;
import app.display.ScreenUtils;

import java.util.ArrayList;

public class HmWizardPageAdapter extends BasePageAdapter {

    ArrayList<IUIBaseBarItem> items;

    static int itemsPerPage = 6;

    ArrayList<TabHolder> pages;

    HmWizardPageAdapter(ArrayList<IUIBaseBarItem> merge) {
        super(null);
        this.items = merge;
        pages = new ArrayList();
        if (ScreenUtils.isLargeScreen()) {
            itemsPerPage = 12;
        }
        source = new PageSource() {
            @Override
            public View getPageView(int index) {
                return pages.get(index).itemView;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };

    }

    void buildPages() {
        pages.clear();
        ArrayList<IUIBaseBarItem> allCount = new ArrayList<>();
        allCount.addAll(items);
        // Example: 14 items at 6 per page leave 2 on the last page, so 4 placeholders are added,
        // making 18 entries on 3 pages; 12 items need none.
        int afterAdd = items.size() % itemsPerPage;
        // 如果最后一页的个数不满，那么添加透明图标凑数
        if (afterAdd > 0) {
            afterAdd = itemsPerPage - allCount.size() % itemsPerPage;
        } else {
            afterAdd = 0;
        }
        // 添加凑数的
        for (int i = 0; i < afterAdd; i++) {
            ToolbarItem iUIBaseBarItem = new ToolbarItem(AppManager.getInstance().getContext(), " ", R.drawable.nui_transparent_24, 13);
            iUIBaseBarItem.setTag(10000);
            allCount.add(iUIBaseBarItem);
        }
        // Counts real items only, which matches the padded list because padding never starts a new
        // page.
        int count = getCount();

        for (int i = 0; i < count; i++) {
            TabHolder holder = new TabHolder();
            View itemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_popover, null);
            ViewGroup up = itemView.findViewById(R.id.home_popover_top_rl);
            ViewGroup down = itemView.findViewById(R.id.home_popover_bottom_rl);
            BaseBar2 bar1 = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, -2, true);
            BaseBar2 bar2 = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, -2, true);
            // each item takes an equal cell of its row, so the words of neighbouring items stay apart
            bar1.setItemsEvenlySpaced(true);
            bar2.setItemsEvenlySpaced(true);
            int mc = 0;

            // 第一轮测量最大高度，第二轮以该值作为最小宽度重新添加
            for (int x = 0; x < 2; x++) {
                // Pass 0 adds items with no minimum width and records the tallest measured height
                // in mc; pass 1 adds them again with mc as minimum width, so each item is at least
                // as wide as the tallest is high.
                for (int j = 0; j < itemsPerPage; j++) {
                    // With 6 per page, positions 0 to 2 go to the top bar and 3 to 5 to the bottom
                    // bar.
                    BaseBar2 cbar = j < (itemsPerPage / 2) ? bar1 : bar2;
                    int index = i * itemsPerPage + j;
                    if (allCount.size() > index) {
                        IUIBaseBarItem item1 = allCount.get(index);
                        if (x == 0) {
                            item1.getContentView().setMinimumWidth(0);
                        } else {
                            item1.getContentView().setMinimumWidth(mc);
                        }

                        // The item may still have a parent from pass 0 or an earlier build, so it
                        // is detached first.
                        AppCommonUtil.removeViewFromParent(item1.getContentView());
                        cbar.addItemAt(item1, IUIBaseBar.ItemPosition.Position_CENTER);
                        if (x == 0) {
                            int w1 = item1.getContentView().getMeasuredHeight();
                            if (w1 > mc) mc = w1;
                        }
                    }
                }
                if (x == 0) {
                    // Emptied so pass 1 can add the same items again.
                    bar1.removeAllItems();
                    bar2.removeAllItems();
                }
            }

            up.addView(bar1.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            down.addView(bar2.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemView = itemView;
            pages.add(holder);
        }
    }

    //项目个数除以每页个数，有余数的话总数加一
    @Override
    public int getCount() {
        // Example: 12 items give 2 pages, 13 give 3, none give 0.
        return this.items.size() / itemsPerPage + ((this.items.size() % itemsPerPage) > 0 ? 1 : 0);
    }

}
