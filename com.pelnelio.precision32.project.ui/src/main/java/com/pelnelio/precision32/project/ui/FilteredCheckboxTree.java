/*
 * Turns a FilteredTree into a checkbox tree whose pattern filter drops its cached match results
 * whenever the tree's contents change. The base class builds the viewer through
 * doCreateTreeViewer, which here returns the inner viewer. Each of that viewer's structural
 * operations first calls the outer clearCaches. clearCaches finds the filter's non-public
 * clearCaches method by reflection, keeps it in a field, and invokes it.
 */
package com.pelnelio.precision32.project.ui;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

@SuppressWarnings("restriction")
public class FilteredCheckboxTree extends FilteredTree
{
    /**
     * The cast holds because doCreateTreeViewer here returns a NotifyingCheckboxTreeViewer, which
     * is a CheckboxTreeViewer.
     */
    @Override
	public CheckboxTreeViewer getViewer()
    {
        return (CheckboxTreeViewer)super.getViewer();
    }
    
    /**
     * Checkbox viewer that wraps every add, insert, remove, replace, refresh, child-count,
     * has-children, input and content-provider change. Each one first calls the enclosing tree's
     * clearCaches, then hands the call to the base viewer unchanged.
     */
    class NotifyingCheckboxTreeViewer extends CheckboxTreeViewer
    {
    	
		public NotifyingCheckboxTreeViewer(Composite parent, int style) {
			super(parent, style);
		}

		public NotifyingCheckboxTreeViewer(Composite parent) {
			super(parent);
		}

		public NotifyingCheckboxTreeViewer(Tree tree) {
			super(tree);
		}

		@Override
		public void add(Object parentElementOrTreePath, Object childElement) {
			// Caches are cleared before calling super, because super may filter the new elements
			// right away and must not match them against stale cached results.
			clearCaches();
			super.add(parentElementOrTreePath, childElement);
			
		}

		@Override
		public void add(Object parentElementOrTreePath, Object[] childElements) {
			clearCaches();
			super.add(parentElementOrTreePath, childElements);
		}

		@Override
		protected void inputChanged(Object input, Object oldInput) {
			clearCaches();
			super.inputChanged(input, oldInput);
		}

		@Override
		public void insert(Object parentElementOrTreePath, Object element,
				int position) {
			clearCaches();
			super.insert(parentElementOrTreePath, element, position);
		}

		@Override
		public void refresh() {
			clearCaches();
			super.refresh();
		}

		@Override
		public void refresh(boolean updateLabels) {
			clearCaches();
			super.refresh(updateLabels);
		}

		@Override
		public void refresh(Object element) {
			clearCaches();
			super.refresh(element);
		}

		@Override
		public void refresh(Object element, boolean updateLabels) {
			clearCaches();
			super.refresh(element, updateLabels);
		}

		@Override
		public void remove(Object element) {
			clearCaches();
			super.remove(element);
		}

		@Override
		public void remove(Object parentElementOrTreePath, Object[] elements) {
			clearCaches();
			super.remove(parentElementOrTreePath, elements);
		}

		@Override
		public void remove(Object[] elements) {
			clearCaches();
			super.remove(elements);
		}

		@Override
		public void replace(Object parentElementOrTreePath, int index,
				Object element) {
			clearCaches();
			super.replace(parentElementOrTreePath, index, element);
		}

		@Override
		public void setChildCount(Object element, int count) {
			clearCaches();
			super.setChildCount(element, count);
		}

		@Override
		public void setContentProvider(IContentProvider contentProvider) {
			clearCaches();
			super.setContentProvider(contentProvider);
		}

		@Override
		public void setHasChildren(Object element, boolean hasChildren) {
			clearCaches();
			super.setHasChildren(element, hasChildren);
		}
	
    }

    
	/**
	 * Set on the first successful lookup and reused after that. While it is still null, every
	 * clearCaches call repeats the reflective search.
	 */
	private Method clearCachesMethod;

    public FilteredCheckboxTree(Composite parent, int treeStyle,
            PatternFilter filter, boolean useNewLook)
    {
        super(parent, treeStyle, filter, useNewLook);
    }

	/**
	 * Called by the base class while it builds its controls, so the viewer it stores and returns
	 * from getViewer is the notifying subclass.
	 */
	@Override
	protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
		return new NotifyingCheckboxTreeViewer(parent, style);
	}
    
	/**
	 * Calls the pattern filter's non-public clearCaches method, if it has one.
	 */
	protected void clearCaches() 
	{
		// The search runs only until a method is found, so a filter without clearCaches is
		// searched again on each call.
		if(clearCachesMethod == null)
		{
			// Looked up on the filter's class and then its superclasses, so a subclass of the
			// pattern filter finds the clearCaches that it inherits.
			for(Class<?> type = this.getPatternFilter().getClass(); clearCachesMethod == null && type != null; type = type.getSuperclass())
			{
				try
				{
					// getDeclaredMethod sees only the methods of this exact class and throws when
					// the method is absent, which moves the loop on to the superclass.
					clearCachesMethod = type.getDeclaredMethod("clearCaches");
					clearCachesMethod.setAccessible(true);
				}
				catch(Exception e)
				{
					// Nothing to do.
				}
			}
		}
		
		if(clearCachesMethod != null)
		{
			try
			{
				// Any failure of the reflective call is swallowed, so clearing the caches never
				// stops the viewer operation that triggered it.
				clearCachesMethod.invoke(this.getPatternFilter());
			}
			catch(Exception e)
			{
				// do nothing;
			}
		}
	}
    
    /**
     * Exposes the base class's protected tree composite so callers outside the hierarchy can lay
     * it out or reference it.
     */
    public Control getTreeComposite()
    {
    	return this.treeComposite;
    }

}
