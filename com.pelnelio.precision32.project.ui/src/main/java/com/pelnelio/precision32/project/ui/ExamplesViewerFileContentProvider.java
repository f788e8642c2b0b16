/*
 * Feeds a JFace tree viewer with the folders under the Examples directory of the current SDK. Only
 * directories are listed, and any path containing "Library" is left out. A folder that holds a
 * .project file is a project and is shown as a leaf. getParent returns null for the root's direct
 * children, so upward walks stop there.
 */
package com.pelnelio.precision32.project.ui;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ExamplesViewerFileContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object element) {
		return ((File) element).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (!file.isDirectory())
					return false;
				if (file.toString().contains("Library"))
					return false;
				return true;
			}
		});

	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public String getProjectFileSuffix() {
		String projectFileSuffix = null;
		final String platform = System.getProperty("os.name").toLowerCase();
		// Unix-like names get a forward-slash suffix and all others a backslash; e.g.
		// C:\Examples\Blink plus the suffix gives C:\Examples\Blink\.project.
		if (platform.contains("mac") || platform.contains("sun") || platform.contains("nux") || platform.contains("nix"))
			projectFileSuffix = "//.project";
		else
			projectFileSuffix = "\\.project";
		return projectFileSuffix;
	}
	public Object getParent(final Object element) {
		final File parent = ((File) element).getParentFile();
		// Any folder whose parent path ends in "Examples" counts as top level, so the walk ends
		// there.
		if (parent != null && parent.getPath().endsWith("Examples"))
			return null;
		return parent;
	}

	public boolean hasChildren(final Object element) {
		final File file = (File) element;
		if (file.isDirectory()) {
			// The suffix is appended to the raw path string, so a project folder with a .project
			// file is a leaf even if it has subfolders.
			final File projectFile = new File(element.toString().concat(getProjectFileSuffix()));
			if (projectFile.exists())
				return false;
			if (file.toString().contains("Library"))
				return false;
			return true;
		}
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public File getExamplesViewerRootLocation() {
		String path = null;
		String sdkPath = SDKManager.getCurrentSDKPath();
		if (sdkPath != null && !sdkPath.isEmpty()) {
			IPath sdkProjectPath = new Path(sdkPath);
			sdkProjectPath = sdkProjectPath.append("Examples");
			// The method returns null when no SDK path is set or the SDK has no Examples folder,
			// and callers must check for that.
			if (sdkProjectPath.toFile().exists()) {
				path = sdkProjectPath.toOSString();
			}
		}
		if (path != null)
			return new File(path);
		return null;
	}	

}
