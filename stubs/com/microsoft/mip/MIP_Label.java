// Stand-in for the MIP wrapper (not served by any registry): a sensitivity label.
package com.microsoft.mip;

import java.util.ArrayList;

public class MIP_Label {
    public String id;
    public String name;
    public String tooltip;
    public boolean hasChild;
    public ArrayList<MIP_Label> childs = new ArrayList<>();
}
