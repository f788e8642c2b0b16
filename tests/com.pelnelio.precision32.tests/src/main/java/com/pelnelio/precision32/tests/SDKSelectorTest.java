/*
 * Checks the headless SDKSelector application, which takes the arguments -sdkpath <path>. On
 * success it prints a line, returns EXIT_OK and makes the folder the current SDK in SDKManager, in
 * the preference store and in SI32_PATH. For wrong arguments or a missing folder it throws a
 * CoreException whose status message says why, and the current SDK stays as it was. run hands the
 * application a proxy context holding the given arguments.
 */
package com.pelnelio.precision32.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelnelio.precision32.headless.SDKSelector;
import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;
import com.pelnelio.precision32.project.ui.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The headless application that sets the workspace's SDK. */
public class SDKSelectorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts SDKSelector with the application arguments the container would hand it. */
	static Object run(String... args) throws Exception {
		// For run("-sdkpath", sdk) this map holds the array under APPLICATION_ARGS, as
		// getArguments gives it.
		final Object arguments = Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, args);
		IApplicationContext context = (IApplicationContext) Proxy.newProxyInstance(SDKSelectorTest.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, new InvocationHandler() {
					// Every method called on the proxy returns the same map, so only getArguments
					// is answered sensibly.
					public Object invoke(Object proxy, Method method, Object[] a) {
						return arguments;
					}
				});
		return new SDKSelector().start(context);
	}

	@Test
	public void storesAnExistingFolderAsTheWorkspaceSDK() throws Exception {
		String sdk = folder.newFolder("sdk").getAbsolutePath();
		// System.out is captured for the printed line and restored in finally, so later tests
		// print normally even when the run fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(IApplication.EXIT_OK, run("-sdkpath", sdk));
		} finally {
			System.setOut(out);
		}
		String workspace = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		// trim drops the line break, so the printed text must match exactly.
		assertEquals("sdkpath set to " + sdk + " for workspace " + workspace, printed.toString().trim());
		assertEquals(sdk, SDKManager.getCurrentSDKPath());
		assertEquals(sdk, ProjectUIPlugin.getDefault().getPreferenceStore().getString(SDKManager.CURRENT_SDK_PATH));
		assertEquals(sdk, new File(ResourcesPlugin.getWorkspace().getPathVariableManager()
				.getURIValue("SI32_PATH")).getPath());
	}

	@Test
	public void failsOnWrongArgumentsOrAMissingFolder() throws Exception {
		String sdk = folder.getRoot().getAbsolutePath();
		// A known current SDK is set first, so the last assertion can show that the failing runs
		// changed nothing.
		SDKManager.setCurrentSDKPath(sdk);
		// A flag without a path, and a wrong flag name, both give the same usage message.
		assertFails("Expected arguments -sdkpath <path>", "-sdkpath");
		assertFails("Expected arguments -sdkpath <path>", "-path", sdk);
		String missing = new File(sdk, "missing").getPath();
		assertFails("sdkpath " + missing + " does not exist!", "-sdkpath", missing);
		assertEquals(sdk, SDKManager.getCurrentSDKPath());
	}

	/**
	 * Any normal return counts as a failure; only a CoreException whose status message equals
	 * message passes, and any other exception reaches the test.
	 */
	private void assertFails(String message, String... args) throws Exception {
		try {
			run(args);
			fail("accepted " + String.join(" ", args));
		} catch (CoreException e) {
			assertEquals(message, e.getStatus().getMessage());
		}
	}
}
