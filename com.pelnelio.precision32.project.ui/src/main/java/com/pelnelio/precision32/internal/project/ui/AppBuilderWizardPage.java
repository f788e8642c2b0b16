package com.pelnelio.precision32.internal.project.ui;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * First page of the main project wizard. Lets the user select to launch the full project wizard
 * (AppBuilder) or simply create a basic project.
 *
 */
public class AppBuilderWizardPage extends WizardPage {
    /**
     * Creates a new instance of {@link AppBuilderWizardPage}.
     */
    public AppBuilderWizardPage() {
        super("AppBuilderWizardPage");
        setTitle("Precision32 Project");
        setDescription("Select how you want to create the new project");
    }

    /*
     * @see IDialogPage#createControl(Composite)
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(container);

        // Preselected so the page starts with the AppBuilder path chosen, matching the
        // "recommended" label and the fallback in launchFullAppBuilder.
        fullABoption = new Button(container, SWT.RADIO);
        fullABoption.setText("Create a new project with AppBuilder (recommended)"); 
        fullABoption.setToolTipText("Visually and easily configure peripherals, port I/O and clocks"); 
        fullABoption.setSelection(true);
        GridDataFactory.fillDefaults().applyTo(fullABoption);
        
        // Radio buttons in the same composite form one group, so selecting this one clears
        // fullABoption.
        dialogOnlyoption = new Button(container, SWT.RADIO);
        dialogOnlyoption.setText("Create a basic project"); 
        dialogOnlyoption.setToolTipText("Creates a project skeleton for your part to which you can begin adding your own code"); 
        GridDataFactory.fillDefaults().applyTo(dialogOnlyoption);
        
        setControl(container);
    }

    
    /**
     * Returns whether the full AppBuilder project wizard was selected.
     * 
     * @return true if the full AppBuilder project wizard was selected, false otherwise
     */
    public boolean launchFullAppBuilder() {
        // Before createControl runs or after the page is disposed there is no button to ask, so
        // the default answer is the full AppBuilder wizard.
        if ((fullABoption != null) && !fullABoption.isDisposed()) {
			return fullABoption.getSelection();
        }
        return true;
    }

    private Button fullABoption;
    private Button dialogOnlyoption;
}
