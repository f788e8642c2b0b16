/*
 * Stand-in for the CDT managed build core (org.eclipse.cdt.managedbuilder.core), which no registry
 * serves: only the members that SDKManager calls.
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	void setDirty(boolean isDirty);

	void setRebuildState(boolean rebuild);

	IManagedProject getManagedProject();
}
