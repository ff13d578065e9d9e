/*
 * Shows a three-row "all / shared by you / shared by others" picker. On large screens it appears
 * as an arrowed popover at the anchor; elsewhere it is a bottom popup that slides up. Internally
 * the choice is kept as a list position 0 to 2. Outside, through the constructor, getSortMode and
 * the listener, it is a separate sort code, and toSortCode and fromSortCode translate between the
 * two. The constructor must add group 1 before initItems, because every row is added to that
 * group.
 */
package com.fx.module.cooperation;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.util.res.FmResource;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;

public class ShareSortPopup
{
    public interface OnSortChangedListener
    {
        void onSortChanged( int sortMode );
    }

    private OnSortChangedListener listener;
    /**
     * List position 0, 1 or 2, not the external sort code.
     */
    private int sortMode;
    ActionListMenu actionList;

    UIPopoverFragment popoverFragment;
    UIPopupFragment popupFragment;

    View allItemView;
    View ownItemView;
    View othersItemView;
    MenuItem2 allItem;
    MenuItem2 ownItem;
    MenuItem2 othersItem;

    ShareSortPopup( int sortMode, OnSortChangedListener l )
    {
        listener = l;
        // An incoming code of 0 becomes position 1 and 1 becomes 2. Any other value becomes
        // position 0, the "all" row.
        this.sortMode = fromSortCode(sortMode);

        // On large screens the menu is built without the extra options the small-screen bottom
        // popup gets.
        if (ScreenUtils.isLargeScreen()) {
            actionList = new ActionListMenu(false, false, false);
        }else{
            actionList = new ActionListMenu(false, true, true);
        }
        // Both fragments are always created on the same content view; which one is used depends on
        // ScreenUtils.isLargeScreen at the moment of each call.
        popoverFragment = UIPopoverFragment.create(AppManager.getInstance().getActivity(), actionList.getView2(), false, false);
        popupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), actionList.getView2(), "share_filter_sort", true, false);
        if (ScreenUtils.isLargeScreen()) {
            popoverFragment.attachContent(actionList.getView2());
        }
        // A touch outside the list closes whichever popup matches the current screen size.
        actionList.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                getActivePopup().dismiss();
            }
        });

        MenuGroup group1 = new MenuGroup( 1, "" );
        group1.setDividerVisible(false);
        group1.setShowDividers(false);
        actionList.addGroup(group1);

        initItems();
    }

    private PopupDelegate getActivePopup() {
        return ScreenUtils.isLargeScreen() ? popoverFragment : popupFragment;
    }

    void dismissPopup() {
        if (ScreenUtils.isLargeScreen()) {
            popoverFragment.dismiss();
        }else{
            popupFragment.dismiss();
        }
    }

    public int getSortMode() {
        return toSortCode(sortMode);
    }

    void initItems()
    {
        allItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null );
        ownItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null );
        othersItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null );

        ( (TextView)allItemView.findViewById( R.id.fm_sort_item_name ) ).setText(FmResource.getString(R.string.nui_string_all));
        ( (TextView)ownItemView.findViewById( R.id.fm_sort_item_name) ).setText(FmResource.getString(R.string.nui_shared_by_you));
        ( (TextView)othersItemView.findViewById( R.id.fm_sort_item_name ) ).setText(FmResource.getString(R.string.nui_shared_by_others));

        ((ImageView)allItemView.findViewById( R.id.fm_sort_item_order ) ).setImageResource( R.drawable.nui_saveas_selected_icon );
        ((ImageView)ownItemView.findViewById( R.id.fm_sort_item_order ) ).setImageResource( R.drawable.nui_saveas_selected_icon );
        ((ImageView)othersItemView.findViewById( R.id.fm_sort_item_order ) ).setImageResource( R.drawable.nui_saveas_selected_icon );

        // The row views are wrapped with item ids 1 to 3. The click handlers below report
        // positions 0 to 2, not these ids.
        allItem = new MenuItem2( 1, allItemView );
        ownItem = new MenuItem2( 2, ownItemView );
        othersItem = new MenuItem2( 3, othersItemView );

        actionList.addItem( 1, allItem);
        actionList.addItem( 1,ownItem);
        actionList.addItem( 1,othersItem);

        allItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSortSelected(0);
            }
        });

        ownItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSortSelected(1);
            }
        });

        othersItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSortSelected(2);
            }
        });

        // Sets the initial check mark from the position the constructor stored.
        updateOrderIcons();
    }

    /**
     * Rapid repeated taps are dropped. Otherwise the new position is stored, the check marks move,
     * the listener gets the sort code and the popup closes.
     */
    void onSortSelected( int position ) {
        if (AppCommonUtil.isFastDoubleClick()) {
            return;
        }
        sortMode = position;
        updateOrderIcons();
        // A local copy is null-checked, so the call goes through the same reference that was
        // tested.
        OnSortChangedListener l = listener;
        if( null != l ) {
            l.onSortChanged(toSortCode(sortMode));
        }
        dismissPopup();
    }

    void updateOrderIcons()
    {
        // INVISIBLE rather than GONE keeps the icon's space, so the row labels stay aligned
        // whichever row is checked.
        allItemView.findViewById( R.id.fm_sort_item_order ).setVisibility(sortMode == 0 ? View.VISIBLE : View.INVISIBLE);
        ownItemView.findViewById( R.id.fm_sort_item_order ).setVisibility(sortMode == 1 ? View.VISIBLE : View.INVISIBLE);
        othersItemView.findViewById( R.id.fm_sort_item_order ).setVisibility(sortMode == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    void showPopup( View anchor )
    {
        if (!ScreenUtils.isLargeScreen()) {
            popupFragment.setAnimationStyle( R.style.View_Animation_BtoT );
        }

        // Height covers exactly three menu rows plus 2dp, the shadow on both sides and the drag
        // slider. Adding a row means changing the multiplier.
        int height = FmResource.getDimensionPixel( R.dimen.ui_menu_item_height ) * 3
                + ScreenUtils.dpToPx(2)
                + actionList.getShadowLength() * 2 + actionList.getListView2().getSliderHeight();

        // The returned rect carries the size in right and bottom, and the offset in left and top
        // for the bottom popup.
        Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(getActivePopup(), anchor, height, actionList, false);

        if (ScreenUtils.isLargeScreen()) {
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            popoverFragment.setShowOnKeyboard(true);
            popoverFragment.setShowArrow(true);
            popoverFragment.showAt(anchorRect, rect.right, rect.bottom, 2, 0);
        }else{
            // right and bottom are used as width and height here, not as edge coordinates.
            popupFragment.setWidth( rect.right);
            popupFragment.setHeight( rect.bottom);
            popupFragment.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.LEFT|Gravity.BOTTOM, rect.left, rect.top);
        }
    }

    /**
     * After a theme change the rows take the theme's text colour and the check icons its primary
     * colour.
     */
    void refreshTheme() {
        for (View row : new View[]{allItemView, ownItemView, othersItemView}) {
            ((TextView) row.findViewById(R.id.fm_sort_item_name)).setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
            ((ImageView) row.findViewById(R.id.fm_sort_item_order)).setColorFilter(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
        }
    }

    public void dismissIfShowing() {
        if(getActivePopup() != null && getActivePopup().isShowing()){
            getActivePopup().dismiss();
        }
    }

    // List position (all / by you / by others) to the sort code reported to the listener.
    private int toSortCode( int uiMode )
    {
        // Position 0 ("all") reports 2, position 1 ("by you") reports 0, and position 2 ("by
        // others") or any unknown position reports 1.
        switch( uiMode )
        {
            case 0:
                return 2;
            case 1:
                return 0;
            default:
            case 2:
                return 1;
        }
    }

    // Sort code to list position; the inverse of toSortCode.
    private int fromSortCode( int code )
    {
        // Code 2 and any unknown code fall to position 0. So a round trip maps 0 -> 1 -> 0, 1 -> 2
        // -> 1 and 2 -> 0 -> 2.
        switch( code )
        {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

}
