/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.model;

public interface ICProject {
	boolean exists();
}
