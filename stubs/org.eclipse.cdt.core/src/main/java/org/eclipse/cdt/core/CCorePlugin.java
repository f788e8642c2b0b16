/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.cdtvariables.UserVarSupplier;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.model.CoreModel;

public class CCorePlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.core";

	private static final CCorePlugin plugin = new CCorePlugin();
	private static final IUserVarSupplier userVarSupplier = new UserVarSupplier();
	/**
	 * Unlike CDT, which clears the project's index and schedules the indexer again, reindex
	 * changes nothing here.
	 */
	private static final IIndexManager indexManager = new IIndexManager() {
		public void reindex(org.eclipse.cdt.core.model.ICProject project) {
			// No index is kept, so there is nothing to rebuild.
		}
	};

	public static CCorePlugin getDefault() {
		return plugin;
	}

	public static IUserVarSupplier getUserVarSupplier() {
		return userVarSupplier;
	}

	public static IIndexManager getIndexManager() {
		return indexManager;
	}

	public CoreModel getCoreModel() {
		return CoreModel.getDefault();
	}
}
