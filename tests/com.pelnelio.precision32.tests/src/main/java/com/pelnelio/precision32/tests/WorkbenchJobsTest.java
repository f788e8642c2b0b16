/*
 * Checks the SDK toolbar, its toggle command, the Getting Started guide, the new project wizard
 * and the quickstart link by reaching each one through its registered id, in the way the workbench
 * would. Dialogs that open during an action are captured by calling UI.closeDialogs before the
 * action, so its timer closes them while they run and records their text. Tests that need the
 * desktop or AppBuilder set up scratch files under the install location or XDG folders, then
 * delete them or put them back so later tests find things as before.
 */
package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelnelio.precision32.codered.Activator;
import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;
import com.pelnelio.precision32.internal.project.ui.SDKToolbarPreference;
import com.pelnelio.precision32.project.ui.SDKManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.handlers.RegistryToggleState;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SDK toolbar and its toggle, the Getting Started guide, the new project wizard and the
 * quickstart link in the running workbench, started through their registrations.
 */
@SuppressWarnings("restriction")
public class WorkbenchJobsTest {
	/**
	 * Command id, also used to read the command's registered toggle state.
	 */
	private static final String TOGGLE = "com.pelnelio.precision32.project.ui.enableSDKToolbar";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so the window is read again at the start of each
	 * one.
	 */
	private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

	/**
	 * Looks up the trim by id on each call, so it reflects the toolbar's current visibility; the
	 * cast to the internal WorkbenchWindow is why restriction warnings are suppressed.
	 */
	private Control sdkToolbar() {
		return ((WorkbenchWindow) window).getTrimManager().getTrim("com.pelnelio.precision32.project.ui.sdkToolbar")
				.getControl();
	}

	private IHandlerService handlers() {
		return (IHandlerService) window.getService(IHandlerService.class);
	}

	@Test
	public void sdkToolbarShowsTheCurrentSDK() throws Exception {
		// Kept across the path change, so the last assertion shows the same field updating in
		// place.
		Text path = UI.find(sdkToolbar(), Text.class, null);
		assertNotNull(UI.find(sdkToolbar(), Label.class, "SI32 SDK:"));
		assertEquals(SDKManager.getCurrentSDKPath(), path.getText());
		String sdk = folder.getRoot().getAbsolutePath();
		SDKManager.setCurrentSDKPath(sdk);
		assertEquals(sdk, path.getText());
	}

	@Test
	public void toggleCommandHidesAndShowsTheSDKToolbar() throws Exception {
		assertTrue(ProjectUIPlugin.getDefault().getPreferenceStore()
				.getDefaultBoolean(SDKToolbarPreference.ENABLED_SDK_TOOLBAR));
		assertTrue(SDKToolbarPreference.enabled());
		// The toolbar starts enabled: the first run hides it (false), the second shows it again
		// (true), leaving it as the other tests expect.
		for (boolean shown : new boolean[] { false, true }) {
			handlers().executeCommand(TOGGLE, null);
			assertEquals(shown, SDKToolbarPreference.enabled());
			assertEquals(shown, sdkToolbar().isVisible());
			// The toggle state must stay in step with both the preference and the control.
			assertEquals(shown, ((ICommandService) window.getService(ICommandService.class)).getCommand(TOGGLE)
					.getState(RegistryToggleState.STATE_ID).getValue());
		}
	}

	@Test
	public void gettingStartedReportsAMissingGuide() throws Exception {
		// Registered before the command, because the error dialog is closed by the timer while the
		// command runs.
		List<String> dialogs = UI.closeDialogs(1);
		handlers().executeCommand("com.pelnelio.precision32.project.ui.openGettingStarted", null);
		String guide = new File(Platform.getInstallLocation().getURL().getPath(), "Precision32GettingStarted.pdf")
				.getAbsolutePath();
		assertEquals(Arrays.asList("MessageDialog Error: " + guide + " does not exist"), dialogs);
	}

	@Test
	public void gettingStartedHandsTheGuideToTheDesktopsProgram() throws Exception {
		File opened = UI.desktopViewer();
		File guide = new File(Platform.getInstallLocation().getURL().getPath(), "Precision32GettingStarted.pdf");
		// Only a PDF header; the viewer script records the path and never reads the file.
		UI.write(guide, "%PDF-1.4\n");
		try {
			handlers().executeCommand("com.pelnelio.precision32.project.ui.openGettingStarted", null);
			assertEquals(guide.getAbsolutePath(), UI.opened(opened));
		} finally {
			// Deleted so the missing-guide test still finds no guide.
			guide.delete();
		}
	}

	private IWizard newProjectWizard() throws Exception {
		return PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.pelnelio.precision32.project.ui.newProjectWizard").createWizard();
	}

	@Test
	public void newProjectWizardIsOnlySupportedOnWindows() throws Exception {
		// Outside Windows, addPages is expected to show this message and add no pages.
		List<String> dialogs = UI.closeDialogs(1);
		IWizard wizard = newProjectWizard();
		wizard.addPages();
		assertEquals(0, wizard.getPageCount());
		assertEquals(Arrays.asList("MessageDialog Not Supported: Only supported on Windows."), dialogs);
	}

	@Test
	public void newProjectWizardStartsAppBuilderOnWindows() throws Exception {
		String sdk = folder.getRoot().getAbsolutePath();
		SDKManager.setCurrentSDKPath(sdk);
		// AppBuilder is looked for two folders above the install location.
		File appBuilder = new Path(Platform.getInstallLocation().getURL().getPath()).removeLastSegments(2)
				.append("AppBuilder").toFile();
		appBuilder.mkdirs();
		Files.copy(new File("../../stubs/ApplicationBuilder.exe").toPath(),
				new File(appBuilder, "ApplicationBuilder.exe").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Starts one process first: the JDK picks its process launcher by os.name once, on first use.
		Runtime.getRuntime().exec("true").waitFor();
		String os = System.getProperty("os.name");
		// Reported as Windows so the wizard takes its AppBuilder path; restored in the finally
		// block.
		System.setProperty("os.name", "Windows 7");
		try {
			String base = "\"" + ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString() + "\"";
			assertEquals(Arrays.asList("-baseDirectory", base, "-sdkPath", "\"" + sdk + "\"", "-showNewProjectWizard"),
					finish(appBuilder, false));
			// The basic project option adds the export, toolset and compiler flags after the same
			// base and SDK arguments.
			assertEquals(Arrays.asList("-baseDirectory", base, "-sdkPath", "\"" + sdk + "\"", "-export", "-toolset",
					"Precision32", "-compiler", "Gcc", "-fixToolset", "-fixCompiler", "-hideBaseDirectory"),
					finish(appBuilder, true));
		} finally {
			System.setProperty("os.name", os);
		}
	}

	/** Finishes the wizard, with the basic project option or not, and gives what AppBuilder was started with. */
	private List<String> finish(File appBuilder, boolean basic) throws Exception {
		final File args = new File(appBuilder, "args.txt");
		// Removed first so the wait below only sees the file from this run.
		args.delete();
		WizardDialog dialog = new WizardDialog(UI.shell(), newProjectWizard());
		// Non-blocking open lets the test click the buttons itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Both radio buttons are set explicitly, so one option is on and the other off.
		UI.click(UI.find(dialog.getShell(), Button.class, "Create a new project with AppBuilder (recommended)"), !basic);
		UI.click(UI.find(dialog.getShell(), Button.class, "Create a basic project"), basic);
		// The label includes SWT's mnemonic ampersand.
		UI.click(UI.find(dialog.getShell(), Button.class, "&Finish"), true);
		UI.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return args.exists();
			}
		});
		// One argument per line, with quotes kept as passed.
		return Files.readAllLines(args.toPath());
	}

	@Test
	public void quickstartLinkOpensTheNewProjectWizard() {
		assertNotNull(window.getActivePage().findView("com.crt.quickstart.view"));
		Button link = UI.find(window.getShell(), Button.class, "New project");
		assertTrue(link.isEnabled());
		assertNotNull(link.getImage());
		assertSame(Activator.getDefault().getNewProjectIcon(), link.getImage());
		// Two dialogs are expected: the Not Supported message, since os.name is left as is, and
		// then the wizard dialog itself.
		List<String> dialogs = UI.closeDialogs(2);
		UI.click(link, true);
		assertEquals(2, dialogs.size());
		assertEquals("MessageDialog Not Supported: Only supported on Windows.", dialogs.get(0));
		assertTrue(dialogs.get(1), dialogs.get(1).startsWith("WizardDialog "));
	}
}
