// Stand-in for the MIP wrapper (not served by any registry): handle of a pending request.
package com.microsoft.mip;

public interface IMIP_AsyncControl {
    boolean cancel();
}
