/*
 * Supplies text and colours for a table of SubareaBeen rows. Column 0 is the game name, column 1 a
 * label for the numeric game type, and columns 2 to 6 show one of two strings for each subarea
 * flag A to E. Backgrounds alternate between two colours by toggling whenever the element asked
 * about changes, so the stripes depend on the viewer asking for elements in row order.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class LabelProvider implements ITableLabelProvider, ITableColorProvider {
	private Color[] bg = {
			new Color(null,237,250,255),
			new Color(null,255,255,255)
			};
	private Color[] force = {
			new Color(null,0,0,0),
			new Color(null,0,0,0)
			};
	/**
	 * current and currentColor keep the last element and its stripe between getBackground calls.
	 */
	private Object current = null;
	private int currentColor = 0;
	
	public Color getForeground(Object element,int columnIndex){
		return force[currentColor];
	}
	
	public Color getBackground(Object element, int columnIndex){
		if(current != element){
			// Flips between 0 and 1 on each new element; further calls for the other columns of
			// the same row keep its colour.
			currentColor = 1 - currentColor;
			current = element;
		}
		return bg[currentColor];
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int index) {
		SubareaBeen area = (SubareaBeen)element;
		// Columns past index 6 get null text.
		switch(index){
		case  0:
			return area.getGameName();
		case 1:
			return getGameType(area);
		case 2:
			return area.isA_Subarea()?"\ufffd\ufffd":"\ufffd\ufffd";
		case 3:
			return area.isB_Subarea()?"\ufffd\ufffd":"\ufffd\ufffd";
		case 4:
			return area.isC_subarea()?"\ufffd\ufffd":"\ufffd\ufffd";
		case 5:
			return area.isD_subarea()?"\ufffd\ufffd":"\ufffd\ufffd";
		case 6:
			return area.isE_subarea()?"\ufffd\ufffd":"\ufffd\ufffd";
		default:
			return null;
		}
	}
	
	/**
	 * Types 1 to 6 each have their own label, and any other value gets the default label.
	 */
	private String getGameType(SubareaBeen area){
		switch(area.getGameType()){
		case 1:
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7";
		case 2:
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7";
		case 3:
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7";	
		case 4:
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		case 5:
			return "\ufffd\ufffd\ufffd\ufffd\ufffd";
		case 6:
			return "\ufffd\ufffd\u03f7CG";
		default :
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		}
	}
	
	public void addListener(ILabelProviderListener listener) {	
	}

	public void dispose() {	
	}

	public boolean isLabelProperty(Object element, String property) {	
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}	
}
