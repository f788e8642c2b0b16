/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {
}
