/*
 * Sorts game names using Chinese collation. getSortPinyin sorts the given array in place with the
 * CHINA locale Collator and returns that same array. getSortPinyinContras splits
 * GamedownLoadCellModifier.GAMENAMES into names whose first char equals contrastString's first
 * char and all the others, empty entries included. It sorts each group and returns the matching
 * group first. Reading GAMENAMES starts that class's static initialization, along with its
 * database reads, if it has not run yet.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.TableViewer;

public class PinyinContrastSort {
	private TableViewer tv;
	/**
	 * 按中文排序规则对字符串进行排序
	 * @param names
	 * @return
	 */
	public static String[] getSortPinyin(String[] names){
		// 规则化字符串 
		Comparator cmp = Collator.getInstance(java.util.Locale.CHINA); 
        // The caller's array is sorted in place, which is why the calls below can ignore the
        // return value.
        Arrays.sort(names,cmp); 
		return names ;
	}

	
	/**
	 * 把首字符与 contrastString 首字符相同的游戏名称排在前面，其余排在后面，两部分各自排序
	 * @param contrastString 用于比较首字符的字符串
	 * @return
	 */
	public static String[] getSortPinyinContras(String contrastString){
		
		List<String> sameInitial = new ArrayList<String>() ;
		List<String> others = new ArrayList<String>() ;
		
		for(int i=0;i<GamedownLoadCellModifier.GAMENAMES.length;i++){

            // The empty check avoids charAt on "". The comparison is an exact char match, so it is
            // case-sensitive, and an empty contrastString throws StringIndexOutOfBoundsException
            // at the first non-empty name. For example, "Q" with {"Quake","Doom","Qix"} gives
            // {"Qix","Quake","Doom"}.
            if( !GamedownLoadCellModifier.GAMENAMES[i].isEmpty()
            		&& contrastString.charAt(0) == GamedownLoadCellModifier.GAMENAMES[i].charAt(0) ){
            	sameInitial.add(GamedownLoadCellModifier.GAMENAMES[i]) ;
            	
            } else {
            	others.add(GamedownLoadCellModifier.GAMENAMES[i]) ;
            }
			
		}
		
		String[] sameInitialNames = sameInitial.toArray(new String[sameInitial.size()]);
		String[] otherNames = others.toArray(new String[others.size()]);
															// 规   则   化   sameInitial 的数据
		getSortPinyin(sameInitialNames) ; 
		
															// 规   则   化   others 的数据
		getSortPinyin(otherNames) ;
		
															// 把sameInitial ,others 的数据addAll 到 sorted中
		List<String> sorted = new ArrayList<String>(); 
		for(int i=0;i<sameInitialNames.length;i++){
			sorted.add(sameInitialNames[i]) ;
		}
		for(int i=0;i<otherNames.length;i++){
			sorted.add(otherNames[i]) ;
		}
		
		return sorted.toArray(new String[sorted.size()]);


	}
	
	
	public static void main(String args[]){
		
		PinyinContrastSort.getSortPinyinContras("Q");
	}
	
	
}
