/*
 * Keeps the synced-folder tree in memory as Nodes under roots, loaded once from the folders JSON
 * file by getInstance and rewritten whole by saveAll whenever a change method finds its target.
 * Callers name a node by an array of sync ids, which findNode and childNodes resolve one level at
 * a time. The query methods return the stored SyncItem objects themselves, so edits to them reach
 * the file on the next save. Folder states are worked out from their descendants by isDone,
 * refresh and updateFolderStatus. check marks folders and changed local files and hands them to
 * SyncFolderManager2's queue after releasing this object's lock.
 */
package com.fx.module.syncfolder;

import com.fx.util.log.AndroidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The store of synced folders: a tree of SyncItems kept in sync_folders.json. A tree position is
 * given as the sync ids below the account and owner segments ("rootId/childId/..."), split on
 * "/"; null or an empty path means the list of top-level folders. The upload/download queue
 * itself lives in SyncFolderManager2, which saves it here in sync_task.json.
 */
public class SyncFolderManager {
    private static SyncFolderManager instance;

    /** One tree node: the item and, for a folder, its children. */
    private static class Node {
        SyncItem item;
        /**
         * Written to JSON under "folder" only when item.isFolder, so children attached to a file
         * node are lost on save.
         */
        List<Node> children = new ArrayList<>();

        Node(SyncItem item) {
            this.item = item;
        }
    }

    /**
     * Top-level synced folders; read and changed only inside code synchronized on this instance,
     * which the unsynchronized private helpers rely on.
     */
    private final List<Node> roots = new ArrayList<>();

    /**
     * Synchronized on the class, so only one instance is ever created and its load finishes before
     * any caller gets it.
     */
    public static synchronized SyncFolderManager getInstance() {
        if (instance == null) {
            instance = new SyncFolderManager();
            instance.load();
        }
        return instance;
    }

    // ---- tree helpers ----

    private static boolean isTop(String[] segs) {
        // Null, a zero-length array and a single empty segment (what "".split("/") gives) all mean
        // the top level.
        return segs == null || segs.length == 0 || (segs.length == 1 && AppCommonUtil.isEmpty(segs[0]));
    }

    private Node findNode(String[] segs) {
        if (isTop(segs)) {
            return null;
        }
        // Goes down one level for each non-empty segment, matching syncId exactly: {"A","B"} finds
        // root A, then its child B. A missing id at any level, or only empty segments, gives null.
        List<Node> level = roots;
        Node node = null;
        for (String seg : segs) {
            if (AppCommonUtil.isEmpty(seg)) {
                continue;
            }
            node = null;
            for (Node n : level) {
                if (seg.equals(n.item.syncId)) {
                    node = n;
                    break;
                }
            }
            if (node == null) {
                return null;
            }
            level = node.children;
        }
        return node;
    }

    private List<Node> childNodes(String[] segs) {
        if (isTop(segs)) {
            return roots;
        }
        Node node = findNode(segs);
        // The top level gives the live roots list; an unknown path gives null, which addItem and
        // removeItem treat as nothing to do.
        return node == null ? null : node.children;
    }

    private static List<SyncItem> items(List<Node> nodes) {
        List<SyncItem> list = new ArrayList<>();
        if (nodes != null) {
            for (Node n : nodes) {
                // Sets folderCount from the current child count on every listing; the list holds
                // the stored objects, not copies.
                n.item.folderCount = n.children.size();
                list.add(n.item);
            }
        }
        return list;
    }

    // ---- persistence ----

    private static JSONObject toJson(Node node) throws Exception {
        JSONObject obj = node.item.toJson();
        if (node.item.isFolder) {
            JSONArray arr = new JSONArray();
            for (Node child : node.children) {
                arr.put(toJson(child));
            }
            obj.put("folder", arr);
        }
        return obj;
    }

    private static Node fromJson(JSONObject obj) throws Exception {
        Node node = new Node(SyncItem.fromJson(obj));
        // A missing "folder" key leaves the node without children; nesting is rebuilt recursively,
        // mirroring toJson.
        JSONArray arr = obj.optJSONArray("folder");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                node.children.add(fromJson(arr.getJSONObject(i)));
            }
        }
        return node;
    }

    private static String readText(String path) {
        File file = new File(path);
        // A missing or unreadable file gives null, which load and loadQueue treat like an empty
        // file.
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeText(String path, String text) {
        try {
            File file = new File(path);
            // Parent folders are created first so the first save works before the folder exists;
            // failures are only logged, so callers never see a failed save.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            AndroidLogger.error("SyncFolder", "save failed: " + e);
        }
    }

    private synchronized void load() {
        // Cleared first, so a missing or empty file leaves an empty tree; a broken entry stops the
        // read and keeps only the roots read before it.
        roots.clear();
        String text = readText(StoragePaths.getSyncFoldersJsonPath());
        if (AppCommonUtil.isEmpty(text)) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                roots.add(fromJson(arr.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole tree on every call, so each change costs one full rewrite of the file.
     */
    public synchronized void saveAll() {
        try {
            JSONArray arr = new JSONArray();
            for (Node n : roots) {
                arr.put(toJson(n));
            }
            writeText(StoragePaths.getSyncFoldersJsonPath(), arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void loadQueue(List<SyncItem> queue) {
        // The caller's list is emptied first, so a missing file leaves it empty and a broken one
        // leaves only the entries read before the error.
        queue.clear();
        String text = readText(StoragePaths.getSyncTaskJsonPath());
        if (AppCommonUtil.isEmpty(text)) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                queue.add(SyncItem.fromJson(arr.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveQueue(List<SyncItem> queue) {
        JSONArray arr = new JSONArray();
        for (SyncItem item : queue) {
            arr.put(item.toJson());
        }
        writeText(StoragePaths.getSyncTaskJsonPath(), arr.toString());
    }

    // ---- queries ----

    public synchronized SyncItem getItem(String[] segs) {
        // Returns the stored object; a null or empty path gives null, never a top-level entry.
        Node node = findNode(segs);
        return node == null ? null : node.item;
    }

    public SyncItem findItem(String[] segs) {
        return getItem(segs);
    }

    /** path is the sync-id path below account and owner, "rootId/childId". */
    public SyncItem findByPath(String path) {
        // For example, "r1/c2" becomes {"r1","c2"}.
        return AppCommonUtil.isEmpty(path) ? null : getItem(path.split("/"));
    }

    public synchronized List<SyncItem> getChildren(String[] segs) {
        return items(childNodes(segs));
    }

    public List<SyncItem> listChildren(String[] segs) {
        return getChildren(segs);
    }

    public List<SyncItem> listItems(String[] segs) {
        return getChildren(segs);
    }

    public List<SyncItem> getSyncItems(String[] segs) {
        return getChildren(segs);
    }

    public synchronized int getChildCount(String[] segs) {
        List<Node> nodes = childNodes(segs);
        // An unknown path counts as 0 children, the same as an empty folder, so isEmpty is true
        // for both.
        return nodes == null ? 0 : nodes.size();
    }

    public boolean isEmpty(String[] segs) {
        return getChildCount(segs) == 0;
    }

    public synchronized boolean existsChild(String[] segs, String name) {
        // Names are compared ignoring case; an item with a null displayName never matches.
        for (SyncItem item : items(childNodes(segs))) {
            if (item.displayName != null && item.displayName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Local paths (the item paths) of the top-level synced folders. */
    public synchronized List<String> getFolderPaths() {
        List<String> list = new ArrayList<>();
        for (Node n : roots) {
            list.add(n.item.path);
        }
        return list;
    }

    /**
     * Adds to result every file below the folder at path whose name contains keyword (case
     * ignored), and returns the folder's name path as the header for them.
     */
    public synchronized String collectSyncItems(String keyword, String path, List<SyncItem> result) {
        // An empty path or an unknown folder returns "" and adds nothing; an empty keyword matches
        // every named file, since contains("") is true.
        Node node = findNode(AppCommonUtil.isEmpty(path) ? null : path.split("/"));
        if (node == null) {
            return "";
        }
        collect(node, keyword.toLowerCase(), result);
        return node.item.namePath;
    }

    private static void collect(Node node, String keyword, List<SyncItem> result) {
        // Recurses into every child, files included, but adds only non-folder items, so a folder
        // never appears in result even when its name matches.
        for (Node child : node.children) {
            if (!child.item.isFolder && child.item.displayName != null
                    && child.item.displayName.toLowerCase().contains(keyword)) {
                result.add(child.item);
            }
            collect(child, keyword, result);
        }
    }

    /**
     * The remote folder of a top-level item as the place's list gives it (its sync path: ids, on
     * Dropbox encoded names), without a trailing separator ("" for the root).
     */
    private static String remoteFolder(SyncItem item) {
        if (AppCommonUtil.isEmpty(item.rootPath)) {
            return "";
        }
        // On a Dropbox path, displayName "My Docs" is appended as "My%20Docs": URLEncoder turns
        // the space into "+", which is then replaced. Other paths append syncId.
        return item.rootPath + (item.path.startsWith("Dropbox" + File.separator)
                ? java.net.URLEncoder.encode(item.displayName).replace("+", "%20") : item.syncId);
    }

    private synchronized SyncItem findTop(String accountKey, String folder) {
        for (Node n : roots) {
            // The local path must start with the account key plus the separator, and the remote
            // folder string must equal folder exactly; the first match wins.
            if (n.item.path != null && n.item.path.startsWith(accountKey + File.separator)
                    && remoteFolder(n.item).equals(folder)) {
                return n.item;
            }
        }
        return null;
    }

    public boolean isSyncFolder(String accountKey, String folder) {
        return findTop(accountKey, folder) != null;
    }

    public boolean isSyncing(String accountKey, String folder) {
        SyncItem item = findTop(accountKey, folder);
        // Running and StandBy both count as syncing; Done, Failed and an unknown folder do not.
        return item != null && (item.status == SyncFolderConstants.SyncStatus.Running.ordinal()
                || item.status == SyncFolderConstants.SyncStatus.StandBy.ordinal());
    }

    public synchronized boolean isAutoSync(String syncId) {
        for (Node n : roots) {
            // Only top-level folders are searched; an unknown id gives false.
            if (n.item.syncId.equals(syncId)) {
                return n.item.autoSync;
            }
        }
        return false;
    }

    /** A folder is done when every item below it is Done. */
    public synchronized boolean isFolderDone(String[] segs) {
        // An unknown folder counts as done, and so does one with no children; only the
        // descendants' statuses are read, never the folder's own.
        Node node = findNode(segs);
        if (node == null) {
            return true;
        }
        for (Node child : node.children) {
            if (!isDone(child)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDone(Node node) {
        // A node is done only if its own status is Done and so is every node below it; the
        // depth-first check stops at the first miss.
        if (node.item.status != SyncFolderConstants.SyncStatus.Done.ordinal()) {
            return false;
        }
        for (Node child : node.children) {
            if (!isDone(child)) {
                return false;
            }
        }
        return true;
    }

    /** Percentage of the files below the folder at segs that are Done. */
    public synchronized int getSyncProgress(String[] segs) {
        Node node = findNode(segs);
        if (node == null) {
            return 100;
        }
        int[] counts = new int[2];
        // counts[0] collects all files below node and counts[1] the Done ones; folders add nothing
        // themselves.
        countFiles(node, counts);
        // No files, or an unknown folder, reports 100; integer division rounds down, so 2 of 3
        // Done gives 66.
        return counts[0] == 0 ? 100 : counts[1] * 100 / counts[0];
    }

    private static void countFiles(Node node, int[] counts) {
        for (Node child : node.children) {
            if (child.item.isFolder) {
                countFiles(child, counts);
            } else {
                counts[0]++;
                if (child.item.status == SyncFolderConstants.SyncStatus.Done.ordinal()) {
                    counts[1]++;
                }
            }
        }
    }

    // ---- changes ----

    /** Adds item below the folder at segs (top level for null), replacing one with its sync id. */
    public synchronized void addItem(String[] segs, SyncItem item) {
        List<Node> nodes = childNodes(segs);
        // An unknown parent path makes this a silent no-op with no save.
        if (nodes == null) {
            return;
        }
        for (Node n : nodes) {
            if (n.item.syncId != null && n.item.syncId.equals(item.syncId)) {
                // A child with the same sync id is updated in place, so its node and children
                // survive; otherwise the item is appended.
                n.item.copyFrom(item);
                saveAll();
                return;
            }
        }
        nodes.add(new Node(item));
        saveAll();
    }

    public void saveSyncItem(String[] segs, SyncItem item) {
        addItem(segs, item);
    }

    public synchronized void updateItem(String[] segs, SyncItem item) {
        Node node = findNode(segs);
        if (node != null) {
            // A caller that edited the stored object itself, as check does, passes it back here,
            // and then only the save runs. An unknown path changes and saves nothing.
            if (node.item != item) {
                node.item.copyFrom(item);
            }
            saveAll();
        }
    }

    /** Gives the child syncId of the folder at segs its server id, name and time after a create. */
    public synchronized SyncItem updateCreatedItem(String[] segs, String syncId, String name, long createTime) {
        // segs resolves to the item itself, so it must end with the item's current id; afterwards
        // the item is found only under the new syncId.
        Node node = findNode(segs);
        if (node == null) {
            return null;
        }
        // Replaces the last "/" segment of the path with the new id, so "x/y/tmp" becomes
        // "x/y/abc"; a path with no "/" becomes just the id.
        node.item.path = node.item.path.substring(0, node.item.path.lastIndexOf("/") + 1) + syncId;
        node.item.syncId = syncId;
        node.item.displayName = name;
        node.item.createTime = createTime;
        saveAll();
        return node.item;
    }

    public synchronized void removeItem(String[] segs, String syncId) {
        List<Node> nodes = childNodes(segs);
        // segs may name the parent folder or the item itself; for the item, the parent is found by
        // dropping the last segment, which for a one-segment path is the top level.
        Node node = findNode(segs);
        if (node != null && syncId.equals(node.item.syncId)) {
            // segs names the item itself: remove it from its parent.
            String[] parent = new String[segs.length - 1];
            System.arraycopy(segs, 0, parent, 0, parent.length);
            nodes = childNodes(parent);
        }
        if (nodes == null) {
            return;
        }
        // Only the first child with this id is removed; the file is saved even when nothing
        // matched.
        for (int i = 0; i < nodes.size(); i++) {
            if (syncId.equals(nodes.get(i).item.syncId)) {
                nodes.remove(i);
                break;
            }
        }
        saveAll();
    }

    public void removeSyncItem(String[] segs, String syncId) {
        removeItem(segs, syncId);
    }

    /** Unlinks a top-level synced folder: it and its tree leave the store. */
    public void unlink(String[] segs, String syncId) {
        removeItem(segs, syncId);
    }

    /** Drops every top-level folder whose first path segment (the account) is root. */
    public synchronized void clearRoot(String root) {
        // Walks backward so a removal doesn't shift the next entry to check. Matches on the first
        // "/" segment of the local path: root "acct" drops "acct/x/y". The file is saved even when
        // nothing is removed.
        for (int i = roots.size() - 1; i >= 0; i--) {
            String path = roots.get(i).item.path;
            if (path != null && path.split("/")[0].equals(root)) {
                roots.remove(i);
            }
        }
        saveAll();
    }

    public synchronized void renameChild(String root, String[] segs, String newName) {
        Node node = findNode(segs);
        if (node == null) {
            return;
        }
        // The namePath suffix is matched against oldName when it is set: namePath "Docs/Old"
        // renamed to "New" becomes "Docs/New". A namePath that doesn't end in "/" plus the old
        // name keeps its value.
        String oldName = node.item.oldName != null ? node.item.oldName : node.item.displayName;
        node.item.displayName = newName;
        if (node.item.namePath != null && node.item.namePath.endsWith("/" + oldName)) {
            node.item.namePath = node.item.namePath.substring(0, node.item.namePath.length() - oldName.length()) + newName;
        }
        saveAll();
    }

    /** Sets the top-level folder of path (its first segment) Running, or back to Done/StandBy. */
    public synchronized void setSyncing(boolean syncing, String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return;
        }
        // Only the first segment of path is used, as a top-level sync id, so the whole top-level
        // folder changes state even for a path deep inside it.
        Node node = findNode(new String[]{path.split("/")[0]});
        if (node != null) {
            // When syncing stops, the state is Done if every item below is Done or the folder is
            // empty, otherwise StandBy; Failed is never set here.
            node.item.status = syncing ? SyncFolderConstants.SyncStatus.Running.ordinal()
                    : (isFolderDone(new String[]{path.split("/")[0]}) || node.children.isEmpty() ? SyncFolderConstants.SyncStatus.Done.ordinal()
                    : SyncFolderConstants.SyncStatus.StandBy.ordinal());
            saveAll();
        }
    }

    public void setRunning(boolean running, String path) {
        setSyncing(running, path);
    }

    /** A folder takes Done once every item below it is Done, else StandBy. */
    public synchronized void updateFolderStatus(String[] segs) {
        Node node = findNode(segs);
        if (node == null) {
            return;
        }
        boolean done = true;
        for (Node child : node.children) {
            // One non-Done item anywhere below makes the folder StandBy, and a folder with no
            // children becomes Done; the folder's earlier status, Running included, is
            // overwritten.
            done &= isDone(child);
        }
        node.item.status = done ? SyncFolderConstants.SyncStatus.Done.ordinal()
                : SyncFolderConstants.SyncStatus.StandBy.ordinal();
        saveAll();
    }

    /** Recomputes the state of every folder, from the leaves up. */
    public synchronized void refreshFolders() {
        for (Node n : roots) {
            refresh(n);
        }
        saveAll();
    }

    private static void refresh(Node node) {
        // Files and empty folders keep their stored status; they are the leaves their parents'
        // states come from.
        if (!node.item.isFolder || node.children.isEmpty()) {
            return;
        }
        boolean done = true;
        for (Node child : node.children) {
            // Each child is refreshed before its status is read, so only direct children need
            // checking.
            refresh(child);
            done &= child.item.status == SyncFolderConstants.SyncStatus.Done.ordinal();
        }
        // A Running folder stays Running; only other folders move between Done and StandBy.
        if (node.item.status != SyncFolderConstants.SyncStatus.Running.ordinal()) {
            node.item.status = done ? SyncFolderConstants.SyncStatus.Done.ordinal()
                    : SyncFolderConstants.SyncStatus.StandBy.ordinal();
        }
    }

    public void refreshParent(String path) {
        // path names the folder itself, not one of its children; an empty path resolves to no
        // node, so nothing changes.
        updateFolderStatus(AppCommonUtil.isEmpty(path) ? null : path.split("/"));
    }

    /** The periodic check of every auto-synced folder (and on return to the app): see check. */
    public void checkAll() {
        check(null);
    }

    /**
     * Queues an Update of the top-level folder of this sync id (of every auto-synced one for null)
     * and of each folder and synced file below it, which brings remote additions and changes down;
     * a file whose local copy changed since it was synced is marked Upload instead.
     */
    public void check(String syncId) {
        List<SyncItem> changed = new ArrayList<>();
        // Items are marked under the lock, but the saves and queue calls below run after it is
        // released, so SyncFolderManager2 is called without this monitor held.
        synchronized (this) {
            for (Node n : roots) {
                // For a null id, only top-level folders with autoSync are checked; otherwise only
                // the folder whose syncId matches.
                if (syncId == null ? n.item.autoSync : n.item.syncId.equals(syncId)) {
                    findChanged(n, changed);
                }
            }
        }
        for (SyncItem item : changed) {
            // Each item is the stored object, so updateItem only saves, rewriting the file once
            // per changed item; a path that resolves to no node saves nothing.
            updateItem(SyncFolderHelper.stripRootSegments(item.path).split("/"), item);
            SyncFolderManager2.getInstance().enqueue(item);
        }
        if (!changed.isEmpty()) {
            // Started once, after every item is queued, and only when something was queued.
            SyncFolderManager2.getInstance().startNextIfIdle();
        }
    }

    private static void findChanged(Node node, List<SyncItem> changed) {
        // Every folder in the subtree, the starting one included, is queued with action Update
        // whatever its status.
        node.item.action = SyncFolderConstants.SyncAction.Update.ordinal();
        changed.add(node.item);
        for (Node child : node.children) {
            if (child.item.isFolder) {
                findChanged(child, changed);
                continue;
            }
            File local = new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(child.item));
            // Only files that exist locally and are Done are queued again; pending, running,
            // failed or missing files are left untouched.
            if (local.exists() && child.item.status == SyncFolderConstants.SyncStatus.Done.ordinal()) {
                child.item.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                child.item.action = SyncFolderConstants.SyncAction.Update.ordinal();
                // A lastModified that differs from localTime records the new time and size and
                // switches the action to Upload: localTime 1000 against lastModified 2000 gives
                // Upload with modifyTime 2000.
                if (local.lastModified() != child.item.localTime) {
                    child.item.modifyTime = local.lastModified();
                    child.item.length = local.length();
                    child.item.action = SyncFolderConstants.SyncAction.Upload.ordinal();
                }
                changed.add(child.item);
            }
        }
    }
}
