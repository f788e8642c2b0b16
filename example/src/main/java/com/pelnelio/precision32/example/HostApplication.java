/*
 * Stand-in for the IDE's own application (org.eclipse.ui.ide.application), which no registry
 * serves: a workbench window with the main toolbar, File (New, Import) and Help menus, and one
 * perspective that shows the quickstart panel.
 */
package com.pelnelio.precision32.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostApplication implements IApplication {

	/**
	 * Creates the display, then runs the workbench, which blocks until the last window closes; the
	 * finally block disposes the display even when the workbench throws, and a normal close always
	 * gives EXIT_OK.
	 */
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					// Each first window opens with this perspective id.
					return "com.pelnelio.precision32.example.perspective";
				}

				@Override
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					// The cool bar is what holds the main toolbar, so without it the window shows
					// no toolbar.
					configurer.setShowCoolBar(true);
					return new WorkbenchWindowAdvisor(configurer) {
						@Override
						public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
							// Menus gives each window its actions and its menu bar.
							return new Menus(actionBars);
						}
					};
				}
			});
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * Closing has to happen on the display's thread, so syncExec runs it there and waits; when no
	 * workbench is running there is nothing to close.
	 */
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}

	/**
	 * The workbench calls makeActions before fillMenuBar, so fillMenuBar can fetch the actions by
	 * id with getAction.
	 */
	static class Menus extends ActionBarAdvisor {
		Menus(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void makeActions(IWorkbenchWindow window) {
			// Registering keeps each action in the advisor under its id and ties its disposal to
			// the window.
			register(ActionFactory.NEW.create(window));
			register(ActionFactory.IMPORT.create(window));
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			MenuManager newMenu = new MenuManager("&New");
			newMenu.add(getAction(ActionFactory.NEW.getId()));
			file.add(newMenu);
			file.add(getAction(ActionFactory.IMPORT.getId()));
			// The MB_ADDITIONS markers in File, in the bar between File and Help, and in Help are
			// where menu contributions from other plug-ins get inserted.
			file.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			MenuManager help = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
			help.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(file);
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(help);
		}
	}

	public static class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			// With the editor area hidden, the quickstart view is placed by a ratio of 0.3 to the
			// left of where the editor area would be.
			layout.setEditorAreaVisible(false);
			layout.addView("com.crt.quickstart.view", IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		}
	}
}
