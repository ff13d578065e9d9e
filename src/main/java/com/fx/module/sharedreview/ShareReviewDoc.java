/*
 * Holds one shared-review document's title, path, token, URL, status and edit flags, together with
 * its annotation entries; hasEntry looks up an entry by unique id.
 */
package com.fx.module.sharedreview;

import com.fx.module.cpdf.jscore.AnnotationInfo;

import java.util.ArrayList;

public class ShareReviewDoc {

	private ArrayList<AnnotationInfo> jsObjects = new ArrayList<AnnotationInfo>();
	String title;
	String path;
	String token;
	String url;

	int status;
	
	boolean canEdit;
	boolean readOnly;

	/** callback */
	interface ShareReviewDocListener {
		void onSelected(boolean isChecked);

		void setHasChanges(boolean hasChanges);
	}

	ReviewXmlHelper owner;
	ShareReviewDocListener listener;

	/**
	 * Linear scan comparing each entry's uniqueId to the argument; an entry with a null uniqueId
	 * throws NullPointerException.
	 */
	final boolean hasEntry(String entryId) {
		for (AnnotationInfo obj : jsObjects) {
			if (obj.uniqueId.equals(entryId))
				return true;
		}
		return false;
	}
}
