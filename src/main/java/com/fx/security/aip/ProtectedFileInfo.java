package com.fx.security.aip;

import com.microsoft.mip.MIP_ProtectionHandler;

import java.util.HashMap;

/**
 * The sensitivity label and protection of a document: the label and its markings (flags 1 header,
 * 2 footer, 4 watermark), the protection handler with its publishing licence and the permission
 * flags the user holds.
 */
public class ProtectedFileInfo {
    public String labelId;
    public String templateId;
    public String labelName;
    public String description;
    public String tooltip;
    public HashMap<String, String> metadata;
    public int flags;
    public boolean adHoc;
    public int protectionType;
    public String headerInfo;
    public String footerInfo;
    public String watermarkInfo;
    public boolean contentExpires;
    public String contentValidUntil;
    public byte[] serializedPublishingLicense;
    public MIP_ProtectionHandler protectionHandler;
    public boolean handlerReady;
    public int permissions;
    public String protectedPath;
    public String fileId;
    public int encryptionOptions;
    public byte[] password = new byte[0];
}
