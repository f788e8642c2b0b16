/*
 * Stand-in for CDT (org.eclipse.cdt.core), which no registry serves: only the members that
 * SDKManager calls.
 */
package org.eclipse.cdt.core.cdtvariables;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Keeps the workspace's user variables as text, and stores them in the workspace preferences.
 */
public class UserVarSupplier implements IUserVarSupplier {
	private Map<String, String> variables = new HashMap<String, String>();

	static class Variables implements IStorableCdtVariables {
		final Map<String, String> values;

		Variables(Map<String, String> values) {
			this.values = new HashMap<String, String>(values);
		}

		/**
		 * The type argument is ignored and every value is kept as plain text, unlike CDT, which
		 * records each variable's type with it.
		 */
		public void createMacro(String name, int type, String value) {
			values.put(name, value);
		}

		public void deleteMacro(String name) {
			values.remove(name);
		}
	}

	public IStorableCdtVariables getWorkspaceVariablesCopy() {
		return new Variables(variables);
	}

	public void setWorkspaceVariables(IStorableCdtVariables vars) {
		variables = new HashMap<String, String>(((Variables) vars).values);
	}

	public void storeWorkspaceVariables(boolean force) {
		Preferences node = new InstanceScope().getNode(CCorePlugin.PLUGIN_ID).node("variables");
		try {
			node.clear();
			for (Map.Entry<String, String> entry : variables.entrySet())
				node.put(entry.getKey(), entry.getValue());
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
