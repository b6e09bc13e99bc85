/*
 * Background and active lifecycle callbacks; LocalMessageManager implements both as no-ops.
 */
package com.dalravex.smarthome.manager;

public interface IZytStandbyApplication {
	
	public void enterBackground();
	
	public void becomeActive();
}
