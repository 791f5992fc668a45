/*
 * Wraps SWT's open-file and choose-folder dialogs in static helpers, each returning the chosen
 * path or null if the user cancels. The constructor only stores the image it is given.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * 公用的文件、文件夹选择对话框; each returns the chosen path, or null when cancelled.
 */
public class FunctionClass {

	private Image image;

	public FunctionClass(Image image) {
		this.image = image;
	}

	// 选择文件
	public static String getFileDialog(Shell shell) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		// open() blocks until the user closes the dialog.
		return dialog.open();
	}

	// 带标题的文件选择, 从filterPath文件夹开始
	public static String getFileDialogWithMessage(Shell shell, String message, String filterPath) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(message);
		// The dialog starts in the filterPath folder.
		dialog.setFilterPath(filterPath);
		return dialog.open();
	}

	// 按文件类型过滤的文件选择
	public static String FileDialogWithFileType(Shell shell, String title, String filterPath, String[] fileTypes) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(title);
		dialog.setFilterPath(filterPath);
		// Patterns such as *.dat limit which files are listed.
		dialog.setFilterExtensions(fileTypes);
		return dialog.open();
	}

	// 选择文件夹
	public static String getDirectoryDialogWithMessage(Shell shell, String message, String filterPath) {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		// setMessage shows the text inside the dialog, whereas the file dialogs above set a title
		// with setText.
		dialog.setMessage(message);
		dialog.setFilterPath(filterPath);
		return dialog.open();
	}
}
