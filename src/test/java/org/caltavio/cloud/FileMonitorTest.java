/*
 * Drives FileMonitor on a temporary folder. Several changes to one path merge to one line relative
 * to the root, and nothing is queued after stopWatching.
 */
package org.caltavio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileMonitorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void append(File f) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f, true)) {
			o.write('x');
		}
	}

	@Test
	public void queuesOneEventPerPathRelativeToTheRootWhileWatching() throws Exception {
		File root = tmp.getRoot();
		File sub = tmp.newFolder("sub");
		// toString strips this many characters, so root/a.txt is reported as "/a.txt".
		FileMonitor.baseLen = root.getPath().length();
		FileMonitor monitor = new FileMonitor();
		monitor.Add(root.getPath());
		monitor.Add(sub.getPath());
		monitor.Add(root.getPath());
		monitor.startWatching();

		File a = new File(root, "a.txt");
		for (int i = 0; i < 3; i++)
			append(a);
		append(new File(sub, "c.txt"));
		Files.delete(a.toPath());
		// Waits past BURST_DELAY (500 ms) so every event of the burst is queued.
		Thread.sleep(1000);
		monitor.MergeEvent();
		List<String> lines = new ArrayList<>();
		for (FileMonitor.FileMonitorFileItem e = monitor.PopEvent(); e != null; e = monitor.PopEvent())
			lines.add(e.toString());
		// Sorted because the two folders' observers need not report in a set order.
		lines.sort(null);
		assertEquals(Arrays.asList("/a.txt", "/sub/c.txt"), lines);

		monitor.stopWatching();
		append(new File(sub, "d.txt"));
		// 700 ms also exceeds BURST_DELAY, so any event would have arrived.
		Thread.sleep(700);
		assertNull(monitor.PopEvent());
	}
}
