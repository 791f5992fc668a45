/*
 * Shows a modal dialog that lists each subarea in SubareaInfor's shared list as a row with its
 * letter, its IP text and a button. Pressing a row's button removes that entry from the shared
 * list through deleteButtonListener, renumbers the entries after it, and closes the dialog. open
 * runs its own event loop until the shell is disposed, so the caller continues only after the
 * dialog closes. Nothing here writes to disk; SaveChanged.savedeleteSubarea writes the same shared
 * list out.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

//弹出来删除分区的对话框
public class DeleteDialog extends Dialog {

	private Shell dialogShell;
	private Button button;
	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		// Runs the dialog on a new top-level shell on its own, and only prints any exception.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			DeleteDialog inst = new DeleteDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DeleteDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			
			SubareaInfor subareaInfor = SubareaInfor.getInstance();
			ArrayList<String[]> list = subareaInfor.subarea;
			
			for(int i = 0; i < list.size(); i++){
				final String[] subarea = list.get(i);
				// Subarea ids are numeric strings, and adding 64 turns id 1 into 'A', 2 into 'B'
				// and so on. A non-numeric id throws NumberFormatException, which ends open()
				// through its catch.
				final char signal = (char)(Integer.parseInt(subarea[0]) + 64);
				
				Composite com = new Composite(dialogShell,SWT.NULL);
				// Two columns with no margins or spacing hold the label and then the button.
				defaultGridLayout(com,2,0,0);
				
				CLabel label = new CLabel(com,SWT.NULL);
				label.setLayoutData(defaultGridData(190, 0));
				label.setText(signal + "\ufffd\ufffd," + "IP\ufffd\ufffd:" + subarea[1]);
				
				button = new Button(com,SWT.NULL);
				button.setText("\u027e\ufffd\ufffd");
				
				// The listener captures this row's letter, so each button deletes its own row;
				// closing the dialog shell ends the event loop below.
				button.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event){
						deleteButtonListener(signal);
						button.getShell().close();
					}
				});
			}
			dialogShell.layout();
			dialogShell.pack();
			// The size is fixed at 260x150 after packing, and the dialog is placed 100,100 from
			// the parent's origin in display coordinates.
			dialogShell.setSize(260, 150);
			dialogShell.setLocation(this.getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// This is the usual SWT modal loop: it dispatches events until the dialog shell is
			// disposed and sleeps when the queue is empty.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the letter back to its numeric id ('C' gives "3") and removes the first entry with that
	 * id. It then shifts ids so the list has no gap. For ids 1,2,3,4, deleting 2 gives the old 3
	 * the id 2 and the old 4 the id 3: the first follower takes the deleted id and each later one
	 * takes its predecessor's old id.
	 */
	public void deleteButtonListener(char sigal){
		String id = new Integer(sigal - 64).toString();
		SubareaInfor subareaInfor = SubareaInfor.getInstance();
		ArrayList<String[]> list = subareaInfor.subarea;
		for(int i = 0; i < list.size(); i++){
			String[] subarea = list.get(i);
			if(id.equals(subarea[0])){
				// The last entry has no followers, so it is simply removed.
				if(i == list.size() - 1){
					list.remove(i);
				}else{
					list.remove(i);
					// 后面的分区依次顺延编号
					String[] nextSubarea = list.get(i);
					String signal = nextSubarea[0];
					nextSubarea[0] = id;
					int tmpI = i + 1;
					for(; tmpI < list.size(); tmpI++){
						String tmpS = signal;
						String[] sub = list.get(tmpI);
						signal = sub[0];
						sub[0] = tmpS;
					}
				}
				// Only the first match is handled; if no id matches, the list stays unchanged.
				break;
			}
		}
	}
	
	/**
	 * Gives a composite a tight grid with only the given horizontal and bottom margins, and aligns
	 * it to the start of its parent's grid cell.
	 */
	public void defaultGridLayout(Composite composite,int numColums, int marginWidth ,int marginBottom){
		GridLayout layout = new GridLayout();
		layout.marginWidth = marginWidth;
		layout.marginTop = 0;
		layout.marginBottom = marginBottom;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = numColums;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
	}
	
	/**
	 * The width hint is always set; a height of 0 leaves the height to the layout.
	 */
	public GridData defaultGridData(int width,int height){
		GridData gridData = new GridData();
		gridData.widthHint = width;
		if(height != 0){
			gridData.heightHint = height;
		}
		return gridData;
	}
}
