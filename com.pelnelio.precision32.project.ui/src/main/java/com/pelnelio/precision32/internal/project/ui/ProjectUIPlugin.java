package com.pelnelio.precision32.internal.project.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 *
 */
public class ProjectUIPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.pelnelio.precision32.project.ui";

	// The shared instance
	private static ProjectUIPlugin plugin;
	
	/**
	 * The constructor
	 */
	public ProjectUIPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after super.start, and cleared before super.stop, so
		// getDefault() returns null outside the started lifetime.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static ProjectUIPlugin getDefault() {
		return plugin;
	}

    /**
     * Logs the given error.
     * 
     * @param e the error to log
     */
    public static void log(Throwable e) {
        log("Error", e);
    } //log()
    
    /**
     * Logs the given error at the ERROR severity level. 
     * 
     * @param message the error message
     * @param e the error to log 
     * @see {@link IStatus#ERROR}
     */
    public static void log(String message, Throwable e) {
        // The severity is also passed as the status code, so every status logged here has code
        // IStatus.ERROR.
        log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, e));
    } //log()

    /**
     * Logs the given status.
     * 
     * @param status the status to log 
     */
    public static void log(IStatus status) {
        // Relies on the plug-in being started; getDefault() is null otherwise and this call would
        // throw.
        getDefault().getLog().log(status);
    } //log()
    
}
