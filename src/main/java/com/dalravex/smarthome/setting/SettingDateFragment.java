/*
 * An empty support Fragment with no views or behavior of its own.
 */
package com.dalravex.smarthome.setting;

import android.support.v4.app.Fragment;

public class SettingDateFragment extends Fragment{
}
