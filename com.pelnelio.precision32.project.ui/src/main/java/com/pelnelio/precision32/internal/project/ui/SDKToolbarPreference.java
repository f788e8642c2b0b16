/*
 * Keeps the SDK toolbar's visibility flag in the plug-in's preference store, with a default of
 * true so the toolbar shows until turned off. The toggle handler flips the flag, and the toolbar
 * reads it when created.
 */
package com.pelnelio.precision32.internal.project.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Persistent state for whether the SDK toolbar is enabled or disabled.
 *
 */
public class SDKToolbarPreference extends AbstractPreferenceInitializer {
    public static final String ENABLED_SDK_TOOLBAR = "enableSDKToolbar"; //$NON-NLS-1$

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore prefs = ProjectUIPlugin.getDefault().getPreferenceStore();
        prefs.setDefault(ENABLED_SDK_TOOLBAR, true);
    }

    /**
     * Returns the stored value, or the default set above when none has been stored.
     */
    public static boolean enabled() {
        return ProjectUIPlugin.getDefault().getPreferenceStore().getBoolean(ENABLED_SDK_TOOLBAR);
    }

    public static void setEnabled(boolean value) {
        ProjectUIPlugin.getDefault().getPreferenceStore().setValue(ENABLED_SDK_TOOLBAR, value);
    }
}
