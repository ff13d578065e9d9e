// Stand-in for the MIP wrapper (not served by any registry): what applying a label does (metadata,
// markings as header / footer / watermark text, protection template).
package com.microsoft.mip;

import java.util.HashMap;

public class MIP_LabelDescriptor {
    public String labelId;
    public String templateId;
    public String labelName;
    public String description;
    public String labelTooltip;
    /** Markings: 1 header, 2 footer, 4 watermark. */
    public int flags;
    public boolean isAdHoc;
    public String header_info;
    public String footer_info;
    public String watermark_info;
    public HashMap<String, String> mapMetaData = new HashMap<>();
}
