/*
 * Base fragment that carries a Bundle and a SlidingLayout. createFragment instantiates a subclass
 * from its class name through the no-arg constructor, then sets both fields, and subclasses read
 * them through the getters.
 */
package com.dalravex.assistance.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalravex.smarthome.widget.SlidingLayout;

public class AbstractFragment extends Fragment {

	private Bundle bundle;

	private SlidingLayout slidingLayout;

	public Bundle getBundle() {
		return bundle;
	}

	public SlidingLayout getSlidingLayout() {
		return slidingLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static AbstractFragment createFragment(Bundle bundle,
													String ext_cls, SlidingLayout slidingLayout) {

		AbstractFragment _fragment = null;
		try {
			// 通过无参构造器来实例化类对象
			_fragment = (AbstractFragment) Class.forName(ext_cls).newInstance();

		}catch (java.lang.InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			// no action needed
		}

		if (slidingLayout != null)
			_fragment.slidingLayout = slidingLayout;

		_fragment.bundle = bundle;

		return _fragment;
	}

}
