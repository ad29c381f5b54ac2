/*
 * Builds one banner row in code, inside an inner RelativeLayout with 2dp padding. A default-icon
 * ImageView sits on the left, the name and scrolling detail text sit to its right, and the reward
 * text sits at the right edge. setAppInfo fills these views from an AppInfo and a
 * BannerColorConfig and restarts the icon load each time. getAppInfo returns the last app set, or
 * null before the first call.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageLoader;

/**
 * Banner 显示 view
 */
public class BannerView extends RelativeLayout {

	public TextView nameTextView;

	public TextView rewardTextView;

	public TextView detailTextView;

	public ImageView iconImageView;

	public View view;

	private ImageLoader imageLoader;

	/**
	 * Null until setAppInfo runs; BannerTouchListener reads it back through getAppInfo to decide
	 * what to download.
	 */
	private AppInfo appInfo = null;

	public BannerView(Context context) {
		super(context);

		// create an internal layout
		RelativeLayout containerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Sizes are converted from dp to pixels for the screen density, truncated to int: at
		// density 2.0, 2dp becomes 4px and the 46dp icon becomes 92px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		containerLayout.setPadding(padding, padding, padding, padding);
		containerLayout.setLayoutParams(containerLp);

		// icon
		iconImageView = new ImageView(context);

		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams iconImageViewLp = new RelativeLayout.LayoutParams(width, height);
		iconImageViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconImageView.setLayoutParams(iconImageViewLp);
		// The fixed ids let the text views below place themselves with RIGHT_OF, ALIGN_TOP,
		// ALIGN_LEFT and ALIGN_BOTTOM rules relative to the icon and the name.
		iconImageView.setId(DianjianConst.BANNER_IMAGE_ID);
		Drawable d = ResourceHelper.getDrawable("/res/drawable/dianjin_defaulticon.png");
		iconImageView.setImageDrawable(d);

		containerLayout.addView(iconImageView);

		// name
		nameTextView = new TextView(context);
		RelativeLayout.LayoutParams nameTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTextViewLp.addRule(RelativeLayout.RIGHT_OF, DianjianConst.BANNER_IMAGE_ID);// next to
																// iconImageView
		nameTextViewLp.addRule(RelativeLayout.ALIGN_TOP, DianjianConst.BANNER_IMAGE_ID);

		nameTextView.setSingleLine();
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		nameTextView.setPadding(padding, 0, 0, 0);
		nameTextView.setTextColor(Color.WHITE);
		nameTextView.setId(DianjianConst.BANNER_NAME_ID);
		nameTextView.setLayoutParams(nameTextViewLp);
		nameTextView.setText("示例推荐栏");
		containerLayout.addView(nameTextView);

		// reward
		rewardTextView = new TextView(context);
		RelativeLayout.LayoutParams rewardTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rewardTextViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rewardTextView.setLayoutParams(rewardTextViewLp);

		rewardTextView.setSingleLine();
		rewardTextView.setEllipsize(TextUtils.TruncateAt.END);
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		rewardTextView.setPadding(0, 0, padding, 0);
		rewardTextView.setTextColor(0x00FFFF66);
		containerLayout.addView(rewardTextView);

		// detail
		detailTextView = new TextView(context);
		RelativeLayout.LayoutParams detailTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The detail text lines up on the left with the name and at the bottom with the icon, so
		// the name and detail together span the icon's height.
		detailTextViewLp.addRule(RelativeLayout.ALIGN_LEFT, DianjianConst.BANNER_NAME_ID);
		detailTextViewLp.addRule(RelativeLayout.ALIGN_BOTTOM, DianjianConst.BANNER_IMAGE_ID);

		detailTextView.setText("示例广告平台");
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		detailTextView.setPadding(padding, 0, 0, 0);
		detailTextView.setTextColor(Color.WHITE);
		detailTextView.setText("轻松一点，赚币又赚钱");
		detailTextView.setLayoutParams(detailTextViewLp);
		// A MARQUEE ellipsis scrolls only on a single-line TextView that is focused or selected,
		// so focusability and single line are set together with it; the scroll repeats six times.
		detailTextView.setFocusable(true);
		detailTextView.setSingleLine(true);
		detailTextView.setFocusableInTouchMode(true);
		detailTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		detailTextView.setMarqueeRepeatLimit(6);
		containerLayout.addView(detailTextView);

		// add all together
		this.addView(containerLayout);

		imageLoader = new ImageLoader(context);
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Expects a non-null appInfo with a non-null name and a non-null colorConfig, since all of
	 * them are dereferenced without checks.
	 */
	public void setAppInfo(AppInfo appInfo, BannerColorConfig colorConfig) {
		this.appInfo = appInfo;
		String name = appInfo.getName();

		// The loader is cancelled and the default icon is restored before any new load starts, so
		// a view reused for another app begins from the default icon. When the icon URL is null,
		// the default icon stays.
		imageLoader.cancelTask();
		// set icon
		Drawable d = ResourceHelper.getDrawable("/res/drawable/dianjin_defaulticon.png");
		iconImageView.setImageDrawable(d);
		if (appInfo.getIconUrl() != null) {
			imageLoader.load(appInfo.getName(), iconImageView, appInfo.getIconUrl());
		}

		// set background
		this.setBackgroundColor(colorConfig.getBackgroundColor());

		// set name
		nameTextView.setText(name.length() > 10 ? name.substring(0, 10) : name);
		// The name set above is cut to its first 10 chars: a 12-char name keeps chars 1 to 10, and
		// a name of 10 chars or fewer stays whole.
		nameTextView.setTextColor(colorConfig.getNameColor());

		// set reward
		StringBuilder strBuilder = new StringBuilder();
		// With money 50, unit "个" and a null money name, the reward text becomes "激活获得50个".
		String reward = "";
		// Reward text is left empty only when both unit and name are null; a single null one is left
		// out.
		if (appInfo.getMoneyUnit() == null && appInfo.getMoneyName() == null) {
			// no reward to show
		} else {
			strBuilder.append("激活获得").append(appInfo.getMoney()).append(appInfo.getMoneyUnit() == null ? "" : appInfo.getMoneyUnit()).append(appInfo.getMoneyName() == null ? "" : appInfo.getMoneyName());
			reward = strBuilder.toString();
		}

		rewardTextView.setText(reward);
		// Every text color comes from colorConfig on each call and overrides the colors set in the
		// constructor.
		rewardTextView.setTextColor(colorConfig.getRewardColor());

		// set detail
		detailTextView.setText(appInfo.getDesc());
		detailTextView.setTextColor(colorConfig.getDetailColor());
	}
}
