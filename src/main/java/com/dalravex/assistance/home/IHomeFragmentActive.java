package com.dalravex.assistance.home;

/**
 * A home tab that is told when it becomes the active tab.
 */
public interface IHomeFragmentActive {
    /**
     * @param isUpdate true when the tab should reload its content
     */
    public void onActive(boolean isUpdate);
}
