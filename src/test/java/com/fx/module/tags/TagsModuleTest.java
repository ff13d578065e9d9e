package com.fx.module.tags;

import static org.junit.Assert.assertEquals;

import com.fx.app.AppManager;
import com.fx.data.FmParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class TagsModuleTest {

    @Test
    public void savedTagsSurviveARestart() throws Exception {
        AppStart.home();
        FmParams params = new FmParams();
        params.setValue(0, "/sdcard/Docs/plan.pdf");
        params.setValue(1, Arrays.asList("Work", "2024"));
        AppManager.getInstance().getResourceManager().dispatch("SaveTagsDone", params, null);

        // a new start: new managers, a new database helper on the same file
        AppStart.home();
        TagsModule tags = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        assertEquals("Work,  2024", tags.getTagsOfFile("/sdcard/Docs/plan.pdf"));
        assertEquals(2, tags.getTagCount("/sdcard/Docs/plan.pdf"));
    }
}
