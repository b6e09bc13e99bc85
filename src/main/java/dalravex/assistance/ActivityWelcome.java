package dalravex.assistance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.WorkConfig;

import java.util.ArrayList;
import java.util.List;

import dalravex.assistance.phone.R;

/**
 * 欢迎页: the welcome pages item1..item3 in a pager, one dot per page in viewGroup. The button on
 * the last page ends the welcome: it records that the first run is over (the flag
 * GuidePageActivity reads) and, on the first run, goes on to ActivitySplash. Opened again later
 * (from MyFragment), it only closes.
 */
public class ActivityWelcome extends AbstractActivity {
	private static final int[] PAGE_LAYOUTS = { R.layout.item1, R.layout.item2, R.layout.item3 };

	private List<View> mPages = new ArrayList<View>();
	private LinearLayout mViewGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyt_layout_welcome);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
			mPages.add(inflater.inflate(PAGE_LAYOUTS[i], viewPager, false));
			ImageView dot = new ImageView(this);
			dot.setPadding(5, 5, 5, 5);
			mViewGroup.addView(dot);
		}
		mPages.get(mPages.size() - 1).findViewById(R.id.button1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endWelcome();
					}
				});

		viewPager.setAdapter(new WelcomePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots(position);
			}
		});
		showDots(0);
	}

	/**
	 * The current page's dot is white, the others black.
	 */
	private void showDots(int position) {
		for (int i = 0; i < mViewGroup.getChildCount(); i++) {
			((ImageView) mViewGroup.getChildAt(i)).setImageResource(
					i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}

	private void endWelcome() {
		SharedPreferences preferences = getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0);
		boolean isFirstIn = preferences.getBoolean(WorkConfig.IsFirstIn, true);
		preferences.edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
		if (isFirstIn) {
			startActivity(new Intent(ActivityWelcome.this, ActivitySplash.class));
		}
		finish();
	}

	class WelcomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
