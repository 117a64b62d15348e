/*
 * An activity that hosts the three pages for adding a quick-dial entry in a ViewPager, with three
 * text tabs above matching indicator views. Tab clicks only move the pager, and onPageSelected
 * then recolors the tabs and shows the right indicator, so the tabs always follow the pager. An
 * edit intent opens on the third page.
 */
package com.mx.garralia.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;

public class QuickDialAddActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private ViewPager pager;
	private QuickDialPagerAdapter pagerAdapter;
	private TextView tabFirst, tabSecond, tabThird;
	private View firstPage, secondPage, thirdPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.quick_dial_add_activity_layout);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new QuickDialPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// With three pages, a limit of 3 keeps every page alive while swiping.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(this);
		
		tabFirst = (TextView) findViewById(R.id.tab_first);
		tabFirst.setOnClickListener(this);
		tabSecond = (TextView) findViewById(R.id.tab_second);
		tabSecond.setOnClickListener(this);
		tabThird = (TextView) findViewById(R.id.tab_third);
		tabThird.setOnClickListener(this);
		
		firstPage = findViewById(R.id.viewpager_page_first);
		secondPage = findViewById(R.id.viewpager_page_second);
		thirdPage = findViewById(R.id.viewpager_page_third);
		
		// The intent must carry an action, or equals throws a NullPointerException; the edit
		// action selects index 2, and any other action selects index 0.
		if (getIntent().getAction().equals("com.mx.quickdial.EDIT_QUICKDIAL")) {
			pager.setCurrentItem(2);
		} else {
			pager.setCurrentItem(0);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {//滑动状态发生变化
		String msg = "onPageScrollStateChanged state=" + state;
		DebugLog.trace();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//滑动中的数据
		String msg = "onPageScrolled position=" + position + ";positionOffset=" + positionOffset + ";positionOffsetPixels=" + positionOffsetPixels;
		DebugLog.trace();
	}

	@Override
	public void onPageSelected(int position) {//选中第几个页面
		// The selected tab turns white and its indicator shows; the other two are dimmed and set
		// INVISIBLE, which keeps their space. Positions other than 0 to 2 change nothing.
		if(position == 0){
			firstPage.setVisibility(View.VISIBLE);
			secondPage.setVisibility(View.INVISIBLE);
			thirdPage.setVisibility(View.INVISIBLE);
			tabFirst.setTextColor(Color.WHITE);
			tabSecond.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
			tabThird.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
			
		}else if(1 == position){
			secondPage.setVisibility(View.VISIBLE);
			firstPage.setVisibility(View.INVISIBLE);
			thirdPage.setVisibility(View.INVISIBLE);
			tabSecond.setTextColor(Color.WHITE);
			tabFirst.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
			tabThird.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
			
		}else if(2 == position){
			thirdPage.setVisibility(View.VISIBLE);
			firstPage.setVisibility(View.INVISIBLE);
			secondPage.setVisibility(View.INVISIBLE);
			tabThird.setTextColor(Color.WHITE);
			tabSecond.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
			tabFirst.setTextColor(getResources().getColor(R.color.quick_dial_tab_unselected));
		}
		
		String msg = "onPageSelected position = " + position;
		DebugLog.trace();
	}
	
	/**
	 * Only scrolls the pager with animation; tab colors and indicators are left to onPageSelected.
	 */
	@Override
	public void onClick(View v) {//点击切换对应的中第几个页面
		
		int vId = v.getId();
		
		String msg = "onClick v.id" + vId;
		DebugLog.trace();
		
		if(R.id.tab_first == vId){
			pager.setCurrentItem(0,true);
		}else if(R.id.tab_second == vId){
			pager.setCurrentItem(1, true);
		}else if(R.id.tab_third == vId){
			pager.setCurrentItem(2, true);
		}
	}
}
