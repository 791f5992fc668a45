/*
 * A JFace cell modifier that lets every cell be edited. After writing a value into the SubareaBeen
 * behind a row, it records that row in the shared CommonData change list and refreshes the viewer.
 * getValue and modify map a column property to the matching getter or setter.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Item;

/**
* An ICellModifier for SubareaBeen rows. Table items passed in are
* unwrapped to the SubareaBeen they hold.
*/
class CellModifier implements ICellModifier {
	private Viewer viewer;

	public CellModifier(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Returns true for every element and every property.
	 */
	public boolean canModify(Object element, String property) {
		// Allow editing of all values
		return true;
	}

	public Object getValue(Object element, String property) {
		SubareaBeen area = (SubareaBeen)element;
		if ("".equals(property))
			return area.getGameName();
		else if ("".equals(property))
			return area.getGameType();
		else if ("".equals(property))
			return area.isA_Subarea();
		else if ("".equals(property))
			return area.isB_Subarea();
		else if ("".equals(property))
			return area.isC_subarea();
		else if ("".equals(property))
			return area.isD_subarea();
		else if ("".equals(property))
			return area.isE_subarea();
		else
			return null;
	}

	public void modify(Object element, String property, Object value) {
		// JFace may pass the table Item instead of the row object to modify, so the row is taken
		// from the item's data first.
		if (element instanceof Item)
			element = ((Item) element).getData();
		SubareaBeen area = (SubareaBeen) element;
		if ("".equals(property)){
			area.setGameName((String)value);
		}else if ("".equals(property)){
			area.setGameType((Integer)value);
		}else if ("".equals(property)){
			area.setA_Subarea((Boolean)value);
		}else if ("".equals(property)){
			area.setB_Subarea((Boolean)value);
		}else if ("".equals(property)){
			area.setC_subarea((Boolean)value);
		}else if ("".equals(property)){
			area.setD_subarea((Boolean)value);
		}else if ("".equals(property)){
			area.setE_subarea((Boolean)value);
		}
		
		// saveChangedSubareaInfor ignores a row that is already recorded, so repeated edits of one
		// row leave a single entry.
		CommonData commonData = CommonData.getInstance();
		commonData.saveChangedSubareaInfor(area);
		
		// A full refresh redraws every row, so the edited value appears at once.
		viewer.refresh();
	}
}
