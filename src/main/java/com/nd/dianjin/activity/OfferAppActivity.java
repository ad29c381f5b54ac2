/*
 * Shows the app list screen built in code: a 50dp title bar with a back button and a title, above
 * a ListView bound to DataModel.appInfoList with a load-more button in its footer. loadMore first
 * reveals already-loaded apps ten at a time through the adapter's count. Once all loaded apps
 * show, it asks RequestAppListGateway for ten more, passing a LoadMoreListener built on this
 * activity. The scroll, back and load-more listeners also receive this activity, and onResume
 * re-binds the adapter at initialSelection.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;

/**
 * 应用列表容器activity
 */
public class OfferAppActivity extends Activity {

	ListView listView;
	/**
	 * Static, so it is shared by every instance; when shownCount reaches it, loadMore removes the
	 * footer.
	 */
	static int listEndCount;
	Button loadMoreButton;
	LinearLayout footerLayout;
	public OfferAppAdapter listAppAdapter;
	/**
	 * Number of rows the adapter exposes; onCreate and onDestroy reset it to 0.
	 */
	int shownCount = 0;
	/**
	 * Row that onResume selects after re-binding the adapter.
	 */
	int initialSelection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation extra defaults to 0 when absent, so a missing extra gives landscape; 1
		// gives portrait and any other value follows the sensor.
		int oriention = getIntent().getIntExtra("oriention", 0);
		if (oriention == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		}

		// Android requires requestWindowFeature to run before setContentView, which is called only
		// near the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout activityLayout = new LinearLayout(this);
		activityLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		activityLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleLayout = new RelativeLayout(this);
		int dpTitleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams layoutParamsTitleBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpTitleBarHeight);
		titleLayout.setLayoutParams(layoutParamsTitleBar);
		Drawable drawableTitleDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_backnavigationbg.png");
		titleLayout.setBackgroundDrawable(drawableTitleDrawable);

		// 添加“返回”按钮
		Button buttonBack = new Button(this);
		buttonBack.setText("返回");
		buttonBack.setTextSize(14);
		StateListDrawable backDrawable = new StateListDrawable();
		Drawable pressedDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_bluebacked.png");
		backDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		Drawable normalDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_blueback.png");
		backDrawable.addState(new int[] {}, normalDrawable);
		buttonBack.setBackgroundDrawable(backDrawable);

		int width80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		int height40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		int padding_12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

		// These margins take effect only through addView(buttonBack, buttonBackParams), which
		// replaces the params that setLayoutParams gives the button below.
		RelativeLayout.LayoutParams buttonBackParams = new RelativeLayout.LayoutParams(width80, height40);

		int margin_6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		int margin_8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

		buttonBackParams.setMargins(margin_6, margin_8, margin_6, margin_8);
		buttonBack.setLayoutParams(new ViewGroup.LayoutParams(width80, height40));
		buttonBack.setPadding(padding_12, 0, 0, 0);
		buttonBack.setOnClickListener(new BackClickListener(this));
		titleLayout.addView(buttonBack, buttonBackParams);

		// 添加视图标题
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("推广墙");
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
		paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

		paramsTitle.topMargin = margin_8;
		textViewTitle.setGravity(Gravity.CENTER);
		textViewTitle.setTextSize(18);
		textViewTitle.setTextColor(Color.WHITE);
		textViewTitle.setLayoutParams(paramsTitle);
		titleLayout.addView(textViewTitle);

		activityLayout.addView(titleLayout);

		// This local listView shadows the field until it is assigned below; loadMore and onResume
		// use the field, so that assignment must come before loadMore.
		ListView listView = new ListView(this);
		int listViewTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams layoutParamsListView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParamsListView.gravity = Gravity.CENTER;// 居中
		listView.setLayoutParams(layoutParamsListView);

		Drawable drawableBackground = ResourceHelper.getDrawable("/res/drawable/dianjin_listviewbackground.png");
		listView.setBackgroundDrawable(drawableBackground);

		Drawable drawableDivider = ResourceHelper.getDrawable("/res/drawable/dianjin_line.png");
		listView.setDivider(drawableDivider);
		int dpDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, getResources().getDisplayMetrics());
		// Alpha 153 of 255 draws the divider at 60% opacity.
		listView.getDivider().setAlpha(153);
		listView.setDividerHeight(dpDividerHeight);
		// A cache color hint of 0 (transparent) stops the list from drawing a solid color over the
		// background drawable while it scrolls.
		listView.setCacheColorHint(0);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setOnScrollListener(new ScrollListener(this));

		/* create an footer */
		footerLayout = new LinearLayout(OfferAppActivity.this);
		loadMoreButton = new Button(OfferAppActivity.this);
		loadMoreButton.setText("正在加载中...");
		loadMoreButton.setGravity(Gravity.CENTER);
		// The button starts disabled with loading text; loadMore enables it and changes the text
		// when rows are revealed.
		loadMoreButton.setEnabled(false);
		LinearLayout.LayoutParams loadMoreLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		footerLayout.addView(loadMoreButton, loadMoreLp);
		footerLayout.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter, which older Android versions require for a footer
		// to show.
		listView.addFooterView(footerLayout);
		/* add listener */
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));

		listAppAdapter = new OfferAppAdapter(this, DataModel.appInfoList);
		shownCount = 0;
		listView.setAdapter(listAppAdapter);

		this.listView = listView;

		activityLayout.addView(this.listView);

		setContentView(activityLayout);

		/* load list data */
		loadMore();
	}

	/**
	 * 加载更多
	 */
	final void loadMore() {
		// Worked run with 25 apps loaded: shownCount goes 0, 10, 20, then 25 (capped). The next
		// call, with shownCount equal to the total, requests ten more apps starting at offset 25.
		int totalCount = DataModel.appInfoList.size();

		// An empty list resets shownCount to 0, so the request below starts from offset 0.
		shownCount = totalCount == 0 ? 0 : shownCount;
		if (shownCount < totalCount) {
			shownCount += 10;
			shownCount = shownCount > totalCount ? totalCount : shownCount;

			// When shownCount equals listEndCount, removing the footer hides the load-more button
			// at the end of the list.
			if (shownCount == listEndCount) {
				listView.removeFooterView(footerLayout);
			}

			listAppAdapter.setCount(shownCount);
			listAppAdapter.notifyDataSetChanged();

			loadMoreButton.setVisibility(View.VISIBLE);
			loadMoreButton.setEnabled(true);
			loadMoreButton.setText("查看更多");
		} else {
			RequestAppListGateway.getAppList(this, shownCount, 10, new LoadMoreListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Reset so that a new onCreate starts counting from zero; listEndCount, being static, is
		// left as it is.
		shownCount = 0;

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// AppManager.packageList is cleared here, just as BannerTouchListener clears it after
		// starting a download.
		AppManager.packageList = null;
		// Re-setting the adapter rebuilds the rows; the selection goes back to the first visible row
		// that ScrollListener kept, the top on the first start.
		listView.setAdapter(listAppAdapter);
		listView.setSelection(initialSelection);
	}

}
