/*
 * Callback for toolbar clicks, given a view name and any data object.
 */
package com.dalravex.assistance.home;

public interface OnToolBarClickListener {
    public void OnClickListener(String viewName, Object data);
}
