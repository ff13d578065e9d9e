package com.fx.module.sharedreview;

import com.zaltero.sdk.pdf.annots.Annot;

import app.annot.util.AnnotHelper;
import app.dornenix.TrackerItem;
import app.document.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes the shared-review records: the SyncData entries of CollabSyncData.xml in the
 * work folder (one per review, written by DorneNix), the tracker list built from them, and the
 * reviewer's own annotation changes per review title.
 */
public class ReviewXmlHelper {
    private static ArrayList<String> lastDocInfo = new ArrayList<>();
    private static ArrayList<ReviewerInfo> lastReviewers = new ArrayList<>();
    /** review title -> (annotation unique id -> last change kind: 1 added, 2 modified, 3 deleted) */
    private final Map<String, Map<String, Integer>> changes = new HashMap<>();

    /** The shared-review folder, ending with '/'; CollabSyncData.xml and ReviewTemp live in it. */
    public String getWorkDir() {
        return StoragePaths.getRootPath() + "/ZalteroSharedReview/";
    }

    /** Parses the stream as XML and closes it; null when it is null or not well formed. */
    public Document load(InputStream source) {
        if (source == null) {
            return null;
        }
        try {
            return new SAXReader().read(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                source.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void save(File file, Document document) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Text of the first node the XPath selects, or null when there is none. */
    public String getNodeText(Document document, String xpath) {
        Node node = document == null ? null : document.selectSingleNode(xpath);
        return node == null ? null : node.getText();
    }

    private File syncFile() {
        return new File(getWorkDir() + "/CollabSyncData.xml");
    }

    private Document loadSyncData() {
        File file = syncFile();
        try {
            return file.exists() ? load(new FileInputStream(file)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private List<Node> syncEntries(Document document) {
        return document == null ? new ArrayList<Node>() : document.selectNodes("/CollabSyncData/SyncData");
    }

    /** One item per SyncData entry: e-mail reviews (type DorneNix) get kind 0, others kind 1. */
    public void loadTrackerItems(ArrayList<TrackerItem> items) {
        items.clear();
        for (Node node : syncEntries(loadSyncData())) {
            Element element = (Element) node;
            TrackerItem item = new TrackerItem();
            item.kind = "DorneNix".equals(element.elementText("type")) ? 0 : 1;
            item.path = element.elementText("pathName");
            item.name = item.path == null ? "" : new File(item.path).getName();
            item.reviewId = element.elementText("reviewID");
            items.add(item);
        }
    }

    /** Removes the SyncData entries whose pathName is in paths. */
    public void deleteRecords(ArrayList<String> paths) {
        Document document = loadSyncData();
        if (document == null) {
            return;
        }
        for (Node node : syncEntries(document)) {
            if (paths.contains(((Element) node).elementText("pathName"))) {
                node.detach();
            }
        }
        save(syncFile(), document);
    }

    public ArrayList<ReviewerInfo> loadReviewers(String path, String reviewId, ArrayList<String> docInfo) {
        return loadReviewers(path, reviewId, docInfo, true);
    }

    public ArrayList<ReviewerInfo> loadReviewersById(String reviewId, ArrayList<String> docInfo) {
        return loadReviewers(null, reviewId, docInfo, false);
    }

    /**
     * Reviewers of the first matching entry, the initiator first; docInfo gets name, path, sent
     * date, deadline and work state, as DocInfoDialog shows them.
     */
    private ArrayList<ReviewerInfo> loadReviewers(String path, String reviewId, ArrayList<String> docInfo, boolean byPath) {
        ArrayList<ReviewerInfo> reviewers = new ArrayList<>();
        for (Node node : syncEntries(loadSyncData())) {
            Element element = (Element) node;
            if (!String.valueOf(reviewId).equals(element.elementText("reviewID"))
                    || byPath && !String.valueOf(path).equals(element.elementText("pathName"))) {
                continue;
            }
            addReviewer(reviewers, element.elementText("from"), true);
            String to = element.elementText("to");
            if (to != null && to.length() > 0) {
                for (String email : to.split(";")) {
                    addReviewer(reviewers, email, false);
                }
            }
            String pathName = element.elementText("pathName");
            String name = new File(pathName).getName();
            docInfo.add(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            docInfo.add(pathName);
            docInfo.add(element.elementText("sentDate"));
            docInfo.add(element.elementText("deadDate"));
            docInfo.add(element.elementText("workstate"));
            formatReviewInfo(docInfo, reviewers);
            break;
        }
        return reviewers;
    }

    private static void addReviewer(ArrayList<ReviewerInfo> reviewers, String email, boolean isPublisher) {
        ReviewerInfo info = new ReviewerInfo();
        info.email = email;
        info.isPublisher = isPublisher;
        reviewers.add(info);
    }

    /**
     * Prepares the lists for DocInfoDialog: dates become yyyyMMddHHmmss digits, a missing date or
     * state becomes "" or "1", a reviewer without a name is named by the part of the e-mail before
     * '@'. The result is also kept as the last review shown (getDocInfo, getReviewers).
     */
    public static void formatReviewInfo(ArrayList<String> docInfo, ArrayList<ReviewerInfo> reviewers) {
        for (int i = 2; i <= 3 && i < docInfo.size(); i++) {
            String date = docInfo.get(i) == null ? "" : docInfo.get(i).replaceAll("[^0-9]", "");
            docInfo.set(i, date.length() >= 12 ? date : "");
        }
        if (docInfo.size() > 4 && (docInfo.get(4) == null || !docInfo.get(4).matches("[0-9]+"))) {
            docInfo.set(4, "1");
        }
        for (ReviewerInfo info : reviewers) {
            if (info.name == null && info.email != null) {
                info.name = info.email.contains("@") ? info.email.substring(0, info.email.indexOf('@')) : info.email;
            }
        }
        lastDocInfo = new ArrayList<>(docInfo);
        lastReviewers = new ArrayList<>(reviewers);
    }

    public static ArrayList<String> getDocInfo() {
        return new ArrayList<>(lastDocInfo);
    }

    public static ArrayList<ReviewerInfo> getReviewers() {
        return new ArrayList<>(lastReviewers);
    }

    /**
     * Records the reviewer's change of annot in the review titled title. An annot added and then
     * deleted in the same session leaves no change behind.
     */
    void recordAnnotChange(String title, String url, Annot annot, int kind, boolean canEdit) {
        Map<String, Integer> annots = changes.get(title);
        if (annots == null) {
            changes.put(title, annots = new HashMap<>());
        }
        String id = AnnotHelper.getUniqueId(annot);
        Integer previous = annots.get(id);
        if (kind == 3 && previous != null && previous == 1) {
            annots.remove(id);
        } else {
            annots.put(id, previous != null && previous == 1 ? 1 : kind);
        }
    }

    int getChangeCount(String title, ShareReviewDoc doc) {
        Map<String, Integer> annots = changes.get(title);
        return annots == null ? 0 : annots.size();
    }
}
