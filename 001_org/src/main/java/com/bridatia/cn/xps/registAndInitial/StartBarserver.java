package com.bridatia.cn.xps.registAndInitial;

import java.io.IOException;
import java.util.Timer;

import com.bridatia.cd2.download.DownloadFileTask;
import com.bridatia.cd2.download.DownloadTorrentTask;
import com.bridatia.cd2.download.MoveFileTask;
import com.bridatia.cd2.request.RequestTask;
import com.bridatia.cd2.util.ServerIDProvider;
import com.bridatia.cn.xps.changeAzureusConfig.Configure;
import com.bridatia.cn.xps.downloadTorrent.DownloadThread;

import com.bridatia.cn.jtelnet.Jtelnet;
import com.bridatia.cn.xps.linux.rsync.Rsync;
import com.galderia.azureus.core.AzureusCore;
import com.galderia.azureus.core.AzureusCoreFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.core3.downloadsynrecord.CycleSynchronization;
import org.lanlelin.azureus2.ui.swt.game.addSingle.AddSingleGame;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ManagerGameView;
import org.lanlelin.azureus2.ui.swt.game.vndoperations.TestViewVND;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.GamePathView;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

/**
 * 网吧服务器的启动：先注册并检查许可、首次报到（BarserverRequestDownload），再打开主窗口
 */
public class StartBarserver {

	public static void main(String[] args) {
		try {
			new BarserverRequestDownload();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		open();
	}

	/**
	 * 打开主窗口（每个视图一页），直到主窗口关闭
	 */
	public static void open() {
		System.setProperty("serverID", ServerIDProvider.getServerID()); // CD2: 从CD2中心下载电影
		Timer cd2 = new Timer(true);
		cd2.schedule(new DownloadTorrentTask(), 60 * 1000, 10 * 60 * 1000);
		cd2.schedule(new DownloadFileTask(), 60 * 1000, 60 * 1000);
		cd2.schedule(new MoveFileTask(), 60 * 1000, 60 * 1000);
		cd2.schedule(new RequestTask(), 60 * 1000, 5 * 60 * 1000);
		new Configure().saveConfig(); // BT内核的默认设置
		background(new DownloadThread()); // 从区域服务器下载游戏种子
		MainWindow window = new MainWindow("网吧服务器");
		window.addView(new ManagerGameView());
		AzureusCore core = AzureusCoreFactory.getSingleton();
		window.addView(new GamePathView(core.getGlobalManager(), core)); // 路径管理：共享路径和分区
		Shell shell = MainWindow.getShell();
		Menu menu = new Menu(shell, SWT.BAR); // 菜单：打开没有别处打开的窗口
		shell.setMenuBar(menu);
		MenuItem addSingle = new MenuItem(menu, SWT.PUSH);
		addSingle.setText("单个游戏添加");
		addSingle.addListener(SWT.Selection, e -> AddSingleGame.showGUI());
		MenuItem vnd = new MenuItem(menu, SWT.PUSH);
		vnd.setText("VND服务器操作");
		// showGUI 另开一个窗口（操作面板和控制台），直到它关闭
		vnd.addListener(SWT.Selection, e -> { Shell unused = new Shell(shell); new TestViewVND(unused, SWT.NONE).showGUI(); unused.dispose(); });
		// Linux VND服务器：rsync服务，服务器启动通知的监听，周期重启java（人工维护模式时每分钟再看），周期重试同步失败的游戏
		Rsync rsync = new Rsync();
		rsync.install();
		rsync.start();
		Jtelnet jtelnet = new Jtelnet();
		background(() -> { try { jtelnet.listener(); } catch (IOException e) { e.printStackTrace(); } });
		background(() -> { for (;;) { jtelnet.cycleStartingJava(); try { Thread.sleep(60000); } catch (InterruptedException e) { return; } } });
		background(() -> new CycleSynchronization().startCycleSynchronization());
		shell.open();
		Display display = MainWindow.getDefaultDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		cd2.cancel();
	}

	/**
	 * 在后台线程中运行（主窗口关闭时不拦着程序退出）
	 */
	private static void background(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}
}
