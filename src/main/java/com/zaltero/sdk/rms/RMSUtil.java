/*
 * Static helpers with no shared mutable state: a byte-keyed stream cipher over string characters,
 * a mapping from a rights-management UserPolicy to an integer permission mask, file copy, delete
 * and free-name lookup, extension and character trimming on strings, unit conversion to points,
 * and big-endian int and byte conversion. Most methods stand alone. copyFile opens the source and
 * hands the stream to writeToFile. delete picks the file or the private folder branch. toPoints
 * dispatches to the pointsFrom helpers, and replaceFileExtension screens its inputs with isEmpty.
 */
package com.zaltero.sdk.rms;

import com.microsoft.rightsmanagement.UserPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class RMSUtil {
    private static final String EMAIL_KEY = "RMS_EMAIL_KEY";

    /**
     * Runs the RC4 key schedule and keystream over the characters, XOR-ing each with one keystream
     * byte. Only the low 8 bits of each char change, so applying it twice with the same key
     * restores the input. The key must be non-empty because it is indexed modulo its length, and
     * its bytes come from the platform default charset.
     */
    static String arcFourCrypt(String key, String content) {
        int[] iS = new int[256];
        byte[] iK = new byte[256];

        for (int i = 0; i < 256; i++) {
            iS[i] = i;
        }

        byte[] keyBytes = key.getBytes();
        for (short i = 0; i < 256; i++) {
            iK[i] = keyBytes[i % keyBytes.length];
        }

        int j = 0;

        // Key scheduling permutes the 0..255 table by the repeated key bytes; the stream below
        // starts from this permutation.
        for (int i = 0; i < 256; i++) {
            j = ((j + iS[i]) + iK[i]) & 255;
            int temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
        }

        int i = 0;
        int k = 0;
        j = 0;

        char[] contentCharArray = content.toCharArray();

        for (int counter = 0; counter < contentCharArray.length; counter++) {
            i = (i + 1) & 255;
            j = (j + iS[i]) & 255;
            int temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
            k = iS[(iS[i] + iS[j]) & 255];
            contentCharArray[counter] = (char) (contentCharArray[counter] ^ k);
        }

        return new String(contentCharArray);
    }

    /**
     * Reads the first four bytes as a big-endian int, so the array needs at least four entries;
     * this is the inverse of intToByteArray.
     */
    public static int byteArrayToInt(byte[] b) {
        return (b[3] & 0xFF) | ((b[2] & 0xFF) << 8) | ((b[1] & 0xFF) << 16) | ((b[0] & 0xFF) << 24);
    }

    /**
     * A null policy gives 0, and OWNER short-circuits to the lone value 1. Otherwise each granted
     * right ORs in fixed bits, and overlapping rights share bits. For example, PRINT plus EXTRACT
     * yields 4|2048|16|512 = 2580.
     */
    protected static int checkPermsFromPolicy(UserPolicy policy) {
        int perms = 0;
        if (policy == null)
            return perms;

        if (policy.accessCheck("OWNER"))
            return 1;

        if (policy.accessCheck("EDIT"))
            perms = perms | 8 | 32 | 256 | 1024;

        if (policy.accessCheck("PRINT") || policy.accessCheck("PRINTHIGH"))
            perms = perms | 4 | 2048;

        if (policy.accessCheck("PRINTLOW"))
            perms = perms | 4096;

        if (policy.accessCheck("FILLFORM"))
            perms = perms | 256;

        if (policy.accessCheck("COMMENT") || policy.accessCheck("ANNOTATE"))
            perms = perms | 32 | 256;

        if (policy.accessCheck("ASSEMBLE"))
            perms = perms | 1024;

        if (policy.accessCheck("MODIFY"))
            perms = perms | 8 | 1024 | 256;

        if (policy.accessCheck("EXPORT") || policy.accessCheck("EXTRACT"))
            perms = perms | 16 | 512;

        if (policy.accessCheck("EXTRACTACCESS"))
            perms = perms | 512;

        if (policy.accessCheck("RUNJAVASCRIPT"))
            perms = perms | 8192;

        return perms;
    }

    /**
     * Any failure opening, copying or closing yields false; writeToFile does not close the stream,
     * so it is closed here.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            try {
                return writeToFile(fosfrom, toFile);
            } finally {
                fosfrom.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing path gives false; a path that is neither file nor directory gives true without any
     * action.
     */
    public static boolean delete(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        boolean res = true;
        if (file.isDirectory()) {
            res = deleteFolder(file);
        } else if (file.isFile()) {
            res = file.delete();
        }

        return res;
    }

    /**
     * Deletion stops at the first child that fails. When deleteDirectory is set, the result comes only
     * from the final delete of this folder, which fails while it still has entries; otherwise the
     * folder is kept and the result tells whether every child was deleted.
     */
    public static boolean deleteFolder(File fileODirectory, boolean deleteDirectory) {
        if (!fileODirectory.isDirectory()) {
            return false;
        }

        File[] allContents = fileODirectory.listFiles();
        // An unreadable listing starts as false, while an empty folder counts as fully deleted.
        boolean res = allContents != null;
        if (allContents != null) {
            for (File file : allContents) {
                if (file.isFile()) {
                    res = file.delete();
                } else if (file.isDirectory()) {
                    res = deleteFolder(file, true);
                }

                if(!res)
                    break;
            }
        }
        return deleteDirectory ? fileODirectory.delete() : res;
    }

    /**
     * Loops until the name is free, bumping a trailing "(n)" counter or appending "(1)" before the
     * extension. For example, an existing "a/report(2).pdf" becomes "a/report(3).pdf", then is
     * checked again.
     */
    public static String getFileDuplicateName(String fileName) {
        while (new File(fileName).exists()) {
            int iPos = fileName.lastIndexOf('.');
            // A dot before the last separator belongs to a directory name, not to the extension.
            if (iPos < fileName.lastIndexOf(File.separatorChar))
                iPos = -1;
            String strFileExtension;
            if (iPos >= 0)
                strFileExtension = fileName.substring(iPos);
            else
                strFileExtension = "";
            if (iPos >= 0)
                fileName = fileName.substring(0, iPos);
            iPos = fileName.length() - 1;
            int iStartIndex = 0;
            int iLength = 0;
            // Scans back over digits from the closing parenthesis; any non-digit resets the start
            // to 0, meaning no counter.
            if (fileName.charAt(iPos) == ')') {
                for (int i = iPos - 1; i >= 0; i--) {
                    char chTemp = fileName.charAt(i);
                    if (chTemp == '(') {
                        iStartIndex = i;
                        break;
                    } else if (chTemp < '0' || chTemp > '9') {
                        iStartIndex = 0;
                        break;
                    }
                }
            }

            // A start of 0 also covers a "(" at index 0, so "(3)" becomes "(3)(1)"; the span check
            // limits how many digits are parsed.
            if (iStartIndex > 0 && iPos - iStartIndex < 32) {
                iLength = iPos - iStartIndex;
                String strLastCount = fileName.substring(iStartIndex + 1, iStartIndex + iLength);
                int iLastCount = Integer.parseInt(strLastCount, 10);
                fileName = fileName.substring(0, iStartIndex) + "(" + (iLastCount + 1) + ")" + strFileExtension;
            } else {
                fileName += "(1)" + strFileExtension;
            }
        }

        return fileName;
    }

    /**
     * Takes the text after the last dot anywhere in the path, without the dot; null or no dot
     * gives "".
     */
    public static String getFileExtension(String strFilePath) {
        if (strFilePath == null) {
            return "";
        }
        int index = strFilePath.lastIndexOf(".");
        if (index != -1) {
            return strFilePath.substring(index + 1);
        }
        return "";
    }

    /**
     * Only '/' counts as a separator here, not File.separatorChar.
     */
    public static String getFileName(String strText) {
        int iLastIndex = strText.lastIndexOf('/');
        String strFileName = strText;
        if (iLastIndex >= 0) {
            strFileName = strText.substring(iLastIndex + 1, strText.length());
        }
        return strFileName;
    }

    public static boolean isEmpty(CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        }
        return charSequence.length() == 0;
    }

    /**
     * 0..99 scales by 256/100, so 50 gives 128 and 99 gives 253; 100 and any out-of-range value
     * give 255.
     */
    static int opacity100To255(int opacity) {
        if (opacity >= 0 && opacity < 100) {
            return Math.min(255, (int) ((opacity / 100.0f) * 256));
        } else {
            return 0xFF;
        }
    }

    /**
     * The new extension is appended right after the base, so it must carry its own dot: "a.txt"
     * with ".pdf" gives "a.pdf". A path without a dot, or an empty argument, gives "".
     */
    public static String replaceFileExtension(String strFilePath, String strNewExt) {
        if (isEmpty(strFilePath) || isEmpty(strNewExt)) {
            return "";
        }

        String strResult = "";

        int index = strFilePath.lastIndexOf(".");
        if (index != -1) {
            strResult = strFilePath.substring(0, index) + strNewExt;
        }
        return strResult;
    }

    // Unit types: 0 inches, 2 centimeters, 3 millimeters, 4 picas; anything else is already in points.
    static float toPoints(int iType, float value) {
        float fTmp;
        switch (iType) {
            case 0:
                fTmp = pointsFromInches(value);
                break;
            case 2:
                fTmp = pointsFromCentimeters(value);
                break;
            case 3:
                fTmp = pointsFromMilimeters(value);
                break;
            case 4:
                fTmp = pointsFromPicas(value);
                break;
            default:
                fTmp = value;
                break;
        }

        return fTmp;
    }

    /**
     * 72 points per inch; the centimeter and millimeter forms divide by 2.54 and 25.4 first, so
     * 2.54 cm is 72 points.
     */
    static float pointsFromInches(float fInches) {
        return 72f * fInches;
    }

    static float pointsFromCentimeters(float fCentimeters) {
        return fCentimeters / 2.54f * 72f;
    }

    /**
     * 12 points per pica.
     */
    static float pointsFromPicas(float fPicas) {
        return 12f * fPicas;
    }

    static float pointsFromMilimeters(float fMilimeters) {
        return fMilimeters / 25.4f * 72f;
    }

    /**
     * percentRatio is the point value of one percent, so 50 with ratio 2 gives 100.
     */
    static float pointsFromPercent(float fPercent, float percentRatio) {
        return percentRatio * fPercent;
    }

    /**
     * Strips runs of c from both ends; a string made only of c gives "", and the same instance is
     * returned when nothing is removed.
     */
    public static String trim(String input, char c) {
        char[] charArray = input.toCharArray();
        int start = 0, end = charArray.length;

        while (start < end && charArray[start] == c) {
            ++start;
        }

        while (start < end && charArray[end - 1] == c) {
            --end;
        }

        if (start > 0 || end < charArray.length) {
            return input.substring(start, end);
        } else {
            return input;
        }
    }

    /**
     * Like trim but only the leading run.
     */
    public static String trimLeft(String input, char c) {
        char[] charArray = input.toCharArray();
        int start = 0, end = charArray.length;

        while (start < end && charArray[start] == c) {
            ++start;
        }

        if (start > 0) {
            return input.substring(start, end);
        } else {
            return input;
        }
    }

    /**
     * Like trim but only the trailing run.
     */
    public static String trimRight(String input, char c) {
        char[] charArray = input.toCharArray();
        int start = 0, end = charArray.length;

        while (end > 0 && charArray[end - 1] == c) {
            --end;
        }

        if (end < charArray.length) {
            return input.substring(start, end);
        } else {
            return input;
        }
    }

    /**
     * Creates or truncates dstFile and copies in 64 KiB chunks until read returns -1. The input
     * stream stays open for the caller. Any exception gives false, and a partly written file may
     * remain.
     */
    public static boolean writeToFile(InputStream input, File dstFile) {
        try {
            FileOutputStream output = new FileOutputStream(dstFile);
            try {
                byte[] buff = new byte[65536];
                int len;
                while ((len = input.read(buff)) >= 0) {
                    output.write(buff, 0, len);
                }
            } finally {
                output.flush();
                output.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Unlike the public overload, always tries to remove the folder itself. A failed child only
     * stops the loop; the result is that final delete, which fails while entries remain.
     */
    private static boolean deleteFolder(File fileODirectory) {
        if (!fileODirectory.isDirectory()) {
            return false;
        }

        File[] allContents = fileODirectory.listFiles();
        boolean res = false;
        if (allContents != null) {
            for (File file : allContents) {
                if (file.isFile()) {
                    res = file.delete();
                } else if (file.isDirectory()) {
                    res = deleteFolder(file);
                }

                if (!res)
                    break;
            }
        }
        return fileODirectory.delete();
    }

    /**
     * Big-endian: 0x01020304 becomes {1, 2, 3, 4}, matching byteArrayToInt.
     */
    public static byte[] intToByteArray(int a) {
        byte[] ret = new byte[4];
        ret[0] = (byte) ((a >> 24) & 0xFF);
        ret[1] = (byte) ((a >> 16) & 0xFF);
        ret[2] = (byte) ((a >> 8) & 0xFF);
        ret[3] = (byte) (a & 0xFF);
        return ret;
    }
}
