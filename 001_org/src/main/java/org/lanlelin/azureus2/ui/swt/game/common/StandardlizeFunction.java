/*
 * Splits a name into its first character followed by each two-character window; for example "abc"
 * gives ["a", "ab", "bc"].
 */
package org.lanlelin.azureus2.ui.swt.game.common;

public class StandardlizeFunction {
	public String[] takeApartChar(String gameName){
		String[]subStringGameName=null;
		// A one-character name returns itself alone; an empty name skips this branch and the loop,
		// so it gives an empty array.
		if(gameName.length()-1==0){
			subStringGameName=new String[1];
			subStringGameName[0]=gameName;
			return subStringGameName;
		}
		subStringGameName=new String[gameName.length()];
		for(int i=0;i<gameName.length()-1;i++){
			if(i==0){
				subStringGameName[i]=gameName.substring(i, i+1);
				subStringGameName[i+1]=gameName.substring(i, i+2);
			}else{
				if(i+2>=gameName.length()){
					subStringGameName[i+1]=gameName.substring(i);
				}else{
					subStringGameName[i+1]=gameName.substring(i, i+2);
				}
			}
		}
		return subStringGameName;
	}
}
