/*
 * Lists the markup comments of the document open in the viewer as rows of a ListView inside a side
 * panel. Each activation clears the list, reads every page's annotations, sorts them and turns
 * each into a row with its page number, its author's display name from the module and its text.
 * The rows live only in the ArrayAdapter created by init, so init must run before the panel is
 * activated.
 */
package com.fx.module.cooperation.tmp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.fx.app.AppManager;
import com.fx.module.cooperation.CooperationModule;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "comments" panel of a shared review: every comment of the open shared document, page by
 * page, each shown with its author's display name. It is filled each time the panel opens and
 * emptied when the shared document closes.
 */
public class CooperationPanel implements PanelSpec {
    public static final int PANEL_TYPE = 101;
    private final CooperationModule module;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Gathered before any row is added so they can be sorted as a whole; the row order follows
     * AnnotComment's own ordering.
     */
    private final List<AnnotComment> comments = new ArrayList<>();

    public CooperationPanel(CooperationModule module) {
        this.module = module;
    }

    public void init() {
        listView = new ListView(AppManager.getInstance().getContext());
        adapter = new ArrayAdapter<>(AppManager.getInstance().getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        refreshTheme();
    }

    public void refreshTheme() {
        if (listView != null) {
            listView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        }
    }

    /** Forgets the comments of the document that is closing. */
    public void reset() {
        comments.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /** Reads the comments of the open document, sorted by page. */
    void loadComments() {
        // Clearing first keeps repeated activations from adding the same rows again.
        reset();
        PDFDoc doc = AppManager.getInstance().getReadManager().getPDFViewCtrl().getDoc();
        if (doc == null) {
            return;
        }
        try {
            for (int i = 0; i < doc.getPageCount(); i++) {
                PDFPage page = doc.getPage(i);
                for (int j = 0; j < page.getAnnotCount(); j++) {
                    Annot annot = page.getAnnot(j);
                    // Annotations that are not markup, or have no text, are skipped; the markup
                    // check is also what makes the cast to Markup below valid.
                    if (annot == null || !annot.isMarkup() || annot.getContent() == null || annot.getContent().isEmpty()) {
                        continue;
                    }
                    AnnotComment comment = new AnnotComment(i, ((Markup) annot).getTitle(), annot.getContent());
                    comment.setAuthor(((Markup) annot).getTitle());
                    comment.setContent(annot.getContent());
                    comments.add(comment);
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        Collections.sort(comments);
        for (AnnotComment comment : comments) {
            String name = module.getDisplayName(comment.getAuthor());
            // Page indexes are shown from 1, and an empty display name falls back to the
            // annotation title: page index 0, title "ann", no display name, text "ok" gives "1 ·
            // ann: ok".
            adapter.add((comment.getPageIndex() + 1) + " · " + (name.isEmpty() ? comment.getAuthor() : name) + ": " + comment.getContent());
        }
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public ColorStateList getIconTint() {
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable._30500_pb_note_type_comment;
    }

    @Override
    public int getPanelType() {
        return PANEL_TYPE;
    }

    @Override
    public View getTopToolbar() {
        return null;
    }

    @Override
    public void onActivated() {
        loadComments();
    }

    @Override
    public void onDeactivated() {
    }
}
