package com.dalravex.smarthome.equipment;

/**
 * The activity that hosts a single equipment fragment; the fragment reports its loading state
 * through it.
 */
public interface ISingleEquipment {
	/**
	 * Shows the text in the loading label; empty text hides the label.
	 */
	public void setLoadingLable(CharSequence txt);
}
