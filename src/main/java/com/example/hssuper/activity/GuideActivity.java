/*
 * Onboarding pager. It records the shown version in preferences, builds one page and one indicator
 * dot per image, and lets the last page open community selection. The pics and texts arrays are
 * read by the same index, so they must stay the same length. The page-change listener keeps the
 * dots in step with the visible page.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.SpGetSet;

/**
 * 首次安装或升级后的引导页，最后一页点击进入选择小区
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Indexed together with texts; the last entry's page is the one that opens community
	 * selection.
	 */
	private int[] pics = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private String[] texts = { "选择小区，逛遍身边的店铺", "下单送货上门，快递洗衣一站搞定", "开始体验" };
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// 记录已引导的版本，下次启动不再显示
		SpGetSet.setLocalVersion(getIntent().getIntExtra("localVersion", WelcomeActivity.localVersion));
		LinearLayout llDots = (LinearLayout) findViewById(R.id.guide_dots);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < pics.length; i++) {
			View page = inflater.inflate(R.layout.item_guide, null);
			((ImageView) page.findViewById(R.id.iguide_img)).setImageResource(pics[i]);
			((TextView) page.findViewById(R.id.iguide_text)).setText(texts[i]);
			views.add(page);
			// Inflated against llDots with attachToRoot false, so the dot gets the container's
			// layout params; it is added by hand on the next line.
			ImageView dot = (ImageView) inflater.inflate(R.layout.layout_dot, llDots, false);
			llDots.addView(dot);
			dots.add(dot);
		}
		// Only the last page (index pics.length - 1, here 2 of 3) reacts to a tap; finishing the
		// guide keeps back from returning to it.
		views.get(pics.length - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, ChooseCommunityActivity.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// Highlights the first dot for the starting page before any swipe.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Exactly one dot gets the selected drawable; for example, position 1 selects the
			// middle of three dots.
			dots.get(i).setImageResource(i == position ? R.drawable.new_guide_round_selected : R.drawable.new_guide_round);
		}
	}
}
