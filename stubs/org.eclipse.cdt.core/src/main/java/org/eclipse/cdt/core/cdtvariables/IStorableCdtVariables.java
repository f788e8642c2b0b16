/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.cdtvariables;

public interface IStorableCdtVariables {
	void createMacro(String name, int type, String value);

	void deleteMacro(String name);
}
