/*
 * Turns a List input into the row array through toArray. Any other input, null included, gives an
 * empty array and so an empty table. No state is kept, so dispose and inputChanged do nothing.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 表格内容：把List（也可以是分页的subList）中的元素交给表格显示
 */
public class ContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {
		if (element instanceof List) {
			return ((List) element).toArray();
		}
		return new Object[0];
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
