/*
 * Adds an activeRefresh hook to the background and active callbacks.
 */
package com.dalravex.smarthome.manager;

public interface IZytApplication extends IZytStandbyApplication {

	public void activeRefresh();
}
