/*
 * Gets a game's icon by running the external helper getICO.exe with "<exe path>|<folder name>" and
 * treating the appearance of ./resources/01tempico12.ico as success. The old icon file is deleted
 * first, the helper is awaited, and the code sleeps a little before checking for the file. The
 * showICO methods load an Image into the shared image field and add a paint listener that draws it
 * at (0,0) on a Canvas. Each call adds one more listener, and every listener draws whatever image
 * currently holds.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public class ExtractICOandRedrow {
	
	/**
	 * Fixed output path of the helper; it is deleted before each run so a file left from an
	 * earlier run cannot count as success.
	 */
	private String ICOPath = "./resources/01tempico12.ico";
	private Shell shell;
	private Image image;
	
	public ExtractICOandRedrow(Shell shell){
		this.shell = shell;
	}
	/*
	 * 显示图标
	 */
	public Image showICO(InputStream in, org.eclipse.swt.widgets.Canvas canvas){
		canvas.redraw();
		try {
			// If the stream cannot be decoded, null is returned and no listener is added.
			image = new Image(shell.getDisplay(), in);
			canvas.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent event) {
					if(image != null)
					event.gc.drawImage(image, 0, 0);
				}
			});
			canvas.redraw();
		} catch (Exception e) {
			return null;
		} 
		return image;
	}
	/*
	 * 提取图标
	 */
	public boolean extractIco(String path){
		File file = new File(ICOPath);
		if(file.exists()){
			file.delete();
		}
		
		File gameMain = new File(path);
		// Name of the exe's parent folder, e.g. "C:/Games/EB/eb.exe" gives the argument
		// "C:/Games/EB/eb.exe|EB".
		String gameFolderName = new File(gameMain.getParent()).getName();
		try {
			 // Passing an array keeps a path containing spaces as a single argument.
			 Process p = Runtime.getRuntime().exec(new String[] {"./resources/getICO.exe", path+"|"+gameFolderName});
		 p.waitFor();
		 System.out.println("调用的提取图标文件的路径以及参数: "+"./resources/getICO.exe "+path+"|"+gameFolderName);  
		} catch (IOException e1) {
			// Failing to start the helper returns false; an interrupted wait only falls through to
			// the file check.
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The only test of success is whether the helper left the output file.
		return file.exists();
	}
	/*
	 * 提取到的图标重新绘制
	 */
	public void showICO(String icoFile, org.eclipse.swt.widgets.Canvas canvas){
		try {
			image = new Image(null, icoFile);
		} catch (Exception e) {
			// On a load failure, the default icon is also copied to ICOPath, so the shared output
			// path still holds an icon file.
			ConfigProperties.copyFile("image/default.ico", ICOPath);
			image = new Image(null, "image/default.ico");
			NoticeDialog.getDialog("对不起,图片提取出错,本游戏采用默认图片", new Shell(), SWT.ICON_INFORMATION);
		} 
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				if(image != null)
				event.gc.drawImage(image, 0, 0);
			}
		});
		canvas.redraw();
	}
	 /*
     * 选择游戏主程序并且选择游戏图标是否正确
     */
	public boolean extractICO(){
		// A null choice from the dialog ends with false and shows no message.
		String gameMainProgram = FunctionClass.getFileDialog(shell);
		if (gameMainProgram != null){
			// Only names ending in ".ico" or ".exe" continue; anything else gets a notice and
			// returns false.
			String fileType = isICOFileOrExeFile(gameMainProgram);
			if (fileType != null && ! fileType.equals("")){
				
				File file = new File(ICOPath);
				if(file.exists()){
					file.delete();
				}
				
				File gameMain = new File(gameMainProgram);
				String gameFolderName = new File(gameMain.getParent()).getName();
				try {
					Process p = Runtime.getRuntime().exec(new String[] {"./resources/getICO.exe", gameMainProgram+"|"+gameFolderName});
					p.waitFor();
					 System.out.println("调用的提取图标文件的路径以及参数: "+"./resources/getICO.exe "+gameMainProgram+"|"+gameFolderName);
				} catch (IOException e1) {
					NoticeDialog.getDialog("提取图标失败，\r\n请与客服人员联系", shell, SWT.ICON_ERROR);
					return false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					// Waits 1000 ms here, against 500 ms in extractIco, before checking for the
					// output file.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return file.exists();
			}else {
				NoticeDialog.getDialog("请选择游戏图标文件！", shell, SWT.ICON_INFORMATION);
				return false;
			}
			
		}
		return false;
	}
	
	/*
	 * 根据字符串判断是游戏图标还是游戏exe文件
	 */
	private String isICOFileOrExeFile(String file){
		String fileType = null ;
		int longth = file.length();
		file = file.toLowerCase();
		// Searching backward from length-4 finds an extension at the very end: "game.ico" has
		// length 8, so the search starts at 4 and finds it there.
		int matchingICONb = file.lastIndexOf(".ico", longth -4);
		// Names shorter than four characters make this substring throw.
		String fileTypeSingal = file.substring(file.length()-4);// 取得最后4个字符作为扩展名
		if(matchingICONb != -1){
			fileType = "ico";
			return fileType;
		}
		if(fileTypeSingal.compareToIgnoreCase(".exe")== 0){
			fileType = "exe";
			return fileType;
		}
		return fileType;
	}
	
	/**
	 * Same flow as extractICO(), but the dialog opens at filterPath and lists exe, ico or all
	 * files.
	 */
	public boolean extractICO(String filterPath){
		String[] filter = {"*.exe", "*.ico", "*.*"};
		String gameMainProgram = FunctionClass
				.FileDialogWithFileType(shell, "请选择游戏的注册表路径!", filterPath, filter);
		if (gameMainProgram != null){
			String fileType = isICOFileOrExeFile(gameMainProgram);
			if (fileType != null && ! fileType.equals("")){
				
				File file = new File(ICOPath);
				if(file.exists()){
					file.delete();
				}
				
				File gameMain = new File(gameMainProgram);
				String gameFolderName = new File(gameMain.getParent()).getName();
				try {
					Process p = Runtime.getRuntime().exec(new String[] {"./resources/getICO.exe", gameMainProgram+"|"+gameFolderName});
					p.waitFor();
					 System.out.println("调用的提取图标文件的路径以及参数: "+"./resources/getICO.exe "+gameMainProgram+"|"+gameFolderName);
				} catch (IOException e1) {
					NoticeDialog.getDialog("提取图标失败，\r\n请与客服人员联系", shell, SWT.ICON_ERROR);
					return false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return file.exists();
			}else {
				NoticeDialog.getDialog("请选择游戏图标文件！", shell, SWT.ICON_INFORMATION);
				return false;
			}
			
		}
		return false;
	}
}
