/*
 * A file-list row that carries its own prebuilt view for display.
 */
package app.ui.search;

import android.view.View;

import com.fx.uicontrol.filelist.imp.FileListItem;

public class SearchResultItem extends FileListItem {
    View itemView;
    SearchResultItem() {
    }
}
