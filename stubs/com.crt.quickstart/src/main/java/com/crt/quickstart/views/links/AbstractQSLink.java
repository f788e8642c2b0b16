/*
 * Stand-in for the quickstart panel's link type (com.crt.quickstart), which no registry serves: the
 * panel shows each link with its image, enabled or not, and calls linkSelected when it is clicked.
 */
package com.crt.quickstart.views.links;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractQSLink {
	public abstract boolean isEnabled();

	public abstract Image getImage();

	public abstract void linkSelected();
}
