/*
 * Plain record of one share entry: file, recipient, permission, status, date and annotation XFDF.
 */
package com.fx.module.cooperation;

import java.util.Date;

class ShareRecord
{
    String sessionId;
    String fileName;
    int permission;
    String email;
    int status;
    Date sharedDate;
    String sharedBy;
    String annotXfdf;
}
