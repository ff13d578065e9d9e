/*
 * Stand-in for the scanning SDK's native image library (libraries of com.pellenia / com.lorronor can't be had):
 * the SDK's native methods hand over to this class. It computes from its input with plain Java/Android code:
 * finds a page's edges in a picture, crops and straightens the page, rotates it, applies colour modes,
 * brightness and contrast, keeps the pages of each session, and writes them as a PDF with PDFBox or as images.
 * Licence registration reports every key invalid, unless a test's own call has switched on the demo mode
 * (setDemoMode), which registration answers as a trial; the SDK refuses to work otherwise, as billing stand-ins
 * answer unpaid.
 */
package com.pellenia.android.appframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ScanEngine {
    /** Register results of the SDK's licence check: 1 is "trial", 2 is "invalid". */
    private static final int LICENSE_TRIAL = 1;
    private static final int LICENSE_INVALID = 2;
    private static boolean demoMode;
    private static String dataDir = System.getProperty("java.io.tmpdir");
    private static final Map<Object, Processor> processors = Collections.synchronizedMap(new WeakHashMap<Object, Processor>());
    private static final Map<Object, Session> sessions = Collections.synchronizedMap(new WeakHashMap<Object, Session>());
    /** By identity: Document.hashCode reads its name from here. */
    private static final Map<Object, Record> records = Collections.synchronizedMap(new IdentityHashMap<Object, Record>());
    private static final List<Document> store = new ArrayList<>();

    private ScanEngine() {
    }

    // licence and set-up

    public static int registerLicense(String appId, long key1, long key2) {
        return demoMode ? LICENSE_TRIAL : LICENSE_INVALID;
    }

    /** Only a test's own call switches the demo mode on. */
    public static void setDemoMode(boolean on) {
        demoMode = on;
    }

    public static boolean licenseValidOrDemo() {
        return demoMode;
    }

    public static void initialize(String dataDirectory) {
        dataDir = dataDirectory;
    }

    public static String dataDir() {
        return dataDir;
    }

    // detection

    public static DetectionResult detect(BitmapWithMetadata image) {
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        long border = 0, sum = 0, bright = 0;
        int borderCount = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = luminance(px[y * w + x]);
                sum += l;
                if (l > 250) bright++;
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    border += l;
                    borderCount++;
                }
            }
        }
        int background = (int) (border / Math.max(1, borderCount));
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(luminance(px[y * w + x]) - background) > 40) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        DetectionResult result = new DetectionResult(w, h);
        result.tooDark = sum / Math.max(1, w * h) < 40;
        result.glare = bright * 4 > (long) w * h;
        if (maxX > minX && maxY > minY) {
            result.setPoints(new PointF[]{new PointF(minX, minY), new PointF(maxX + 1, minY),
                    new PointF(maxX + 1, maxY + 1), new PointF(minX, maxY + 1)});
            result.largeEnough = (long) (maxX - minX + 1) * (maxY - minY + 1) * 5 >= (long) w * h;
        } else {
            result.largeEnough = false;
        }
        return result;
    }

    // image processor

    private static final class Processor {
        BitmapWithMetadata input;
        DetectionResult detection;
        int rotation;
        int brightness = 4;
        int contrast = 2;
        int colorspace;
        boolean lowResPreview;
        int formatWidth;
        int formatHeight;
        /** How far, in percent, the page's own aspect may be from the format's for the format to apply. */
        float formatThreshold = Float.MAX_VALUE;
    }

    private static Processor processor(Object owner) {
        synchronized (processors) {
            Processor p = processors.get(owner);
            if (p == null) processors.put(owner, p = new Processor());
            return p;
        }
    }

    public static void register(Object owner) {
        processor(owner);
    }

    public static void unregister(Object owner) {
        processors.remove(owner);
    }

    public static void setInputImage(Object owner, BitmapWithMetadata image) {
        processor(owner).input = image;
    }

    public static void setDetectionResult(Object owner, DetectionResult detection) {
        processor(owner).detection = detection;
    }

    public static void rotate(Object owner, int direction) {
        Processor p = processor(owner);
        p.rotation = (p.rotation + (direction == 0 ? 90 : 270)) % 360;
    }

    public static void setBrightness(Object owner, int level) {
        processor(owner).brightness = level;
    }

    public static void setContrast(Object owner, int level) {
        processor(owner).contrast = level;
    }

    public static void setColorspace(Object owner, int colorspace, boolean whiteBalance) {
        processor(owner).colorspace = colorspace;
    }

    public static void setComputeLowResPreview(Object owner, boolean lowRes) {
        processor(owner).lowResPreview = lowRes;
    }

    public static void setPageFormat(Object owner, int width, int height) {
        Processor p = processor(owner);
        p.formatWidth = width;
        p.formatHeight = height;
    }

    public static void setPageFormatThreshold(Object owner, float threshold) {
        processor(owner).formatThreshold = threshold;
    }

    public static void compute(Object owner, boolean preview) {
        Processor p = processor(owner);
        call(owner, "jni_StartedComputing");
        Bitmap source = p.input.getBitmap();
        int maxSide = preview && p.lowResPreview ? 800 : Integer.MAX_VALUE;
        Bitmap out = crop(source, p.detection, p.formatWidth, p.formatHeight, p.formatThreshold, maxSide);
        out = rotate(out, p.rotation);
        out = adjust(out, p.colorspace, p.brightness, p.contrast);
        BitmapWithMetadata result = new BitmapWithMetadata(out);
        result.setResolution(p.input.getResolution().first, p.input.getResolution().second);
        call(owner, "jni_ResultReady", result);
    }

    /** Maps the quad of the detection (top-left, top-right, bottom-right, bottom-left) onto an upright page. */
    static Bitmap crop(Bitmap source, DetectionResult detection, int formatWidth, int formatHeight, float threshold, int maxSide) {
        int sw = source.getWidth(), sh = source.getHeight();
        PointF[] q = detection == null || !detection.isValid() ? null : detection.getPoints(sw, sh);
        if (q == null) q = new PointF[]{new PointF(0, 0), new PointF(sw, 0), new PointF(sw, sh), new PointF(0, sh)};
        double w = Math.max(dist(q[0], q[1]), dist(q[3], q[2]));
        double h = Math.max(dist(q[0], q[3]), dist(q[1], q[2]));
        // the page takes the format's aspect when its own is within the threshold of it
        if (formatWidth > 0 && formatHeight > 0
                && Math.abs(h / w - (double) formatHeight / formatWidth) * 100 <= threshold * formatHeight / formatWidth) {
            h = w * formatHeight / formatWidth;
        }
        double scale = Math.min(1, maxSide / Math.max(w, h));
        int ow = Math.max(1, (int) Math.round(w * scale)), oh = Math.max(1, (int) Math.round(h * scale));
        int[] in = new int[sw * sh];
        source.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[ow * oh];
        for (int y = 0; y < oh; y++) {
            double v = (y + 0.5) / oh;
            for (int x = 0; x < ow; x++) {
                double u = (x + 0.5) / ow;
                double sx = (1 - v) * ((1 - u) * q[0].x + u * q[1].x) + v * ((1 - u) * q[3].x + u * q[2].x);
                double sy = (1 - v) * ((1 - u) * q[0].y + u * q[1].y) + v * ((1 - u) * q[3].y + u * q[2].y);
                int ix = Math.min(sw - 1, Math.max(0, (int) sx)), iy = Math.min(sh - 1, Math.max(0, (int) sy));
                out[y * ow + x] = in[iy * sw + ix];
            }
        }
        return Bitmap.createBitmap(out, ow, oh, Bitmap.Config.ARGB_8888);
    }

    static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0) return source;
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        boolean quarter = degrees % 180 != 0;
        int ow = quarter ? h : w, oh = quarter ? w : h;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (degrees == 90) { nx = h - 1 - y; ny = x; }
                else if (degrees == 180) { nx = w - 1 - x; ny = h - 1 - y; }
                else { nx = y; ny = w - 1 - x; }
                out[ny * ow + nx] = in[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, ow, oh, Bitmap.Config.ARGB_8888);
    }

    /** Colour space codes of ImageProcessor.Colorspace: 1 bitonal, 2 grayscale, other codes keep the colours. */
    static Bitmap adjust(Bitmap source, int colorspace, int brightness, int contrast) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int offset = (brightness - 4) * 16;
        double factor = 0.5 + contrast * 0.25;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = level((c >> 16) & 0xff, offset, factor);
            int g = level((c >> 8) & 0xff, offset, factor);
            int b = level(c & 0xff, offset, factor);
            if (colorspace == 1 || colorspace == 2) {
                int l = (r * 299 + g * 587 + b * 114) / 1000;
                r = g = b = colorspace == 1 ? (l < 128 ? 0 : 255) : l;
            }
            px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int level(int value, int offset, double factor) {
        return Math.max(0, Math.min(255, (int) Math.round((value - 128) * factor + 128 + offset)));
    }

    private static int luminance(int c) {
        return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
    }

    private static double dist(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    // documents

    private static final class Record {
        String name;
        char type;
        String filename;
        int pageCount;
        long seconds;
        String thumbnail;
    }

    private static Record record(Object document) {
        Record r = records.get(document);
        return r != null ? r : new Record();
    }

    static Document newDocument(String name, char type, String filename, int pageCount, String thumbnail) {
        try {
            Constructor<Document> c = Document.class.getDeclaredConstructor();
            c.setAccessible(true);
            Document document = c.newInstance();
            Record r = new Record();
            r.name = name;
            r.type = type;
            r.filename = filename;
            r.pageCount = pageCount;
            r.seconds = System.currentTimeMillis() / 1000;
            r.thumbnail = thumbnail;
            records.put(document, r);
            return document;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static String documentName(Object document) {
        return record(document).name;
    }

    public static char documentType(Object document) {
        return record(document).type;
    }

    public static String filename(Object document) {
        return record(document).filename;
    }

    public static int pageCount(Object document) {
        return record(document).pageCount;
    }

    public static int fileSize(Object document) {
        String f = record(document).filename;
        return f == null ? 0 : (int) new File(f).length();
    }

    public static long secondsSinceEpoch(Object document) {
        return record(document).seconds;
    }

    public static String thumbnailFilename(Object document) {
        return record(document).thumbnail;
    }

    // the document store of DocumentManager

    public static List<Document> documents() {
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }

    public static void addDocument(Document document) {
        synchronized (store) {
            store.remove(findDocument(document.getDocumentName()));
            store.add(document);
        }
    }

    public static void deleteDocument(Document document) {
        synchronized (store) {
            store.remove(document);
        }
        String f = filename(document);
        if (f != null) new File(f).delete();
    }

    public static void renameDocument(Document document, String name) {
        record(document).name = name;
    }

    public static Document findDocument(String name) {
        synchronized (store) {
            for (Document d : store) {
                if (d.getDocumentName() != null && d.getDocumentName().equals(name)) return d;
            }
        }
        return null;
    }

    // editing sessions

    private static final class Session {
        List<BitmapWithMetadata> pages = new ArrayList<>();
        /** JPEG quality of each page added with a compression parameter, by identity. */
        Map<BitmapWithMetadata, Integer> quality = new IdentityHashMap<>();
        Document source;
        boolean changed;
        boolean isNew = true;
        boolean canceled;
    }

    private static Session session(Object owner) {
        synchronized (sessions) {
            Session s = sessions.get(owner);
            if (s == null) sessions.put(owner, s = new Session());
            return s;
        }
    }

    public static void createSession(Object owner) {
        session(owner);
    }

    public static void createSessionFrom(Object owner, Object from) {
        Session s = session(owner), f = session(from);
        s.pages = new ArrayList<>(f.pages);
        s.quality = new IdentityHashMap<>(f.quality);
        s.source = f.source;
        s.isNew = f.isNew;
    }

    public static void destroySession(Object owner) {
        sessions.remove(owner);
    }

    public static void addPage(Object owner, BitmapWithMetadata image, CompressionParameter compression) {
        Session s = session(owner);
        s.pages.add(image);
        if (compression != null) s.quality.put(image, compression.quality);
        s.changed = true;
    }

    public static void replacePage(Object owner, int index, BitmapWithMetadata image) {
        Session s = session(owner);
        s.pages.set(index, image);
        s.changed = true;
    }

    public static void removePage(Object owner, int index) {
        Session s = session(owner);
        s.pages.remove(index);
        s.changed = true;
    }

    public static void movePage(Object owner, int from, int to) {
        Session s = session(owner);
        s.pages.add(to, s.pages.remove(from));
        s.changed = true;
    }

    public static int sessionPageCount(Object owner) {
        return session(owner).pages.size();
    }

    public static BitmapWithMetadata pageImage(Object owner, int index) {
        return session(owner).pages.get(index);
    }

    public static Bitmap thumbnail(Object owner, int index) {
        Bitmap b = session(owner).pages.get(index).getBitmap();
        float scale = Math.min(1f, 200f / Math.max(b.getWidth(), b.getHeight()));
        return Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)), Math.max(1, (int) (b.getHeight() * scale)), true);
    }

    public static Document editedDocument(Object owner) {
        return session(owner).source;
    }

    public static boolean hasChanges(Object owner) {
        return session(owner).changed;
    }

    public static boolean isNewDocument(Object owner) {
        return session(owner).isNew;
    }

    public static void cancelLoading(Object owner) {
        session(owner).canceled = true;
    }

    /** Loads a saved document's pages: a PDF's pages are rendered, an image series' files decoded. */
    public static void loadDocument(Object owner, Document document) {
        Session s = session(owner);
        s.source = document;
        s.isNew = false;
        s.pages.clear();
        s.canceled = false;
        try {
            String file = filename(document);
            if (documentType(document) == 0) {
                try (PDDocument pdf = PDDocument.load(new File(file))) {
                    PDFRenderer renderer = new PDFRenderer(pdf);
                    for (int i = 0; i < pdf.getNumberOfPages() && !s.canceled; i++) {
                        s.pages.add(new BitmapWithMetadata(toBitmap(renderer.renderImageWithDPI(i, 72))));
                        call(owner, "jni_notifyProgress", i + 1, pdf.getNumberOfPages());
                    }
                }
            } else {
                File[] files = new File(file).listFiles();
                if (files != null) {
                    java.util.Arrays.sort(files);
                    for (File f : files) s.pages.add(new BitmapWithMetadata(BitmapFactory.decodeFile(f.getPath())));
                }
            }
        } catch (Exception e) {
            s.canceled = true;
        }
        if (s.canceled) call(owner, "jni_notifyCanceled");
        else call(owner, "jni_notifyFinished", document);
    }

    /** Writes the session's pages into one PDF, a page an image, and reports the new document. */
    public static void saveAsPdf(Object owner, String path) {
        Session s = session(owner);
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            int i = 0;
            for (BitmapWithMetadata page : s.pages) {
                Bitmap b = page.getBitmap();
                float dpi = page.getResolution().first == null ? 72 : page.getResolution().first;
                PDPage p = new PDPage(new PDRectangle(b.getWidth() * 72f / dpi, b.getHeight() * 72f / dpi));
                pdf.addPage(p);
                Integer quality = s.quality.get(page);
                PDImageXObject image = JPEGFactory.createFromImage(pdf, toImage(b), (quality == null ? 85 : quality) / 100f);
                try (PDPageContentStream content = new PDPageContentStream(pdf, p)) {
                    content.drawImage(image, 0, 0, p.getMediaBox().getWidth(), p.getMediaBox().getHeight());
                }
                call(owner, "jni_notifyProgress", ++i, s.pages.size());
            }
            pdf.save(out);
        } catch (Exception e) {
            call(owner, "jni_notifyCanceled");
            return;
        }
        s.changed = false;
        String name = out.getName().replaceAll("\\.pdf$", "");
        call(owner, "jni_notifyFinished", newDocument(name, (char) 0, out.getPath(), s.pages.size(), null));
    }

    /** Writes the session's pages as JPEG files in a folder, and reports the new image-series document. */
    public static void saveAsImages(Object owner, String path) {
        Session s = session(owner);
        File folder = new File(path);
        folder.mkdirs();
        try {
            for (int i = 0; i < s.pages.size(); i++) {
                try (OutputStream os = new FileOutputStream(new File(folder, String.format("page_%03d.jpg", i + 1)))) {
                    s.pages.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 85, os);
                }
                call(owner, "jni_notifyProgress", i + 1, s.pages.size());
            }
        } catch (Exception e) {
            call(owner, "jni_notifyCanceled");
            return;
        }
        s.changed = false;
        call(owner, "jni_notifyFinished", newDocument(folder.getName(), (char) 2, folder.getPath(), s.pages.size(), null));
    }

    private static BufferedImage toImage(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, px, 0, w);
        return image;
    }

    private static Bitmap toBitmap(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Calls back into the SDK's Java object, as its native code does. */
    private static void call(Object owner, String name, Object... args) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(owner, args);
                        return;
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
