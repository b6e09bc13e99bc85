/*
 * Collects drawable resource names by prefix, found by reflection over R.drawable when an instance
 * is built. Names starting with house_, equiment_ and sence_ go into three arrays, skipping names
 * ending in _close for the latter two. GetEquipmentType then filters the equipment names by a type
 * prefix. getInstance lazily creates one shared instance.
 */
package com.dalravex.smarthome.utils;

import java.lang.reflect.Field;

import dalravex.assistance.R;

public class GetResourceIconUtil {
	
	private static GetResourceIconUtil getResourceIconUtil = null;
	private String[] mSpatialIcon = null; 
	private String[] mEquipmentIcon = null; 
	private String[] mSenceIcon = null; 
	
	public GetResourceIconUtil(){
		InitResourceIcon();
	}
	
	public static GetResourceIconUtil getInstance(){
		if(getResourceIconUtil == null){
			getResourceIconUtil = new GetResourceIconUtil();
		}
		return getResourceIconUtil;
	}
	
	private void InitResourceIcon(){
		StringBuilder spatialIconSB = new StringBuilder();
		StringBuilder equipmentIconSB = new StringBuilder();
		StringBuilder senceIconSB = new StringBuilder();
		Field[] fields = R.drawable.class.getDeclaredFields();
		for (Field field : fields) {
			if(field.getName().startsWith("house_")){
				// Names are joined with # and split afterwards; when a category has no match,
				// splitting the empty string yields a one-element array holding an empty string.
				spatialIconSB.append(field.getName()+"#");
			}else if(field.getName().startsWith("equiment_")&&!field.getName().endsWith("_close")){
				equipmentIconSB.append(field.getName() + "#");
			}else if(field.getName().startsWith("sence_")&&!field.getName().endsWith("_close")){
				senceIconSB.append(field.getName()+"#");
			}
		}
		mSpatialIcon = spatialIconSB.toString().split("#");
		mEquipmentIcon = equipmentIconSB.toString().split("#");
		mSenceIcon = senceIconSB.toString().split("#");
	}
	
	public String[] GetEquipmentType(String eqType){
		StringBuilder equipmentTypeSB = new StringBuilder();
		for (int i = 0; i < mEquipmentIcon.length; i++) {
			// The underscore is appended before matching, so eqType equiment_lamp matches
			// equiment_lamp_on but not equiment_lamps.
			if(mEquipmentIcon[i].startsWith(eqType + "_")){
				equipmentTypeSB.append(mEquipmentIcon[i] + "#");
			}
		}
		return equipmentTypeSB.toString().split("#");
	}
	
	public String[] GetSpatialIcon() {
		return mSpatialIcon;
	}

	public String[] GetEquipmentIcon() {
		return mEquipmentIcon;
	}

	public String[] GetSenceIcon() {
		return mSenceIcon;
	}
	
	
}
