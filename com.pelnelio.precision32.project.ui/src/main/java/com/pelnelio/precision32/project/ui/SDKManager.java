/*
 * Keeps the selected SDK path and a short list of earlier paths in the plugin's preference store,
 * with the values cached in static fields. The first getCurrentSDKPath call loads the history. If
 * no path is stored yet, it chooses one from "si32-" folders next to the install. Changing the
 * path saves both values, points the SI32_PATH workspace path variable and CDT macro at it, marks
 * CDT projects for rebuild and reindexing, and refreshes the workspace and Project Explorer.
 */
package com.pelnelio.precision32.project.ui;

import com.pelnelio.precision32.internal.project.ui.ProjectUIPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IStorableCdtVariables;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.osgi.service.prefs.BackingStoreException;

public class SDKManager {

	public static final String CURRENT_SDK_PATH = "currentSDK";
	private static final String SDK_PATH_HISTORY = "SDKHistory";
	private static final String DELIMITER = ";";
	private static final String SI32_PATH_VARIABLE = "SI32_PATH";
	private static final int MAX_HISTORY_ENTRIES = 5;
	/**
	 * Null means not loaded yet. After loading it holds a string that may be empty when nothing is
	 * stored and no SDK folder was found.
	 */
	private static String currentSDK = null;
	private static List<String> history;

	/**
	 * Returns the current SDK path.  It is stored as a preference.
	 */
	public static String getCurrentSDKPath()
	{
		if(currentSDK == null)
		{
			loadHistory();
			// The store returns an empty string, not null, for a key it does not have, which is
			// why only emptiness is checked next.
			currentSDK = ProjectUIPlugin.getDefault().getPreferenceStore().getString(CURRENT_SDK_PATH);
			if(currentSDK.isEmpty())
			{
				// Takes the install location's path, drops three trailing segments and appends
				// "32bit". For example, /opt/tools/ide/eclipse becomes /opt/32bit.
				IPath sdksPath = new Path(Platform.getInstallLocation().getURL().getPath()).removeLastSegments(3).append("32bit");
				File location = sdksPath.toFile();
				if(location.exists())
				{
					List<String> sdkList = new ArrayList<String>();
					for(File dir : location.listFiles())
					{
						if(dir.isDirectory() && dir.getName().startsWith("si32-"))
						{
							sdkList.add(dir.getAbsolutePath());
						}
					}
					
					if(sdkList.size() > 0)
					{
						// The last "si32-" folder in listFiles order becomes current and the rest
						// go into the history.
						String sdk = sdkList.remove(sdkList.size()-1);
						history.addAll(sdkList);
						// By now currentSDK is the empty string read above, so setCurrentSDKPath
						// does not recurse back here and pushes no empty entry into the history.
						setCurrentSDKPath(sdk);
					}
				}
			}
		}
		return currentSDK;
	}
	
	/**
	 * Stores a new SDK path as a preference.
	 */
	public static void setCurrentSDKPath(String path)
	{
		// Loading first makes sure both currentSDK and history exist before they are used.
		if(currentSDK == null) getCurrentSDKPath();
		if(!currentSDK.isEmpty())
		{
			history.add(0, currentSDK);
			// The old current path goes in front. If that makes six entries, index 5 is dropped,
			// leaving the five most recent.
			if(history.size() > MAX_HISTORY_ENTRIES) history.remove(MAX_HISTORY_ENTRIES);
		}
		// The new current path is removed from the history, so it is not listed twice. That can
		// leave four entries after the cap above.
		if(history.contains(path)) history.remove(path);
		currentSDK = path;
		saveHistory();
		
		ProjectUIPlugin.getDefault().getPreferenceStore().setValue(CURRENT_SDK_PATH, currentSDK);
		try {
			// The preference store is changed in memory, so the plugin's instance-scope node is
			// flushed to write the new value to disk now.
			new InstanceScope().getNode(ProjectUIPlugin.PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
			ProjectUIPlugin.log(e);
		}
		try{
			ResourcesPlugin.getWorkspace().getPathVariableManager().setURIValue(SI32_PATH_VARIABLE, new Path(path).toFile().toURI());
			
			// Notify the CDT libraries that we changed the path
			IUserVarSupplier supplier = CCorePlugin.getUserVarSupplier();
			if(supplier != null)
			{
				IStorableCdtVariables variables = supplier.getWorkspaceVariablesCopy();
				// The old macro is deleted before the new one is created, so the workspace holds a
				// single SI32_PATH text macro with the new path.
				variables.deleteMacro(SI32_PATH_VARIABLE);
				variables.createMacro(SI32_PATH_VARIABLE, ICdtVariable.VALUE_TEXT, path);
				supplier.setWorkspaceVariables(variables);
				supplier.storeWorkspaceVariables(true);
			
				// Only projects that CDT reports as existing C projects are marked dirty with a
				// rebuild state, along with every configuration, and then reindexed.
				for(IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
				{
					ICProject cproject = CCorePlugin.getDefault().getCoreModel().create(project);
					if(cproject != null && cproject.exists())
					{
						IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
						if(buildInfo != null)
						{
							buildInfo.setDirty(true);
							buildInfo.setRebuildState(true);
							for(IConfiguration config : buildInfo.getManagedProject().getConfigurations())
							{
								config.setDirty(true);
								config.setRebuildState(true);
							}
						}
						// Writes each project's current description back with the force flag set,
						// so it is applied again even though it has not changed.
						CoreModel.getDefault().setProjectDescription(project, CoreModel.getDefault().getProjectDescription(project), true, null);
						CCorePlugin.getIndexManager().reindex(cproject);
					}
				}
			}
			// A full-depth refresh picks up files whose locations resolve through the changed path
			// variable.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
			if (PlatformUI.isWorkbenchRunning()) {
				IWorkbenchWindow window = ProjectUIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
				if(window != null) {
					IWorkbenchPage page = window.getActivePage();
					if(page != null) {
						IViewPart part = page.findView("org.eclipse.ui.navigator.ProjectExplorer");
						if(part instanceof CommonNavigator) {
							((CommonNavigator)part).getCommonViewer().refresh(ResourcesPlugin.getWorkspace().getRoot());
						}
					}
				}
			}
		} catch (CoreException e) {
			// A CoreException from any step above ends the remaining steps. The preference and
			// history changes made before it stay in place.
			ProjectUIPlugin.log(e);
			e.printStackTrace();
		}
	}
	
	public static Collection<String> getHistory()
	{
		return history;
	}
	
	public static void clearHistory()
	{
		history.clear();
		saveHistory();
	}
	
	private static void saveHistory()
	{
		String value = "";
		for(String path : history)
		{
			value += path + DELIMITER;
		}
		// Entries are joined with ";" and the trailing delimiter is removed. For example, [a, b]
		// is stored as "a;b".
		if(value.endsWith(DELIMITER)) value = value.substring(0,value.length()-DELIMITER.length());
		ProjectUIPlugin.getDefault().getPreferenceStore().setValue(SDK_PATH_HISTORY, value);
	}
	
	private static void loadHistory()
	{
		history = new ArrayList<String>();
		String historyString = ProjectUIPlugin.getDefault().getPreferenceStore().getString(SDK_PATH_HISTORY);
		if(!historyString.isEmpty())
		{
			for(String path : historyString.split(DELIMITER))
			{
				// Paths that no longer exist on disk are dropped, and the pruned list is saved
				// back so the stored value matches.
				if(new Path(path).toFile().exists())
				{
					history.add(path);
				}
			}
			saveHistory();
		}
	}
	
}
