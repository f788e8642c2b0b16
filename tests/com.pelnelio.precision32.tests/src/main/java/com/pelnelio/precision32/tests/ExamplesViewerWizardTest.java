/*
 * Opens the examples import wizard from the workbench's import wizard registry on a temporary SDK,
 * whose Examples folder holds category folders of project folders. Tests then drive the tree the
 * way a click would, by sending Expand and Selection events themselves, and check in-place import,
 * copying, the skipping of projects already in the workspace and of Library folders, View Readme,
 * and an SDK with no examples. openWizard sets the shared dialog and tree fields, so it must run
 * before item, check or press.
 */
package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnelio.precision32.project.ui.SDKManager;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The examples import wizard, opened as the workbench opens it. */
public class ExamplesViewerWizardTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final IWorkspace workspace = ResourcesPlugin.getWorkspace();
	private WizardDialog dialog;
	private Tree tree;

	/** An SDK whose Examples hold one category with two projects, and the wizard open on it. */
	private File[] open(String a, String b) throws Exception {
		// The tree's top level is the category folder, and its children are that folder's
		// projects.
		File category = new File(folder.getRoot(), "Examples/Category");
		File[] projects = { UI.project(category, a), UI.project(category, b) };
		// The wizard reads its examples from the current SDK, here the temporary root.
		SDKManager.setCurrentSDKPath(folder.getRoot().getAbsolutePath());
		openWizard();
		Event expand = new Event();
		expand.item = tree.getItem(0);
		// The category's project items are looked up under tree.getItem(0) only after this Expand
		// event.
		tree.notifyListeners(SWT.Expand, expand);
		return projects;
	}

	private void openWizard() throws Exception {
		dialog = new WizardDialog(UI.shell(), PlatformUI.getWorkbench().getImportWizardRegistry()
				.findWizard("com.pelnelio.precision32.project.ui.examplesWizard").createWizard());
		// Without blocking, open returns at once and the test goes on to drive the dialog on the
		// same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		tree = UI.find(dialog.getShell(), Tree.class, null);
	}

	/**
	 * Searches only the children of the first category and returns null when no child has that
	 * text, so check on an unknown name fails with a NullPointerException.
	 */
	private TreeItem item(String name) {
		for (TreeItem item : tree.getItem(0).getItems())
			if (item.getText().equals(name))
				return item;
		return null;
	}

	/**
	 * setChecked alone notifies no one; a Selection event with detail CHECK is what a checkbox
	 * click sends, so the wizard's listener runs and can accept or undo the check.
	 */
	private void check(String name) {
		TreeItem item = item(name);
		item.setChecked(true);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		tree.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Buttons are found by their label, mnemonic ampersand included.
	 */
	private void press(String button) {
		UI.click(UI.find(dialog.getShell(), Button.class, button), true);
	}

	@Test
	public void finishImportsTheCheckedExampleInPlace() throws Exception {
		File[] projects = open("inPlaceA", "inPlaceB");
		// The top item carries the category folder's name.
		assertEquals("Category", tree.getItem(0).getText());
		check("inPlaceA");
		press("&Finish");
		IProject imported = workspace.getRoot().getProject("inPlaceA");
		assertTrue(imported.isOpen());
		// An in-place import keeps the example folder as the project's location.
		assertEquals(projects[0].getAbsolutePath(), imported.getLocation().toOSString());
		// The unchecked sibling is not created.
		assertFalse(workspace.getRoot().getProject("inPlaceB").exists());
	}

	@Test
	public void copyOptionCopiesTheExampleIntoTheWorkspace() throws Exception {
		open("copiedA", "copiedB");
		check("copiedB");
		// Turns copying on before Finish is pressed.
		press("Copy projects into workspace");
		press("&Finish");
		IProject imported = workspace.getRoot().getProject("copiedB");
		assertTrue(imported.isOpen());
		// A copied project takes its default location, the workspace root plus its name, and its
		// .project file arrives with the copy.
		assertEquals(workspace.getRoot().getLocation().append("copiedB"), imported.getLocation());
		assertTrue(imported.getLocation().append(".project").toFile().exists());
	}

	@Test
	public void projectsAlreadyInTheWorkspaceCannotBePicked() throws Exception {
		// A workspace project named existing is created at a folder outside Examples, so an
		// example of the same name then appears in the tree.
		File existing = UI.project(folder.getRoot(), "existing");
		IProjectDescription description = workspace.loadProjectDescription(new Path(existing.getPath()).append(".project"));
		description.setLocation(new Path(existing.getPath()));
		IProject project = workspace.getRoot().getProject("existing");
		project.create(description, null);
		// A Library folder beside the examples is hidden, so Select All passes it over too.
		UI.project(new File(folder.getRoot(), "Examples/Category"), "Library");
		open("existing", "other");
		press("Select All");
		// Select All passes over the name already in the workspace, and checking it by hand is
		// undone as well.
		assertFalse(item("existing").getChecked());
		assertTrue(item("other").getChecked());
		check("existing");
		assertFalse(item("existing").getChecked());
		press("&Finish");
		assertTrue(workspace.getRoot().getProject("other").isOpen());
		// The existing project keeps its own location after Finish.
		assertEquals(existing.getAbsolutePath(), project.getLocation().toOSString());
		assertFalse(workspace.getRoot().getProject("Library").exists());
	}

	@Test
	public void viewReadmeHandsTheProjectsReadmeToTheDesktopsProgram() throws Exception {
		File opened = UI.desktopViewer();
		// The readme is looked for at src/Readme.txt inside the project folder.
		File readme = new File(open("readme", "other")[0], "src/Readme.txt");
		readme.getParentFile().mkdirs();
		UI.write(readme, "read me\n");
		tree.setSelection(item("readme"));
		// An event with no item makes the wizard react to the tree's current selection, which
		// enables View Readme.
		tree.notifyListeners(SWT.Selection, new Event());
		press("View Readme...");
		assertEquals(readme.getAbsolutePath(), UI.opened(opened));
		// Nothing finished the wizard, so the dialog is closed here.
		dialog.close();
	}

	@Test
	public void withoutExamplesTheTreeIsEmptyAndCannotFinish() throws Exception {
		SDKManager.setCurrentSDKPath(folder.getRoot().getAbsolutePath());
		openWizard();
		// With no Examples folder there are no categories, and Finish stays disabled.
		assertEquals(0, tree.getItemCount());
		assertFalse(UI.find(dialog.getShell(), Button.class, "&Finish").isEnabled());
		dialog.close();
	}
}
