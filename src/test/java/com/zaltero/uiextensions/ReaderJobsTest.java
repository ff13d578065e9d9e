/*
 * Robolectric tests that drive the reader's UIExtensionsManager over a PDFViewCtrl inside a fully
 * set-up Activity. They add, remove, undo and redo annotations through DocumentManager, open a
 * protected file through the password dialog and PasswordModule, and print through
 * PdfPrintAdapter. Saved and printed output is reloaded with PDFBox, and its annotations are
 * compared by subtype in stored order. As in the view tests, the open callback writes into
 * openResult and waitFor idles the main looper until callbacks arrive.
 */
package com.zaltero.uiextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.AnnotContent;
import com.zaltero.uiextensions.annots.note.NoteAnnotContent;
import com.zaltero.uiextensions.annots.textmarkup.TextMarkupContent;
import com.zaltero.uiextensions.modules.print.PdfPrintAdapter;
import com.zaltero.uiextensions.security.standard.PasswordModule;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import app.AppStart;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reader's jobs through the UI extensions manager, on PDFs made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ReaderJobsTest {
    /**
     * Every test file is created in this per-test directory, including saved and printed copies.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private PDFViewCtrl view;
    private UIExtensionsManager ui;
    /**
     * -1 means no open callback yet; 0 is success.
     */
    private final int[] openResult = {-1};

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the manager works with a
        // live activity and dialogs can show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PDFViewCtrl(activity);
        ui = new UIExtensionsManager(activity, view, null);
        ui.onCreate(activity, view, null);
        // The manager's root view, not the bare PDFViewCtrl, gets measured and laid out at 600 by
        // 800.
        View root = ui.getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 800);
        view.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                openResult[0] = errCode;
            }
        });
    }

    /**
     * One chapter number per page text is passed, counting from 1: three texts give {1, 2, 3}. A
     * null password is passed on as is.
     */
    private String makePdf(String password, String... pageTexts) throws Exception {
        int[] chapters = new int[pageTexts.length];
        for (int i = 0; i < chapters.length; i++) chapters[i] = i + 1;
        return AppStart.book(tmp.newFile("doc" + System.nanoTime() + ".pdf"), password, chapters, pageTexts).getPath();
    }

    /**
     * The deadline is 20 seconds, with the main looper idled every 10 ms; a final idle and
     * assertion report a timeout as "timed out".
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The sentinel is reset first so an earlier open's result cannot satisfy the wait. Only a
     * result of 0 passes.
     */
    private void open(String path) throws Exception {
        openResult[0] = -1;
        ui.openDocument(path, null);
        waitFor(() -> openResult[0] != -1);
        assertEquals(0, openResult[0]);
    }

    /**
     * Subtypes are collected page by page, in each page's stored annotation order. Tests compare
     * these lists exactly, so order matters.
     */
    private List<String> savedSubtypes(String path) throws Exception {
        List<String> subtypes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(new File(path))) {
            for (PDPage page : doc.getPages())
                for (PDAnnotation annot : page.getAnnotations()) subtypes.add(annot.getSubtype());
        }
        return subtypes;
    }

    /**
     * The content is on page 0, with quad points at the four corners of a 140 by 30 point box from
     * x 60 to 200 and y 700 to 730. Its color is opaque yellow in ARGB. The nm string is the name
     * later passed to getAnnot.
     */
    private static TextMarkupContent highlight(final String nm) {
        return new TextMarkupContent() {
            public ArrayList<PointF> getQuadPoints() {
                return new ArrayList<>(Arrays.asList(new PointF(60, 730), new PointF(200, 730), new PointF(60, 700), new PointF(200, 700)));
            }

            public int getPageIndex() {
                return 0;
            }

            public int getType() {
                return Annot.e_Highlight;
            }

            public String getNM() {
                return nm;
            }

            public RectF getBBox() {
                return new RectF(60, 730, 200, 700);
            }

            public int getColor() {
                return 0xFFFFFF00;
            }
        };
    }

    @Test
    public void addedAnnotationsAreInTheSavedFileAndUndoRemovesThem() throws Exception {
        open(makePdf(null, "some text"));
        DocumentManager dm = ui.getDocumentManager();
        final boolean[] added = new boolean[1];
        // added[0] is asserted right after the call, so the callback is expected to run before
        // addAnnot returns.
        dm.addAnnot(view.getDoc().getPage(0), highlight("h1"), true, (event, success) -> added[0] = success);
        assertTrue(added[0]);
        dm.addAnnot(view.getDoc().getPage(0), new NoteAnnotContent() {
            public String getIcon() {
                return "Comment";
            }

            public int getPageIndex() {
                return 0;
            }

            public int getType() {
                return Annot.e_Note;
            }

            public String getNM() {
                return "n1";
            }

            public RectF getBBox() {
                return new RectF(300, 500, 320, 480);
            }

            public String getContents() {
                return "a note";
            }
        }, true, null);
        assertTrue(dm.isDocModified());
        assertEquals(2, view.getDoc().getPage(0).getAnnotCount());

        String saved = tmp.getRoot() + "/saved.pdf";
        // A note annotation is stored with the PDF subtype "Text", hence the expected list.
        assertTrue(view.getDoc().saveAs(saved, 0));
        assertEquals(Arrays.asList("Highlight", "Text"), savedSubtypes(saved));

        // Undo reverts the most recent add, the note, and leaves the highlight. Redo then brings
        // the note back.
        dm.undo();
        assertNull(dm.getAnnot(view.getDoc().getPage(0), "n1"));
        assertNotNull(dm.getAnnot(view.getDoc().getPage(0), "h1"));
        dm.redo();
        assertNotNull(dm.getAnnot(view.getDoc().getPage(0), "n1"));

        // The removal is recorded as well, so the next undo restores h1.
        dm.removeAnnot(dm.getAnnot(view.getDoc().getPage(0), "h1"), true, null);
        assertEquals(1, view.getDoc().getPage(0).getAnnotCount());
        dm.undo();
        assertNotNull(dm.getAnnot(view.getDoc().getPage(0), "h1"));
    }

    @Test
    public void aProtectedFileAsksForItsPasswordAndOpensWithIt() throws Exception {
        String path = makePdf("secret", "hidden");
        ui.openDocument(path, null);
        waitFor(() -> openResult[0] != -1);
        assertEquals(com.zaltero.sdk.common.Constants.e_ErrPassword, openResult[0]);
        // A failed open of a protected file should leave the password dialog showing.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        openResult[0] = -1;
        ((PasswordModule) ui.getModuleByName(PasswordModule.NAME)).openWithPassword("secret");
        waitFor(() -> openResult[0] != -1);
        assertEquals(0, openResult[0]);
        assertEquals(1, view.getPageCount());
    }

    @Test
    public void printingWritesTheDocumentToThePrintDestination() throws Exception {
        open(makePdf(null, "print me", "page two"));
        ui.getDocumentManager().addAnnot(view.getDoc().getPage(0), highlight("h1"), false, null);
        // Printing with annotations keeps both pages and the highlight. Printing without them
        // strips annotations from the output only, while the open page still holds one.
        File out = print(true);
        try (PDDocument printed = PDDocument.load(out)) {
            assertEquals(2, printed.getNumberOfPages());
        }
        assertEquals(Arrays.asList("Highlight"), savedSubtypes(out.getPath()));
        // with the annotations switched off the printout has none, and the open document keeps its own
        assertEquals(new ArrayList<String>(), savedSubtypes(print(false).getPath()));
        assertEquals(1, view.getDoc().getPage(0).getAnnotCount());
    }

    /**
     * onWrite is called directly for all pages. The written flag is asserted right after, so the
     * write is expected to finish synchronously.
     */
    private File print(boolean annots) throws Exception {
        PdfPrintAdapter adapter = new PdfPrintAdapter(view.getContext(), view.getDoc(), "doc", annots, null);
        // The flag is part of the name so the two prints in one test use different files; newFile
        // throws on a duplicate.
        File out = tmp.newFile("printed" + annots + ".pdf");
        final boolean[] written = new boolean[1];
        // the adapter closes the destination's stream when it is done
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                written[0] = true;
            }
        });
        assertTrue(written[0]);
        return out;
    }

    /**
     * Square, Circle and Stamp all use this stamp content, differing only through getType. Each
     * has the box x 100 to 200 and y 300 to 400, opaque red, with icon "Approved".
     */
    private static AnnotContent shape(final int type, final String nm) {
        return new com.zaltero.uiextensions.annots.stamp.StampAnnotContent() {
            public int getPageIndex() {
                return 0;
            }

            public int getType() {
                return type;
            }

            public String getNM() {
                return nm;
            }

            public RectF getBBox() {
                return new RectF(100, 400, 200, 300);
            }

            public int getColor() {
                return 0xFFFF0000;
            }

            public String getIconName() {
                return "Approved";
            }
        };
    }

    @Test
    public void everyMarkupKindIsSaved() throws Exception {
        open(makePdf(null, "marked up text"));
        DocumentManager dm = ui.getDocumentManager();
        dm.addAnnot(view.getDoc().getPage(0), highlight("h"), false, null);
        // Underline and StrikeOut take markup() with the highlight's quads, the rest take shape().
        // Names are "m" or "s" plus the type value, so each differs.
        for (int type : new int[]{Annot.e_Underline, Annot.e_StrikeOut, Annot.e_Square, Annot.e_Circle, Annot.e_Stamp}) {
            AnnotContent content = type == Annot.e_Underline || type == Annot.e_StrikeOut ? markup(type, "m" + type) : shape(type, "s" + type);
            final boolean[] ok = new boolean[1];
            dm.addAnnot(view.getDoc().getPage(0), content, false, (event, success) -> ok[0] = success);
            assertTrue("type " + type, ok[0]);
        }
        String saved = tmp.getRoot() + "/kinds.pdf";
        assertTrue(view.getDoc().saveAs(saved, 0));
        // The expected order is the order of the adds: the highlight first, then the loop's types.
        assertEquals(Arrays.asList("Highlight", "Underline", "StrikeOut", "Square", "Circle", "Stamp"), savedSubtypes(saved));
    }

    /**
     * highlight(nm) is wrapped to reuse its quad points and box under another type.
     */
    private static TextMarkupContent markup(final int type, final String nm) {
        final TextMarkupContent base = highlight(nm);
        return new TextMarkupContent() {
            public ArrayList<PointF> getQuadPoints() {
                return base.getQuadPoints();
            }

            public int getPageIndex() {
                return 0;
            }

            public int getType() {
                return type;
            }

            public String getNM() {
                return nm;
            }

            public RectF getBBox() {
                return base.getBBox();
            }
        };
    }
}
