/*
 * Shows a fullscreen side panel pinned to the left edge, picks a landscape or portrait layout from
 * the current orientation, and switches among five tab fragments that share one content container.
 * onCreate must call initViews before setSelectTab, because selecting a tab recolors views that
 * initViews looks up. Each tab's fragment is created on first use and afterwards only hidden or
 * shown, one transaction per switch. While the activity lives the floating ball is hidden;
 * onDestroy shows it again and unregisters the receiver that onCreate registered, which toggles
 * the news red dot.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaro.sdk.fragment.JaldaroBaseFragment;
import com.jaldaro.sdk.fragment.JaldaroCustomerServiceFragment;
import com.jaldaro.sdk.fragment.JaldaroNewsFragment;
import com.jaldaro.sdk.fragment.JaldaroPersonalFragment;
import com.jaldaro.sdk.fragment.JaldaroSpecialAreaFragment;
import com.jaldaro.sdk.fragment.JaldaroWelfareFragment;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Side-panel activity with five bottom tabs. Each tab shows its own fragment in the content
 * container, and all views are looked up by resource name through JaldaroUtil.
 */
@SuppressLint("NewApi")
public class JaldaroMainActivity extends Activity{
	private ImageView newsImage;
	private ImageView welfareImage;
	private ImageView specialAreaImage;
	private ImageView personalImage;
	private ImageView customerServiceImage;
	private RelativeLayout welfareLayout;
	private RelativeLayout newsLayout;
	private RelativeLayout personalLayout;
	private RelativeLayout specialAreaLayout;
	private RelativeLayout customerServiceLayout;
	private TextView newsText;
	private TextView welfareText;
	private TextView specialAreaText;
	private TextView personalText;
	private TextView customerServiceText;
	private ImageView imgWelfareRedDot;
	private ImageView imgNewsRedDot;
	
	private FragmentManager fragmentManager;
	private JaldaroWelfareFragment welfareFragment;
	private JaldaroNewsFragment newsFragment;
	private JaldaroSpecialAreaFragment specialAreaFragment;
	private JaldaroPersonalFragment personalFragment;
	private JaldaroCustomerServiceFragment customerServiceFragment;
	/**
	 * Filled in the order personal, welfare, news, special area, customer service, which matches
	 * the indices 0 to 4 that setSelectTab takes.
	 */
	private List<View> bottomTabs;
	private ImageView portBack;
	private int width,height;
	private AnimationSet animationSet;
	
	private ReceiveBroadCast receiveBroadCast;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window, on top of the system UI flags set later by
		// hideBottomUIMenu.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window is only as wide as its content, so a touch on the uncovered part of the
		// screen finishes the activity.
		this.setFinishOnTouchOutside(true);
	
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向

		// The layout is chosen by resource name from the orientation at creation time, so both
		// variants must define every view id that initViews looks up.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_main_land"));
		}else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_main_port"));
		}
		
		// Left gravity with wrap-content width and match-parent height gives a full-height panel
		// docked to the left edge.
		getWindow().setGravity(Gravity.LEFT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        
		initViews();
		fragmentManager = getFragmentManager();
		// After a recreation the manager has restored the tabs added before; they are taken back by
		// tag, so setSelectTab hides and shows them instead of adding new ones over them.
		personalFragment = (JaldaroPersonalFragment) fragmentManager.findFragmentByTag("personal");
		welfareFragment = (JaldaroWelfareFragment) fragmentManager.findFragmentByTag("welfare");
		newsFragment = (JaldaroNewsFragment) fragmentManager.findFragmentByTag("news");
		specialAreaFragment = (JaldaroSpecialAreaFragment) fragmentManager.findFragmentByTag("specialArea");
		customerServiceFragment = (JaldaroCustomerServiceFragment) fragmentManager.findFragmentByTag("customerService");
		// Index 0 is the personal tab, so the panel always opens on it, even if another tab was
		// showing before a recreation.
		setSelectTab(0);
		
		// Hidden for as long as the panel exists; onDestroy makes it visible again.
		JaldaroManager.setFloatballVisible(false);
		// The back arrow is only animated in portrait.
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			playBackAnimation();
		}
		
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gasMain");
		// From Android 13 a receiver says whether other apps may reach it; apps targeting 14 must.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiveBroadCast, intentFilter);
		}

		// Runs after setContentView so the decor view already holds the layout whose system bars
		// are being hidden.
		hideBottomUIMenu();
	
	}
	
	/**
	 * API 12 to 18 only hides the navigation bar. From API 19 the status bar is hidden too, and
	 * immersive-sticky lets the bars reappear briefly on a swipe before they hide again. On API 11
	 * and below nothing changes.
	 */
	protected void hideBottomUIMenu() {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Every view is resolved by name through JaldaroUtil. The method must run after
	 * setContentView, since findViewById searches the layout already set. Each tab layout's click
	 * listener passes its fixed index to setSelectTab.
	 */
	private void initViews() {
		portBack = (ImageView) findViewById(JaldaroUtil.getId(this, "port_back"));

		personalLayout = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "personal_layout"));
		welfareLayout = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "welfare_layout"));
		newsLayout = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "news_layout"));
		specialAreaLayout = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "special_area_layout"));
		customerServiceLayout = (RelativeLayout) findViewById(JaldaroUtil.getId(this, "customer_service_layout"));

		imgWelfareRedDot=(ImageView) findViewById(JaldaroUtil.getId(this,"img_welfare_red_dot"));
		imgNewsRedDot=(ImageView) findViewById(JaldaroUtil.getId(this,"img_news_red_dot"));

		personalImage = (ImageView) findViewById(JaldaroUtil.getId(this, "personal_image"));
		welfareImage = (ImageView) findViewById(JaldaroUtil.getId(this, "welfare_image"));
		newsImage = (ImageView) findViewById(JaldaroUtil.getId(this, "news_image"));
		specialAreaImage= (ImageView) findViewById(JaldaroUtil.getId(this, "special_area_image"));
		customerServiceImage= (ImageView) findViewById(JaldaroUtil.getId(this, "customer_service_image"));
		personalText = (TextView) findViewById(JaldaroUtil.getId(this, "personal_text"));
		welfareText = (TextView) findViewById(JaldaroUtil.getId(this, "welfare_text"));
		newsText = (TextView) findViewById(JaldaroUtil.getId(this, "news_text"));

		specialAreaText = (TextView) findViewById(JaldaroUtil.getId(this, "special_area_text"));
		customerServiceText = (TextView) findViewById(JaldaroUtil.getId(this, "customer_service_text"));
		bottomTabs = new ArrayList<View>();
		bottomTabs.add(personalLayout);
		bottomTabs.add(welfareLayout);
		bottomTabs.add(newsLayout);
		bottomTabs.add(specialAreaLayout);
		bottomTabs.add(customerServiceLayout);
		
		// Closing goes through the overridden finish, so the panel leaves without an exit
		// animation.
		portBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		personalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectTab(0);
			}
		});

		welfareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectTab(1);
			}
		});
		
		newsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectTab(2);
			}
		});
		
		specialAreaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectTab(3);
			}
		});
		
		customerServiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectTab(4);
			}
		});

	}
	
	
	/**
	 * Resets all five tabs to their normal look and hides every fragment already created, then
	 * highlights tab i and adds or shows its fragment, all in one committed transaction. For
	 * example, i = 2 the first time creates the news fragment and adds it under tag "news". A
	 * later i = 0 hides that fragment and shows or adds the personal one. Any index outside 0 to 4
	 * leaves every tab unhighlighted and every fragment hidden.
	 */
	public void setSelectTab(int i) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
		case 0:
			personalImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_personal_select"));
			personalText.setTextColor(Color.parseColor("#FFBD04"));
			if (personalFragment == null) {
				personalFragment = new JaldaroPersonalFragment();
				// The tag must match the one onCreate passes to findFragmentByTag, or a recreated
				// activity would add a second copy of this tab.
				transaction.add(JaldaroUtil.getId(this,"content"), personalFragment, "personal");
			} else {
				transaction.show(personalFragment);
			}
			break;
		case 1:
			welfareImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_welfare_select"));
			welfareText.setTextColor(Color.parseColor("#FFBD04"));
			if (welfareFragment == null) {
				welfareFragment = new JaldaroWelfareFragment();
				transaction.add(JaldaroUtil.getId(this,"content"), welfareFragment, "welfare");
			} else {
				transaction.show(welfareFragment);
			}
			break;
		case 2:
			newsImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_news_select"));
			newsText.setTextColor(Color.parseColor("#FFBD04"));
			if (newsFragment == null) {
				newsFragment = new JaldaroNewsFragment();
				transaction.add(JaldaroUtil.getId(this,"content"), newsFragment, "news");
			} else {
				transaction.show(newsFragment);
			}
			break;

		case 3:
			specialAreaImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_special_area_select"));
			specialAreaText.setTextColor(Color.parseColor("#FFBD04"));
			if (specialAreaFragment == null) {
				specialAreaFragment = new JaldaroSpecialAreaFragment();
				transaction.add(JaldaroUtil.getId(this,"content"), specialAreaFragment, "specialArea");
			} else {
				transaction.show(specialAreaFragment);
			}
			break;
	
		case 4:
			customerServiceImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_customer_service_select"));
			customerServiceText.setTextColor(Color.parseColor("#FFBD04"));
			if (customerServiceFragment == null) {
				customerServiceFragment = new JaldaroCustomerServiceFragment();
				transaction.add(JaldaroUtil.getId(this,"content"), customerServiceFragment, "customerService");
			} else {
				transaction.show(customerServiceFragment);
			}
			break;
			
		default:
			break;
		}
		// One commit covers the hides and the show or add, so a single switch never leaves two
		// tabs showing.
		transaction.commit();
		
	}

	/**
	 * Gives all five tabs their normal drawable and white text, so setSelectTab only has to
	 * highlight the chosen one.
	 */
	private void clearSelection() {
		personalImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_personal_normal"));
		personalText.setTextColor(Color.parseColor("#FFFFFF"));
		welfareImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_welfare_normal"));
		welfareText.setTextColor(Color.parseColor("#FFFFFF"));
		newsImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_news_normal"));
		newsText.setTextColor(Color.parseColor("#FFFFFF"));
		specialAreaImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_special_area_normal"));
		specialAreaText.setTextColor(Color.parseColor("#FFFFFF"));
		customerServiceImage.setImageResource(JaldaroUtil.getDrawableId(this,"jaldaro_customer_service_normal"));
		customerServiceText.setTextColor(Color.parseColor("#FFFFFF"));
	}

	/**
	 * Only fragments created earlier are hidden; a null field means that tab's fragment was never
	 * added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
		if (welfareFragment != null) {
			transaction.hide(welfareFragment);
		}
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (specialAreaFragment != null) {
			transaction.hide(specialAreaFragment);
		}
		if (customerServiceFragment != null) {
			transaction.hide(customerServiceFragment);
		}
	}


	/**
	 * The anim resource must have a set as its root element, because the loaded Animation is cast
	 * to AnimationSet.
	 */
	public  void playBackAnimation() {
		animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, JaldaroUtil.getAnimId(this,"jaldaro_righttoleft_anim"));
		portBack.startAnimation(animationSet);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the two side effects of onCreate: the floating ball shows again and the broadcast
		// receiver is released.
		super.onDestroy();
		JaldaroManager.setFloatballVisible(true);
		unregisterReceiver(receiveBroadCast);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back goes first to the shown tab, which pops a sub-page it has open.
		JaldaroBaseFragment[] tabs = {personalFragment, specialAreaFragment, customerServiceFragment};
		for (JaldaroBaseFragment tab : tabs) {
			// isVisible keeps hidden tabs from taking the event; the first tab that returns true
			// consumes it.
			if (tab != null && tab.isVisible() && tab.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void finish() { 
		super.finish(); 
		// Called right after super.finish, so the activity closes with no transition animation.
		this.overridePendingTransition(0,0);
	} 
	
	/**
	 * A non-static inner class, so it can reach imgNewsRedDot. It is registered only for the
	 * "com.gasMain" action and runs on the main thread, which lets it change views directly.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A positive news_dot count shows the news red dot. Zero, or a broadcast without that
			// extra (which reads as 0), hides it.
			int news_dot=intent.getIntExtra("news_dot", 0);		
			if (news_dot>0) {
			    imgNewsRedDot.setVisibility(View.VISIBLE);
			}else {
				imgNewsRedDot.setVisibility(View.GONE);
			}
		}
	
	}


}
