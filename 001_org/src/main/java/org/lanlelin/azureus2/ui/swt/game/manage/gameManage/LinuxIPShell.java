/*
 * An SWT window that lists Linux servers with their IP, login and password, read from
 * LinuxRelationalParam. Each table row is a String[3] built by getLinuxIP and shown through the
 * inner content and label providers. Double-clicking a row sends the game named in the constructor
 * to that row's IP with Communicate.sendAndUpdate, then shows a dialog with the outcome.
 * createContents runs before gameName is assigned, but the listener reads the field only when a
 * click happens.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import com.bridatia.cn.xps.linux.communications.Communicate;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

public class LinuxIPShell extends Shell {
/**
 * Because this field is static, every instance shares it, and building another window replaces it.
 */
private static TableViewer tableViewer;
private Table table;
private TableColumn ipColumn;
private TableColumn loginColumn;
private TableColumn passwordColumn;
private TableItem item;

//存储服务器ip 用户名 密码
private ArrayList linuxServers;
	
	public static void main(String[] args) {
	}
	
	/**
	 * Create the shell.
	 * @param display
	 */
	String gameName;
	public LinuxIPShell(Display display, int style , String gameName) {
		super(display, style);
		createContents();
		this.gameName = gameName;
	}
	
	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("Linux服务器IP列表");
		setSize(220, 150);
		
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER);
		 // 创建表
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// 设置位置、大小
		table.setBounds(0, 0, 212, 116);
		
		
		 // 设置内容区域

		tableViewer.setContentProvider(new MyContentProvider());
		// 设置标签提供者
		tableViewer.setLabelProvider(new MyLabelProvider());
	
		// 添加双击事件监听
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				
				// The selected element is one row array; values[0] is the server IP.
				final String[] values = (String[]) selection.getFirstElement();
				
				
				// asyncExec queues the send to run later on the UI thread, so the click handler
				// returns first.
				LinuxIPShell.getDefaultDisplay().asyncExec(new Runnable() {
					public void run() {
						try {
							// A result of 0 is reported as success; any other value is reported as
							// failure.
							int result = Communicate.sendAndUpdate(values[0], gameName);
							NoticeDialog.getDialog("把游戏" + gameName +"同步到"+values[0]+(result == 0 ? "同步成功" : "同步失败"), new Shell(), SWT.ICON_INFORMATION);
						} catch (UnknownHostException e1) {
							NoticeDialog.getDialog("未知主机地址,同步失败", new Shell(), SWT.ICON_ERROR);
							e1.printStackTrace();
						} catch (IOException e) {
							// An I/O failure is only printed; no dialog is shown for it.
							e.printStackTrace();
						}
					}
				});
							
			}
		});
		
		 // 添加列
		ipColumn = new TableColumn(table, SWT.NONE);
		// The column widths add up to 85+55+64=204, which fits inside the 212-wide table.
		ipColumn.setWidth(85);
		ipColumn.setText("IP地址");

		loginColumn = new TableColumn(table, SWT.NONE);
		loginColumn.setWidth(55);
		loginColumn.setText("登陆名");

		passwordColumn = new TableColumn(table, SWT.NONE);
		passwordColumn.setWidth(64);
		passwordColumn.setText("密码");

		// 加载数据到表中
		linuxServers = getLinuxIP();
		// The input may be null when no IP list exists; in that case MyContentProvider returns
		// null elements.
		tableViewer.setInput(linuxServers);

	}
	
	/**
	 * 获得Linux的IP列表，用户名密码
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getLinuxIP() {
		LinuxRelationalParam param = LinuxRelationalParam.getInstance();
		ArrayList<String> list = param.linuxIPs;
		
		// A missing IP list gives null rather than an empty list.
		if(null == list)
			return null;
		
		Iterator it = list.iterator();
		Properties pro = param.linuxPro;
		linuxServers = new ArrayList();
		while(it.hasNext()){
			
			String IP = (String)it.next();
			// The login entry is looked up with the IP itself as the property key.
			String login = pro.getProperty(IP);
		
			// IPs that have no user/password entry, or one without ';', are left out of the table.
			if(login == null || login.indexOf(";") < 0)
			{
				continue;
			}
			// The expected value is "user;password", for example "root;abc" gives {"root","abc"}.
			// A value with no text after ';' gives an empty password.
			String[] UserAndPassWord = login.split(";", -1);

			linuxServers.add(new String[] { IP,
					UserAndPassWord[0], UserAndPassWord[1] });
		
		}
		return linuxServers;
	}
	
	
	
	

	/**
	 * 内容提供者
	 * 
	 */
	public class MyContentProvider implements IStructuredContentProvider {
		/**
		 * Only a List input yields rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				return ((List) inputElement).toArray();
			} else {
				return null;
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
		}

	}
	/**
	 * 标签提供者
	 * 
	 */
	public class MyLabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			// Columns 0, 1 and 2 map to IP, login and password; any other index gives an empty
			// string.
			String[] person = (String[]) element;
			if (columnIndex == 0) {
				// Concatenating with "" shows a null value as the text "null".
				return person[0] + "";
			} else if (columnIndex == 1) {
				return person[1] + "";
			}else if(columnIndex == 2){
				return person[2];
			}
			return "";
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public void dispose() {

		}

		/**
		 * Returning false means no property change ever forces a label update.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

		}
	}
	public static Display getDefaultDisplay(){
		return Display.getDefault();
	}
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
		}
}
