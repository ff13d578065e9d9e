/*
 * Describes a single-column table named SearchFolderCache that holds VARCHAR paths. Each instance
 * points its inherited name and columns fields at the shared static spec, and path holds a row's
 * value.
 */
package com.fx.app.searchcache;

import app.database.KeyValue;
import com.fx.app.db.TableSpec;

import java.util.ArrayList;

public class SearchFolderCache extends TableSpec {
	static String TABLE_NAME = "SearchFolderCache";

	static ArrayList<KeyValue> COLUMNS = new ArrayList<KeyValue>();
	static {
		COLUMNS.add(new KeyValue("path", "VARCHAR"));
	}
	
	public String path;
	
	public SearchFolderCache() {
		name = TABLE_NAME;
		columns = COLUMNS;
	}
}
