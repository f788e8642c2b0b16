/*
 * Checks that a project folder path written into the projects request file under the workspace
 * metadata gets imported in place and opened, and that a second request for the same folder
 * refreshes the project. request writes one path, moves the file into place, then polls done until
 * it holds, so each condition also requires the request file to be gone, which shows it was read.
 */
package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Requests that AppBuilder leaves in the workspace metadata. */
public class AppBuilderPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Path of the request file: workspace root, then .metadata/.precision32/projects.
	 */
	private final File requests = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".metadata")
			.append(".precision32").append("projects").toFile();

	private void request(File projectFolder, Callable<Boolean> done) throws Exception {
		// Written aside and moved in, so the listener never reads half a file.
		File written = new File(requests.getParentFile(), "projects.new");
		FileWriter writer = new FileWriter(written);
		// One absolute path per line, ending with a line break.
		writer.write(projectFolder.getAbsolutePath() + "\n");
		writer.close();
		written.renameTo(requests);
		UI.waitFor(done);
	}

	@Test
	public void projectsRequestImportsThenRefreshesTheProject() throws Exception {
		final File projectFolder = UI.project(folder.getRoot(), "requested");
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("requested");
		request(projectFolder, new Callable<Boolean>() {
			public Boolean call() {
				// Done once the request file is consumed and the project is open.
				return !requests.exists() && project.isOpen();
			}
		});
		// The location is the original folder, so the import was in place, not a copy.
		assertEquals(projectFolder.getAbsolutePath(), project.getLocation().toOSString());

		// The file is made outside the workspace, so project.getFile only sees it after a refresh,
		// which the second request must cause.
		new File(projectFolder, "main.c").createNewFile();
		request(projectFolder, new Callable<Boolean>() {
			public Boolean call() {
				return !requests.exists() && project.getFile("main.c").exists();
			}
		});
	}
}
