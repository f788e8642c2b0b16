package com.pelnelio.precision32.project.ui;

import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates workspace projects from existing project folders, either in place or copied into the
 * workspace.
 */
public class ImportExistingProjectsEngine {

	private final Shell shell;
	/**
	 * False by default, so projects stay in their current folders unless setCopyFiles(true) is
	 * called.
	 */
	private boolean copyFiles;

	public ImportExistingProjectsEngine(Shell shell) {
		this.shell = shell;
	}

	/**
	 * A project folder, known by the File of its .project file.
	 */
	public class ProjectRecord {
		private final IPath projectFolder;
		private IProjectDescription description;

		public ProjectRecord(File projectFile) {
			IPath path = new Path(projectFile.getPath());
			// For example, /work/Blinky/.project gives the folder /work/Blinky.
			projectFolder = path.removeLastSegments(1);
			try {
				description = ResourcesPlugin.getWorkspace().loadProjectDescription(path);
			} catch (CoreException e) {
				// An unreadable description leaves the project without a name.
			}
		}

		/**
		 * Returns the name in the project's description, or null when it could not be read.
		 */
		public String getProjectName() {
			return description == null ? null : description.getName();
		}
	}

	public void setCopyFiles(boolean copyFiles) {
		this.copyFiles = copyFiles;
	}

	/**
	 * Creates and opens a workspace project for each record, in one workspace operation run through
	 * the container.
	 */
	public void createProjects(IWizardContainer container, final ProjectRecord[] records) {
		// All projects are created inside one workspace operation, so their resource changes are
		// batched together.
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException {
				// Each record counts as one unit, including records that createProject skips.
				monitor.beginTask("Importing projects", records.length);
				for (ProjectRecord record : records) {
					createProject(record, monitor);
					monitor.worked(1);
				}
				monitor.done();
			}
		};
		try {
			// Forked, so it runs off the UI thread, and not cancelable.
			container.run(true, false, operation);
		} catch (InvocationTargetException e) {
			ProjectUIPlugin.log(e.getCause());
			MessageDialog.openError(shell, "Error", e.getCause().getMessage());
		} catch (InterruptedException e) {
			// Not cancelable, so nothing was interrupted.
		}
	}

	private void createProject(ProjectRecord record, IProgressMonitor monitor) throws CoreException {
		// A record whose description could not be read is skipped without any message.
		if (record.description == null)
			return;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// The project is named from its description, not from its folder.
		IProject project = workspace.getRoot().getProject(record.getProjectName());
		if (copyFiles) {
			// The destination is named after the project, for example folder ex1 holding project
			// Blinky goes to <workspace>/Blinky.
			IPath workspaceFolder = workspace.getRoot().getLocation().append(project.getName());
			// The whole folder goes under the workspace, where the project then has its default
			// location.
			EFS.getLocalFileSystem().getStore(record.projectFolder)
					.copy(EFS.getLocalFileSystem().getStore(workspaceFolder), EFS.NONE, monitor);
			// A null location means the default location under the workspace root, which is where
			// the copy went.
			record.description.setLocation(null);
		} else {
			record.description.setLocation(record.projectFolder);
		}
		// If creation fails, for example because the name is already in the workspace, the
		// exception ends the whole operation. Projects created for earlier records remain.
		project.create(record.description, monitor);
		project.open(monitor);
	}
}
