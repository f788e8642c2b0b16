package com.pelnelio.precision32.headless;

import java.io.File;

import com.pelnelio.precision32.project.ui.SDKManager;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * SDKSelector is an application to set the active SDK folder for a given work space.
 * It expects the arguments : -sdkpath <path>
 */
public class SDKSelector implements IApplication {

	@Override
	/*
	 * Application Entry point
	 */
	public Object start(IApplicationContext context) throws Exception {
		// APPLICATION_ARGS holds only the arguments meant for this application, in the order they
		// were given.
		String[] arguments = (String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		// Anything other than exactly "-sdkpath <path>" is rejected; fail always throws, so later
		// lines never run with bad arguments.
		if (arguments.length != 2)
			failBadArgs();
		if (!arguments[0].equals("-sdkpath"))
			failBadArgs();
		String sdkpath = arguments[1];
		File pathcheck = new Path(sdkpath).toFile();
		// Only existence is checked, so a plain file path passes as well as a folder.
		if (!pathcheck.exists())
			fail("sdkpath " + sdkpath + " does not exist!");
		// Set active sdk folder path
		SDKManager.setCurrentSDKPath(sdkpath);
		String workspace = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		output("sdkpath set to " + sdkpath + " for workspace " + workspace);
		// Reaching this line means the path was stored; every failure exits by exception instead.
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}

	/**
	 * Dump output text
	 * @param text the text to print
	 */
	private void output(String text) {
		System.out.println(text);
	}

	/**
	 * Throws error on bad arguments
	 * @throws CoreException always
	 */
	private void failBadArgs() throws CoreException {
		fail("Expected arguments -sdkpath <path>");
	}

	/**
	 * Fail the application with the given error string 
	 * @param why the error message
	 * @throws CoreException always
	 */
	private void fail(String why) throws CoreException {
		// The message is printed before throwing so a headless run shows the reason on standard
		// output.
		output("Error : " + why);
		IStatus status = new Status(IStatus.ERROR, HeadlessPlugin.PLUGIN_ID, IStatus.ERROR, why, null);
		throw new CoreException(status);
	}
}
