/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.model.ICProject;

public interface IIndexManager {
	void reindex(ICProject project);
}
