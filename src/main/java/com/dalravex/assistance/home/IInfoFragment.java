package com.dalravex.assistance.home;

/**
 * The information tab: a home tab that also shows an unread badge.
 */
public interface IInfoFragment extends IHomeFragmentActive {
    public void updateBadger(String type);
}
