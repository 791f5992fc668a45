/*
 * Contract for a view that builds its widgets into a SashForm and later disposes them.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display;

import org.eclipse.swt.custom.SashForm;

public interface DisplayInterface {
  public void showInformation(SashForm form);
  
  public void showInformation(SashForm form, long start, long end);
  
  public void dispose();
}
