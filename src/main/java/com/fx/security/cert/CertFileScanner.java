/*
 * Walks the storage volume paths from StoragePaths breadth-first on a background thread. It posts
 * each visible file ending in .pfx or .p12, and .cer unless excluded, to a Handler as message 17,
 * then sends message 18 when the walk ends. init must be called before start, because run returns
 * at once when no handler is set. cancel sets a flag that is checked before each entry, and a
 * cancelled run exits without sending message 18.
 */
package com.fx.security.cert;

import android.os.Handler;

import app.document.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CertFileScanner implements Runnable {
	
	private Handler handler;
	private boolean cancelled;
	private boolean excludeCer;
	
	/**
	 * Matching ignores case through Locale.ROOT, so "KEY.PFX" matches. A .cer file counts only
	 * while excludeCer is false.
	 */
	private boolean isCertificateFile(String fileName) {
		if (fileName.toLowerCase(Locale.ROOT).endsWith(".pfx")) {
			return true;
		}
		if (fileName.toLowerCase(Locale.ROOT).endsWith(".p12")) {
			return true;
		}
		if (excludeCer || !fileName.toLowerCase(Locale.ROOT).endsWith(".cer")) {
			return false;
		}
		return true;
	}
	
	private Thread thread;

	public void start() {
		thread = new Thread(this, "CertFileScanner");
		thread.start();
	}

	public boolean isRunning() {
		return thread != null && thread.isAlive();
	}

	/**
	 * Resets the cancel flag, so a scanner cancelled earlier can run again. Call this before
	 * start.
	 */
	public void init(Handler handler, boolean excludeCer) {
		this.handler = handler;
		this.cancelled = false;
		this.excludeCer = excludeCer;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (handler == null)
			return;
		
		List<File> folders = new ArrayList<File>();
		
		// Roots that are plain files are tested directly, while root directories seed the folder
		// queue.
		List<String> roots = StoragePaths.getStorageVolumes();
		if (roots != null) {
			for (int i = 0; i < roots.size(); i++) {
				if (cancelled) {
					return;
				}
				File f = new File(roots.get(i));
				if (f.isDirectory() && !f.isHidden()) {
					folders.add(f);
				} else if (f.isFile() && !f.isHidden()) {
					if (cancelled){
						return;
					}
					// 17: a certificate file was found
					if (isCertificateFile(f.getName()))
						handler.obtainMessage(17, f).sendToTarget();
				}
			}
		}
		
		// search files
		while (folders.size() > 0) {
			if (cancelled)
				return;
			
			// Taking folders from the front of the list makes the walk breadth-first: a root's
			// children are visited before its grandchildren.
			File f = folders.remove(0);
			File[] files = f.listFiles();
			// listFiles returns null for a folder that cannot be read, and such a folder is
			// skipped.
			if (files == null) {
				continue;
			}
			for (int i = 0; i < files.length; i++) {
				if (cancelled){
					return;
				}
				// Hidden directories are never queued, so their whole subtree is skipped.
				if (files[i].isDirectory() && !files[i].isHidden()) {
					folders.add(files[i]);
				} else if (files[i].isFile() && !files[i].isHidden()) {
					if (cancelled)
						return;
					if (isCertificateFile(files[i].getName()))
						handler.obtainMessage(17, files[i]).sendToTarget();
				}
			}
		}
		// 18: the search has finished
		handler.obtainMessage(18).sendToTarget();
	}
}
