/*
 * Stand-in for an SWT class that SWT 3.132 no longer has and that JFace 3.5 still names (a fragment of
 * org.eclipse.swt); never instantiated.
 */
package org.eclipse.swt.custom;

public class TableTreeEditor extends ControlEditor {
	public TableTreeEditor(TableTree tableTree) {
		super(tableTree);
	}
}
