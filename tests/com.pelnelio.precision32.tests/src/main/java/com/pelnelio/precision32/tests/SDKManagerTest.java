/*
 * Checks the current SDK and its history of earlier SDKs, which are kept in the plug-in's
 * preference store and in the SI32_PATH path variable. Each setCurrentSDKPath puts the previous
 * SDK at the front of the history, keeps at most five entries, and takes the new current SDK out
 * of the history if it is listed there. The second test writes the preferences directly and clears
 * the static currentSDK field, so the next read loads everything again from the store and drops
 * entries whose folder does not exist.
 */
package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertEquals;

import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;
import com.pelnelio.precision32.project.ui.SDKManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The current SDK and its history. */
public class SDKManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String sdk(String name) throws Exception {
		return folder.newFolder(name).getAbsolutePath();
	}

	private static List<String> history() {
		return new ArrayList<String>(SDKManager.getHistory());
	}

	@Test
	public void previousSDKGoesToTheFrontOfAHistoryOfAtMostFive() throws Exception {
		SDKManager.setCurrentSDKPath(sdk("first"));
		// Clearing after first empties whatever earlier tests and the switch to first left in the
		// history.
		SDKManager.clearHistory();
		assertEquals(Arrays.asList(), history());
		List<String> sdks = new ArrayList<String>();
		for (int i = 1; i <= 7; i++) {
			sdks.add(sdk("sdk" + i));
			SDKManager.setCurrentSDKPath(sdks.get(i - 1));
		}
		assertEquals(sdks.get(6), SDKManager.getCurrentSDKPath());
		// Seven switches leave sdk7 current, and the five before it, newest first, as history;
		// sdk1 falls off as the sixth.
		assertEquals(Arrays.asList(sdks.get(5), sdks.get(4), sdks.get(3), sdks.get(2), sdks.get(1)), history());
		// Picking an entry makes it current and takes it out of the history.
		SDKManager.setCurrentSDKPath(sdks.get(3));
		// Picking sdk4 removes it from the history and pushes sdk7 to the front: sdk7, sdk6, sdk5,
		// sdk3.
		assertEquals(Arrays.asList(sdks.get(6), sdks.get(5), sdks.get(4), sdks.get(2)), history());
		// The SI32_PATH path variable follows the current SDK.
		assertEquals(sdks.get(3), new File(ResourcesPlugin.getWorkspace().getPathVariableManager()
				.getURIValue("SI32_PATH")).getPath());
		SDKManager.clearHistory();
		assertEquals(Arrays.asList(), history());
		// An empty history is stored as the empty string.
		assertEquals("", ProjectUIPlugin.getDefault().getPreferenceStore().getString("SDKHistory"));
	}

	@Test
	public void historyEntriesWhoseFolderIsGoneAreDroppedOnLoad() throws Exception {
		String kept = sdk("kept");
		String gone = new File(folder.getRoot(), "gone").getPath();
		IPreferenceStore store = ProjectUIPlugin.getDefault().getPreferenceStore();
		// Entries are stored separated by semicolons; the gone folder is never created.
		store.setValue("SDKHistory", gone + ";" + kept);
		store.setValue(SDKManager.CURRENT_SDK_PATH, sdk("current"));
		// Forget what is loaded, as a new start of the workbench would.
		Field current = SDKManager.class.getDeclaredField("currentSDK");
		current.setAccessible(true);
		current.set(null, null);
		// This read reloads the current SDK and the history from the store.
		assertEquals(store.getString(SDKManager.CURRENT_SDK_PATH), SDKManager.getCurrentSDKPath());
		assertEquals(Arrays.asList(kept), history());
		// The pruned list is written back to the store.
		assertEquals(kept, store.getString("SDKHistory"));
	}
}
