package br.usp.ime.creativetorrent.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Janela que avisa para o usuário que ele deve esperar até que a operação termine.
 */
public class WaitGUI 
{
  /**
   * One shared shell, so at most one wait window exists at a time.
   */
  private static Shell sShell = null;
	
	/**
	 * Mostra a janela com a mensagem.
	 * @param msg A mensagem para mostrar.
	 */
	public static void showWait(String msg){
    int width = 350;
    int height = 100;
	  // While a wait window is open, further calls are ignored and the message is not replaced.
	  if(sShell == null)
	  {
  		sShell = new Shell();
      sShell.setBounds(getCenterX(width), getCenterY(height), width, height);
  		
  		Label message = new Label(sShell, SWT.NONE);
      // The label is 120x20 px; longer messages are cut off.
      message.setBounds(25, 25, 120, 20);
      message.setText(msg);
  		Display.getDefault();
  		sShell.open();
	  }
	}
	/**
	 * Calcula a coordenada X para que a janela fique centralizada na tela
	 * @param width Largura da janela
	 * @return Inteiro representando o X
	 */
  public static int getCenterX(int width) {
	  Rectangle rec = Display.getDefault().getClientArea();
    // Integer division. For example, a client area 1280 wide and a width of 296 give 640 - 148 =
    // 492.
    return (rec.width / 2) - (width / 2);
  }
	
  /**
   * Calcula a coordenada Y para que a janela fique centralizada na tela
   * @param height Altura da janela.
   * @return Inteiro representando o Y.
   */
  public static int getCenterY(int height) {
    Rectangle rec = Display.getDefault().getClientArea();
    return (rec.height / 2) - (height / 2);
  }
	
	/**
	 * Tira a janela de wait da tela.
	 */
  public static void closeWait(){
    if(sShell != null)
    {
      sShell.close();
      // Resetting to null lets the next showWait build a fresh shell.
      sShell = null;
    }
  }
}
