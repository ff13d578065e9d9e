/*
 * Holds a message and an extra string, both starting empty.
 */
package com.fx.module.cpdf;

class NoticeHolder {
    String message = "";
    String extra = "";
}
