/*
 * Shuts down the SWT tray UI and, for a restart, launches Updata.exe with a pipe-delimited
 * argument. Both restart overloads poll Flags.isCreateGamesDBFinished every 10 seconds and carry
 * on only once it is true. They then request UI shutdown and set the barserver-restart flag before
 * exec. restartWhenJaguarRunning sets the games-DB flag itself and shuts the tray without waiting.
 */
package com.bridatia.cn.xps.registAndInitial;

import com.galderia.azureus.ui.swt.UIFunctionsManagerSWT;
import com.galderia.azureus.ui.swt.UIFunctionsSWT;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.swt.widgets.Display;

public class RestartBarserver
{
  /**
   * Assigned only by restart(String), so it stays null until that method runs.
   */
  public static Logger log;

  public static void restartWhenJaguarRunning(String restartReason)
    throws IOException
  {
    Flags.setCreateGamesDBFinished(true);

    shutdownSystray();
  }

  public static void restart(String restartReason)
    throws IOException
  {
    log = Logger.getLogger("RestartBarserver");
    PropertyConfigurator.configure("conf/log4j.properties");
    // An interrupt is printed and the loop keeps waiting for the flag.
    while (!canShutdown())
      try {
        Thread.sleep(10000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    log.info("Barserver is trying to restart! Due to: " + restartReason);

    shutdownSystray();

    Flags.setBarserverRestart(true);
    // exec(String) splits this command line on whitespace into program and arguments.
    Runtime.getRuntime().exec("Updata.exe |Begin||!|bar.exe|@||#||$||End|");
  }

  public static void restart(String updateFullName, String barserverUpdate)
    throws IOException
  {
    while (!canShutdown())
      try {
        Thread.sleep(10000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    shutdownSystray();
    Flags.setBarserverRestart(true);
    // The array form passes the whole marker string as a single argument, with the two names
    // placed between their markers.
    Runtime.getRuntime().exec(new String[] { "Updata.exe", "|Begin||!|bar.exe|@|" + updateFullName + "|#|" + barserverUpdate + "|$||End|" });
  }

  private static void shutdownSystray()
  {
    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    System.out.println("Trying to shutdown the tray!!!!!!");
    // The check-in runs off the UI thread: the shutdown is handed to the UI's display.
    Display display = Display.getDefault();
    if (display == null)
      System.out.println("Display is null!");
    else
      display.asyncExec(new Runnable()
      {
        public void run() {
          UIFunctionsSWT uiFunctions = UIFunctionsManagerSWT.getUIFunctionsSWT();
          if (uiFunctions != null)
            uiFunctions.requestShutdown();
        }
      });
  }

  private static boolean canShutdown()
  {
    return Flags.isCreateGamesDBFinished();
  }

  public static void main(String[] args)
  {
  }
}
