package com.fx.module.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.sun.net.httpserver.HttpServer;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.fdf.FDFDoc;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.interform.Form;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class FormSubmitHandlerTest {

    @Test
    public void filledFormDataReachesTheSubmitAddress() throws Exception {
        AppActivity activity = AppStart.home();
        File pdf = new File(activity.getFilesDir(), "form.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            PDAnnotationWidget widget = name.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(72, 650, 200, 20));
            widget.setPage(page);
            page.getAnnotations().add(widget);
            form.getFields().add(name);
            doc.save(pdf);
        }
        byte[][] received = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forms", ex -> {
            received[0] = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            AppStart.open(pdf);
            AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
            PDFDoc doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
            new Form(doc).getField(0, "name").setValue("Ada Lovelace");
            // the form's data as the engine hands it to a submit action (FDF, flags 0)
            FDFDoc data = new FDFDoc(FDFDoc.e_FDF);
            doc.exportToFDF(data, PDFDoc.e_Forms, new Range());
            File fdf = new File(activity.getCacheDir(), "data.fdf");
            data.saveAs(fdf.getPath());

            FormSubmitHandler handler = (FormSubmitHandler) AppManager.getInstance().getReadManager()
                    .getUIExtensionsManager().getDocumentManager().getActionCallback();
            assertTrue(handler.submitForm(doc, Files.readAllBytes(fdf.toPath()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/forms", 0));
            AppStart.waitFor(() -> received[0] != null);
            try (FDFDocument sent = FDFDocument.load(new ByteArrayInputStream(received[0]))) {
                assertEquals("Ada Lovelace", sent.getCatalog().getFDF().getFields().get(0).getValue());
            }
        } finally {
            server.stop(0);
        }
    }
}
