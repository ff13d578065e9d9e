/*
 * Java peer for a native app-provider callback object, tracked by a pointer and an ownership flag.
 * Each callback method forwards to XFAModuleJNI with that pointer and this object, converting
 * native results along the way: a zero pointer from downLoadUrl becomes null, and showFileDialog's
 * result is wrapped as an owned WStringArray. The no-argument constructor creates the native
 * object and then connects this Java object to it, and subclasses such as XFAAppProvider reach
 * that constructor implicitly. Ownership can be handed over with swigReleaseOwnership and
 * swigTakeOwnership. The int constants list the IDs for app info, beeps, message boxes and
 * strings.
 */
package com.zaltero.sdk.addon.xfa;

import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

public class AppProviderCallback {
	/**
	 * Address of the native object, where 0 means there is none. getCPtr also returns 0 for a null
	 * reference.
	 */
	private transient long swigCPtr;
	/**
	 * True while this Java object is responsible for the native object. It is protected so
	 * subclasses can read and change it.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Wraps an existing pointer without connecting it, unlike the no-argument constructor.
	 */
	public AppProviderCallback(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(AppProviderCallback obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * When the object is owned, the flag is cleared and an exception is thrown before the pointer
	 * is zeroed. A repeat call then finds the flag false and only zeroes the pointer. When the
	 * object is not owned, the pointer is simply zeroed.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				throw new UnsupportedOperationException("C++ destructor does not have public access");
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Each default implementation below forwards to the native object. XFAAppProvider overrides
	 * all ten of them.
	 */
	public void beep(int eType ) {
		XFAModuleJNI.AppProviderCallback_beep(swigCPtr, this, eType );
	}

	/**
	 * A zero result maps to null. Any other result is wrapped with false, so the returned reader
	 * does not own the native object.
	 */
	public FileReaderCallback downLoadUrl(String bstrURL ) {
		long cPtr = XFAModuleJNI.AppProviderCallback_downLoadUrl(swigCPtr, this, bstrURL );
		return (cPtr == 0) ? null : new FileReaderCallback(cPtr, false);
	}

	public String getAppInfo(int ePropID ) {
		return XFAModuleJNI.AppProviderCallback_getAppInfo(swigCPtr, this, ePropID );
	}

	public String loadString(int eStringID ) {
		return XFAModuleJNI.AppProviderCallback_loadString(swigCPtr, this, eStringID );
	}

	public int msgBox(String bstrMessage, String bstrTitle, int eIcon, int eType ) {
		return XFAModuleJNI.AppProviderCallback_msgBox(swigCPtr, this, bstrMessage, bstrTitle, eIcon, eType );
	}

	public String postRequestURL(String bstrURL, String bstrData, String bstrContentType, String bstrEncode, String bstrHeader ) {
		return XFAModuleJNI.AppProviderCallback_postRequestURL(swigCPtr, this, bstrURL, bstrData, bstrContentType, bstrEncode, bstrHeader );
	}

	public boolean putRequestURL(String bstrURL, String bstrData, String bstrEncode ) {
		return XFAModuleJNI.AppProviderCallback_putRequestURL(swigCPtr, this, bstrURL, bstrData, bstrEncode );
	}

	public void release() {
		XFAModuleJNI.AppProviderCallback_release(swigCPtr, this);
	}

	public String response(String bstrMessage, String bstrTitle, String bstrPathname, boolean bSave ) {
		return XFAModuleJNI.AppProviderCallback_response(swigCPtr, this, bstrMessage, bstrTitle, bstrPathname, bSave );
	}

	public WStringArray showFileDialog(String bstrCaption, String bstrInitialPathname, boolean bCreateFile ) {
		// The result is wrapped with true, so the returned array owns its native object.
		return new WStringArray(XFAModuleJNI.AppProviderCallback_showFileDialog(swigCPtr, this, bstrCaption, bstrInitialPathname, bCreateFile ), true);
	}

	/**
	 * Ownership is cleared first so that delete takes the branch that only zeroes the pointer
	 * instead of throwing.
	 */
	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	/**
	 * Clears the Java flag and tells the native side, along with the pointer, that Java no longer
	 * owns the object. swigTakeOwnership below does the reverse, passing true.
	 */
	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		XFAModuleJNI.AppProviderCallback_change_ownership(this, swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		XFAModuleJNI.AppProviderCallback_change_ownership(this, swigCPtr, true);
	}

	/**
	 * Creates a native object owned by Java, then passes this object, its pointer and its
	 * ownership flag to director_connect.
	 */
	public AppProviderCallback() {
		this(XFAModuleJNI.new_AppProviderCallback(), true);
		XFAModuleJNI.AppProviderCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
	}

	/**
	 * The constants are declared in alphabetical order, not numeric order, so e_AppInfoVersion is
	 * 0 while e_AppInfoLanguage is 1. Button-type values run 0 to 3, separately from the
	 * pressed-button IDs, which run 1 to 4. String IDs span 1 to 104.
	 */
	public static final int
	e_AppInfoLanguage = 1,
	e_AppInfoName = 4,
	e_AppInfoPlatform = 2,
	e_AppInfoType = 5,
	e_AppInfoVariation = 3,
	e_AppInfoVersion = 0,
	e_BeepTypeDefault = 4,
	e_BeepTypeError = 0,
	e_BeepTypeQuestion = 2,
	e_BeepTypeStatus = 3,
	e_BeepTypeWarning = 1,
	e_MsgBoxIconError = 0,
	e_MsgBoxIconQuestion = 2,
	e_MsgBoxIconStatus = 3,
	e_MsgBoxIconWarning = 1,
	e_MsgBtnIDCancel = 2,
	e_MsgBtnIDNo = 3,
	e_MsgBtnIDOK = 1,
	e_MsgBtnIDYes = 4,
	e_MsgBtnTypeOK = 0,
	e_MsgBtnTypeOKCancel = 1,
	e_MsgBtnTypeYesNo = 2,
	e_MsgBtnTypeYesNoCancel = 3,
	e_StringIDAccessProertyInNotObject = 61,
	e_StringIDAppName = 5,
	e_StringIDArgumentExpectContainer = 60,
	e_StringIDArgumentMismatch = 66,
	e_StringIDArgumentNotArray = 59,
	e_StringIDBadSuffix = 26,
	e_StringIDCalcOverride = 2,
	e_StringIDCannotAssign = 54,
	e_StringIDCannotCovertToObject = 45,
	e_StringIDCannotModifyValue = 36,
	e_StringIDCompilerError = 35,
	e_StringIDConditionIsNull = 40,
	e_StringIDDivideZero = 44,
	e_StringIDErrorMessage = 63,
	e_StringIDExpectedEndIf = 38,
	e_StringIDExpectedIdent = 27,
	e_StringIDExpectedNumber = 52,
	e_StringIDExpectedOperator = 43,
	e_StringIDExpectedString = 28,
	e_StringIDFunctionBuildIn = 62,
	e_StringIDIllegalBreak = 41,
	e_StringIDIllegalContinue = 42,
	e_StringIDImageFilter = 6,
	e_StringIDIncorrectNumberOfMethod = 65,
	e_StringIDIndexValueOutOfBounds = 64,
	e_StringIDInvalidAppend = 68,
	e_StringIDInvalidBarcodeValue = 103,
	e_StringIDInvalidEnumValue = 10,
	e_StringIDInvalidEnumerate = 67,
	e_StringIDInvalidExpression = 32,
	e_StringIDInvalidNodeType = 71,
	e_StringIDInvalidPropertySetOperation = 13,
	e_StringIDInvalidToken = 31,
	e_StringIDInvalidateChar = 29,
	e_StringIDInvalidateInstruction = 51,
	e_StringIDInvalidateLeftValue = 34,
	e_StringIDIsNotArray = 56,
	e_StringIDModifyField = 3,
	e_StringIDMonthApril = 84,
	e_StringIDMonthAug = 88,
	e_StringIDMonthDec = 92,
	e_StringIDMonthFeb = 82,
	e_StringIDMonthJan = 81,
	e_StringIDMonthJuly = 87,
	e_StringIDMonthJune = 86,
	e_StringIDMonthMarch = 83,
	e_StringIDMonthMay = 85,
	e_StringIDMonthNov = 91,
	e_StringIDMonthOct = 90,
	e_StringIDMonthSep = 89,
	e_StringIDNotAssignObject = 50,
	e_StringIDNotDefaultValue = 14,
	e_StringIDNotFoundConst = 49,
	e_StringIDNotFoundContainer = 46,
	e_StringIDNotFoundFunction = 55,
	e_StringIDNotFoundMethod = 48,
	e_StringIDNotFoundProperty = 47,
	e_StringIDNotHaveProperty = 70,
	e_StringIDNotModifyField = 4,
	e_StringIDNotSupportArrayCalculate = 58,
	e_StringIDNumberOfOccur = 22,
	e_StringIDOutOfArrayRange = 57,
	e_StringIDParametersError = 37,
	e_StringIDRedefinition = 30,
	e_StringIDSOMExpectedList = 69,
	e_StringIDScriptArgumentMismatch = 104,
	e_StringIDScriptFailedError = 100,
	e_StringIDScriptInvalidValue = 101,
	e_StringIDServerDeny = 73,
	e_StringIDSubmitValidateNullError = 102,
	e_StringIDToday = 93,
	e_StringIDUnableSetClassName = 23,
	e_StringIDUnableSetLanguage = 15,
	e_StringIDUnableSetLengthValue = 24,
	e_StringIDUnableSetNumPages = 16,
	e_StringIDUnableSetPlatformValue = 17,
	e_StringIDUnableSetReady = 21,
	e_StringIDUnableSetValidationsEnabledValue = 18,
	e_StringIDUnableSetValidationsValue = 19,
	e_StringIDUnableSetVersion = 20,
	e_StringIDUnableToSet = 8,
	e_StringIDUndefineIdentifier = 33,
	e_StringIDUnexpectedExpression = 39,
	e_StringIDUnknownCaught = 7,
	e_StringIDUnsupportChar = 25,
	e_StringIDUnsupportMethod = 11,
	e_StringIDUnsupportProperty = 12,
	e_StringIDValidateError = 98,
	e_StringIDValidateFailed = 1,
	e_StringIDValidateLimit = 94,
	e_StringIDValidateNullError = 96,
	e_StringIDValidateNullWarning = 95,
	e_StringIDValidateNumberError = 99,
	e_StringIDValidateOutOfArray = 53,
	e_StringIDValidateWarning = 97,
	e_StringIDValueExcalmatory = 9,
	e_StringIDViolateBoundary = 72,
	e_StringIDWeekDayFri = 79,
	e_StringIDWeekDayMon = 75,
	e_StringIDWeekDaySat = 80,
	e_StringIDWeekDaySun = 74,
	e_StringIDWeekDayThu = 78,
	e_StringIDWeekDayTue = 76,
	e_StringIDWeekDayWed = 77;

}
