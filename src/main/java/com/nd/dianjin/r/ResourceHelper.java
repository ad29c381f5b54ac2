/*
 * Loads images bundled in the jar and builds view animations. getDrawable is static and reads from
 * the classpath. Each animation method returns a new AnimationSet built with shareInterpolator
 * false, so each child keeps its own interpolator. Durations are fixed in milliseconds, and
 * translation offsets are either fractions of the parent's width or raw pixels.
 */
package com.nd.dianjin.r;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nd.dianjin.activity.OfferAppAdapter;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {

	/**
	 * 从jar包里根据文件路径获得Drawable对象
	 * 
	 * @param path
	 *            文件路径
	 * @return Drawable对象
	 */
	public static Drawable getDrawable(String path) {

		// A path starting with a slash is resolved from the jar root, so /res/drawable/x.png is
		// found regardless of OfferAppAdapter's package.
		InputStream inputstream = OfferAppAdapter.class.getResourceAsStream(path);
		// The source name keeps the slash, so /res/drawable/icon.png gives /icon.png.
		// createFromStream returns null if the bytes cannot be decoded.
		Drawable d = Drawable.createFromStream(inputstream, path.substring(path.lastIndexOf('/')));
		try {
			inputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 淡入
	 */
	public AnimationSet fadeInAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		animationSet.addAnimation(animation);
		return animationSet;
	}

	/**
	 * 淡出
	 */
	public AnimationSet fadeOutAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		animationSet.addAnimation(animation);
		return animationSet;
	}

	/**
	 * 消失
	 */
	public AnimationSet hyperspaceInAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		// Waits 1200 ms, then fades from opaque to transparent over 300 ms, so it ends 1500 ms
		// after the start.
		animation.setDuration(300);
		animation.setStartOffset(1200);
		animationSet.addAnimation(animation);
		return animationSet;
	}

	/**
	 * 缩小并旋转
	 */
	public AnimationSet hyperspaceOutAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		// Stretches to 140% width and 60% height over 700 ms, pivoting on the point 50 px right
		// and 50 px down from the view's top-left corner.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.4f, 1, .6f, 50, 50);
		scaleAnimation.setFillAfter(false);
		scaleAnimation.setDuration(700);
		animationSet.addAnimation(scaleAnimation);

		AnimationSet spinnerShrink = new AnimationSet(false);
		// Starts when the first scale ends, so the whole set runs 700 + 400 = 1100 ms.
		spinnerShrink.setStartOffset(700);
		spinnerShrink.setInterpolator(new AccelerateInterpolator());

		// Begins from the 1.4 by 0.6 size left by the first stage and shrinks to nothing while
		// rotating 45 degrees counterclockwise about the same 50 px point.
		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.4f, 0, .6f, 0, 50, 50);
		scaleAnimation2.setDuration(400);
		spinnerShrink.addAnimation(scaleAnimation2);

		RotateAnimation rotateAnimation = new RotateAnimation(0, -45, 50, 50);
		rotateAnimation.setDuration(400);
		spinnerShrink.addAnimation(rotateAnimation);
		animationSet.addAnimation(spinnerShrink);
		return animationSet;
	}

	/**
	 * 向左推入
	 */
	public AnimationSet pushLeftInAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		// Starts one parent width to the right and slides into the view's own position over 2000
		// ms while fading in.
		TranslateAnimation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		inFromRight.setDuration(2000);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(2000);
		animationSet.addAnimation(inFromRight);
		animationSet.addAnimation(alpha);
		return animationSet;
	}

	/**
	 * 向左侧推出
	 */
	public AnimationSet pushLeftOutAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		// Mirrors the push-left-in move, sliding from the current position to one parent width
		// left while fading out.
		TranslateAnimation outToLeft = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		outToLeft.setDuration(2000);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(2000);
		animationSet.addAnimation(outToLeft);
		animationSet.addAnimation(alpha);
		return animationSet;
	}

	/**
	 * 向上推入
	 */
	public AnimationSet pushUpInAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		// Uses plain pixel offsets: the view rises from 100 px below its place to its place over
		// 1000 ms.
		TranslateAnimation inFromUp = new TranslateAnimation(0, 0, 100, 0);
		inFromUp.setDuration(1000);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(1000);
		animationSet.addAnimation(inFromUp);
		animationSet.addAnimation(alpha);
		return animationSet;
	}

	/**
	 * 向上方推出
	 */
	public AnimationSet pushUpOutAnimationSet(Context context) {
		AnimationSet animationSet = new AnimationSet(false);
		// Moves up 100 px while fading out, the reverse of pushUpInAnimationSet.
		TranslateAnimation outToUp = new TranslateAnimation(0, 0, 0, -100);
		outToUp.setDuration(1000);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(1000);
		animationSet.addAnimation(outToUp);
		animationSet.addAnimation(alpha);
		return animationSet;
	}

}
