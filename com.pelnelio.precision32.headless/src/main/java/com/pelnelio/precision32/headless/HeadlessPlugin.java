package com.pelnelio.precision32.headless;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class HeadlessPlugin implements BundleActivator {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.pelnelio.precision32.headless"; //$NON-NLS-1$

	// The bundle context, set while the plug-in is started
	private static BundleContext context;



	/**
	 * Returns the bundle context
	 *
	 * @return the bundle context, or null when the plug-in is stopped
	 */
	static BundleContext getContext() {
		return context;
	}

	/*
	 * Start plugin
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		// The context is held statically so getContext can reach it without an instance; it stays
		// valid only between start and stop.
		HeadlessPlugin.context = bundleContext;
	}

	/*
	 * Stop plugin
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		// Clearing the reference makes getContext return null once stopped, so callers must not
		// keep using it afterwards.
		HeadlessPlugin.context = null;
	}
}
