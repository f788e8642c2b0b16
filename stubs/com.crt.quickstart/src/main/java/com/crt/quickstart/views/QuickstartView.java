/*
 * Stand-in for the quickstart panel (com.crt.quickstart), which no registry serves: a view that shows
 * each link contributed to com.crt.quickstart.links with its label and image, enabled or not, and
 * calls linkSelected when it is clicked.
 */
package com.crt.quickstart.views;

import com.crt.quickstart.views.links.AbstractQSLink;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class QuickstartView extends ViewPart {
	private Composite links;

	public void createPartControl(Composite parent) {
		links = new Composite(parent, SWT.NONE);
		links.setLayout(new RowLayout(SWT.VERTICAL));
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.crt.quickstart.links")) {
			try {
				final AbstractQSLink link = (AbstractQSLink) element.createExecutableExtension("class");
				Button button = new Button(links, SWT.FLAT);
				button.setText(element.getAttribute("label"));
				button.setImage(link.getImage());
				button.setEnabled(link.isEnabled());
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						link.linkSelected();
					}
				});
			} catch (CoreException e) {
				Platform.getLog(Platform.getBundle("com.crt.quickstart")).log(e.getStatus());
			}
		}
	}

	public void setFocus() {
		links.setFocus();
	}
}
