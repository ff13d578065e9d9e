/*
 * Orders bar items by ascending tag, and treats anything that is not an item as equal.
 */
package com.fx.uicontrol.toolbar;

import java.util.Comparator;

class ItemTagComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        if (!(lhs instanceof  IUIBaseBarItem) || !(rhs instanceof  IUIBaseBarItem)
                || lhs == null || rhs == null) return 0;

        IUIBaseBarItem item1 = (IUIBaseBarItem) lhs;
        IUIBaseBarItem item2 = (IUIBaseBarItem) rhs;

        // Tags 3 and 5 give -2, so the item with tag 3 sorts first.
        return item1.getTag() - item2.getTag();
    }

}
