/*
 * Keeps a list of folder paths that held search matches, mirrored as rows in a database table
 * through SearchFolderCache, and answers tag lookups through the TagsModule. The constructor loads
 * the stored rows. addSearch and removeKeyword keep the list and the database in step using one
 * reused folderCache record, whose path is set before each insert or delete and cleared right
 * after.
 */
package app.search;

import com.fx.app.AppManager;
import com.fx.app.db.TableSpec;
import com.fx.app.searchcache.SearchFolderCache;
import com.fx.module.tags.TagsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class SearchHistory {
    /**
     * Serves as the query template when loading and as the row written by each insert or delete.
     */
    SearchFolderCache folderCache;
    private final List<String> history;

    public SearchHistory() {
        this.history = new Vector();
        this.folderCache = new SearchFolderCache();
        this.loadHistory();
    }

    private void loadHistory() {
        ArrayList<TableSpec> folders = AppManager.getInstance().getModuleManager().queryRows(this.folderCache);

        for(int i = 0; i < folders.size(); ++i) {
            String folder = ((SearchFolderCache)folders.get(i)).path;
            // A folder stored twice is dropped from the list and the database
            if (this.containsKeyword(folder)) {
                this.removeKeyword(folder);
            } else {
                this.history.add(folder);
            }
        }

    }

    /**
     * Does nothing for a known path, so each folder is inserted only once while it stays in the
     * list.
     */
    public void addSearch(String folder) {
        if (!this.containsKeyword(folder)) {
            this.history.add(folder);
            this.folderCache.path = folder;
            AppManager.getInstance().getModuleManager().insert(this.folderCache);
            // Resetting path stops the shared record from carrying the last folder into the next
            // operation.
            this.clearRecord();
        }
    }

    void clearRecord() {
        this.folderCache.path = null;
    }

    /**
     * Returns the live list, so a caller that sorts it or removes from it changes the history
     * itself.
     */
    public List<String> getHistory() {
        return this.history;
    }

    public String getTag(String file) {
        TagsModule tagModule = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        // Gives an empty string when no TagsModule is registered.
        return tagModule != null ? tagModule.getTagsOfFile(file) : "";
    }

    public boolean hasTag(String path) {
        TagsModule tagModule = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        // Gives false when no TagsModule is registered.
        return tagModule != null ? tagModule.hasFileRecord(path) : false;
    }

    /**
     * Compares strings exactly, so "/a/b" and "/a/b/" count as different folders.
     */
    public boolean containsKeyword(String keyword) {
        for(String iter : this.history) {
            if (iter.equals(keyword)) {
                return true;
            }
        }

        return false;
    }

    public boolean removeKeyword(String keyword) {
        // The database row is deleted only when the path was actually in the list.
        if (this.history.remove(keyword)) {
            this.folderCache.path = keyword;
            AppManager.getInstance().getModuleManager().delete(this.folderCache);
            this.clearRecord();
            return true;
        } else {
            return false;
        }
    }
}
