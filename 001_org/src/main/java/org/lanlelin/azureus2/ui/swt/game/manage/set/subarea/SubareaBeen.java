/*
 * One table row: a game's name, its numeric type, and five flags saying whether the game is
 * assigned to subareas A to E. The flags map to the digits 1 to 5 in the game's Mem string, which
 * GameSubareaInfor reads and SaveChanged writes. LabelProvider shows the flags in columns 2 to 6.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

//区域的bean类
public class SubareaBeen {
	private String gameName;
	private int gameType;
	private boolean A_Subarea;
	private boolean B_Subarea;
	private boolean C_subarea;
	private boolean D_subarea;
	private boolean E_subarea;
	
	public boolean isE_subarea() {
		return E_subarea;
	}
	public void setE_subarea(boolean e_subarea) {
		E_subarea = e_subarea;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public boolean isA_Subarea() {
		return A_Subarea;
	}
	public void setA_Subarea(boolean subarea) {
		A_Subarea = subarea;
	}
	public boolean isB_Subarea() {
		return B_Subarea;
	}
	public void setB_Subarea(boolean subarea) {
		B_Subarea = subarea;
	}
	public boolean isC_subarea() {
		return C_subarea;
	}
	public void setC_subarea(boolean c_subarea) {
		C_subarea = c_subarea;
	}
	public boolean isD_subarea() {
		return D_subarea;
	}
	public void setD_subarea(boolean d_subarea) {
		D_subarea = d_subarea;
	}
	public int getGameType() {
		return gameType;
	}
	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
}
