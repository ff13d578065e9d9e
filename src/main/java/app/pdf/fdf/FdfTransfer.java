/*
 * Moves data between the PDF open in the reader and an FDF file: export writes a new FDF file, and
 * import reads one into the document. Both methods report success as a boolean through an optional
 * callback and send false at once when no document is open.
 */
package app.pdf.fdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.fdf.FDFDoc;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

public class FdfTransfer {

	public void exportFdf(String fdfPath,
			AbstractResultCallback<Void, Void, Void> callback) {
		boolean result = false;
		PDFDoc pdfDoc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
		if (pdfDoc == null) {
			if (callback != null) {
				callback.onResult(false, null, null, null);
			}
			return;
		}

		try {
			FDFDoc fdfDoc = new FDFDoc(0);
			// Success needs both the export and the save. A PDFException is caught, and the
			// callback still runs with whatever result held at that point.
			result = AppManager.getInstance().getReadManager().getDocViewer().getDoc().exportToFDF(fdfDoc, 2, new Range());
			if (result) {
				result = fdfDoc.saveAs(fdfPath);
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.onResult(result, null, null, null);
		}
	}

	public void importFdf(String fdfPath,
			AbstractResultCallback<Integer, Void, Void> callback) {
		boolean result = false;
		PDFDoc pdfDoc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
		if ( pdfDoc == null ) {
			if ( callback != null ) {
				callback.onResult(false, null, null, null);
			}
			return;
		}

		try {
			// Any exception, whether from opening the file or from the import, leaves result
			// false.
			FDFDoc fdfDoc = new FDFDoc(fdfPath);
			result = AppManager.getInstance().getReadManager().getDocViewer().getDoc().importFromFDF(fdfDoc, 2, new Range());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.onResult(result, null, null, null);
		}
	}
}
