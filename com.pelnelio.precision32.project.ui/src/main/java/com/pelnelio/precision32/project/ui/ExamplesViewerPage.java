/*
 * A wizard page that shows SDK example projects in a filtered checkbox tree and keeps its own
 * record of which folders the user chose. checkedFiles holds the chosen folders.
 * checkedFilesExists holds project folders whose names already match workspace projects; it is
 * filled once when the page is built, and the listeners never add those folders to checkedFiles.
 * After each change to checkedFiles, updateCheckGreyState redraws every check and grey mark from
 * the set and updates page completeness. The owning wizard then reads getProjectToImport,
 * getNumberProjectFile and getCopyFilesFlag.
 */
package com.pelnelio.precision32.project.ui;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class ExamplesViewerPage extends WizardPage {

	private Button selectAllButton;
	private Button selectNoneButton;
	private Button selectCopyFilesCheck;
	private Button selectViewReadmeButton;
	private FilteredExamplesTree filteredTree;
	private PatternFilter fileFilter;
	private CheckboxTreeViewer filesTree;
	/**
	 * Mirrors the copy check box and stays false until the user toggles it.
	 */
	private boolean copyFilesToWorkspace;
	private File examplesLocation;
	/**
	 * Last leaf folder selected in the tree, used by View Readme; selecting a group later does not
	 * clear it.
	 */
	private File currentFileSelection;
	private String projectFileSuffix;
	/**
	 * Holds leaf project folders, and after Select All it also holds group folders.
	 */
	protected Set<File> checkedFiles = new HashSet<File>();
	protected Set<File> checkedFilesExists = new HashSet<File>();
	private ExamplesViewerFileContentProvider fileContentProvider;
	private Composite composite;

	protected ExamplesViewerPage(String name) {
		super(name);
		setTitle("Precision32 Examples Browser");
		setDescription("Browse example projects and select Finish to import them into your project.");
		copyFilesToWorkspace = false;
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 1;
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		fileFilter = new PatternFilter();
		// With a leading wildcard, filter text matches anywhere in a label, not only at its start.
		fileFilter.setIncludeLeadingWildcard(true);
		final Label label = new Label(composite, SWT.NONE);
		label.setText("Check the examples you want to import into your workspace:");
		// The empty label fills the second grid column, so the tree begins a new row.
		new Label(composite, SWT.NONE);

		filteredTree = new FilteredExamplesTree(composite,
                                          SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER | SWT.CHECK,
                                          fileFilter, true);
		final GridData filesTreeLData = new GridData(GridData.FILL_BOTH);
		filesTreeLData.widthHint = convertWidthInCharsToPixels(60);
		filesTreeLData.heightHint = convertHeightInCharsToPixels(18);
		filesTree = filteredTree.getViewer();
		// Hash lookup maps File elements to tree items through equals and hashCode, which File
		// bases on its path.
		filesTree.setUseHashlookup(true);

		final Tree tree = filesTree.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(false);
		tree.setLayoutData(filesTreeLData);
		final Font font = parent.getFont();
		tree.setFont(font);

		filesTree.setLabelProvider(new FileLabelProvider());
		fileContentProvider = new ExamplesViewerFileContentProvider();
		filesTree.setContentProvider(fileContentProvider);
		examplesLocation = fileContentProvider.getExamplesViewerRootLocation();
		// Without an Examples folder the tree gets no input, and examplesLocation stays null,
		// which later methods test before walking it.
		if (examplesLocation != null)
			filesTree.setInput(examplesLocation);
		projectFileSuffix = fileContentProvider.getProjectFileSuffix();

		final Composite buttonsComposite = new Composite(composite, SWT.NONE);
		final GridData buttonsCompositeLData = new GridData(SWT.LEFT, SWT.FILL, false, false);
		buttonsComposite.setLayoutData(buttonsCompositeLData);

		selectAllButton = new Button(buttonsComposite, SWT.NONE);
		// These buttons are placed with fixed bounds, because buttonsComposite is given no layout.
		selectAllButton.setBounds(10, 26, 90, 25);
		selectAllButton.setText("Select All");
		selectNoneButton = new Button(buttonsComposite, SWT.NONE);
		selectNoneButton.setBounds(10, 72, 90, 25);
		selectNoneButton.setText("Select None");
		selectViewReadmeButton = new Button(buttonsComposite, SWT.NONE);
		selectViewReadmeButton.setBounds(10, 115, 90, 25);
		selectViewReadmeButton.setText("View Readme...");

		selectCopyFilesCheck = new Button(composite, SWT.CHECK);
		selectCopyFilesCheck.setText("Copy projects into workspace");
		hookEvents();

		setControl(composite);
		// The page starts incomplete, and updateCheckGreyState enables Finish once anything is
		// checked.
		setPageComplete(false);
		// This must run after the tree input and projectFileSuffix are set, because it reads both.
		checkWorkspaceProjects();
	}

	/**
	 * Uses getContainer, so it runs only after the page belongs to a wizard container; it then
	 * draws the first marks even if nothing is found.
	 */
	private void checkWorkspaceProjects() {
		final ImportExistingProjectsEngine engine = new ImportExistingProjectsEngine(getContainer().getShell());
		if (examplesLocation != null)
			checkListOfFiles((File[]) fileContentProvider.getChildren(examplesLocation), engine);
		updateCheckGreyState();
	}

	/**
	 * Recurses into group folders and, for each leaf folder, builds a ProjectRecord from its
	 * .project path only to read the project name.
	 */
	private void checkListOfFiles(File[] list, ImportExistingProjectsEngine engine) {
		for (final File element : list) {
			if (!element.isDirectory())
				continue;
			if (fileContentProvider.hasChildren(element)) {
				// Plain listFiles is used here, so plain files are skipped by the isDirectory
				// test, and "Library" folders, which have no children in the provider, reach the
				// leaf branch.
				checkListOfFiles(element.listFiles(), engine);
			} else {
				final File projectFile = new File(element.toString().concat(projectFileSuffix));
				final ImportExistingProjectsEngine.ProjectRecord projectRecord = engine.new ProjectRecord(projectFile);
				if (isProjectInWorkspace(projectRecord.getProjectName()))
					checkedFilesExists.add(element);
			}
		}
	}

	/**
	 * Compares the name exactly, case included, against every project in the workspace root; a
	 * null name counts as absent.
	 */
	private boolean isProjectInWorkspace(String aProjectName) {
		if (aProjectName == null)
			return false;
		final IProject[] workspaceProjects = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getProjects();
		for (int i = 0; i < workspaceProjects.length; i++)
			if (aProjectName.equals(workspaceProjects[i].getName()))
				return true;

		return false;
	}

	/**
	 * If the external browser can't be obtained or opened, an error dialog with no parent shell
	 * shows the exception message.
	 */
	public static void showWebPageInExternalBrowser(URL url) {
		final IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
		try {
			final IWebBrowser webBrowser = support.getExternalBrowser();
			webBrowser.openURL(url);
		} catch (PartInitException e) {
			MessageDialog.openError(null, "Error", e.getMessage());
		}
	}

	private void hookEvents() {
		// For a multi-selection the last File in the iteration decides the button state; a group
		// disables View Readme but leaves currentFileSelection unchanged.
		filesTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				final ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					final Iterator<?> it = ((IStructuredSelection) selection).iterator();
					while (it.hasNext()) {
						final Object element = it.next();
						if (element instanceof File) {
							if (!fileContentProvider.hasChildren(element)) {
								currentFileSelection = (File) element;
								selectViewReadmeButton.setEnabled(true);
							} else
								selectViewReadmeButton.setEnabled(false);
						}
					}
				}
			}
		});

		// The listener changes only checkedFiles and then redraws all marks from it; e.g. a click
		// on a project already in the workspace adds nothing, so the redraw clears its check
		// again.
		filesTree.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				final Object element = event.getElement();

				if (event.getChecked()) {
					if (element instanceof File) {
						if (((File) element).isFile()) {
							if (!(alreadyExistsInWorkspace((File) element))
									&& !(checkedFiles.contains(element)))
								checkedFiles.add((File) element);
						} else
							checkGroups((File) element, true);
					}
				} else {
					if (element instanceof File) {
						if (((File) element).isFile()) {
							if (!(alreadyExistsInWorkspace((File) element)))
								checkedFiles.remove(element);
						} else
							checkGroups((File) element, false);
					}
				}
				updateCheckGreyState();
			}

			// Spreads a check or an uncheck to every leaf below element: groups recurse through
			// the provider's children, and leaves are added or removed unless they already exist
			// in the workspace.
			private void checkGroups(File element, boolean checked) {
				if (element.isDirectory()) {
					if (fileContentProvider.hasChildren(element)) {
						final File[] listFiles = (File[]) fileContentProvider.getChildren(element);
						for (final File child : listFiles)
							checkGroups(child, checked);
					} else {
						if (checked) {
							if (!(alreadyExistsInWorkspace(element)))
								checkedFiles.add(element);
						} else {
							if (!(alreadyExistsInWorkspace(element)))
								checkedFiles.remove(element);
						}
					}
				}
			}
		});

		selectViewReadmeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).isEnabled()) {
					if (currentFileSelection == null)
						return;
					// The readme is looked for in the project's src folder, where the first file
					// whose name contains "Readme" is used.
					final File filesList[] = new File(currentFileSelection, "src")
							.listFiles(new FileFilter() {
								@Override
								public boolean accept(File file) {
									if (file.toString().contains("Readme"))
										return true;
									return false;
								}
							});
					// No src folder or no readme in it
					if (filesList == null || filesList.length == 0)
						return;

					URL readmeUrl = null;
					try {
						readmeUrl = filesList[0].toURI().toURL();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					showWebPageInExternalBrowser(readmeUrl);
				}
			}
		});

		// Select All rebuilds the set from scratch, so picks made before it don't linger outside
		// the tree's contents.
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkedFiles.clear();
				if (examplesLocation != null)
					addToListOfFiles((File[]) fileContentProvider.getChildren(examplesLocation));
				updateCheckGreyState();
			}
		});
		selectNoneButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// An empty set clears every mark on redraw and leaves the page incomplete.
				checkedFiles.clear();
				updateCheckGreyState();
			}
		});

		selectCopyFilesCheck.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				copyFilesToWorkspace = selectCopyFilesCheck.getSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Unlike checkGroups, this adds group folders as well as leaves, but getProjectToImport and
	 * getNumberProjectFile skip groups through the hasChildren test.
	 */
	private void addToListOfFiles(File[] list) {
		for (final File element : list) {
			if (!element.isDirectory())
				continue;
			if (!(alreadyExistsInWorkspace(element)))
				checkedFiles.add(element);
			if(fileContentProvider.hasChildren(element))
				addToListOfFiles((File[]) fileContentProvider.getChildren(element));
		}
	}

	/**
	 * A node in checkedFiles and all its ancestors are checked, and an ancestor not itself in the
	 * set starts grey. The child scan below clears grey from a parent whose children are all
	 * checked. Example: root children A (leaves A1, A2) and B; checking A1 gives checks {A1, A}
	 * with A grey, and checking A1 and A2 gives checks {A1, A2, A} with A not grey.
	 */
	private void updateCheckGreyState() {
		final Set<Object> checks = new HashSet<Object>();
		final Set<Object> unchecks = new HashSet<Object>();
		final Set<Object> greyed = new HashSet<Object>();

		if (examplesLocation == null)
			return;

		// Because getParent returns null for the root's children, each of these loops adds only
		// the top-level entry itself.
		for (final File file : examplesLocation.listFiles()) {
			if (!checkedFiles.contains(file)) {
				Object node = file;
				for (; node != null; node = fileContentProvider.getParent(node)) {
					unchecks.add(node);
				}
			}
		}
		final Iterator<File> it = checkedFiles.iterator();
		while (it.hasNext()) {
			Object node = it.next();
			// Each checked node and its ancestors up to the top level become checked and are taken
			// out of unchecks.
			for (; node != null; node = fileContentProvider.getParent(node)) {
				checks.add(node);
				unchecks.remove(node);
			}
		}
		greyed.addAll(checks);
		// Only ancestors reached through a checked descendant start grey; nodes in checkedFiles
		// start not grey.
		greyed.removeAll(checkedFiles);

		for (final File checkedFile : checkedFiles) {
			for (Object node = fileContentProvider.getParent(checkedFile); node != null; node = fileContentProvider
					.getParent(node)) {
				boolean someChildChecked = false;
				boolean allChildrenChecked = true;

				// A child counts as checked only when it is in checks and not in unchecks, and a
				// single unchecked child stops the parent from counting as fully checked.
				for (final Object element : fileContentProvider.getChildren(node)) {
					if (checks.contains(element) && !unchecks.contains(element))
						someChildChecked = true;
					else
						allChildrenChecked = false;
				}
				if (allChildrenChecked)
					greyed.remove(node);
				else if (someChildChecked)
					greyed.add(node);
				else
					unchecks.add(node);
			}
		}
		unchecks.removeAll(checks);
		filesTree.setGrayedElements(greyed.toArray());
		// setCheckedElements checks exactly the nodes in checks and unchecks all others, which
		// replaces whatever the user's click left in the tree.
		filesTree.setCheckedElements(checks.toArray());
		setPageComplete(checkedFiles.size() > 0);
	}

	/**
	 * Counts the entries getProjectToImport fills, namely leaf folders in checkedFiles that aren't
	 * already in the workspace; the wizard sizes its record array with it.
	 */
	int getNumberProjectFile() {
		int count = 0;
		for (final File element : checkedFiles)
			if (!fileContentProvider.hasChildren(element) && !(alreadyExistsInWorkspace(element)))
				count++;
		return count;
	}

	/**
	 * The array is as long as checkedFiles, with the .project paths of importable leaves packed at
	 * the front and nulls after them; e.g. a set holding group A and leaf A1 gives A1's .project
	 * path, then null.
	 */
	File[] getProjectToImport() {
		// ... Send a list of projects to be imported to the import wizard.
		final File[] res = new File[checkedFiles.size()];
		int count = 0;
		for (final File element : checkedFiles)
			if (!fileContentProvider.hasChildren(element) && !(alreadyExistsInWorkspace(element))) {
				res[count] = new File(element.toString().concat(projectFileSuffix));
				count++;
			}

		return res;
	}
	
	/**
	 * Matches by File.equals, which compares paths.
	 */
	private boolean alreadyExistsInWorkspace(File file) {
		Iterator<File> iter = checkedFilesExists.iterator();
		while (iter.hasNext())
			if ((iter.next()).equals(file))
				return true;
		return false;
	}
	
	public boolean getCopyFilesFlag() {
		return copyFilesToWorkspace;
	}
}
