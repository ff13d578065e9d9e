/*
 * Holds the RMS state of one opened document: its type, the permissions taken from its license,
 * the cipher handle and the encrypt mode. It uses this state to load the license, open a readable
 * document, build dynamic watermarks and save. The usual order is detectRmsType and setRmsType to
 * choose the filter name and license key, then loadLicense to parse the license into permissions,
 * encryptMode and cipherStatus. After that, createRmsDocument copies the source into wrapperDoc
 * and opens the payload, and saveAndClose writes it back. Byte transforms go through
 * host.rmsController keyed by cipherStatus, and native steps receive an FmParams whose key 0 is
 * set to 2, 4 or 5 depending on the call.
 */
package com.fx.security.rms;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Codec;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFArray;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FileDataSource;
import com.fx.data.FmParams;
import com.fx.security.aip.ProtectedFileInfo;
import com.fx.util.nativ.FmNativeUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.io.File;
import java.nio.charset.Charset;

public class RmsHandler {

    /**
     * Uses the same codes as detectRmsType. Types 0 and 1 use a wrapper file, and types 2 and 3 go
     * through the native extension.
     */
    private int rmsType;
    /**
     * The positive value returned by beginEncryption in parseLicense, passed to every controller
     * stream call.
     */
    private int cipherStatus;
    private int encryptMode;
    /**
     * Set by setRmsType. If it is still null, loadLicense throws.
     */
    private String filterName;
    private String dataKey;
    /**
     * The license bit field that getAccessFlags and isOwner decode.
     */
    private int permissions;
    private TextMarkupWriter watermark = null;
    private boolean loaded = false;
    /**
     * Null for types 0 and 1 and after null input. For types 2 and 3 it is the path the native
     * side wrote to.
     */
    private String outputPath = "";
    /**
     * The copy made by wrapDocument, which saveAndClose deletes and sets to null.
     */
    private PDFDoc wrapperDoc;

    private RmsModule host;
    /**
     * Taken from the source document in createRmsDocument and reused when saving a wrapper file.
     */
    private int userPermissions;

    public RmsHandler(RmsModule module, PDFViewCtrl pdfViewCtrl) {
        this.host = module;
    }

    /**
     * Reads the version under the key that matches the Filter. Returns 0 when there is no encrypt
     * dictionary, no version entry, an unrecognised filter, or a PDFException.
     */
    protected static int getEncryptVersion(PDFDoc doc) {
        try {
            PDFDictionary encryptDict = doc.getEncryptDict();
            if (encryptDict == null)
                return 0;

            String filterName = encryptDict.getElement("Filter").getWideString();
            if(filterName.equalsIgnoreCase("MicrosoftIRMServices")) {
                PDFObject ver = encryptDict.getElement("MicrosoftIRMVersion");
                if (ver == null)
                    return 0;
                return ver.getInteger();
            } else if(filterName.equalsIgnoreCase("ZalteroRMS")) {
                PDFObject ver = encryptDict.getElement("ZalteroIRMVersion");
                return ver == null ? 0 : ver.getInteger();
            }
        } catch(PDFException e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * When customSubFilter is null, only the Filter is checked. Otherwise SubFilter must also
     * match, ignoring case.
     */
    protected static boolean isZalteroRms(PDFDoc doc, String customSubFilter) {
        try {
            PDFDictionary encryptDict = doc.getEncryptDict();
            if (encryptDict == null)
                return false;

            if(encryptDict.getElement("Filter").getWideString().equalsIgnoreCase("ZalteroRMS")){
                if(customSubFilter != null) {
                    if (encryptDict.getElement("SubFilter").getWideString().equalsIgnoreCase(customSubFilter))
                        return true;
                } else return true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The same check as isZalteroRms, but for the other filter name.
     */
    protected static boolean isMicrosoftIrm(PDFDoc doc, String customSubFilter) {
        try {
            PDFDictionary encryptDict = doc.getEncryptDict();
            if (encryptDict == null)
                return false;

            if(encryptDict.getElement("Filter").getWideString().equalsIgnoreCase("MicrosoftIRMServices")){
                if(customSubFilter != null) {
                    if (encryptDict.getElement("SubFilter").getWideString().equalsIgnoreCase(customSubFilter))
                        return true;
                } else return true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 0: Microsoft IRM, 1: Zaltero RMS, 2: encrypted Microsoft IRM, 3: encrypted Zaltero RMS, -1: none
    public static int detectRmsType(PDFDoc doc){
        // Wrapper type 2 reads the payload's crypto filter and type 1 reads the wrapper data type.
        // Any other type falls back to the encrypt dictionary, where the version chooses the
        // encrypted variant. An unrecognised filter gives -1.
        try {
            int type = doc.getWrapperType();
            if(type == 2){
                String filter = doc.getPayLoadData().getCrypto_filter();
                if(filter.equalsIgnoreCase("MicrosoftIRMServices"))
                    return 2;
                else if(filter.equalsIgnoreCase("ZalteroRMS"))
                    return 3;
                else if(filter.equalsIgnoreCase("ZalteroRMSV2"))
                    return 3;
            } else if(type == 1){
                String filter = doc.getWrapperData().getType();
                if(filter.equalsIgnoreCase("MicrosoftIRMServices"))
                    return 0;
                else if(filter.equalsIgnoreCase("ZalteroRMS"))
                    return 1;
                else if(filter.equalsIgnoreCase("ZalteroRMSV2"))
                    return 1;
            }
            else {
                // For example, version 4 gives 3 and version 3 gives 1. For the other filter,
                // version 2 or higher gives 2.
                if (RmsHandler.isZalteroRms(doc, null)) {
                    if (RmsHandler.getEncryptVersion(doc) >= 4)
                        return 3;
                    else
                        return 1;
                } else if (RmsHandler.isMicrosoftIrm(doc, null)) {
                    if (RmsHandler.getEncryptVersion(doc) >= 2)
                        return 2;
                    else
                        return 0;
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // permission bits: 1 owner, 2 view only, 4 print, 8 modify, 0x10 copy
    public int getAccessFlags() {
        // The owner bit returns -1, with all bits set.
        if((permissions & 1) != 0)
            return -1;

        int flags = 0;
        // Exactly 2 yields no rights. A 2 combined with other bits falls through to the checks
        // below.
        if (permissions == 2)
            return 0;

        if((permissions & 8) != 0){
            flags |= 1320;
        }

        if((permissions & 0x10) != 0){
            flags |= 0x210;
        }

        if((permissions & 4) != 0){
            flags |= 0x804;
        }

        // The low 16 permission bits are also ORed in unchanged, e.g. permissions 0x0C gives 1320
        // | 0x804 | 0x0C = 0xD2C.
        flags |= permissions & 0xFFFF;
        return flags;
    }

    public boolean saveAndClose(String outputPath, String decryptPath) {
        boolean result = false;
        try {
            // When not loaded, types 2 and 3 have the native extension write a temporary file,
            // which is copied to decryptPath and deleted. Types 0 and 1 save a wrapper file with
            // the stored user permissions.
            if (!isLoaded()){
                if (rmsType == 3 || rmsType == 2) {
                    // A null wrapper document means there is nothing to save, and this counts as
                    // success.
                    if (wrapperDoc == null)
                        return true;
                    String retPath = StoragePaths.newCacheFilePath();
                    FmParams params = new FmParams();
                    FmParams result1 = new FmParams();
                    params.setValue(0, 4);
                    params.setValue(1, rmsType);
                    params.setValue(2, outputPath);
                    params.setValue(3, decryptPath);
                    params.setValue(4, retPath);

                    FmNativeUtil.invokeRdkExt("RMS", params, result1, null);
                    result = FileUtils2.copyFilePath(retPath, decryptPath);
                    FileUtils2.deleteFileOnly(retPath);
                } else if (rmsType == 1 || rmsType == 0) {
                    if (wrapperDoc == null)
                        return true;
                    result = wrapperDoc.saveAsWrapperFile(decryptPath, wrapperDoc.getWrapperData(), userPermissions, null);
                } else {
                    result = false;
                }
                // Frees and clears the wrapper copy, so a repeated call for types 0 to 3 returns
                // true early.
                wrapperDoc.delete();
                wrapperDoc = null;
            } else {
                // True is returned whatever saveCopy's callback later reports.
                saveCopy(decryptPath);
                result = true;
            }
        } catch (PDFException ignored) {
        }
        return result;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getPermissions() {
        return permissions;
    }

    public PDFDoc createRmsDocument(PDFDoc doc, String cachePath, String wrapperCachePath) throws PDFException {
        PDFDoc ndoc = null;
        // Null input clears outputPath and returns null.
        if(doc == null || cachePath == null) {
            outputPath = null;
            return null;
        }

        PDFDoc wrapperDocument = doc;
        // Keeps a copy of the source in wrapperDoc for saveAndClose.
        wrapDocument(wrapperDocument);
        userPermissions = doc.getUserPermissions();
        if (rmsType == 1 || rmsType == 0) {
            // Types 0 and 1 open the payload straight from the cache file, starting at the wrapper
            // offset.
            int offset = doc.getWrapperOffset();
            FileDataSource fdata = new FileDataSource(cachePath, offset);
            ndoc = new PDFDoc(fdata, false);
            outputPath = null;
        } else if (rmsType == 3 || rmsType == 2) {
            FmParams params = new FmParams();
            FmParams result = new FmParams();

            // The native side receives both the native pointer and the Java object, plus the
            // target path. The payload it writes there is then opened from that path. Any other
            // type returns null.
            params.setValue(-101, PDFDoc.getCPtr(doc));
            params.setValue(-102, doc);
            params.setValue(0, 5);
            params.setValue(1, rmsType);
            params.setValue(2, wrapperCachePath);
            FmNativeUtil.invokeRdkExt("RMS", params, result, null);
            outputPath = wrapperCachePath;
            ndoc = new PDFDoc(wrapperCachePath);
        }
        return ndoc;
    }

    public int getRmsType() {
        return rmsType;
    }

    public TextMarkupWriter getWatermark() {
        return watermark;
    }

    public PDFDoc getWrapperDoc(){
        return wrapperDoc;
    }

    /**
     * Types 1 and 3 share one filter and data key, and types 0 and 2 share the other. Any other
     * value keeps the earlier names.
     */
    public void setRmsType(int type) {
        rmsType = type;
        switch (type) {
            case 3:
            case 1:
                filterName = "ZalteroRMS";
                dataKey = "ZalteroRMSData";
                break;
            case 0:
            case 2:
                filterName = "MicrosoftIRMServices";
                dataKey = "PublishingLicense";
                break;
        }
    }

    public boolean loadLicense(PDFDoc doc) throws PDFException {

        // setRmsType must have run first with a known type.
        if (filterName == null)
            throw new PDFException(6);

        PDFDictionary encryptDict = doc.getEncryptDict();
        encryptDict.getElement("Filter").getWideString();
        // EncryptMetadata defaults to true when the key is absent.
        boolean metaEncrypt = true;
        if (encryptDict.hasKey("EncryptMetadata")) {
            metaEncrypt = encryptDict.getElement("EncryptMetadata").getBoolean();
        }
        byte[] bytes = encryptDict.getElement(dataKey).getString();

        // Types 0 and 1 store the license base64-encoded and deflated. Types 2 and 3 keep the raw
        // string.
        if (rmsType == 0 || rmsType == 1)
            bytes = Codec.flateDecompress(Codec.base64Decode(bytes));

        // A failed parse returns false before any native call.
        if(0 != parseLicense(false, bytes))
            return false;

        // If the controller already has extension data, only the license status is queried and
        // false is returned, skipping the native load.
        if(host.rmsController.getExtensionData() != null) {
            getLicenseStatus();
            return false;
        }

        FmParams params = new FmParams();
        FmParams result = new FmParams();

        params.setValue(-101, PDFDoc.getCPtr(doc));
        params.setValue(-102, doc);
        params.setValue(0, 2);

        params.setValue(1, cipherStatus);
        params.setValue(2, permissions);
        params.setValue(3, metaEncrypt);
        params.setValue(4, encryptMode);
        params.setValue(5, new String(bytes));
        params.setValue(6, rmsType);

        // When MIP is active and its info is available, its permissions replace entry 2 and its
        // serialized license is added.
        if(host.isMipActive()){
            ProtectedFileInfo pfi = host.getMipModule().getMipController().getInfo();
            if(pfi != null) {
                params.setValue(2, pfi.permissions);
                params.setValue(7, Boolean.TRUE);
                params.setValue(8, pfi.serializedPublishingLicense);
            }
        }

        FmNativeUtil.invokeRdkExt("RMS", params, result, null);
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isOwner() {
        return (permissions & 1) != 0;
    }

    void loadWatermarks(PDFDoc doc) {
        byte[] xmpData = host.rmsController.getDwmData();
        String strWaterOwner = host.rmsController.getOwner();
        String strIssuedTo = host.rmsController.getIssuedTo();
        String strDocName = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath());
        String heading = AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath() != null ? FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath()) : strDocName;
        String contentId = host.rmsController.getContentId();
        // If any controller value is missing, the watermark data is read from the encrypt
        // dictionary instead.
        boolean badDwmData = (xmpData == null || strWaterOwner == null || strIssuedTo == null || contentId == null);

        if (badDwmData) {
            try {
                PDFDictionary trailer = doc.getTrailer();
                if(trailer.hasKey("Encrypt")){
                    PDFDictionary encryptDict = trailer.getElement("Encrypt").getDict();
                    if(encryptDict == null)
                        return;

                    PDFObject dwmObj = encryptDict.getElement("DynamicWatermarks");
                    if(dwmObj == null)
                        return;

                    // The second array element holds the base64 watermark blob.
                    PDFArray dwmArray = dwmObj.getArray();
                    if(dwmArray == null || dwmArray.getElementCount() < 2)
                        return;

                    byte[] encDwm = dwmArray.getElement(1).getString();
                    encDwm = Codec.base64Decode(encDwm);

                    // The decoded bytes go through ISO-8859-1 so each byte maps to one char for
                    // rc4Process and back again.
                    String dwmStr = RmsModule.rc4Process(new String(encDwm, Charset.forName("ISO-8859-1")), new String("ZalteroPassword"));

                    byte[] decDwmData = Codec.flateDecompress(dwmStr.getBytes(Charset.forName("ISO-8859-1")));
                    // The last 16 bytes are dropped. Shorter data stops without a watermark.
                    int watermarkLength = decDwmData.length - 16;
                    if (watermarkLength < 0)
                        return;
                    xmpData = new byte[watermarkLength];
                    System.arraycopy(decDwmData, 0, xmpData, 0, watermarkLength);
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }

        }

        // Watermark data from either source is base64-decoded, inflated, and read as UTF-16LE
        // markup.
        if (xmpData != null && xmpData.length > 0) {
            xmpData = Codec.flateDecompress(Codec.base64Decode(xmpData));
            String xmpText = new String(xmpData, Charset.forName("UTF-16LE"));
            watermark = new TextMarkupWriter(doc, strWaterOwner, strIssuedTo, heading, contentId);
            watermark.loadMarkups(xmpText);
        }
    }

    /**
     * Returns 0 on success and 6 when beginEncryption returns zero or less. On success, the
     * chunk's offset becomes permissions, its length becomes encryptMode, and the positive return
     * becomes cipherStatus.
     */
    public int parseLicense(boolean isFileHeader, byte[] header) {
        ByteChunk chunk = new ByteChunk();
        int ret = host.rmsController.beginEncryption(isFileHeader, header, chunk);
        if(ret > 0){
            permissions = chunk.offset;
            encryptMode = chunk.length;
            cipherStatus = ret;
        } else {
            return 6;
        }
        return 0;
    }

    /**
     * Null or empty input returns null without calling the controller. Otherwise the bytes go to
     * decryptStream under cipherStatus.
     */
    public byte[] encryptBytes(byte[] bytes) {
        byte[] bytes2 = null;
        if(bytes != null && bytes.length > 0) {
            bytes2 = host.rmsController.decryptStream(cipherStatus, bytes);
        }
        return bytes2;
    }

    /**
     * Null or empty input returns null. Otherwise the bytes go to encryptStream under
     * cipherStatus.
     */
    public byte[] decryptBytes(byte[] bytes) {
        byte[] bytes2 = null;
        if(bytes != null && bytes.length > 0) {
            bytes2 = host.rmsController.encryptStream(cipherStatus, bytes);
        }
        return bytes2;
    }

    /**
     * Ends the stream identified by cipherStatus and returns the controller's status.
     */
    public int getLicenseStatus() {
        return host.rmsController.endStream(cipherStatus);
    }

    public void saveCopy(String path) {
        // The controller writes its output to a unique path derived from path.
        final String outPath = FileUtils2.getUniquePath(path);
        final File srcFile = new File(outPath);
        host.rmsController.encryptFile(path, srcFile.getPath(), new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean b, Void aVoid, Void aVoid2, Void aVoid3) {
                // On success, the output is copied to path with a .ppdf extension, or to a unique
                // variant if that file exists. The original is deleted only when its path differs
                // from the .ppdf path. The temporary file is deleted in either case.
                if(b) {
                    String ppdfPath = FileUtils2.replaceExtension(path, ".ppdf");
                    File file = new File(ppdfPath);
                    File desFile = file;
                    if (file.exists())
                        desFile = new File(FileUtils2.getUniquePath(ppdfPath));
                    if (FileUtils2.copyFile(srcFile, desFile)) {
                        if (!ppdfPath.equals(path))
                            FileUtils2.deletePath(path);
                    }
                }
                srcFile.delete();
            }
        });
    }

    public void setPermissions(int perm) {
        permissions = perm;
    }

    /**
     * Changes only the type, keeping filterName and dataKey from an earlier setRmsType.
     */
    public void setType(int type) {
        rmsType = type;
    }

    void clearWatermark(TextMarkupWriter tw) {
        this.watermark = null;
    }

    void reset() {
    }

    public void wrapDocument(PDFDoc doc){
        wrapperDoc = new PDFDoc(doc);
    }
}
