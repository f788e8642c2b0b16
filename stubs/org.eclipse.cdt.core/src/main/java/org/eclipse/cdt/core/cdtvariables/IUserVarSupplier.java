/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.cdtvariables;

public interface IUserVarSupplier {
	IStorableCdtVariables getWorkspaceVariablesCopy();

	void setWorkspaceVariables(IStorableCdtVariables vars);

	void storeWorkspaceVariables(boolean force);
}
