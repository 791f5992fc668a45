/*
 * Maps the three path-table columns to an entry's type, path and share name, and inherits the
 * alternating row backgrounds; any other column shows empty text.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

/**
 * 路径表格的显示：类型、所在路径、共享名或虚盘名（行的底色同SaveFailGameLabelProvider）
 */
class LabelProvider extends SaveFailGameLabelProvider {

	public String getColumnText(Object element, int column) {
		PathInforEntry entry = (PathInforEntry) element;
		switch (column) {
		case 0: return entry.getType();
		case 1: return entry.getPath();
		case 2: return entry.getShallName();
		default: return "";
		}
	}
}
