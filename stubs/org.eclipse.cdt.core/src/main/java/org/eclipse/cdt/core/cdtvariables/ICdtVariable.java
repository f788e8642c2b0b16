/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.cdtvariables;

public interface ICdtVariable {
	int VALUE_TEXT = 1;
}
