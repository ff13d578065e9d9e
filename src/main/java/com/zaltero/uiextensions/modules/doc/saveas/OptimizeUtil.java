package com.zaltero.uiextensions.modules.doc.saveas;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.optimization.ImageSettings;
import com.zaltero.sdk.addon.optimization.Optimizer;
import com.zaltero.sdk.addon.optimization.OptimizerSettings;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;

/** Reducing the document's size before it is saved as a copy. */
public class OptimizeUtil {
    /**
     * Optimizes the document's images at the quality level (1 minimum .. 5 maximum) with the
     * compression mode the caller picked; false on failure.
     */
    public static boolean optimizeImages(PDFDoc doc, int qualityLevel, int compressionMode, Object unusedCallback) {
        try {
            ImageSettings imageSettings = new ImageSettings();
            imageSettings.setQuality(qualityLevel);
            imageSettings.setCompressionMode(compressionMode);
            OptimizerSettings settings = new OptimizerSettings();
            settings.setColorGrayImageSettings(imageSettings);
            Progressive progressive = Optimizer.optimize(doc, settings, null);
            int state = Progressive.e_ToBeContinued;
            while (state == Progressive.e_ToBeContinued) {
                state = progressive.resume();
            }
            return state == Progressive.e_Finished;
        } catch (PDFException e) {
            return false;
        }
    }
}
