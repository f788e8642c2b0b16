/*
 * Stand-in for the Common Navigator Framework (org.eclipse.ui.navigator), which no registry serves:
 * only the members that SDKManager calls.
 */
package org.eclipse.ui.navigator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class CommonNavigator extends ViewPart {
	private CommonViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new CommonViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public CommonViewer getCommonViewer() {
		return viewer;
	}
}
