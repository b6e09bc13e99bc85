/*
 * Maps an item position to one of ten background drawables, so that consecutive indexes step
 * through the entries in a fixed order. Two parallel arrays hold ten color ids and ten drawable
 * ids, and the getters hand out those arrays themselves. The selectColor variants pick from the
 * drawable array at index plus an offset, wrapped modulo its length. Nothing is random: the same
 * arguments always give the same id.
 */
package com.dalravex.smarthome.utils;

import dalravex.assistance.R;

/**
 * 选择背景颜色
 */
public class RandomSelectionColor {
    public RandomSelectionColor() {

    }

    /**
     * Entry k here pairs by name with entry k of bgDrawableIds; the selectors only read the
     * drawable array.
     */
    private int[] colorIds = new int[]{
            R.color.zyt_item_color0,
            R.color.zyt_item_color1,
            R.color.zyt_item_color2,
            R.color.zyt_item_color3,
            R.color.zyt_item_color4,
            R.color.zyt_item_color5,
            R.color.zyt_item_color6,
            R.color.zyt_item_color7,
            R.color.zyt_item_color8,
            R.color.zyt_item_color9,
    };

    private int[] bgDrawableIds = new int[]{
            R.drawable.zyt_drawable_bg_color0,
            R.drawable.zyt_drawable_bg_color1,
            R.drawable.zyt_drawable_bg_color2,
            R.drawable.zyt_drawable_bg_color3,
            R.drawable.zyt_drawable_bg_color4,
            R.drawable.zyt_drawable_bg_color5,
            R.drawable.zyt_drawable_bg_color6,
            R.drawable.zyt_drawable_bg_color7,
            R.drawable.zyt_drawable_bg_color8,
            R.drawable.zyt_drawable_bg_color9,
    };
    
    /// <summary>
    /// 获取颜色资源库
    /// </summary>
    public int[] getIss() {
        // Returns the field itself, so a caller's changes to the array affect this instance.
        return colorIds;
    }
    
    /// <summary>
    /// 获取背景颜色资源库
    /// </summary>
    public int[] getIs() {
        return bgDrawableIds;
    }
    
    /**
     * The offset is insLength % 10, so the result is entry (index + offset) % 10: index 7 with
     * insLength 23 gives offset 3 and entry 0. The default branch runs only for negative
     * insLength, where Java's % is negative, and it applies no offset. index must be non-negative,
     * or the modulo goes negative and the array access throws.
     */
    public int selectColor(int index, int insLength)
    {
    	int color;
		switch (insLength % bgDrawableIds.length)
		{
			case 0:
				color = bgDrawableIds[index % bgDrawableIds.length];
				break;
			case 1:
				color = bgDrawableIds[(index+1) % bgDrawableIds.length];
				break;
			case 2:
				color = bgDrawableIds[(index+2) % bgDrawableIds.length];
				break;
			case 3:
				color = bgDrawableIds[(index+3) % bgDrawableIds.length];
				break;
			case 4:
				color = bgDrawableIds[(index+4) % bgDrawableIds.length];
				break;
			case 5:
				color = bgDrawableIds[(index+5) % bgDrawableIds.length];
				break;
			case 6:
				color = bgDrawableIds[(index+6) % bgDrawableIds.length];
				break;
			case 7:
				color = bgDrawableIds[(index+7) % bgDrawableIds.length];
				break;
			case 8:
				color = bgDrawableIds[(index+8) % bgDrawableIds.length];
				break;
			case 9:
				color = bgDrawableIds[(index+9) % bgDrawableIds.length];
				break;
			
			default:
				color = bgDrawableIds[index % bgDrawableIds.length];
				break;
		}

		return color;
    }
    
    /**
     * Equivalent to the two-argument form with offset 0; selectColor2 to selectColor5 fix the
     * offset at 2 to 5.
     */
    public int selectColor(int index){
    	return bgDrawableIds[index % bgDrawableIds.length];
    }
    public int selectColor2(int index){
    	return bgDrawableIds[(index+2) % bgDrawableIds.length];
    }
    public int selectColor3(int index){
    	return bgDrawableIds[(index+3) % bgDrawableIds.length];
    }
    public int selectColor4(int index){
    	return bgDrawableIds[(index+4) % bgDrawableIds.length];
    }
    public int selectColor5(int index){
    	return bgDrawableIds[(index+5) % bgDrawableIds.length];
    }
}
