/*
 * Quickstart link that is always enabled and shows the plugin's new-project icon. When selected,
 * it opens the AppBuilderWizard in a wizard dialog parented to the active workbench window's
 * shell.
 */
package com.pelnelio.precision32.codered;

import com.crt.quickstart.views.links.AbstractQSLink;
import com.pelnelio.precision32.project.ui.AppBuilderWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class QSNewProject extends AbstractQSLink {

	public boolean isEnabled() {
		return true;
	}

	public Image getImage()	{
		// This works only after the plugin has started, because getDefault() returns null before
		// start and after stop.
		return Activator.getDefault().getNewProjectIcon();
	}

	public void linkSelected() {
		WizardDialog wizard = new WizardDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), new AppBuilderWizard());
		wizard.open();
	}
}
