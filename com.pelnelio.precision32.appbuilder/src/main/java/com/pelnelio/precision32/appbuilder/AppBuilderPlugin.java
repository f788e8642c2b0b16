package com.pelnelio.precision32.appbuilder;

import com.pelnelio.precision32.project.ui.SDKManager;

import java.io.File;
import java.util.Scanner;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/*
 * Eclipse plugin which listens for requests from AppBuilder
 * to import or refresh projects.
 * 
 * AppBuilder writes a metadata file to the
 * <workspace>/.metadata/.precision32/ directory, which this
 * plugin monitors. When the file arrives, this plugin then
 * imports that project into the workspace.
 */
public class AppBuilderPlugin extends AbstractUIPlugin implements IStartup {
  
  private static final int SLEEP_INTERVAL_IN_MS = 1000;

  // The plug-in ID
  public static final String PLUGIN_ID = "com.pelnelio.precision32.appbuilder";

  // The shared instance
  private static AppBuilderPlugin plugin;
  
  // The directory where the plugin will monitor for files
  private IPath filesDirectory = null;

  // Used to shut down running threads when the plugin stops
  private volatile boolean keepRunning = true;

  // Prompt the user to confirm that we can change the current SDK
  private void handleSDK( final String path) {
    // syncExec blocks the listener thread until the dialog closes, so no further request files are
    // read while the user is deciding.
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        try {
          IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
          if (window != null) {
            Shell shell = window.getShell();
            if (shell != null) {
              MessageBox mb = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
              mb.setText("AppBuilder Request");
              StringBuilder sb = new StringBuilder();
              sb.append("AppBuilder has requested that the current SI32 SDK ");
              sb.append("for the workspace be changed to ");
              sb.append(path);
              sb.append(".  Would you like to make that change now?");
              mb.setMessage(sb.toString());
              if (mb.open() == SWT.YES) {
                SDKManager.setCurrentSDKPath(path);
              }
              // Returning here skips the log call below, which runs only when there is no window
              // or shell or the workbench throws IllegalStateException.
              return;
            }
          }
        } catch (IllegalStateException ex) {
          // Fall through to the log message below
        }
        log("Unable to get current shell to show SDK dialog", null);
      }
    });
  }

  public void start(BundleContext context) throws Exception {
    super.start(context);
    plugin = this;
    // If the workspace root has no location, no directory is made and no listener thread is
    // started.
    IPath path = ResourcesPlugin.getWorkspace().getRoot().getLocation();
    if (path != null) {
      // Request files are expected at <workspace>/.metadata/.precision32/projects and .../sdkpath.
      filesDirectory = path.append(".metadata").append(".precision32");
      if (!filesDirectory.toFile().exists()) {
        filesDirectory.toFile().mkdirs();
      }

      new AppBuilderListenerThread().start();
    }
  }

  public void stop(BundleContext context) throws Exception {
    plugin = null;
    keepRunning = false;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   */
  public static AppBuilderPlugin getDefault() {
    return plugin;
  }

  /*
   * Thread which monitors the filesDirectory for files written by the 
   * AppBuilder program. If files are found, then do the requested action
   * and then delete the request file.
   */
  private class AppBuilderListenerThread extends Thread {

    @Override
    public void run() {
      // keepRunning is set false by stop(); the thread notices only after its current check and
      // sleep, so up to about one second later.
      while (keepRunning) {
        try {
          checkForFiles();
          // Polls once per second; an exception from checkForFiles skips this sleep, so the next
          // check follows at once.
          Thread.sleep(SLEEP_INTERVAL_IN_MS);
        } catch (Exception e) {
          log(e);
        }
      }
    }

    /*
     * Look at filesDirectory for various metadata files. Right now, we support
     * "projects" and "sdkpath".
     */
    private void checkForFiles() throws Exception {

      Scanner s = null;

      /*
       * Handle the "projects" file by opening it up and reading in the lines. 
       * Each line represents an absolute path to a project directory. Once we
       * have the path, then assume that it's a project and import it into the
       * workspace.
       *
       * Note that in some cases (such as project creation), we might have
       * already imported the project, so refresh it if the project already exists.
       *
       * Right now, we don't make very many checks to ensure that the path
       * represents a valid project. The assumption (for now) is that AppBuilder
       * knows best.
       */
      File f = filesDirectory.append("projects").toFile();
      if (f.exists() && f.canRead()) {
        try {
          s = new Scanner(f);
          while (s.hasNextLine()) {
            handleProject(new Path(s.nextLine()));
          }
        } catch (CoreException ex) {
          log(ex);
        } finally {
          // If the Scanner constructor throws, s is still null here and there is nothing to close;
          // its exception reaches the listener loop, which logs it.
          if (s != null) {
            s.close(); // Close the stream so the file can be deleted
          }
          if (!f.delete()) {
            log("Unable to delete projects file", null);
          }
        }
      }

      /*
       * Handle the "sdkpath" file by opening it up and reading in the lines. 
       * The last line represents an absolute path to a directory that appears
       * to contain a version of the SI32 SDK. Compare this value to the
       * current SDK for the workspace, and if it's different, prompt the user.
       */

      f = filesDirectory.append("sdkpath").toFile();
      if (f.exists() && f.canRead()) {
        try {
          s = new Scanner(f);
          String pathValue = null;
          // Only the last line counts; earlier lines are read and discarded, and an empty file
          // leaves pathValue null so nothing happens.
          while (s.hasNextLine()) {
            pathValue = s.nextLine();
          }
          if ((pathValue != null) && (new Path(pathValue).toFile().exists())) {
            String currentSdk = SDKManager.getCurrentSDKPath();
            // A path equal to the current SDK path is ignored, so repeating the same request does
            // not prompt the user again.
            if (!currentSdk.equals(pathValue)) {
              handleSDK(pathValue);
            }
          }
        } finally {
          if (s != null) {
            s.close(); // Close the stream so that the file can be deleted
          }
          if (!f.delete()) {
            log("Unable to delete sdk file", null);
          }
        }
      }
    }

    /*
     * Import the project specified by the path into the workspace, or
     * refresh it if it already exists.
     * For now, we assume that AppBuilder know what it's doing.
     */
    private void handleProject(IPath path) throws CoreException {
      IWorkspace workspace = ResourcesPlugin.getWorkspace();

      // Throws CoreException if the directory has no readable .project file; that ends the loop
      // over the remaining lines, which are lost when the file is deleted.
      final IProjectDescription pd = workspace.loadProjectDescription(path.append(".project"));
      final String projectName = pd.getName();
      final IProject project = workspace.getRoot().getProject(projectName);
      
      final boolean refresh = project.exists();
      
      // The import or refresh runs as a Job so the listener thread returns to polling right away;
      // the exists() check above decides which action the job takes.
      Job job = new Job((refresh ? "Refreshing project " : "Importing project ") + projectName) {
        @Override
        public IStatus run(IProgressMonitor monitor) {
          monitor.beginTask((refresh ? "Refresh" : "Import") + " requested by AppBuilder", IProgressMonitor.UNKNOWN);
          try {
            if (refresh) {
              project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
            } else {
              project.create(pd, monitor);
              project.open(monitor);
            }
          } catch (CoreException e) {
            log(e);
          }
          monitor.done();
          // Failures are logged inside the job, and it still returns OK_STATUS so the job
          // framework shows no error of its own.
          return Status.OK_STATUS;
        }
      };
      
      job.setPriority(Job.INTERACTIVE);
      // Using the project as the scheduling rule keeps this job from running at the same time as
      // other workspace operations on the same project.
      job.setRule(project);
      job.schedule();
      
    }
  }

  @Override
  public void earlyStartup() {
  }

  // Utility logging methods
  
  public static void log(Throwable e) {
    log("Error", e);
  }

  public static void log(String msg, Throwable e) {
    log(new Status(Status.ERROR, PLUGIN_ID, Status.ERROR, msg, e));
    if (e != null) {
      // Besides the Eclipse error log, the stack trace also goes to standard error.
      e.printStackTrace();
    }
  }

  public static void log(IStatus status) {
    // Uses the shared instance, so logging after stop() has cleared plugin throws
    // NullPointerException.
    getDefault().getLog().log(status);
  }
}
