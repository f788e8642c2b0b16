/*
 * Eclipse UI plugin lifecycle class. start publishes the instance through a static field and
 * creates two wizard icons, and stop disposes them and clears the field. Callers reach the icons
 * through getDefault(), so they are usable only between start and stop.
 */
package com.pelnelio.precision32.codered;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.pelnelio.precision32.codered"; //$NON-NLS-1$
	// The shared instance
	private static Activator plugin;

	private Image importIcon;
	
	private Image newProjectIcon;
	
	/**
	 * The constructor
	 */
	
	public Activator() {}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		importIcon = imageDescriptorFromPlugin(PLUGIN_ID, "icons/import_wiz.gif").createImage();
		newProjectIcon = imageDescriptorFromPlugin(PLUGIN_ID, "icons/newcprj_wiz.gif").createImage();
	}

	public void stop(BundleContext context) throws Exception {

		// SWT images hold native resources that are not freed automatically, so each image created
		// in start is disposed here.
		importIcon.dispose();
		newProjectIcon.dispose();
		
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
	
	public Image getImportIcon()
	{
		return importIcon;
	}

	public Image getNewProjectIcon()
	{
		return newProjectIcon;
	}

}
