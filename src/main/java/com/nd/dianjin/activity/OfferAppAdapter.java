/*
 * Supplies the rows of the offer list. Each row is built in code as a RelativeLayout with icon,
 * title, description and install button, kept in a ViewHolder tag and rebound whenever the list
 * reuses it. The row count comes from setCount, not from the list size, which lets the activity
 * reveal the list in steps. Install clicks go through InstallClickListener, which calls dialog.
 * The dialog's cancel button and cancel listener reset the clickable and installing flags that
 * InstallClickListener checks before opening another dialog.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter {
	private List appList;
	public static int installed_App_Id = -1;
	Context context = null;
	/**
	 * Rows shown by the list; it must not exceed appList's size, because getView calls
	 * appList.get(position) for every position below it.
	 */
	private int count = 0;//限制数量
	/**
	 * clickable blocks a second install dialog while one is open; installing records that a dialog
	 * is shown, until it is confirmed, cancelled or dismissed with back.
	 */
	boolean clickable = true;
	boolean installing = false;


	public OfferAppAdapter(Context context, List appList) {
		this.context = context;
		this.appList = appList;
	}

	/**
	 * Called by InstallClickListener after it has set clickable to false. One CancelClickListener
	 * handles the cancel button and a second handles back or an outside touch, so both paths clear
	 * the flags. The confirm button goes to InstallConfirmListener with the chosen app.
	 */
	protected void dialog(AppInfo appInfo) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + appInfo.getName());
		builder.setMessage(appInfo.getDesc());
		builder.setIcon(0);
		builder.setPositiveButton("确认", new InstallConfirmListener(OfferAppAdapter.this, appInfo));
		builder.setNegativeButton("取消", new CancelClickListener(OfferAppAdapter.this));
		builder.setOnCancelListener(new CancelClickListener(OfferAppAdapter.this));
		builder.show();
	}
	
	/**
	 * LoadMoreListener calls this with the new row count and then notifyDataSetChanged, so the
	 * list asks for the new rows.
	 */
	public void setCount(final int count){
		this.count = count;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, final View view, ViewGroup parent) {
		final ViewHolder vh;
		View v = view;
		// A view without a tag was not built here, so it is treated like a missing view and a new
		// row is built in its place.
		if(view == null || view.getTag()==null) {
			vh = new ViewHolder();
			vh.recycled = false;
			vh.imageLoader = new ImageLoader(context);
			RelativeLayout rl = new RelativeLayout(context);
			v = rl;
			// Sizes are given in dp and turned into pixels for the screen; for example, 10 dp at
			// density 1.5 gives 15 px.
			int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			rl.setPadding(paddingLeft, 0, 0, 0);
			{
				// Icon
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
				// The icon and title get ids so that the title and description rules RIGHT_OF and
				// BELOW can refer to them. The description gets no id because no rule names it.
				image.setId(DianjianConst.OFFER_APP_IMAGE_ID);
				LayoutParams lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				image.setLayoutParams(lp);
				rl.addView(image);

				vh.iconView = image;	
			}

			{
				// Title
				TextView title = new TextView(context);
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
				int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f, context.getResources().getDisplayMetrics());
				int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, context.getResources().getDisplayMetrics());
				int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
				int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
				title.setSingleLine();
				title.setTextSize(16);
				title.setTextColor(Color.BLACK);
				title.setEllipsize(TruncateAt.END);
				title.setId(DianjianConst.OFFER_APP_TITLE_ID);
				LayoutParams lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.RIGHT_OF, DianjianConst.OFFER_APP_IMAGE_ID);
				lp.setMargins(left, top, right, bottom);
				title.setLayoutParams(lp);

				rl.addView(title);

				vh.nameView = title;
			}

			{
				// Desc
				TextView desc = new TextView(context);
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133.34f, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.67f, context.getResources().getDisplayMetrics());
				desc.setTextSize(11);
				desc.setTextColor(Color.BLACK);
				desc.setEllipsize(TruncateAt.END);
				LayoutParams lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.RIGHT_OF, DianjianConst.OFFER_APP_IMAGE_ID);
				lp.addRule(RelativeLayout.BELOW, DianjianConst.OFFER_APP_TITLE_ID);
				// With BELOW and ALIGN_PARENT_BOTTOM, the description fills the space from under
				// the title to the row's bottom edge.
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				desc.setLayoutParams(lp);
				desc.requestLayout();
				int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f, context.getResources().getDisplayMetrics());
				int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
				int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
				// These margins still take effect because lp is the same object the view already
				// holds, and the view is added only afterwards.
				lp.setMargins(left, top, right, 0);
				
				rl.addView(desc);

				vh.descView = desc;
			}

			{
				// Install
				Button installBtn = new Button(context);
				// This first background is always replaced in the binding step below, where the
				// row's install state picks the drawable.
				installBtn.setBackgroundDrawable(ResourceHelper
						.getDrawable("/res/drawable/dianjin_install.png"));
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.67f, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.34f, context.getResources().getDisplayMetrics());
				LayoutParams lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				installBtn.setGravity(Gravity.CENTER);
				int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
				int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
				int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.67f, context.getResources().getDisplayMetrics());
				lp.setMargins(0, top, right, bottom);
				installBtn.setLayoutParams(lp);
				installBtn.setTextSize(12);
        
				rl.addView(installBtn);

				vh.installButton = installBtn;
			}

			v.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
			// Marks reuse so that the icon load still running for the row's previous app is
			// cancelled below.
			vh.recycled = true;
		}
		final AppInfo appInfo = (AppInfo) appList.get(position);
		vh.nameView.setText(appInfo.getName());
		// Size is shown in megabytes with two decimals: for example, 2621440 divided by 1024 gives
		// 2560, divided again gives 2.5, shown as 2.50M.
		vh.descView.setText(Html.fromHtml(new StringBuffer()
				.append("<font color=\"#ff6600\">").append("版本")
				.append(appInfo.getVersion()).append(" | ").append(new DecimalFormat("#0.00").format(((float)(appInfo.getSize()/1024))/1024)).append("M")
				.append("<br>").append("安装激活赚取").append(appInfo.getMoney())
				.append(appInfo.getMoneyUnit()).append(appInfo.getMoneyName())
				.append("</font>").toString()));
		// A new listener is set on each bind, because a reused row now shows a different app and
		// the old listener holds the old AppInfo.
		vh.installButton.setOnClickListener(new InstallClickListener(OfferAppAdapter.this, appInfo));
		// Installed apps get a disabled button with the installed picture. For all others, the
		// text, background and enabled state are reset, since a reused row may have been showing
		// an installed app.
		if (AppManager.isAppInstalled(context, appInfo.getKey())) {
			vh.installButton.setText("已安装");
			Drawable installedDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png");
			vh.installButton.setBackgroundDrawable(installedDrawable);
			vh.installButton.setEnabled(false);
		} else {
			vh.installButton.setText("安装");
			StateListDrawable stateDrawable = new StateListDrawable();
            Drawable pressedDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_press.png");
            stateDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                pressedDrawable);
            Drawable normalDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_normal.png");
            // The empty state set matches every state. It is added after the pressed state because
            // StateListDrawable uses the first state that matches.
            stateDrawable.addState(
                new int[] { },
                normalDrawable);
            vh.installButton.setBackgroundDrawable(stateDrawable);
            vh.installButton.setEnabled(true);
		}

		// Icon
		Drawable defaultDrawable = ResourceHelper
				.getDrawable("/res/drawable/dianjin_defaulticon.png");
		// The default icon is set first, so a reused row does not show the previous app's icon
		// while the new one loads.
		vh.iconView.setImageDrawable(defaultDrawable);
		if(vh.imageLoader != null && appInfo.getIconUrl() != null) {
			if(vh.recycled) {
				vh.imageLoader.cancelTask();
			}
			String key = appInfo.getName();
		    vh.imageLoader.load(key, vh.iconView, appInfo.getIconUrl());
		}

		return v;
	}
}
