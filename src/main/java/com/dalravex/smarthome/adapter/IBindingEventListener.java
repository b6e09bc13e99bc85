package com.dalravex.smarthome.adapter;

/**
 * Told once the adapter has created its view, so the views can be filled.
 */
public interface IBindingEventListener {
	public void onEvent();
}
