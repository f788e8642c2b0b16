/*
 * Opens a PDF guide kept in the platform install directory in a workbench browser when the command
 * runs. If the file is absent, it shows an error dialog naming the expected absolute path instead.
 */
package com.pelnelio.precision32.internal.project.ui;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Menu item handler for the Precision32 Getting Started Guide hyperlink. 
 */
public class OpenGettingStartedHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        // The install location URL's path part is treated as a file system path, so the guide must
        // sit directly in the install root.
        IPath pdfPath = new Path(Platform.getInstallLocation().getURL().getPath()).append("Precision32GettingStarted.pdf");
        File f = pdfPath.toFile();
        if (f.exists()) {
            try {
            	PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null).openURL(f.toURI().toURL());
            } 
            catch (Exception e) {
            	// Browser failures are only logged and printed, so the user sees no dialog in that
            	// case.
            	ProjectUIPlugin.log(e);
                e.printStackTrace();
            }
        } else {
        	MessageDialog.openError(HandlerUtil.getActiveShell(event), "Error", f.getAbsolutePath() + " does not exist");
        }

		return null;
	}
}
