/*
 * Data-access object for SearchFolderCache rows: matches accepts only table specs that are
 * SearchFolderCache instances, and newEntity supplies a fresh, empty entity.
 */
package com.fx.app.searchfactory;

import com.fx.app.db.EntityDao;
import com.fx.app.db.TableSpec;
import com.fx.app.searchcache.SearchFolderCache;

public class SearchFolderCacheFactory extends EntityDao<SearchFolderCache> {
	@Override
	public boolean matches(TableSpec tableSpec) {
		if (tableSpec instanceof SearchFolderCache) {
			return true;
		}
		return false;
	}

	@Override
	protected SearchFolderCache newEntity() {
		return new SearchFolderCache();
	}
}
