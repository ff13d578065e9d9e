/*
 * Plain data for one tracker entry: kind, name, path and review id.
 */
package app.dornenix;

public class TrackerItem {

	public int kind;
	public String name;
	public String path;
	public String reviewId;

}
