/*
 * Java end of a native callback object with a director link. The no-argument constructor creates
 * the native object and connects it to this instance, letting native code call refresh and release
 * here. Two methods switch ownership between the sides.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.RectF;

public class PSICallback {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	public PSICallback(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(PSICallback obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Owning memory makes this throw, since the native destructor is not public. The flag is
	 * cleared first, so a second call only zeroes the pointer.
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

	public void refresh(PSI handlerID, RectF clip) {
		PSIModuleJNI.PSICallback_refresh(swigCPtr, this, PSI.getCPtr(handlerID), handlerID, RectF.getCPtr(clip), clip);
	}

	public void release() {
		PSIModuleJNI.PSICallback_release(swigCPtr, this);
	}

	/**
	 * Ownership is dropped first, so the delete call below does not throw.
	 */
	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		PSIModuleJNI.PSICallback_change_ownership(this, swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		PSIModuleJNI.PSICallback_change_ownership(this, swigCPtr, true);
	}

	public PSICallback() {
		this(PSIModuleJNI.new_PSICallback(), true);
		PSIModuleJNI.PSICallback_director_connect(this, swigCPtr, swigCMemOwn, false);
	}
}
