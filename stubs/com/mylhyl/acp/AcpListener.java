// Stand-in for Acp (com.mylhyl.acp.AcpListener), which no registry serves: the answer to a permission request.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every requested permission is granted. */
    void onGranted();

    /** These permissions were refused. */
    void onDenied(List<String> permissions);
}
