package app.createpdf.blank;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppStart;
import app.convert.DownloadsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class BlankPdfCreatorTest {

    @Test
    public void createsTheChosenNumberOfLetterPages() throws Exception {
        DownloadsProvider.files.clear();
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        AppActivity activity = AppStart.home();
        // the code behind the login gate of "Blank PDF"
        BlankPdfCreator creator = new BlankPdfCreator(null);
        creator.show(new File(activity.getFilesDir(), "Create").getPath());
        AppStart.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.createpdf_new_pages)).setText("3");
        creator.okItem.getContentView().performClick();
        AppStart.idle(1);

        try (PDDocument doc = PDDocument.load(DownloadsProvider.files.get(0))) {
            assertEquals(3, doc.getNumberOfPages());
            PDPage page = doc.getPage(0);
            assertEquals(612f, page.getMediaBox().getWidth(), 0.5f);
            assertEquals(792f, page.getMediaBox().getHeight(), 0.5f);
        }
    }
}
