/*
 * Abstract video fragment base that turns off the default reader and uses next-page list mode.
 */
package com.dalravex.smarthome.equipment;

public abstract class FragmentVideo extends AbstractEquipmentFragment {
	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = false;
		mListMode = ListMode.nextPage;
	}
}
