package com.pelnelio.precision32.internal.project.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.layout.IWindowTrim;

/**
 * Handler for the enable SDK toolbar command. Toggles whether the SDK selector widget is displayed on the main toolbar.
 * <p>
 * <b>This class is not intended to be used by clients.</b>
 *
 */
public class EnableSDKToolbarHandler extends AbstractHandler {
    private static final String SDK_TOOLBAR_ID = "com.pelnelio.precision32.project.ui.sdkToolbar";

    /**
     * Order matters: the preference is flipped first, and the visibility below reads it back, so
     * the widget always ends up matching the stored value.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Propagate the enabled toggle to the preference store.
        SDKToolbarPreference.setEnabled(!SDKToolbarPreference.enabled());

        // Update the command's state to match.
        HandlerUtil.toggleCommandState(event.getCommand());

        // Finally, show or hide the actual toolbar widget.
        // The trim manager is only reachable through the internal WorkbenchWindow class, so the
        // active window is cast; the trim is found by the toolbar contribution ID.
        WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWindowTrim trim = window.getTrimManager().getTrim(SDK_TOOLBAR_ID);
        window.getTrimManager().setTrimVisible(trim, SDKToolbarPreference.enabled());
        window.getTrimManager().forceLayout();

        return null;
    }
}
