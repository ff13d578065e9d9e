/*
 * Routes the file specification and associated-files entry points to three places: copy
 * constructors and deletes act on the EngineHandles registry, the readers and the constructor from
 * a PDF object go to NativeFileSpec, and the rest throw. The throwing calls include every setter,
 * every embed, stream export and every associated-file lookup or change. A FileSpec can therefore
 * be made only from a PDF object handle or as a copy, never from a document alone, and an
 * AssociatedFiles only as a copy.
 */
package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's FileSpecModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeFileSpec, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class FileSpecModuleJNI {
  /**
   * Unlike a SWIG upcast of a native pointer, the registry handle is passed back as is, so base
   * and derived wrappers share one handle; FileSpec_SWIGUpcast does the same.
   */
  public static long AssociatedFiles_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void AssociatedFiles_associateFile__SWIG_0(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4, long jarg5, com.zaltero.sdk.pdf.FileSpec jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_associateFile__SWIG_1(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4, int jarg5, long jarg6, com.zaltero.sdk.pdf.objects.PDFObject jarg7, String jarg8, long jarg9, com.zaltero.sdk.pdf.FileSpec jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_associateFile__SWIG_2(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.pdf.FileSpec jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_associateFile__SWIG_3(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.ImageObject jarg4, long jarg5, com.zaltero.sdk.pdf.FileSpec jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_associateFile__SWIG_4(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.FormXObject jarg4, long jarg5, com.zaltero.sdk.pdf.FileSpec jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_associateFile__SWIG_5(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4, long jarg5, com.zaltero.sdk.pdf.FileSpec jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long AssociatedFiles_getAssociatedFile__SWIG_0(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long AssociatedFiles_getAssociatedFile__SWIG_1(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int AssociatedFiles_getAssociatedFilesCount__SWIG_0(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int AssociatedFiles_getAssociatedFilesCount__SWIG_1(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean AssociatedFiles_isEmpty(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void AssociatedFiles_removeAssociatedFile__SWIG_0(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AssociatedFiles_removeAssociatedFile__SWIG_1(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FileSpec_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean FileSpec_embed__SWIG_0(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FileSpec_embed__SWIG_1(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FileSpec_embed__SWIG_2(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FileSpec_exportToFile(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_exportToFile(jarg1, jarg2, jarg3);
  }

  public static boolean FileSpec_exportToFileStream(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int FileSpec_getAssociteFileRelationship(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static byte[] FileSpec_getChecksum(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int FileSpec_getCompressedEmbeddedFileSize(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FileSpec_getCreationDateTime(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getCreationDateTime(jarg1, jarg2);
  }

  public static String FileSpec_getDescription(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getDescription(jarg1, jarg2);
  }

  public static String FileSpec_getDescriptionW(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FileSpec_getDict(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getDict(jarg1, jarg2);
  }

  public static long FileSpec_getFileData(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String FileSpec_getFileName(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getFileName(jarg1, jarg2);
  }

  public static int FileSpec_getFileSize(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getFileSize(jarg1, jarg2);
  }

  public static long FileSpec_getModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_getModifiedDateTime(jarg1, jarg2);
  }

  public static String FileSpec_getSubtype(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FileSpec_isEmbedded(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.FileSpec_isEmbedded(jarg1, jarg2);
  }

  public static boolean FileSpec_isEmpty(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void FileSpec_setAssociteFileRelationship(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setChecksum(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, byte[] jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setCreationDateTime(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setDescription(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setDescriptionW(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setFileName(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileSpec_setSubtype(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_AssociatedFiles(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FileSpec(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_AssociatedFiles__SWIG_0(long jarg1, com.zaltero.sdk.pdf.AssociatedFiles jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_AssociatedFiles__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_FileSpec__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_FileSpec__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) throws com.zaltero.sdk.PDFException {
    return NativeFileSpec.new_FileSpec__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static long new_FileSpec__SWIG_2(long jarg1, com.zaltero.sdk.pdf.FileSpec jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
