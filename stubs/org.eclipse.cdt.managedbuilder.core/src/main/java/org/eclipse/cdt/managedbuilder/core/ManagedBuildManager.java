/*
 * Stand-in for the CDT managed build core (org.eclipse.cdt.managedbuilder.core), which no registry
 * serves: only the members that SDKManager calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.core.resources.IProject;

public class ManagedBuildManager {
	private static final Map<IProject, IManagedBuildInfo> infos = new HashMap<IProject, IManagedBuildInfo>();

	/** Flags that say a build info or a configuration must be built again. */
	static class BuildState implements IConfiguration {
		boolean dirty;
		boolean rebuild;

		public void setDirty(boolean isDirty) {
			dirty = isDirty;
		}

		public void setRebuildState(boolean rebuild) {
			this.rebuild = rebuild;
		}
	}

	static class BuildInfo extends BuildState implements IManagedBuildInfo, IManagedProject {
		/**
		 * Always one configuration here, whereas CDT reads a project's configurations from its
		 * build settings.
		 */
		final IConfiguration[] configurations = { new BuildState() };

		public IManagedProject getManagedProject() {
			return this;
		}

		public IConfiguration[] getConfigurations() {
			return configurations;
		}
	}

	/**
	 * Returns the build info of a C project, one per project, or null for any other project.
	 */
	public static synchronized IManagedBuildInfo getBuildInfo(IProject project) {
		if (CoreModel.getDefault().create(project) == null)
			return null;
		IManagedBuildInfo info = infos.get(project);
		if (info == null) {
			info = new BuildInfo();
			infos.put(project, info);
		}
		return info;
	}
}
