/*
 * Example host screen built in code. It initializes the SDK with app id 1, inflates the
 * host_banner layout that holds an OfferBanner, and adds buttons for the offer wall, a balance
 * query and a 5-coin consume. The two web-service buttons write their callback result into the
 * status TextView. A response code of 0 shows the value, and any other code shows that code as an
 * error.
 */
package com.nd.dianjin.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * Example host app: initializes the SDK, carries an OfferBanner from its layout and gives its user
 * the offer wall, the balance and a consume.
 */
public class HostActivity extends Activity {
	/**
	 * Written by the balance and consume callbacks. It is package-visible so ExampleRun can read
	 * it.
	 */
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated and before any button can be pressed.
		DianJinPlatform.initialize(this, 1, "demo-key");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// the layout's OfferBanner carries the app id, key, colours, interval and transition
		getLayoutInflater().inflate(getResources().getIdentifier("host_banner", "layout", getPackageName()), layout);

		addButton(layout, "推广墙", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DianJinPlatform.showOfferWall(HostActivity.this, DianJinPlatform.Oriention.PORTRAIT);
			}
		});
		addButton(layout, "查询余额", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DianJinPlatform.getBalance(HostActivity.this, new WebServiceListener<Float>() {
					@Override
					public void onResponse(int responseCode, Float balance) {
						status.setText(responseCode == 0 ? "余额：" + balance : "查询失败，错误码：" + responseCode);
					}
				});
			}
		});
		addButton(layout, "消费5金币", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order id includes the current time in milliseconds, so each press normally
				// sends a distinct id.
				DianJinPlatform.consume(HostActivity.this, "order-" + System.currentTimeMillis(), 5, 1,
						new WebServiceListener<Integer>() {
							@Override
							public void onResponse(int responseCode, Integer action) {
								status.setText(responseCode == 0 ? "消费成功，动作：" + action : "消费失败，错误码：" + responseCode);
							}
						});
			}
		});
		status = new TextView(this);
		layout.addView(status);
		setContentView(layout);
	}

	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}
}
