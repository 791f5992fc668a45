/*
 * Builds the text toolbar for the game table shown by GameInforDisplay. It holds a delete button,
 * an "all" button and four paging buttons that page through the table's current contents 25 rows
 * at a time. fillActionToolBars creates the six actions and adds them to a ToolBarManager. Each
 * action's run then reads or replaces GameInforDisplay.tableViewer's input, and enables or
 * disables the other paging actions, which it reaches through this object's fields. The paging
 * actions share pageCount and listForToolbar, so the page shown, the page index and the list being
 * paged must stay in step; the check-all toggle and the full game list are static and shared by
 * every instance.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateTabelViewer;

/**
 * 管理游戏界面工具条功能的实现
 */
public class ToolbarAction {

    //the names for the icons
    //刷新
    private String refreshIconFile = "file:image/toolbaricons/refresh.gif";
    //末页
    private String lastIconFile = "file:image/toolbaricons/last.gif";
    //下一页
    private String nextIconFile = "file:image/toolbaricons/next.gif";
    //上一页
    private String prevIconFile = "file:image/toolbaricons/prev.gif";
    //首页
    private String firstIconFile = "file:image/toolbaricons/first.gif";
    //删除
    private String removeIconFile = "file:image/toolbaricons/redremove.gif";

    /**
     * Created in fillActionToolBars; like the other five action fields it is null until then, and
     * the actions reach one another only through these fields.
     */
    private Action removeAction;

    //刷新按钮，用于还原数据为没有查询的状态
    private Action refreshAction;

    //首页按钮
    private Action firstAction;

    //前一页按钮
    private Action preAction;

    //下一页按钮
    private Action nextAction;

    //最后一页按钮
    private Action lastAction;

    //记录数据显示的页号，用于下一页和前一页按钮中控制显示页号
    private int pageCount;

    //分页显示时每页的游戏信息条数
    private int pageSize = 25;

    //复选框Table视图对象
    private CheckboxTableViewer ctv;

    //调和点击刷新按钮时checkBox的选定状态
    private static boolean single = true;

    //是否需要重新得到表格的内容
    private static boolean isNeedGetInput = true;

    //用于记录数据库中的所有游戏信息
    private static GameInforList list = GameInforList.getInstance();

    //用于记录所有符合条件(通过查询选定的)游戏信息队列，作为工具栏的对象
    public ArrayList listForToolbar;

    /**
     *  刷新按钮Action
     *  点击后显示所有数据库中的游戏信息并保证checkbox按钮的全选功能
     */
    public final class RefreshAction extends Action {

        public RefreshAction() {
            // getImage returns null for a malformed URL, and the button then has its text label
            // only.
            setHoverImageDescriptor(getImage(refreshIconFile));
            //按钮名字为"全部"
            setText("全部");

        }

        /**
         * Shows the whole list, resets to page 0 and toggles all check marks. It then enables all
         * four paging buttons, since any of them may have been disabled at an end of earlier
         * paging.
         */
        public void run() {
            //复位当前所显示页
            pageCount = 0;

            //刷新显示为全部
            GameInforDisplay.tableViewer.setInput(list.game);
            GameInforDisplay.tableViewer.refresh();

            //设置复选框为: 相反于当前选的状态
            ctv = GameUpdateTabelViewer.ctv;
            // GameUpdateTabelViewer.ctv may still be null, and the check toggle is then skipped.
            if (ctv != null) {
                // single flips on each click: the first click checks every row, the next unchecks
                // them all, and so on; being static, the state carries across instances.
                if (single) {
                    ctv.setAllChecked(true);
                    single = false;
                } else {
                    ctv.setAllChecked(false);
                    single = true;
                }
            }
            GameInforDisplay.tableViewer.refresh();

            //如果按钮状态为不可用，则设置为可用
            if (!nextAction.isEnabled()) {
                nextAction.setEnabled(true);
            }
            if (!lastAction.isEnabled()) {
                lastAction.setEnabled(true);
            }
            if (!preAction.isEnabled()) {
                preAction.setEnabled(true);
            }
            if (!firstAction.isEnabled()) {
                firstAction.setEnabled(true);
            }
        }
    }

    /**
     * 删除按钮Action
     * 删除Checkbox选中的
     */
    private class RemoveAction extends Action {

        public RemoveAction() {
            setHoverImageDescriptor(getImage(removeIconFile));
            setText("删除");
        }

        /**
         * Deletes every checked row from the shown list, the full list and the database, then
         * copies the database out and shows one message for the whole batch. ctv comes from
         * GameUpdateTabelViewer.ctv, so that table must exist before this runs.
         */
        public void run() {
            GameInforList gameInfor = GameInforList.getInstance();
            //得到TabelViewer的viewer对象ctv
            ctv = GameUpdateTabelViewer.ctv;
            //得到选中行的元素
            Object[] checkObj = ctv.getCheckedElements();
            // Each checked row gets its own connection. A ClassNotFoundException or SQLException
            // is printed, marks the delete as failed, and the loop goes on with the next row.
            boolean failed = false;
            for (int i = 0; i < checkObj.length; i++) {
                //根据所选中的游戏名删除数据表相应游戏
                GameInforBeen gameInfo = (GameInforBeen) checkObj[i];
                //从数据库中删除该游戏信息
                try {
                    //得到数据库连接
                    Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                                                                    "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=." + "/resources/EB-Game.dat",
                                                                    "", "");
                    // The row leaves the shown list (or page) first; deleteGame then also drops it
                    // from the full list, which would otherwise change under a page of it.
                    ((java.util.List) GameInforDisplay.tableViewer.getInput()).remove(gameInfo);
                    gameInfor.deleteGame(gameInfo, conn, gameInfor.game);
                    gameInfor.deleteFirstDownLoadGame(gameInfo, gameInfor.game);
                    conn.close();
                    GameInforDisplay.tableViewer.refresh();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    failed = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                    failed = true;
                }

            }
            //将更新的数据库写到文件中
            CopyDatabaseAndProperties cdap = new CopyDatabaseAndProperties();
            // Runs even when some deletes failed, so the rows that were removed are still written
            // out.
            cdap.copyEBgameDB();
            //刷新
            GameInforDisplay.tableViewer.refresh();
            // With no rows checked the loop does nothing and the success message still appears.
            MessageDialog.openInformation(new Shell(), "操作提示", failed ? "对不起，删除失败" : "恭喜你，删除成功!");

        }
    }

    /**
     * 首页按钮Action
     */
    private class FirstAction extends Action {

        public FirstAction() {
            setHoverImageDescriptor(getImage(firstIconFile));
            setText("首页");
        }

        /**
         * Acts only when the paged list holds at least one full page; with fewer than 25 rows the
         * table and buttons stay as they are. The First button itself stays enabled.
         */
        public void run() {
            //首先得到工具栏对象 listForToolbar
            setListForToolbar();

            //显示第一页
            if (listForToolbar.size() >= pageSize) {
                pageCount = 0;

                //显示首页游戏信息
                GameInforDisplay.tableViewer.setInput(listForToolbar.subList(0, pageSize));
                GameInforDisplay.tableViewer.refresh();

                //设置按钮状态
                preAction.setEnabled(false);
                if (!nextAction.isEnabled()) {
                    nextAction.setEnabled(true);
                }
                if (!lastAction.isEnabled()) {
                    lastAction.setEnabled(true);
                }

            }
        }
    }

    /**
     * 上一页按钮Action
     */
    private class PrevAction extends Action {

        public PrevAction() {
            setHoverImageDescriptor(getImage(prevIconFile));
            setText("上一页");
        }

        public void run() {
            //首先得到工具栏对象 listForToolbar
            setListForToolbar();

            // On page 0 there is nothing before, so the first and previous buttons are disabled
            // and the shown rows are left as they are.
            if (pageCount == 0) {
                firstAction.setEnabled(false);
                setEnabled(false);
                return;
            }

            //显示前一页
            int begin = --pageCount * pageSize;
            // Pre-decrement: from pageCount 2 the index becomes 1, begin is 25 and rows 25 to 49
            // are shown.
            GameInforDisplay.tableViewer.setInput(listForToolbar.subList(begin, begin + pageSize));
            GameInforDisplay.tableViewer.refresh();

            //如果按钮不可用，则设置可用
            if (!nextAction.isEnabled()) {
                nextAction.setEnabled(true);
            }
            if (!lastAction.isEnabled()) {
                lastAction.setEnabled(true);
            }
        }
    }

    /**
     * 下一页按钮Action
     */
    private class NextAction extends Action {

        public NextAction() {
            setHoverImageDescriptor(getImage(nextIconFile));
            setText("下一页");
        }

        public void run() {
            //首先得到工具栏对象 listForToolbar
            setListForToolbar();

            //显示下一页
            int begin = ++pageCount * pageSize;
            // Worked case with 60 rows: from page 0, begin is 25 and rows 25 to 49 show. From page
            // 1, begin is 50 and the short page 50 to 59 shows, after which Next and Last are
            // disabled.
            int maxSize = listForToolbar.size();

            // When no row lies past the current page nothing follows, so the increment above is
            // undone and pageCount stays on the current page.
            if (maxSize <= begin) {
                --pageCount;
                this.setEnabled(false);
                return;
            } else {
                // A short final page disables Next and Last at once. A full final page keeps Next
                // enabled until one more click reaches the branch above.
                if (maxSize < begin + pageSize) {
                    GameInforDisplay.tableViewer.setInput(listForToolbar.subList(begin, maxSize));
                    this.setEnabled(false);
                    if (lastAction.isEnabled()) {
                        lastAction.setEnabled(false);
                    }
                } else {
                    GameInforDisplay.tableViewer.setInput(listForToolbar.subList(begin, begin + pageSize));
                }
            }
            GameInforDisplay.tableViewer.refresh();

            //如果前一页，首页按钮不可用，则设置为可用
            if (!preAction.isEnabled()) {
                preAction.setEnabled(true);
            }
            if (!firstAction.isEnabled()) {
                firstAction.setEnabled(true);
            }
        }
    }

    /**
     * 末页Action
     */
    private class LastAction extends Action {

        public LastAction() {
            setHoverImageDescriptor(getImage(lastIconFile));
            setText("末页");
        }

        public void run() {
            //首先得到工具栏对象 listForToolbar
            setListForToolbar();

            //显示最后一页
            int maxSize = listForToolbar.size();
            // This is the last page index, counted from 0. With 60 rows and 25 per page it is 2,
            // so rows 50 to 59 are shown; with 50 rows it is 1, rows 25 to 49.
            int lastPage = (maxSize - 1) / pageSize;
            System.out.println(lastPage);
            // pageCount is kept on the last page so a later Prev steps back from it. With an empty
            // list, (0 - 1) / 25 truncates to 0 in Java, and subList(0, 0) shows an empty table.
            pageCount = lastPage;
            GameInforDisplay.tableViewer.setInput(listForToolbar.subList(lastPage * pageSize, maxSize));
            GameInforDisplay.tableViewer.refresh();

            //设置按钮状态
            this.setEnabled(false);
            if (nextAction.isEnabled()) {
                nextAction.setEnabled(false);
            }
            if (!firstAction.isEnabled()) {
                firstAction.setEnabled(true);
            }
            if (!preAction.isEnabled()) {
                preAction.setEnabled(true);
            }
        }
    }

    /**
     * 设置工具条
     *
     * @param actionBarManager
     */
    public void fillActionToolBars(ToolBarManager actionBarManager) {
        //初始化工具条
        removeAction = new RemoveAction();
        // All six actions must exist before any of them runs, because each run touches the others'
        // fields; calling this again replaces the actions this object refers to.
        refreshAction = new RefreshAction();
        firstAction = new FirstAction();
        preAction = new PrevAction();
        nextAction = new NextAction();
        lastAction = new LastAction();

        //添加按钮Action
        actionBarManager.add(createActionContributionItem(removeAction));
        // Buttons appear in the order added: delete, all, first, previous, next, last.
        actionBarManager.add(createActionContributionItem(refreshAction));
        actionBarManager.add(createActionContributionItem(firstAction));
        actionBarManager.add(createActionContributionItem(preAction));
        actionBarManager.add(createActionContributionItem(nextAction));
        actionBarManager.add(createActionContributionItem(lastAction));

        //刷新工具条
        actionBarManager.update(true);

    }

    /**
     * 创建按钮对象,使用有字体按钮
     *
     * @param action
     * @return
     */
    ActionContributionItem createActionContributionItem(IAction action) {
        ActionContributionItem aci = new ActionContributionItem(action);
        // MODE_FORCE_TEXT shows the label text on the button even though an image descriptor is
        // set.
        aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        return aci;
    }

    /**
     * 返回按钮图片数据
     *
     * @param fileURL
     * @return
     */
    public static ImageDescriptor getImage(String fileURL) {
        try {
            // On a malformed URL the stack trace is printed and null is returned, leaving the
            // button without a hover image.
            URL url = new URL(fileURL);
            return ImageDescriptor.createFromURL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置listForToolbar对象
     */
    private void setListForToolbar() {
        try {
            // While paging, the input is a subList view, which is not an ArrayList. The cast then
            // fails, the exception is swallowed, and listForToolbar keeps the full list being
            // paged. A new ArrayList input, such as from a query, replaces it.
            listForToolbar = (ArrayList) GameInforDisplay.tableViewer.getInput();
        } catch (Exception exp) {
            //输入不是ArrayList时保留原有的listForToolbar
        }
    }

    /**
     * 设置按钮状态为可用
     */
    public void retToolbarState() {
        // This re-enables all four paging buttons and goes back to the first page, e.g. after a new
        // query. It needs fillActionToolBars to have run first.
        pageCount = 0;
        if (!nextAction.isEnabled()) {
            nextAction.setEnabled(true);
        }
        if (!lastAction.isEnabled()) {
            lastAction.setEnabled(true);
        }
        if (!preAction.isEnabled()) {
            preAction.setEnabled(true);
        }
        if (!firstAction.isEnabled()) {
            firstAction.setEnabled(true);
        }
    }

}
