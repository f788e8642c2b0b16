/*
 * Stand-in for an SWT class that SWT 3.132 no longer has and that JFace 3.5 still names (a fragment of
 * org.eclipse.swt); never instantiated.
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.widgets.Composite;

public class TableTree extends Composite {
	public TableTree(Composite parent, int style) {
		super(parent, style);
	}
}
