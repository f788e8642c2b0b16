/*
 * Checkbox filtered tree that changes the base layout once the base controls exist. It moves the
 * filter text into a new composite placed above the tree and reduces the outer grid to a single
 * column.
 */
package com.pelnelio.precision32.project.ui;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PatternFilter;

@SuppressWarnings("restriction")
public class FilteredExamplesTree extends FilteredCheckboxTree
{

	public FilteredExamplesTree(Composite parent, int treeStyle,
			PatternFilter filter, boolean useNewLook) 
	{
		super(parent, treeStyle, filter, useNewLook);
	}
	
    @Override
    protected void createControl(Composite parent, int treeStyle) 
    {
        // The base controls must exist first, because the filter and tree composites are read and
        // reparented below.
        super.createControl(parent, treeStyle);
        
        // Move the filter into its own two-column row above the tree
        Composite toolbarComposite = new Composite(this.filterComposite.getParent(), SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolbarComposite);
        ((GridData)this.filterComposite.getLayoutData()).verticalAlignment = SWT.CENTER;
        this.filterComposite.setParent(toolbarComposite);
        // moveAbove orders only sibling controls, so this relies on the tree composite sharing the
        // filter composite's original parent.
        toolbarComposite.moveAbove(this.treeComposite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(toolbarComposite);
        ((GridLayout)this.getLayout()).numColumns = 1;
        ((GridLayout)this.getLayout()).makeColumnsEqualWidth = false;

    }	

}
