/*
 * Checks whether file names count as legal archive names: a name must contain ".zip" somewhere and
 * be at least 17 characters long. fileFiltrates copies an array of names into a list, deletes
 * every rejected file from disk under the given directory, and returns the survivors as a new
 * array. filFiltrates removes rejected names from the caller's own list and logs each one that
 * remains. All three share one static logger.
 */
package org.lanlelin.azureus2.ui.swt.game.disk;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.ui.swt.game.common.FileOperate;

/**
 *	文件过滤类
 */
public class FileFiltration {
	/**
	 * Shared by all instances. fileFiltrate creates it only when it is null, while filFiltrates
	 * reassigns it on every call.
	 */
	private static Logger log ;
	public FileFiltration(){
	}

	/**
	 * A null fileName throws NullPointerException. A name is legal when it holds ".zip" and has at
	 * least 17 characters.
	 */
	public boolean fileFiltrate(String fileName){
		
		if(log == null) log = Logger.getLogger(FileFiltration.class);
		
		boolean isLegal = false;
		// ".zip" may sit anywhere in the name, not only at the end. A 5-character name such as
		// "a.zip" is still rejected because it is shorter than 17.
		if(fileName.lastIndexOf(".zip") < 0 || fileName.length() < 17){
			System.out.println(fileName + "\ufffd\ufffd\ufffd\ufffd.zip,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0138\ufffd\u02bd\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd");
		}else{
			fileName.lastIndexOf(".zip");
			isLegal = true;
		}
		return isLegal;
	}
	
	/**
	 * 多文件调用函数
	 * @param fileList
	 * @param address
	 * @return
	 */
	public String[] fileFiltrates(String[] fileList, String address){
		ArrayList listArr = new ArrayList();
		// Copies the names into a list so that rejected entries can be removed while walking it.
		for(int i = 0; i < fileList.length; i ++){
			listArr.add(fileList[i]);
		}
		
		for(int i = 0;i < listArr.size(); i ++){
			boolean islegal = false;
			islegal = fileFiltrate(listArr.get(i).toString());
			if(!islegal){
				// The rejected file is deleted from disk at address plus "/" plus the name before
				// the name leaves the list.
				FileOperate.delFile(address + "/" + listArr.get(i).toString());
				listArr.remove(i);
				// Steps back after removal so the element that shifted into slot i is still
				// checked. For [a,b], removing a at 0 moves b to 0, and i-- then i++ visits 0
				// again.
				i --;
			}
		}
		String[] newFileList = new String[listArr.size()];
		
		for(int i = 0; i < listArr.size(); i ++){			
			newFileList[i] = listArr.get(i).toString();
		}
		return newFileList;
	}
	
	public List filFiltrates(List fileList){
		log = Logger.getLogger(this.getClass().getName());
		for(int i = 0;i < fileList.size(); i ++){
			boolean islegal = false;
			islegal = fileFiltrate(fileList.get(i).toString());
			if(!islegal){
				// Removes from the caller's list itself, so the list must support remove, and the
				// same list object is returned.
				fileList.remove(i);
				i --;
			}
		}
		for(int i = 0; i < fileList.size(); i ++){
			log.info("\ufffd\u03f7\ufffd\ufffd\u013c\ufffd\ufffd\ufffd:" + fileList.get(i).toString());
		}
		return fileList;
	}
	
	public static void main(String[] args){ 
		FileFiltration fileFil = new FileFiltration();
		String testString = "[\ufffd\ufffd\ufffd\ufffd2005-03-0-03.zip]";
		boolean isTrue = fileFil.fileFiltrate(testString);
		if(isTrue) System.out.println("\ufffd\u03f7\ufffd");
		else System.out.println("\ufffd\ufffd\ufffd\u03f7\ufffd");
    }
}
