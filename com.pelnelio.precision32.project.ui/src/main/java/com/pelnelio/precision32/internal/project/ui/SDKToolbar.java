package com.pelnelio.precision32.internal.project.ui;

import com.pelnelio.precision32.project.ui.SDKManager;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * The form of the SDK toolbar is an icon, a label, the current path to the SDK in a text widget (read-only), and a down
 * arrow to allow the user to select a recent SDK or browse for a different one
 *
 */
public class SDKToolbar extends WorkbenchWindowControlContribution implements IPropertyChangeListener {
	private Composite toolbar;
	private Label icon;
	private Text sdkSelection;
	private Menu sdkMenu;
	private ToolTip tooltip;

	/**
	 * Created once per contribution instance and released in dispose(); the image is not shared.
	 */
	private Image sdkIcon = ProjectUIPlugin.imageDescriptorFromPlugin(ProjectUIPlugin.PLUGIN_ID,
			"icons/siliconlabs16x16.png").createImage();

	/**
	 * Default constructor.
	 */
	public SDKToolbar() {
		super();
	}

	@Override
	protected Control createControl(Composite parent) {
		// Remember the toolbar so that we can do some fancy UI stuff later.
		toolbar = parent;

		// Hook the show event to validate the SDK.
		toolbar.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(Event event) {
				validateSDK(SDKManager.getCurrentSDKPath());
			}
		});

		// Create the SDK selector. All of these controls go inside a composite that encompasses the entire widget.
		Composite sdkWidget = new Composite(toolbar, SWT.NONE);
		// Four columns hold icon, label, text and arrow in one row; vertical margin of 2 and no
		// spacing keep it compact in the trim.
		GridLayoutFactory.fillDefaults().numColumns(4).margins(0, 2).spacing(0, 0).applyTo(sdkWidget);
		sdkWidget.setLayoutData(new GridData());

		// The tooltip below is the same on all parts of the widget.
		String tooltipText = "Controls which SI32 SDK to target for all projects in the workspace";

		// Create an icon.
		icon = new Label(sdkWidget, SWT.NONE);
		GridDataFactory.swtDefaults().grab(false, false).applyTo(icon);
		icon.setImage(sdkIcon);
		icon.setToolTipText(tooltipText);

		// Create a label.
		Label label = new Label(sdkWidget, 1);
		GridDataFactory.swtDefaults().grab(false, false).indent(2, 0).applyTo(label);
		label.setText("SI32 SDK:");
		label.setToolTipText(tooltipText);

		// Create a read-only text widget containing the current SDK
		String selectedSDK = SDKManager.getCurrentSDKPath();
		sdkSelection = new Text(sdkWidget, SWT.READ_ONLY | SWT.SINGLE);
		GridDataFactory.swtDefaults().hint(250, SWT.DEFAULT).grab(true, false).indent(2, 0)
				.align(SWT.FILL, SWT.FILL).applyTo(sdkSelection);
		sdkSelection.setText(selectedSDK);

		// Create an arrow button to pull up the menu.
		Button arrow = new Button(sdkWidget, SWT.ARROW | SWT.DOWN);
		GridDataFactory.swtDefaults().grab(false, false).applyTo(arrow);

		// Assign the menu to the arrow
		arrow.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					// Get the local coordinates and convert them to screen coordinates.
					Rectangle rect = label.getBounds();
					// The menu is anchored at the label's top-left corner, not at the arrow, so it
					// opens under the whole selector.
					Point point = sdkWidget.toDisplay(rect.x, rect.y);

					// Handle the custom menu.
					handleSDKMenu(point);
				}
			}
		});

		// Show or hide the toolbar depending upon its current state.
		if (SDKToolbarPreference.enabled()) {
			toolbar.setVisible(true);
			validateSDK(selectedSDK);
		} else {
			toolbar.setVisible(false);
		}

		//  Listen for changes to the user's SDK preferences.
        ProjectUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);

		return sdkWidget;
	}

	/**
	 * Once the SDK path has been set, it might change underneath the covers, so we need to validate it before the IDE
	 * can use it. The user is notified (via a popup bubble) if anything is wrong.
	 *
	 */
	private void validateSDK(String sdkPath) {
		// Check for an no selection.
		if (sdkPath.isEmpty()) {
			launchBubble("No SDK selected", "Please select an SI32 SDK to work with");
		}
		// Check for a bad SDK directory.
		else {
			IPath path = new Path(sdkPath);
			if (!path.toFile().exists()) {
				launchBubble("SDK path does not exist", "Please select a valid SI32 SDK");
			}
			// At this point, the SDK directory is valid, so make sure that the tooltip is hidden.
			else if (tooltip != null) {
				tooltip.setVisible(false);
			}
		}

		return;
	}

	/**
	 * Called when the menu button is pressed and it helps with the dynamic nature of menu creation.
	 *
	 * @param point
	 *            - the screen coordinates of the upper left corner of the button (in pixels).
	 */
	private void handleSDKMenu(Point point) {
		// A second click while the menu is open closes it instead of opening another one.
		if ((sdkMenu != null) && !sdkMenu.isDisposed()) {
			sdkMenu.dispose();
			return;
		}

		Shell shell = toolbar.getShell();
		Display display = shell.getDisplay();
		sdkMenu = new Menu(shell, SWT.POP_UP);

		fillSDKMenu(sdkMenu);
		sdkMenu.setLocation(point.x, point.y);
		sdkMenu.setVisible(true);
		// Runs a nested event loop so this method blocks until the menu is hidden or disposed,
		// then frees it; sdkMenu is null again afterwards.
		while (!sdkMenu.isDisposed() && sdkMenu.isVisible()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		sdkMenu.dispose();
		sdkMenu = null;
	}

	/**
	 * Called by the handler for the SDK menu button. It fills the menu passed in with a list of history items, some
	 * labels and a browse button. Each history items is responds with a call to SDKManager to set the current SDK which
	 * will lead to the validation of the SDK.
	 *
	 */
	private void fillSDKMenu(Menu menu) {
		// Start by adding the current SDK at the top and make it unselectable.
		MenuItem currentSDK = new MenuItem(menu, SWT.NONE);
		String currentSDKPath = SDKManager.getCurrentSDKPath();
		if (!currentSDKPath.isEmpty()) {
			currentSDK.setText(currentSDKPath + " (Current)");
		} else {
			// The path is empty here, so the item reads just "(None)".
			currentSDK.setText(currentSDKPath + "(None)");
		}
		currentSDK.setEnabled(false);

		// Add the history items if we have them.
		Collection<String> sdks = SDKManager.getHistory();
		// With no history, the separators and the Clear History item are left out and only Browse
		// follows the current entry.
		if (!sdks.isEmpty()) {
			// Advance the new item past the first separator.
			new MenuItem(menu, SWT.SEPARATOR);

			// Add each SDK to the history menu
			for (String sdk : sdks) {
				MenuItem sdkSelector = new MenuItem(menu, SWT.NONE);
				sdkSelector.setText(sdk);

				// When a history item is selected, make it the current SDK.
				sdkSelector.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						// Setting the path fires the "currentSDK" preference change, which updates
						// the text field and revalidates through propertyChange.
						SDKManager.setCurrentSDKPath(sdkSelector.getText());
					}
				});
			}

			// Add a separator and a clear SDK option.
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem clearItem = new MenuItem(menu, SWT.NONE);
			clearItem.setText("Clear History");
			clearItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					SDKManager.clearHistory();
				}
			});
		}

		// Add another separator followed by a browse option.
		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem browseItem = new MenuItem(menu, SWT.NONE);
		browseItem.setText("Browse...");
		final Shell shell = menu.getShell();
		browseItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(shell, SWT.SINGLE);
				dialog.setText("Select SDK Directory");
				dialog.setMessage("Choose the SI32 SDK directory to use for this workspace");

				String currentSDK = SDKManager.getCurrentSDKPath();
				if (!currentSDK.isEmpty()) {
					dialog.setFilterPath(currentSDK);
				}

				// open() returns null when the dialog is cancelled, leaving the current SDK
				// unchanged.
				String sdkPath = dialog.open();
				if (sdkPath != null) {
					SDKManager.setCurrentSDKPath(sdkPath);
				}
			}
		});

		return;
	}

	/**
	 * Launches a custom hover bubble with the requested title and message.
	 *
	 * @param bubbleTitle
	 *            - the title for this bubble.
	 * @param bubbleMessage
	 *            - the message for this bubble.
	 */
	private void launchBubble(String bubbleTitle, String bubbleMessage) {
		// Deferred to the UI thread queue; the fields are read when it runs, so the toolbar may be
		// gone by then.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// There should only be one, so dispose of any previous bubbles before creating a new one.
				if (tooltip != null) {
					tooltip.dispose();
				}

				// If the toolbar is now disposed, mission abort.
				if (toolbar == null || toolbar.isDisposed()) {
					return;
				}

				// Create a bubble with a warning icon and no automatic hiding behavior.
	            tooltip = new ToolTip(toolbar.getShell(), SWT.BALLOON | SWT.ICON_WARNING);

	            tooltip.setText(bubbleTitle);
				tooltip.setMessage(bubbleMessage);
				tooltip.setAutoHide(false);

				// Position the bubble at the top of the icon.
				Rectangle rect = icon.getBounds();
				// Anchors the balloon at the horizontal centre of the icon's top edge, e.g. bounds
				// x=0, width=16 gives x=8.
				Point point = new Point(rect.x + (rect.width / 2), rect.y);
	            Point location = icon.getParent().toDisplay(point);
	            tooltip.setLocation(location);

	            // Display the bubble on the screen.
	            tooltip.setVisible(true);
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// All other preference keys in this store are ignored here.
		if (event.getProperty().equals(SDKManager.CURRENT_SDK_PATH)) {
			// Update the selection text to match the new SDK value.
			String selectedSDK = SDKManager.getCurrentSDKPath();
			sdkSelection.setText(selectedSDK);

			// Update the toolbar first so that revalidation is correct.
			toolbar.layout();
			validateSDK(selectedSDK);
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();

		//  Remove the property change listener
        ProjectUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);

		// Destroy the image when the control is destroyed
		sdkIcon.dispose();

		// The shell owns the bubble, so dispose of one that is still showing.
		if (tooltip != null) {
			tooltip.dispose();
		}
	}
}
