/*
 * Stand-in for the Common Navigator Framework (org.eclipse.ui.navigator), which no registry serves:
 * only the members that SDKManager calls.
 */
package org.eclipse.ui.navigator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public class CommonViewer extends TreeViewer {
	public CommonViewer(Composite parent, int style) {
		super(parent, style);
	}
}
