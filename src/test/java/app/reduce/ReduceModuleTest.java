package app.reduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class ReduceModuleTest {

    @Test
    public void reducedCopyIsWrittenBesideTheFileAndOpens() throws Exception {
        AppActivity activity = app.AppStart.home();
        File source = app.AppStart.pdf(new File(activity.getFilesDir(), "big.pdf"), 2);
        ReduceModule module = (ReduceModule) AppManager.getInstance().findModule("Reduce");
        module.showReduceResult(source.getPath());

        File reduced = new File(activity.getFilesDir(), "big_reduce.pdf");
        for (int i = 0; i < 100 && !reduced.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reduced.exists());
        try (PDDocument doc = PDDocument.load(reduced)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        assertTrue(source.exists());
    }
}
