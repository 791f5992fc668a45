package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

/**
 * 菜单标记：调用者只创建它，不调用它的成员
 */
public class PopMenu {
}
