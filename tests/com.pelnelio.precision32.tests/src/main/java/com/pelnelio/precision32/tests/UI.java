package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** Drives the running workbench as a user would. */
final class UI {
	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	static Shell shell() {
		// getActiveWorkbenchWindow gives null when no window is active, and getShell then throws
		// NullPointerException.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Runs the event loop until the condition holds, for at most 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 20000 ms is 20 s, measured from the first call.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// readAndDispatch gives false when no event is waiting. The 20 ms sleep keeps the loop
			// from spinning.
			if (!display().readAndDispatch())
				Thread.sleep(20);
		}
	}

	/**
	 * Closes the next dialogs to open, up to count, and gives each one as "WindowClass title: labels".
	 */
	static List<String> closeDialogs(final int count) {
		final List<String> closed = new ArrayList<String>();
		// Polls every 100 ms on the UI thread until count dialogs are closed. The list returns at
		// once and fills later, so callers wait on its size.
		display().timerExec(100, new Runnable() {
			public void run() {
				for (Shell dialog : display().getShells())
					if (dialog != shell() && dialog.isVisible() && closed.size() < count) {
						// JFace windows set themselves as their shell's data. A shell without data
						// throws NullPointerException here.
						closed.add(dialog.getData().getClass().getSimpleName() + " " + dialog.getText() + ":"
								+ texts(dialog));
						dialog.close();
					}
				if (closed.size() < count)
					display().timerExec(100, this);
			}
		});
		return closed;
	}

	/**
	 * Depth first, each label's text prefixed by a space. Empty labels are skipped.
	 */
	private static String texts(Composite parent) {
		String texts = "";
		for (Control child : parent.getChildren()) {
			if (child instanceof Label && !((Label) child).getText().isEmpty())
				texts += " " + ((Label) child).getText();
			if (child instanceof Composite)
				texts += texts((Composite) child);
		}
		return texts;
	}

	/** The first control of this type under parent, with this text when one is given. */
	static <T extends Control> T find(Control parent, Class<T> type, String text) {
		// Depth first, parent before children. With a text given, any control that is not a Button
		// is cast to Label, so other types throw ClassCastException.
		if (type.isInstance(parent) && (text == null || text.equals(parent instanceof Button ? ((Button) parent).getText()
				: ((Label) parent).getText())))
			return type.cast(parent);
		if (parent instanceof Composite)
			for (Control child : ((Composite) parent).getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks a button, or toggles a check box or radio button to the given state. */
	static void click(Button button, boolean selected) {
		// setSelection sends no Selection event, so one is sent by hand.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Makes the desktop's program for PDF and text files (and so for web pages) one that writes the
	 * file it is given to the returned file. XDG_DATA_HOME and XDG_CONFIG_HOME point into target.
	 */
	static File desktopViewer() throws IOException {
		// XDG_CONFIG_HOME must be set; new File(null) throws NullPointerException.
		File xdg = new File(System.getenv("XDG_CONFIG_HOME"));
		File opened = new File(xdg, "opened.txt");
		File viewer = new File(xdg, "viewer.sh");
		new File(xdg, "applications").mkdirs();
		// Deleted so that a path written in an earlier test is never read.
		opened.delete();
		write(viewer, "#!/bin/sh\necho \"$1\" > " + opened + "\n");
		viewer.setExecutable(true);
		write(new File(xdg, "applications/viewer.desktop"), "[Desktop Entry]\nType=Application\nName=Viewer\nExec="
				+ viewer + " %u\nMimeType=application/pdf;text/plain;\n");
		// mimeapps.list makes the viewer the default for PDF and plain text.
		write(new File(xdg, "mimeapps.list"),
				"[Default Applications]\napplication/pdf=viewer.desktop\ntext/plain=viewer.desktop\n");
		return opened;
	}

	/** Waits for the desktop's program to be given a file, and gives that file's path. */
	static String opened(final File opened) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Non-empty once the script has written the path it was given.
				return opened.length() > 0;
			}
		});
		// trim drops the newline that echo adds.
		return new String(Files.readAllBytes(opened.toPath())).trim();
	}

	static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** Makes a project folder whose .project names the project. */
	static File project(File parent, String name) throws IOException {
		File folder = new File(parent, name);
		folder.mkdirs();
		// The name is the only thing given in .project, so the imported project takes this name.
		write(new File(folder, ".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>" + name
				+ "</name></projectDescription>\n");
		return folder;
	}
}
