/*
 * Supplies the cell text and colours for a JFace table of GameInforBeen rows. getColumnText maps
 * columns 0 to 10 to bean fields, turning type codes into Chinese labels and digit-coded area
 * strings into comma-separated letters. getBackground switches between two background colours each
 * time it is asked about a different element than the last one, so the striping follows the order
 * in which the viewer queries rows. The foreground is black for every cell.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;

/*
 * 实现奇偶行背景色相间
 */
public class GameLabelProvider implements ITableLabelProvider,ITableColorProvider{
	/**
	 * Light blue and white, picked by currentColor.
	 */
	private  Color[] bg = new Color[] { 
	       				new Color(null, 237, 250, 255), new Color(null, 255, 255, 255)
							};
	/**
	 * Both entries are black, so the foreground does not change when currentColor toggles.
	 */
	private Color[] force=new Color[]{
			new Color(null,0,0,0),new Color(null,0,0,0)
			};
	/**
	 * The last element getBackground saw, compared by reference.
	 */
	private Object current=null;
	private int currentColor=0;
	
	public Color getForeground(Object element, int columnIndex) {
		return force[currentColor];
	}

	public Color getBackground(Object element, int columnIndex) {
		// Toggles for each new element. Starting from 0, rows A, B, C queried in order get indices
		// 1, 0, 1, which is white, light blue, white. Repeated queries for the same row across its
		// columns keep its colour.
		if(current!=element){
			currentColor=1-currentColor;
			current=element;
		}
		return bg[currentColor];
	}

	public void addListener(ILabelProviderListener arg0) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object arg0, String arg1) {
		return false;
	}

	public void removeListener(ILabelProviderListener arg0) {
		
	}

	public Image getColumnImage(Object element, int column) {
		GameInforBeen gameInfor=(GameInforBeen) element;
		if(column==0){
			boolean diskSingle= gameInfor.getMem()==null||gameInfor.getMem().equals("")?true:false;
			boolean vituralSingle=gameInfor.getVirtualDisk()==null||gameInfor.getVirtualDisk().equals("")?true:false;
			boolean clintDiskPath=gameInfor.getDirC()==null||gameInfor.getDirC().equals("")?true:false;
			boolean clintVDiskPath=gameInfor.getVirtualPath()==null||gameInfor.getVirtualPath().equals("")?true:false;
		}
		return null;
	}

	public String getColumnText(Object element, int column) {
		GameInforBeen gameInfor=(GameInforBeen) element;
		switch (column) {
		case 0: 			//游戏名称
			return gameInfor.getName();
		case 1: 			//首次下载日期
			// The first-download value is shown as its raw number, converted by string
			// concatenation.
			return gameInfor.getFirstDownLoad()+"";
		case 2: 			//游戏别名
			return gameInfor.getSepll();
		case 3: 			//游戏类型
			return getGameType(gameInfor.getType());
		case 4: 			//服务器路径
			return gameInfor.getServerPath();
		case 5:				//服务器游戏名称
			return gameInfor.getServerGameNames();
		case 6: 			//数据目录
			return gameInfor.getRegFile();
		case 7: 			//内存清理区域
			return getSubarea(gameInfor.getMem());
		case 8: 			//磁盘清理区域
			return getSubarea(gameInfor.getVirtualDisk());
		case 9: 			//本地磁盘清理路径
			return gameInfor.getDirC();
		case 10: 			//影射磁盘清理区域
			return gameInfor.getVirtualPath();
		}
		return "";
	}
	
	
	private String getGameType(int type)
	{
		// Codes 1 to 6 have their own labels. Any other value, including 0 or negatives, falls to
		// the default label.
		switch(type)
		{
			case 1:
				return "网络游戏";
			case 2:
				return "单机游戏";
			case 3:
				return "竞技游戏";
			case 4:
				return "聊天休闲";
			case 5:
				return "辅助工具";
			case 6:
				return "游戏CG";
			default:
				return "其它类型";
		}
	}
	
	private String getSubarea(String area){
		if(area==null||area.equals("")){return "";}
		// Each byte becomes one letter, and every letter except the last is followed by a comma.
		// "13" becomes "A,C". A byte outside '1' to '4' gives an empty entry, so "15" becomes
		// "A,".
		byte[] areaByte=area.getBytes();
		String areaString="";
		for(int i=0;i<areaByte.length;i++){
			if((i+1)==areaByte.length){
				areaString=areaString+getArea(areaByte[i]);
			}else{
				areaString=areaString+getArea(areaByte[i])+",";
			}
		}
		return areaString;
	}
	
	private String getArea(byte signal){
		switch (signal) {
		// The cases 49 to 52 are the ASCII codes of the characters '1' to '4', which map to A to
		// D.
		case 49: return "A";
		case 50: return "B";
		case 51: return "C";
		case 52: return "D";
		default: return "";
		}
	}

}
