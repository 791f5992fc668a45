package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

/**
 * Checked exception that carries only an optional message.
 */
public class IllegalPatchNameException extends Exception {

	/**
	 * Default constructor.
	 */
	public IllegalPatchNameException(){
		
	}
	
	/**
	 * Constructor taking type of exception as an argument
	 * @param message Type of exception as string
	 */
	public IllegalPatchNameException(String message) {
		super(message);
	}

	public static void main(String[] args) {
	}

}
