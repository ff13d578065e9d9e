/*
 * Chooses a document loader from an ordered list. findHandler returns the first loader in list
 * order that no history entry already uses and whose canHandle accepts the path, so list position
 * sets priority.
 */
package com.fx.app.handlers;

import com.fx.app.read.ReaderDocManager;
import com.fx.data.BaseFileReader;

import java.util.ArrayList;

public class HandlerChain {
	ArrayList<DocLoader> handlers = new ArrayList<DocLoader>();

	boolean contains(DocLoader handler,
			ArrayList<ReaderDocManager.DocHistoryEntry> list) {
		// A null history excludes no loader. Entries are compared by identity, not by equals.
		if (list == null)
			return false;
		for (ReaderDocManager.DocHistoryEntry entry : list) {
			if (handler == entry.docLoader)
				return true;
		}
		return false;
	}

	public DocLoader findHandler(String path, BaseFileReader lastReader,
			ArrayList<ReaderDocManager.DocHistoryEntry> history) {
		for (int i = 0; i < handlers.size(); i++) {
			DocLoader loader = handlers.get(i);
			if (contains(loader, history)) {
				continue;
			}
			if (loader.canHandle(path, lastReader))
				return handlers.get(i);
		}
		return null;
	}

	/**
	 * A non-null index must lie between 0 and the list size, or ArrayList.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addHandler(DocLoader loader, Integer index) {
		if (index != null)
			handlers.add(index.intValue(), loader);
		else
			handlers.add(loader);
	}

}
