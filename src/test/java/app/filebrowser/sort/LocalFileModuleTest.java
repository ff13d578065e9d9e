/*
 * Drives the local file browser module and checks what it lists and does on disk. Tests start the
 * home screen, fill a folder under the app's files folder, open it through the LocalFile module
 * and act through its toolbar buttons, sort menu and row menu. Taps mostly go through tap(), which
 * waits 600 ms of real time first because the app drops taps closer than 500 ms. Results are read
 * from the panel's private items list by reflection, from files on disk, from the thumbnail cache
 * or from the tags module, often by polling with waitFor.
 */
package app.filebrowser.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.module.tags.TagsModule;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.toolbar.ToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.document.StoragePaths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class LocalFileModuleTest {

    /**
     * Gives each file a chosen size and time, so the sort test controls both orders.
     */
    private static void write(File f, int size, long modified) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // Set after the stream is closed, since writing would change the modified time again.
        f.setLastModified(modified);
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(FileListPanel list) throws Exception {
        // The panel's items list is private, so it is read by reflection; names come back in
        // display order.
        Field items = FileListPanel.class.getDeclaredField("items");
        items.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (FileListItem item : (List<FileListItem>) items.get(list)) names.add(item.name);
        return names;
    }

    /** Taps a row of the sort menu. */
    private static void sortBy(SortMenu menu, int column) throws InterruptedException {
        // Index 0 is the name row, 1 the date row, 2 the size row.
        View[] rows = {menu.nameItemView, menu.dateItemView, menu.sizeItemView};
        tap(rows[column]);
    }

    @Test
    public void listShowsTheFolderInTheChosenOrder() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        dir.mkdirs();
        // Sizes a 300, b 100, c 200 bytes; times a 1 000 000, b 3 000 000, c 2 000 000 ms, so each
        // order differs.
        write(new File(dir, "a.pdf"), 300, 1_000_000L);
        write(new File(dir, "b.pdf"), 100, 3_000_000L);
        write(new File(dir, "c.pdf"), 200, 2_000_000L);
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());

        // the sort button opens the menu: its rows are shown with their words
        tap(module.sortButton);
        app.AppStart.idle(1);
        app.AppStart.assertOnScreen(module.sortHelper.nameItemView);
        assertNotNull(com.fx.app.Launcher.findText(module.sortHelper.sizeItemView, activity.getString(R.string.hm_sort_size)));
        // By name: a, b, c.
        sortBy(module.sortHelper, 0);
        assertEquals(List.of("a.pdf", "b.pdf", "c.pdf"), shown(module.fileList));
        // By size, smallest first: b 100, c 200, a 300.
        sortBy(module.sortHelper, 2);
        assertEquals(List.of("b.pdf", "c.pdf", "a.pdf"), shown(module.fileList));
        // The first date tap lists oldest first: a, c, b.
        sortBy(module.sortHelper, 1);
        assertEquals(List.of("a.pdf", "c.pdf", "b.pdf"), shown(module.fileList));
        // A second tap on the same row reverses the order: newest first, b, c, a.
        sortBy(module.sortHelper, 1);
        assertEquals(List.of("b.pdf", "c.pdf", "a.pdf"), shown(module.fileList));
    }

    /** On a tablet the Files tab, beside the navigation bar, lists the folder's files. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void onATabletTheFilesTabListsTheFiles() throws Exception {
        AppActivity activity = app.AppStart.home();
        // The shadow's static flag grants storage access before the Files tab lists.
        com.fx.app.ShadowStorageAccess.granted = true;
        app.AppStart.pdf(new File(app.AppStart.filesFolder(), "tablet.pdf"), 1);
        assertTrue(Launcher.click("Files"));
        // Polls until the file's name is in the window before checking it is on screen.
        app.AppStart.waitFor(() -> Launcher.findText(activity.getWindow().getDecorView(), "tablet.pdf") != null);
        app.AppStart.assertOnScreen(Launcher.findText(activity.getWindow().getDecorView(), "tablet.pdf"));
    }

    /** Taps a toolbar button. */
    private static void tap(ToolbarItem button) throws InterruptedException {
        // A toolbar button takes its tap on its content view.
        tap(button.getContentView());
    }

    /** Taps as a user does: the app drops taps closer than 500 ms of real time. */
    private static void tap(View view) throws InterruptedException {
        // 600 ms of real time leaves a margin over the 500 ms gap the app needs between taps.
        Thread.sleep(600);
        view.performClick();
        // Runs the work the tap queued on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedFilesAreZippedAndMovedToTheChosenFolder() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        dir.mkdirs();
        write(new File(dir, "a.pdf"), 300, 1_000_000L);
        File target = new File(activity.getFilesDir(), "archive");
        target.mkdirs();
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());

        // Edit mode, then select all, then zip: the archive is made beside the file as a.zip.
        tap(module.editButton);
        tap(module.selectAllButton);
        tap(module.zipButton);
        app.AppStart.waitFor(() -> new File(dir, "a.zip").exists());

        // Done leaves edit mode; the new zip is not yet selected, so edit and select all run again
        // before move.
        tap(module.doneButton);
        tap(module.editButton);
        tap(module.selectAllButton);
        tap(module.moveButton);
        // Picks the target folder in the app's folder chooser.
        app.AppStart.chooseFolder(target);
        // Both the PDF and the zip end up in the target folder.
        app.AppStart.waitFor(() -> new File(target, "a.pdf").exists() && new File(target, "a.zip").exists());
        // The source folder is left empty after the move.
        assertEquals(List.of(), List.of(dir.list()));
    }

    /** A zip as archivers write it, with an entry for its folder: a tap on its row unzips the file into that folder. */
    @Test
    public void aZipTappedInTheListIsUnzippedWithItsFolder() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "papers.zip")))) {
            // A folder entry, letters/, comes before the file inside it.
            zip.putNextEntry(new ZipEntry("letters/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("letters/note.txt"));
            zip.write("dear Ann".getBytes("UTF-8"));
            zip.closeEntry();
        }
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());
        app.AppStart.idle(1);

        Thread.sleep(600); // a tap, not a double tap
        assertTrue(Launcher.click("papers.zip"));
        // The zip is unpacked into a folder named after it without .zip, keeping the entry's
        // folder: papers/letters/note.txt.
        File note = new File(dir, "papers/letters/note.txt");
        app.AppStart.waitFor(note::isFile);
        // The note's bytes come out as written, read back as UTF-8.
        assertEquals("dear Ann", new String(Files.readAllBytes(note.toPath()), "UTF-8"));
    }

    /**
     * Native graphics mode gives the rendered thumbnail real pixels to check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPdfInTheListShowsItsFirstPageAsThumbnail() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "thumbs");
        dir.mkdirs();
        File pdf = new File(dir, "black.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                // The rectangle covers the whole A4 page, filled in the default black.
                content.addRect(0, 0, PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight());
                content.fill();
            }
            doc.save(pdf);
        }
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());

        // The cache file is named after the PDF's path with its separators removed plus ".cache",
        // under FMThumbnailCache in the cache path.
        File cached = new File(StoragePaths.getCachePath(), "FMThumbnailCache/" + pdf.getPath().replace(File.separator, "") + ".cache");
        app.AppStart.waitFor(cached::exists);
        Bitmap thumbnail = BitmapFactory.decodeFile(cached.getPath());
        // The middle pixel is not opaque white, so the black page was drawn into the thumbnail.
        assertNotEquals(0xffffffff, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));

        // the grid view, from the bar's view button: the file's cell shows the page in a column of readable width
        tap(module.viewModeButton);
        RecyclerView grid = activity.findViewById(R.id.nui_filebrowser_thumb2_gv);
        // Polls until the grid has one cell and its picture view is shown.
        app.AppStart.waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).findViewById(R.id.nfb_thumb_icon_bmp).isShown());
        app.AppStart.assertOnScreen(grid.getChildAt(0).findViewById(R.id.nfb_thumb_icon_bmp));
        // The cell takes at least a third of the grid's width.
        assertTrue(grid.getChildAt(0).getWidth() >= grid.getWidth() / 3);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFolderStarredFromItsRowMenuStaysStarredAfterARestart() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        File folder = new File(dir, "Projects");
        folder.mkdirs();
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());
        app.AppStart.idle(1);
        // The list's RecyclerView is also a private field of the panel, read by reflection.
        Field listView = FileListPanel.class.getDeclaredField("listView");
        listView.setAccessible(true);
        RecyclerView rows = (RecyclerView) listView.get(module.fileList);
        // Position 0 is Projects, the folder's only entry; its nfb_item_func view opens the row
        // menu.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nfb_item_func).performClick();
        app.AppStart.idle(1);

        // the row menu's Tags entry, the Favorites tag added in its dialog
        Launcher.click(activity.getString(R.string.fx_string_tags));
        app.AppStart.idle(1);
        // Pauses before the next tap, since the app drops taps closer than 500 ms.
        Thread.sleep(600);
        // The add button in the tags dialog opens a name dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tag_edit_add).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.fx_dialog_edittext)).setText(activity.getString(R.string.hm_library_tag_favorites));
        name.findViewById(R.id.fx_dialog_ok).performClick();
        app.AppStart.idle(1);
        Launcher.click(activity.getString(R.string.fx_string_done));
        // Polls until the tags module reports a tag for the folder's path.
        app.AppStart.waitFor(() -> !((TagsModule) AppManager.getInstance().findModule("TagsModule")).getTagsOfFile(folder.getPath()).isEmpty());

        // a new start: the folder's row in the list carries the Favorites tag read from the tags table
        app.AppStart.home();
        // Looked up again after the new start rather than reusing the earlier reference.
        module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());
        Field items = FileListPanel.class.getDeclaredField("items");
        items.setAccessible(true);
        FileListItem row = ((List<FileListItem>) items.get(module.fileList)).get(0);
        assertEquals(folder.getPath(), row.path);
        // The row carries its tag's name in its thumbnailPath field.
        assertEquals(activity.getString(R.string.hm_library_tag_favorites), row.thumbnailPath);
    }
}
