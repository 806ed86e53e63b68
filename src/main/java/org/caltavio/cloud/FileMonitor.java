package org.caltavio.cloud;

import android.os.FileObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the folders the desktop client has listed and queues their changes; a burst of changes
 * is handed to MountService.fileMonitorEvent() once it has been quiet for BURST_DELAY ms.
 */
public class FileMonitor {
	public static final int MASK = FileObserver.CREATE | FileObserver.DELETE | FileObserver.MODIFY |
			FileObserver.MOVED_FROM | FileObserver.MOVED_TO;
	public static final long BURST_DELAY = 500;
	// Length of the shared root path (set by MountService.initRootPath)
	public static int baseLen = 0;

	public boolean start = false;
	private final ArrayList<FolderObserver> observers = new ArrayList<>();
	private final ArrayList<FileMonitorFileItem> events = new ArrayList<>();
	private volatile long eventIndex = 0;
	private Timer timer = null;

	public static class FileMonitorFileItem {
		public final String path;
		public final int event;

		public FileMonitorFileItem(String path, int event) {
			this.path = path;
			this.event = event;
		}
		// The line sent to the client: the path relative to the shared root
		@Override
		public String toString() {
			return path.substring(Math.min(baseLen, path.length()));
		}
	}

	private class FolderObserver extends FileObserver {
		final String folder;

		FolderObserver(String folder) {
			super(folder, MASK);
			this.folder = folder;
		}
		@Override
		public void onEvent(int event, String path) {
			if((event & MASK) == 0) return;
			PushEvent(new FileMonitorFileItem(path == null ? folder : folder + "/" + path, event & MASK));
		}
	}

	public synchronized void Add(String folder) {
		for(FolderObserver o : observers) {
			if(o.folder.equals(folder)) return;
		}
		FolderObserver o = new FolderObserver(folder);
		observers.add(o);
		if(start) o.startWatching();
	}
	public synchronized void startWatching() {
		start = true;
		for(FolderObserver o : observers) o.startWatching();
	}
	public synchronized void stopWatching() {
		start = false;
		for(FolderObserver o : observers) o.stopWatching();
	}
	public synchronized void StopAndClearAll() {
		for(FolderObserver o : observers) o.stopWatching();
		observers.clear();
		ClearEvent();
	}

	private void PushEvent(FileMonitorFileItem item) {
		final long index;
		synchronized(events) {
			events.add(item);
			index = ++eventIndex;
			if(timer == null) timer = new Timer(true);
		}
		// Only the last event of a burst hands the queue over
		timer.schedule(new TimerTask() {
			public void run() {
				if(index == eventIndex) MountService.fileMonitorEvent();
			}
		}, BURST_DELAY);
	}
	public void ClearEvent() {
		synchronized(events) {
			events.clear();
		}
	}
	// Leaves one event per path, in the order the paths first changed
	public void MergeEvent() {
		synchronized(events) {
			LinkedHashMap<String, FileMonitorFileItem> merged = new LinkedHashMap<>();
			for(FileMonitorFileItem item : events) merged.put(item.path, item);
			events.clear();
			events.addAll(merged.values());
		}
	}
	public FileMonitorFileItem PopEvent() {
		synchronized(events) {
			return events.isEmpty() ? null : events.remove(0);
		}
	}
}
