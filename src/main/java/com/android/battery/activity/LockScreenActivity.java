/*
 * Shows a swipe-to-dismiss screen while charging, with a clock, the date, a rotating native ad and
 * a smart-charging switch. The activity puts the lock layout between two blank pages of a
 * ViewPager, so a swipe either way closes it. The switch and the stored "smart_charging" flag pick
 * one of two layout sets. In the idle set, every "off" panel is shown. In the charging set, the
 * battery level picks one of three charge modes and starts a repeating fade on its "on" panel. The
 * handler and fadeHandler loops re-post themselves until onDestroy clears both.
 */
package com.android.battery.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DigitalClock;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import prefs.store.helper.PrefHelper;

import device.battery.info.BatteryInfo;

import com.android.battery.adapter.ViewPagerAdapter;
import com.android.battery.misc.ChargeModes;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.infosec.battery.asus.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import io.melvatro.sdk.ads2.AdLoader;
import io.melvatro.sdk.callback.AdCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Dùng cho khi sạc điện pin
 */
public class LockScreenActivity extends BaseActivity {
	ViewPager pager;
	/**
	 * Holds three pages: blank, lock screen, blank. The adapter reads this list.
	 */
	ArrayList<View> pageViews;
	private View lockScreenView;
	private View blankView;
	private TextView timeText;
	private TextView titleText;
	private TextView dateText;
	private DigitalClock clock;
	private LinearLayout rootLayout;
	private FrameLayout fastChargeOffLayout;
	private FrameLayout fastChargeOnLayout;
	private FrameLayout fullChargeOffLayout;
	private FrameLayout fullChargeOnLayout;
	private FrameLayout normalChargeOnLayout;
	private FrameLayout adGroupLayout;
	private FrameLayout normalChargeOffLayout;
	private Switch smartChargingSwitch;
	private LinearLayout quickGroupLayout;
	private LinearLayout adSmallLayout;
	/**
	 * Holds the battery percentage, read once in setupListeners. showChargingState compares it
	 * with 30 and 80. It is not refreshed while the screen stays open.
	 */
	double batteryLevel;

	private boolean enabled = true;
	/**
	 * Runs the ad-reload loop started in setupListeners.
	 */
	private final Handler handler = new Handler();
	/**
	 * Runs the repeating fade of the active charge panel. showChargingState clears it before
	 * posting a new loop.
	 */
	private final Handler fadeHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_viewpager);
		PrefHelper.with(getApplicationContext()).writeBoolean("onStartActivity", true);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();
		// Inflated without a parent because ViewPagerAdapter adds the view to the pager itself.
		lockScreenView = LayoutInflater.from(this).inflate(
				R.layout.layout_lockscreen, null);
		blankView = new LinearLayout(this);

		// The blank pages on both sides make a swipe in either direction select page 0 or 2, and
		// onPageSelected finishes the activity on those pages.
		pageViews.add(blankView);
		pageViews.add(lockScreenView);
		pageViews.add(blankView);

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		// Opens on the lock page, in the middle.
		pager.setCurrentItem(1);

		// Must run first: setupListeners and setupClockWatcher use the switch, clock, ad and panel
		// fields that bindViews sets, and would hit null without them.
		bindViews(lockScreenView);
		setupListeners();
		setupClockWatcher();
	}

	private void setupClockWatcher() {
		clock.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The clock text is split on a space, so "10:45 PM" gives "10:45" and "PM".
					// With no space, as in 24-hour text, reading parts[1] throws. The catch then
					// shows the whole text and clears the AM/PM label.
					String[] parts = s.toString().split(" ");
					String time = parts[0];
					String amPm = parts[1];
					timeText.setText(time);
					titleText.setText(amPm);
				} catch (Exception e) {
					timeText.setText(s);
					titleText.setText("");

				}
				// The date is refreshed on every clock tick. The format gives the full month name,
				// a two-digit day, a comma and a four-digit year.
				Calendar now = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
				String dateString = sdf.format(now.getTime());
				dateText.setText(dateString);
			}
		});
	}

	private void setupListeners() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Pages 0 and 2 are the blank pages, so reaching either one dismisses the lock
				// screen.
				if (position == 0 || position == 2) {
					finish();
				}
			}

		});

		BatteryInfo batteryInfo = new BatteryInfo(getApplicationContext());
		batteryLevel = batteryInfo.getBatteryPercentage();

		// A missing preference counts as on. The check at the end of this method uses the same
		// default.
		smartChargingSwitch.setChecked(PrefHelper.with(this).readBoolean("smart_charging", true));
		smartChargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved before the panels change, so the next lock screen opens in
				// the same state.
				PrefHelper.with(getApplicationContext()).writeBoolean("smart_charging", isChecked);
				if (isChecked) {
					showChargingState();
				} else {
					showIdleState();
				}
			}
		});


		// Colours keyed title, desc and button are passed with every native ad request.
		Map<String, Integer> colorMap = new HashMap<>();
		colorMap.put("title", Color.parseColor("#FFFF00"));
		colorMap.put("desc", Color.parseColor("#FFFFFF"));
		colorMap.put("button", Color.parseColor("#DF00FF09"));
		// Loads the native ad at once, then reschedules itself after the ad_delay resource so the
		// ad keeps reloading until the screen is destroyed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AdLoader.getNative(LockScreenActivity.this.getApplicationContext(), adSmallLayout, false, new AdCallback() {
					@Override
					public void callbackCall() {
						// The SDK may close the lock screen through this callback.
						LockScreenActivity.this.finish();
					}

					@Override
					public void showAd(LinearLayout preparedLayoutAd, String cta) {
						// Bounces the ad container into view over 500 ms once an ad is ready.
						YoYo.with(Techniques.BounceInUp)
								.duration(500)
								.playOn(adSmallLayout);
					}
				}, colorMap);
				// reload the ad periodically
				handler.postDelayed(this, getApplicationContext().getResources().getInteger(R.integer.ad_delay));
			}
		}, 0);


		// Sets the starting panels from the saved switch state.
		if (!PrefHelper.with(this).readBoolean("smart_charging", true)) {
			showIdleState();
		} else {
			showChargingState();
		}
	}

	/**
	 * Shows all three "off" panels and hides all three "on" panels. It does not touch fadeHandler.
	 */
	private void showIdleState() {
		fastChargeOffLayout.setVisibility(View.VISIBLE);
		fullChargeOffLayout.setVisibility(View.VISIBLE);
		normalChargeOffLayout.setVisibility(View.VISIBLE);
		fastChargeOnLayout.setVisibility(View.GONE);
		fullChargeOnLayout.setVisibility(View.GONE);
		normalChargeOnLayout.setVisibility(View.GONE);
	}

	/**
	 * Picks one mode from batteryLevel: up to 30 is fast charge; above 30 up to 80 shows the
	 * fullCharge panels and calls NormalCharge; above 80 shows the normalCharge panels and calls
	 * FullCharge. For example, 55 falls in the middle branch. Only the chosen branch's two panels
	 * change. Each branch replays FadeIn on its "on" panel every 2000 ms.
	 */
	private void showChargingState() {
		// Each call replaces the repeating fade of the call before, which runs until destroy.
		fadeHandler.removeCallbacksAndMessages(null);
		if (batteryLevel <= 30) {
			fastChargeOnLayout.setVisibility(View.VISIBLE);
			fastChargeOffLayout.setVisibility(View.GONE);
			fadeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					YoYo.with(Techniques.FadeIn)
							.playOn(fastChargeOnLayout);
					fadeHandler.postDelayed(this, 2000);
				}
			}, 2000);
			ChargeModes.FastCharge(getApplicationContext());
		} else if (batteryLevel > 30 && batteryLevel <= 80) {
			fullChargeOnLayout.setVisibility(View.VISIBLE);
			fullChargeOffLayout.setVisibility(View.GONE);
			fadeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					YoYo.with(Techniques.FadeIn)
							.playOn(fullChargeOnLayout);
					fadeHandler.postDelayed(this, 2000);
				}
			}, 2000);
			ChargeModes.NormalCharge(getApplicationContext());
		} else if (batteryLevel > 80) {
			normalChargeOnLayout.setVisibility(View.VISIBLE);
			normalChargeOffLayout.setVisibility(View.GONE);
			fadeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					YoYo.with(Techniques.FadeIn)
							.playOn(normalChargeOnLayout);
					fadeHandler.postDelayed(this, 2000);
				}
			}, 2000);
			ChargeModes.FullCharge(getApplicationContext());
		}
	}

	private void bindViews(View view) {
		timeText = (TextView) view.findViewById(R.id.tvTime);
		titleText = (TextView) view.findViewById(R.id.tvTt);
		dateText = (TextView) view.findViewById(R.id.tvDate);
		clock = (DigitalClock) view.findViewById(R.id.clock);
		// Looked up on the activity's own layout, not on the inflated lock page.
		rootLayout = (LinearLayout) findViewById(R.id.activity_main);
		fastChargeOffLayout = (FrameLayout) view.findViewById(R.id.fastChargOff);
		adGroupLayout = (FrameLayout) view.findViewById(R.id.group_ad);
		fastChargeOnLayout = (FrameLayout) view.findViewById(R.id.fastChargOn);
		fullChargeOffLayout = (FrameLayout) view.findViewById(R.id.fullyChargOff);
		fullChargeOnLayout = (FrameLayout) view.findViewById(R.id.fullyChargOn);
		normalChargeOnLayout = (FrameLayout) view.findViewById(R.id.normalChargOn);
		normalChargeOffLayout = (FrameLayout) view.findViewById(R.id.normalChargOff);
		smartChargingSwitch = (Switch) view.findViewById(R.id.smartCharging);
		adSmallLayout = (LinearLayout) view.findViewById(R.id.adSmall);
		quickGroupLayout = (LinearLayout) view.findViewById(R.id.quickGroup);

		// Gives the quick-action group a translucent black fill, 6 px rounded corners and a 1 px
		// translucent grey border.
		final GradientDrawable background = new GradientDrawable();

		background.setColor(0x3C000000);
		background.setCornerRadius(6);
		background.setStroke(1, 0x3CC2C2C2);
		quickGroupLayout.setBackgroundDrawable(background);


		final ShimmerTextView textView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);
		// Sweeps a shimmer across the text for 1.5 s, after a 1 s start delay.
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(1500L);
		shimmer.setStartDelay(1000L);
		shimmer.start(textView);


	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records that the screen was stopped, in the same preference store as the
		// "onStartActivity" flag.
		PrefHelper.with(getApplicationContext()).writeBoolean("onStopActivity", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both self-posting loops so no ad reload or fade runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		fadeHandler.removeCallbacksAndMessages(null);
	}
}
