package com.pelnelio.precision32.project.ui;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the folders of the examples tree with their names.
 */
public class FileLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Every element must be a File, or this cast throws ClassCastException.
		return ((File) element).getName();
	}
}
