/*
 * An import wizard with a single ExamplesViewerPage. On Finish it turns the page's chosen .project
 * files into ProjectRecords and passes them, together with the copy-into-workspace flag, to
 * ImportExistingProjectsEngine.createProjects through the wizard container.
 */
package com.pelnelio.precision32.project.ui;

import java.io.File;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ExamplesViewerWizard extends Wizard implements IImportWizard {

	protected ExamplesViewerPage page;

	public ExamplesViewerWizard() {
		super();
		setNeedsProgressMonitor(false);
		setHelpAvailable(false);
		setWindowTitle("Import");
	}

	@Override
	public void addPages() {
		page = new ExamplesViewerPage("Examples Viewer");
		addPage(page);
	}
	
	@Override
	public boolean performFinish() {
		final ImportExistingProjectsEngine engine = new ImportExistingProjectsEngine(getContainer().getShell());

		int numberProjectFile = 0;
		final File[] files = page.getProjectToImport();

		final ImportExistingProjectsEngine.ProjectRecord[] records = new ImportExistingProjectsEngine.ProjectRecord[page.getNumberProjectFile()];
		// getProjectToImport pads its array with nulls, so these are skipped, and records fills in
		// order up to the count given by getNumberProjectFile.
		for (final File file : files)
			if (file != null) {
				records[numberProjectFile] = engine.new ProjectRecord(file);
				numberProjectFile++;
			}

		engine.setCopyFiles(page.getCopyFilesFlag());
		engine.createProjects(getContainer(), records);
		return true;
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}
}
