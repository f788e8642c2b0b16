/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CoreModel {
	/** A C project is a project with this nature. */
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature";

	private static final CoreModel model = new CoreModel();

	public static CoreModel getDefault() {
		return model;
	}

	/**
	 * Returns the C view of a project, or null when it is not an open project with the C nature.
	 */
	public ICProject create(final IProject project) {
		try {
			if (project == null || !project.isOpen() || !project.hasNature(C_NATURE_ID))
				return null;
		} catch (CoreException e) {
			return null;
		}
		return new ICProject() {
			public boolean exists() {
				return project.exists();
			}
		};
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		// Always a new empty description, even for a project without C data, for which CDT gives
		// null.
		return new ICProjectDescription() {
		};
	}

	public void setProjectDescription(IProject project, ICProjectDescription description, boolean force,
			IProgressMonitor monitor) throws CoreException {
		// The description holds no settings of its own, so there is nothing to apply.
	}
}
