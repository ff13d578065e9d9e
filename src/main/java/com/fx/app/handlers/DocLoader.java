/*
 * Contract for a document loader: canHandle tests a path against the current reader, handle
 * delivers its outcome through a typed callback, and applyRange receives an old and a new history
 * entry.
 */
package com.fx.app.handlers;

import com.fx.app.read.ReaderDocManager;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.ResultCallback;

public interface DocLoader {
	boolean canHandle(String path, BaseFileReader reader);

	void handle(String path, BaseFileReader oldReader,
			ResultCallback<BaseFileReader, BaseFileWriter, String> callback);

	void applyRange(ReaderDocManager.DocHistoryEntry oldEntry,
			ReaderDocManager.DocHistoryEntry newEntry,
			ResultCallback<Void, Void, Void> callback);
}
