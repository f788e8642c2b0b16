/*
 * Launches an external Windows program, ApplicationBuilder.exe, instead of creating a project
 * inside Eclipse. On Windows, addPages adds one AppBuilderWizardPage. performFinish then builds a
 * command line from the workspace root, the current SDK path and the page's mode choice, and
 * starts the process without waiting for it. On other systems a message is shown and no page is
 * added. performFinish returns true on every path, so the wizard always closes.
 */
package com.pelnelio.precision32.project.ui;

import com.pelnelio.precision32.internal.project.ui.AppBuilderWizardPage;
import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AppBuilderWizard extends Wizard implements INewWizard {

	AppBuilderWizardPage page;

	public AppBuilderWizard() {
		setWindowTitle("New Project");
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		// The test matches any lower-cased os.name containing "win", such as "windows 10". When it
		// fails, page stays null, and performFinish repeats the same test before it reads page.
		if (!System.getProperty("os.name").toLowerCase().contains("win")) {
			MessageDialog.openInformation(getShell(), "Not Supported", "Only supported on Windows.");
			dispose();
		} else {
			page = new AppBuilderWizardPage();
			addPage(page);
		}
	}

	@Override
	public boolean performFinish() {
		if (System.getProperty("os.name").toLowerCase().contains("win")) {
			URL installURL = Platform.getInstallLocation().getURL();
			// The path drops two segments from the install location and appends
			// AppBuilder/ApplicationBuilder.exe, e.g. /C:/Tools/ide/eclipse/ becomes
			// /C:/Tools/AppBuilder/ApplicationBuilder.exe.
			IPath appBuilderPath = new Path(installURL.getPath()).removeLastSegments(2).append("AppBuilder")
					.append("ApplicationBuilder.exe");
			File appBuilder = appBuilderPath.toFile();
			if (!appBuilder.exists()) {
				MessageDialog.openError(getShell(), "Error", appBuilderPath.toOSString() + " does not exist");
				// Returning true closes the wizard after the error dialog as well.
				return true;
			}
			List<String> commands = new ArrayList<String>();
			commands.add(appBuilderPath.toOSString());
			commands.add("-baseDirectory");
			String wsLoc = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
			// Each option and its value are separate array elements, and the value carries its own
			// surrounding double quotes.
			commands.add("\"" + wsLoc + "\"");
			String sdkPath = SDKManager.getCurrentSDKPath();
			if (sdkPath != null && !sdkPath.isEmpty()) {
				commands.add("-sdkPath");
				commands.add("\"" + sdkPath + "\"");
			}
			// The page's choice selects the full new-project flow, or an export run with the
			// toolset fixed to Precision32, the compiler fixed to Gcc and the base directory
			// hidden.
			if (page.launchFullAppBuilder()) {
				commands.add("-showNewProjectWizard");
			} else {
				commands.add("-export");
				commands.add("-toolset");
				commands.add("Precision32");
				commands.add("-compiler");
				commands.add("Gcc");
				commands.add("-fixToolset");
				commands.add("-fixCompiler");
				commands.add("-hideBaseDirectory");
			}
			try {
				// If the process can't be started, the exception is logged through the plugin and
				// printed, and the wizard still closes.
				Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
			} catch (IOException e) {
				ProjectUIPlugin.log(e);
				e.printStackTrace();
			}
		}
		return true;
	}

}
