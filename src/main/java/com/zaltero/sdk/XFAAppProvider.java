/*
 * Answers the callbacks declared by AppProviderCallback with fixed, local results. The class has
 * no constructor of its own, so creating one runs AppProviderCallback's no-argument constructor,
 * which creates the native object and connects this Java object to it. Message boxes become short
 * Android toasts posted to the UI thread. getAppInfo and loadString map the integer IDs defined in
 * AppProviderCallback to hard-coded strings, each with its own fallback for unlisted IDs. File
 * dialogs, beeps, downloads and HTTP post, put and response calls get empty, false or null
 * results, and release does nothing.
 */
package com.zaltero.sdk;

import android.widget.Toast;

import com.zaltero.sdk.addon.xfa.AppProviderCallback;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

class XFAAppProvider extends AppProviderCallback {

    /**
     * Only msg is shown. The title, icon and button type are ignored, and the toast is queued
     * rather than waited on, so no button choice is ever collected.
     */
    @Override
    public int msgBox(final String msg, String title, int icon, int btnType) {
        // Toast.makeText needs a thread with a Looper, so the work is posted through
        // runOnUiThread. msg is declared final so the anonymous Runnable can capture it.
        SDKUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is read again when the Runnable actually runs. If no context is set
                // at that moment, the message is dropped without any error.
                if (SDKUtil.getInstance().getContext() != null) {
                    Toast.makeText(SDKUtil.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Returns 0 at once, usually before the toast appears. 0 matches none of the e_MsgBtnID
        // values, which run from 1 to 4.
        return 0;
    }

    /**
     * An empty array means no path was chosen. The caption, initial path and create-file flag are
     * not looked at.
     */
    @Override
    public WStringArray showFileDialog(String currentPath, String filePath, boolean saveDialog) {
        return new WStringArray();
    }

    /**
     * No sound is played for any beep type, including e_BeepTypeError (0).
     */
    @Override
    public void beep(int iType) {
    }

    /**
     * Returns null for every URL. This is the same result the base class gives when the native
     * side reports a zero pointer.
     */
    @Override
    public FileReaderCallback downLoadUrl(String url) {
        return null;
    }

    /**
     * Parameters line up with the base method by position (URL, data, content type, encoding,
     * header), whatever their names here. All of them are ignored, and an empty string comes back
     * without any request being sent.
     */
    @Override
    public String postRequestURL(String url, String data, String mediaType, String charset, String encode) {
        return "";
    }

    /**
     * Maps the e_AppInfo IDs 0 to 5 to fixed strings. For example, getAppInfo(2) matches
     * e_AppInfoPlatform and returns "Android", while 6 or any negative ID falls through to
     * default.
     */
    @Override
    public String getAppInfo(int nStringID) {
        // Every branch below assigns result, so this starting empty string is never what gets
        // returned.
        String result = "";
        switch (nStringID) {
            case AppProviderCallback.e_AppInfoVersion:
                // The version is a constant string; it is not read from the build or the device.
                result = "11.0";
                break;
            case AppProviderCallback.e_AppInfoLanguage:
                result = "en-US";
                break;
            case AppProviderCallback.e_AppInfoPlatform:
                result = "Android";
                break;
            case AppProviderCallback.e_AppInfoVariation:
                result = "Full";
                break;
            // IDs 4 and 5 return fixed name and type strings that do not change with the app that
            // hosts this class.
            case AppProviderCallback.e_AppInfoName:
                result = "Acrobat";
                break;
            case AppProviderCallback.e_AppInfoType:
                result = "Exchange-Pro";
                break;
            // Unlike loadString, an unknown ID here returns a non-empty SDK description rather
            // than "".
            default:
                result = "Zaltero PDF SDK For Android";
                break;
        }
        return result;
    }

    /**
     * Parameters are matched to the base method by position. All are ignored and an empty string
     * is returned for every input.
     */
    @Override
    public String response(String postContent, String mediaType, String charset, boolean save) {
        return "";
    }

    /**
     * Reports failure for every PUT request, and nothing is sent.
     */
    @Override
    public boolean putRequestURL(String fullURL, String bstrData, String bstrEncode) {
        return false;
    }

    /**
     * Returns text for an e_StringID value. The strings keep C-style placeholders unfilled: %ls
     * for text, %d for an integer and %c for a single character. This method only picks the
     * template and never formats it.
     */
    @Override
    public String loadString(int nStringID) {
        // The default branch overwrites this with "", so this starting text is never returned. It
        // is the same text that IDs 22 and 72 produce.
        String result = "The element [%ls] has violated its allowable number of occurrences";
        switch (nStringID) {
            // ID 1 yields a template with one %ls slot placed before the words.
            case AppProviderCallback.e_StringIDValidateFailed:
                result = "%ls validate failed";
                break;
            case AppProviderCallback.e_StringIDCalcOverride:
                result = "Calculate Override";
                break;
            case AppProviderCallback.e_StringIDModifyField:
                result = "Are you sure you want to modify this field?";
                break;
            case AppProviderCallback.e_StringIDNotModifyField:
                result = "You are not allowed to modify this field.";
                break;
            // ID 5 gives a short SDK name, separate from the name string in getAppInfo.
            case AppProviderCallback.e_StringIDAppName:
                result = "Zaltero SDK";
                break;
            // ID 6 is a single string of label|pattern pairs joined by | and closed by ||. Image
            // types come first, then all files.
            case AppProviderCallback.e_StringIDImageFilter:
                result = "Image Files(*.bmp;*.jpg;*.png;*.gif;*.tif)|*.bmp;*.jpg;*.png;*.gif;*.tif|All Files(*.*)|*.*||";
                break;
            case AppProviderCallback.e_StringIDUnknownCaught:
                result = "unknown error is catched!";
                break;
            // IDs 8 and 9 are text fragments. ID 8 keeps a trailing space and ID 9 a leading one,
            // and neither is trimmed.
            case AppProviderCallback.e_StringIDUnableToSet:
                result = "Unable to set ";
                break;
            case AppProviderCallback.e_StringIDValueExcalmatory:
                result = " value!";
                break;
            // ID 10 ends in a colon and a space with no placeholder. ID 67 has the same wording
            // with a %ls slot added.
            case AppProviderCallback.e_StringIDInvalidEnumValue:
                result = "Invalid enumerated value: ";
                break;
            case AppProviderCallback.e_StringIDUnsupportMethod:
                result = "Unsupport %ls method.";
                break;
            case AppProviderCallback.e_StringIDUnsupportProperty:
                result = "Usupport %ls property.";
                break;
            case AppProviderCallback.e_StringIDInvalidPropertySetOperation:
                result = "Invalid property set operation;";
                break;
            case AppProviderCallback.e_StringIDNotDefaultValue:
                result = " doesn't have a default property";
                break;
            case AppProviderCallback.e_StringIDUnableSetLanguage:
                result = "Unable to set language value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetNumPages:
                result = "Unable to set numPages value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetPlatformValue:
                result = "Unable to set platform value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetValidationsEnabledValue:
                result = "Unable to set validationsEnabled value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetValidationsValue:
                result = "Unable to set variation value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetVersion:
                result = "Unable to set version value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetReady:
                result = "Unable to set ready value!";
                break;
            // IDs 22 and 72 return identical text, so the message alone does not tell them apart.
            case AppProviderCallback.e_StringIDNumberOfOccur:
                result = "The element [%ls] has violated its allowable number of occurrences";
                break;
            case AppProviderCallback.e_StringIDUnableSetClassName:
                result = "Unable to set className value!";
                break;
            case AppProviderCallback.e_StringIDUnableSetLengthValue:
                result = "Unable to set length value!";
                break;
            // ID 25 uses %c, so it takes one character rather than a string, unlike the %ls
            // templates around it.
            case AppProviderCallback.e_StringIDUnsupportChar:
                result = "unsupported char '%c'";
                break;
            case AppProviderCallback.e_StringIDBadSuffix:
                result = "bad suffix on number";
                break;
            case AppProviderCallback.e_StringIDExpectedIdent:
                result = "expected identifier instead of '%ls'";
                break;
            // ID 28 has two %ls slots, filled in order: the expected text first, then the text
            // that was found.
            case AppProviderCallback.e_StringIDExpectedString:
                result = "expected '%ls' instead of '%ls'";
                break;
            case AppProviderCallback.e_StringIDInvalidateChar:
                result = "invalidate char '%c'";
                break;
            case AppProviderCallback.e_StringIDRedefinition:
                result = "'%ls' redefinition ";
                break;
            case AppProviderCallback.e_StringIDInvalidToken:
                result = "invalidate token '%ls'";
                break;
            case AppProviderCallback.e_StringIDInvalidExpression:
                result = "invalidate expression '%ls'";
                break;
            case AppProviderCallback.e_StringIDUndefineIdentifier:
                result = "undefined identifier '%ls'";
                break;
            case AppProviderCallback.e_StringIDInvalidateLeftValue:
                result = "invalidate left-value '%ls'";
                break;
            case AppProviderCallback.e_StringIDCompilerError:
                result = "compiler error";
                break;
            case AppProviderCallback.e_StringIDCannotModifyValue:
                result = "can't modify the '%ls' value";
                break;
            // ID 37 mixes argument types: %ls for the function name, then %d for the parameter
            // count, in that order.
            case AppProviderCallback.e_StringIDParametersError:
                result = "function '%ls' has not %d parameters";
                break;
            case AppProviderCallback.e_StringIDExpectedEndIf:
                result = "expected 'endif' instead of '%ls'";
                break;
            case AppProviderCallback.e_StringIDUnexpectedExpression:
                result = "unexpected expression '%ls'";
                break;
            case AppProviderCallback.e_StringIDConditionIsNull:
                result = "condition is nul";
                break;
            case AppProviderCallback.e_StringIDIllegalBreak:
                result = "illegal break";
                break;
            case AppProviderCallback.e_StringIDIllegalContinue:
                result = "illegal continue";
                break;
            case AppProviderCallback.e_StringIDExpectedOperator:
                result = "expected operator '%ls' instead of '%ls'";
                break;
            case AppProviderCallback.e_StringIDDivideZero:
                result = "divide by zero";
                break;
            case AppProviderCallback.e_StringIDCannotCovertToObject:
                result = "%ls.%ls can not covert to object";
                break;
            case AppProviderCallback.e_StringIDNotFoundContainer:
                result = "can not found container '%ls'";
                break;
            case AppProviderCallback.e_StringIDNotFoundProperty:
                result = "can not found property '%ls'";
                break;
            case AppProviderCallback.e_StringIDNotFoundMethod:
                result = "can not found method '%ls'";
                break;
            case AppProviderCallback.e_StringIDNotFoundConst:
                result = "can not found const '%ls'";
                break;
            case AppProviderCallback.e_StringIDNotAssignObject:
                result = "can not direct assign value to object";
                break;
            case AppProviderCallback.e_StringIDInvalidateInstruction:
                result = "invalidate instruction";
                break;
            case AppProviderCallback.e_StringIDExpectedNumber:
                result = "expected number instead of '%ls'";
                break;
            case AppProviderCallback.e_StringIDValidateOutOfArray:
                result = "validate access index '%ls' out of array";
                break;
            case AppProviderCallback.e_StringIDCannotAssign:
                result = "can not assign to %ls";
                break;
            case AppProviderCallback.e_StringIDNotFoundFunction:
                result = "can not found '%ls' function";
                break;
            case AppProviderCallback.e_StringIDIsNotArray:
                result = "'%ls' doesn't an array";
                break;
            case AppProviderCallback.e_StringIDOutOfArrayRange:
                result = "out of range of '%ls' array";
                break;
            case AppProviderCallback.e_StringIDNotSupportArrayCalculate:
                result = "'%ls' operator can not support array calculate";
                break;
            // ID 59 follows the same order as ID 37: the function name as %ls, then the argument
            // position as %d.
            case AppProviderCallback.e_StringIDArgumentNotArray:
                result = "'%ls' function's %d argument can not be array";
                break;
            case AppProviderCallback.e_StringIDArgumentExpectContainer:
                result = "'%ls' argument expected a container";
                break;
            // ID 61 has two %ls slots: the property name first, then the SOM expression it
            // appeared in.
            case AppProviderCallback.e_StringIDAccessProertyInNotObject:
                result = "an attempt was made to reference property '%ls' of a non-object in SOM expression %ls";
                break;
            case AppProviderCallback.e_StringIDFunctionBuildIn:
                result = "function '%ls' is buildin";
                break;
            // ID 63 only joins two %ls values with " : " between them.
            case AppProviderCallback.e_StringIDErrorMessage:
                result = "%ls : %ls";
                break;
            case AppProviderCallback.e_StringIDIndexValueOutOfBounds:
                result = "Index value is out of bounds";
                break;
            case AppProviderCallback.e_StringIDIncorrectNumberOfMethod:
                result = "Incorrect number of parameters calling method '%ls'";
                break;
            case AppProviderCallback.e_StringIDArgumentMismatch:
                result = "Argument mismatch in property or function argument";
                break;
            case AppProviderCallback.e_StringIDInvalidEnumerate:
                result = "Invalid enumerated value: %ls";
                break;
            case AppProviderCallback.e_StringIDInvalidAppend:
                result = "Invalid append operation: %ls cannot have a child element of %ls";
                break;
            case AppProviderCallback.e_StringIDSOMExpectedList:
                result = "SOM expression breaked list when single result was expected";
                break;
            case AppProviderCallback.e_StringIDNotHaveProperty:
                result = "'%ls' doesn't have property '%ls'";
                break;
            case AppProviderCallback.e_StringIDInvalidNodeType:
                result = "Invalid node type : '%ls'";
                break;
            case AppProviderCallback.e_StringIDViolateBoundary:
                result = "The element [%ls] has violated its allowable number of occurrences";
                break;
            // ID 73 is complete text with no placeholder.
            case AppProviderCallback.e_StringIDServerDeny:
                result = "Server does not permit";
                break;
            // IDs 74 to 80 run from Sunday to Saturday, so ID 74 + n gives day n counting Sunday
            // as 0. For example, 77 returns "Wednesday".
            case AppProviderCallback.e_StringIDWeekDaySun:
                result = "Sunday";
                break;
            case AppProviderCallback.e_StringIDWeekDayMon:
                result = "Monday";
                break;
            case AppProviderCallback.e_StringIDWeekDayTue:
                result = "Tuesday";
                break;
            case AppProviderCallback.e_StringIDWeekDayWed:
                result = "Wednesday";
                break;
            case AppProviderCallback.e_StringIDWeekDayThu:
                result = "Thursday";
                break;
            case AppProviderCallback.e_StringIDWeekDayFri:
                result = "Friday";
                break;
            case AppProviderCallback.e_StringIDWeekDaySat:
                result = "Saturday";
                break;
            // IDs 81 to 92 give month names in calendar order, so ID 80 + m is month m. For
            // example, 86 returns "June".
            case AppProviderCallback.e_StringIDMonthJan:
                result = "January";
                break;
            case AppProviderCallback.e_StringIDMonthFeb:
                result = "February";
                break;
            case AppProviderCallback.e_StringIDMonthMarch:
                result = "March";
                break;
            case AppProviderCallback.e_StringIDMonthApril:
                result = "April";
                break;
            case AppProviderCallback.e_StringIDMonthMay:
                result = "May";
                break;
            case AppProviderCallback.e_StringIDMonthJune:
                result = "June";
                break;
            case AppProviderCallback.e_StringIDMonthJuly:
                result = "July";
                break;
            case AppProviderCallback.e_StringIDMonthAug:
                result = "August";
                break;
            case AppProviderCallback.e_StringIDMonthSep:
                result = "September";
                break;
            case AppProviderCallback.e_StringIDMonthOct:
                result = "October";
                break;
            case AppProviderCallback.e_StringIDMonthNov:
                result = "November";
                break;
            case AppProviderCallback.e_StringIDMonthDec:
                result = "December";
                break;
            // ID 93 directly follows the month block and has no placeholder.
            case AppProviderCallback.e_StringIDToday:
                result = "Today";
                break;
            // ID 94 takes a %d count of the errors that were not reported.
            case AppProviderCallback.e_StringIDValidateLimit:
                result = "Message limit exceeded. Remaining %d validation errors not reported.";
                break;
            // IDs 95 and 97 each contain two %ls slots, while their error forms, 96 and 98,
            // contain one.
            case AppProviderCallback.e_StringIDValidateNullWarning:
                result = "%ls cannot be left blank. To ignore validations for %ls, click Ignore.";
                break;
            case AppProviderCallback.e_StringIDValidateNullError:
                result = "%ls cannot be left blank.";
                break;
            case AppProviderCallback.e_StringIDValidateWarning:
                result = "The value you entered for %ls is invalid. To ignore validations for %ls, click Ignore.";
                break;
            case AppProviderCallback.e_StringIDValidateError:
                result = "The value you entered for %ls is invalid.";
                break;
            case AppProviderCallback.e_StringIDValidateNumberError:
                result = "Illegal value:cannot assign '%ls' to %ls.";
                break;
            // ID 100 has three %ls slots: the language, then the context, then the script text.
            case AppProviderCallback.e_StringIDScriptFailedError:
                result = "Script failed(language is %ls;context is %ls) script=%ls ";
                break;
            case AppProviderCallback.e_StringIDScriptInvalidValue:
                result = "Error:Invalid enumerated value:%ls";
                break;
            case AppProviderCallback.e_StringIDSubmitValidateNullError:
                result = "At least one required field was empty.Please fill in the required fields(highlighted) before continuing.";
                break;
            // ID 103 has two %ls slots: the rejected value first, then the barcode type.
            case AppProviderCallback.e_StringIDInvalidBarcodeValue:
                result = "Invalid Barcode Value: %ls is an invalid value for barcodes of type %ls.";
                break;
            case AppProviderCallback.e_StringIDScriptArgumentMismatch:
                result = "Error:Argument mismatch in property or function argument.";
                break;
            // IDs with no case of their own, such as 0 or 105, return an empty string.
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * The body is empty and does not call super.release(), so the base class's forward to
     * XFAModuleJNI is not reached.
     */
    @Override
    public void release() {

    }

}
