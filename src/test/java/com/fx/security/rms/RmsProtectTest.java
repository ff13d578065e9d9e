package com.fx.security.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.security.rms.template.TemplateItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Protects a PDF with a template picked in the module's picker, then opens it as another user. */
@RunWith(RobolectricTestRunner.class)
public class RmsProtectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void templateProtectionWrapsTheFileAndOpensWithTheTemplateRights() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        File pdf = tmp.newFile("doc.pdf");
        File wrapped = tmp.newFile("doc.ppdf");
        File opened = tmp.newFile("opened.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // Protect is reached from the reader, with the document open.
        AppManager.getInstance().getReadManager().openDocument(pdf.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        RmsController controller = new RmsController(null);
        boolean[] protectedOk = {false};
        controller.encryptFile(pdf.getPath(), wrapped.getPath(), (ok, a, b, c) -> protectedOk[0] = ok);
        shadowOf(Looper.getMainLooper()).idle();

        ListView templates = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.rms_picker_template_listview) != null) {
                templates = d.findViewById(R.id.rms_picker_template_listview);
            }
        }
        for (int i = 0; i < templates.getCount(); i++) {
            if ("Do Not Forward".equals(((TemplateItem) templates.getItemAtPosition(i)).getName())) {
                templates.performItemClick(templates.getAdapter().getView(i, null, templates), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(protectedOk[0]);
        assertNotEquals("%PDF", new String(Files.readAllBytes(wrapped.toPath()), 0, 4, StandardCharsets.US_ASCII));

        AppManager.getInstance().getPreferenceKeys().setRmsEmail("reader@rms.localhost");
        Object[] result = new Object[2];
        controller.decryptFile(wrapped.getPath(), opened.getPath(), "", (ok, flags, b, c) -> {
            result[0] = ok;
            result[1] = flags;
        });
        assertEquals(true, result[0]);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(opened.toPath()));
        int flags = (Integer) result[1];
        assertEquals(1320, flags & 1320);
        assertEquals(0, flags & 0x804);
    }
}
