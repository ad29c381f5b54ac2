/*
 * Holds one row's views and icon loader as the row's tag; getView sets recycled when it reuses a
 * row.
 */
package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

final class ViewHolder {
	ImageLoader imageLoader;
	boolean recycled;
	ImageView iconView;
	TextView nameView;
	TextView descView;
	Button installButton;
	ViewHolder() {}
}
