/*
 * Six static getters each fetch an int constant from native code through PDFModuleJNI on every
 * call; nothing is cached on the Java side.
 */
package com.zaltero.sdk.pdf;

public class PDFModule {
  
  /**
   * These are method results rather than compile-time constants, so they cannot serve as switch
   * case labels.
   */
  public static int getE_Caption() {
    return PDFModuleJNI.e_Caption_get();
  }
  
  public static int getE_Header() {
    return PDFModuleJNI.e_Header_get();
  }
  
  public static int getE_List() {
    return PDFModuleJNI.e_List_get();
  }
  
  public static int getE_Paragraph() {
    return PDFModuleJNI.e_Paragraph_get();
  }
  
  public static int getE_Table() {
    return PDFModuleJNI.e_Table_get();
  }
  
  public static int getE_Unknow() {
    return PDFModuleJNI.e_Unknow_get();
  }
  
}
