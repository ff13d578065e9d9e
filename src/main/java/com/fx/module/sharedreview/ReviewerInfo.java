/*
 * Plain holder for one reviewer's fields; isPublisher selects the row's identity label.
 */
package com.fx.module.sharedreview;

public class ReviewerInfo {
	public String email;
	public String name;
	public String duty;
	public String history;
	public boolean isPublisher = false;
}
