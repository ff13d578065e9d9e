/*
 * Callback that receives the MenuItem2 the user selected.
 */
package app.menu;

public interface MenuItemListener {
    void onSelected(MenuItem2 item);
}
