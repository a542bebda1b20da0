/*
 * Slides a view vertically or horizontally across its own size with Android property animators,
 * each method building a one-off AnimatorSet that eases in and out. Slide-in methods run for
 * inDuration and slide-out methods for outDuration. Both are public mutable statics, so changing
 * one affects every later call.
 */
package com.zb.newapp.util.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimations {
	public static int inDuration  = 250;
	public static int outDuration = 250;
	/** The default length of these animations. */
	public static final int DURATION = 250;

	public static void slideOutDown(View view) {
		// Moves from rest down by the measured height, e.g. a 300px view ends 300px below its
		// layout spot; a view that has not been measured yet gives 0 and does not move.
		ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", 0, view.getMeasuredHeight());
		// Animates alpha from 1 to 1, so opacity stays full while the translation plays.
		ObjectAnimator alpha       = ObjectAnimator.ofFloat(view, "alpha", 1, 1);
		AnimatorSet animatorSet    = new AnimatorSet();
		animatorSet.play(translation).with(alpha);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(outDuration);
		animatorSet.start();
	}

	public static void slideInUp(View view) {
		// Starts one laid-out height below its place (getHeight, not the measured size the other
		// methods use) and returns to 0.
		ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
		ObjectAnimator alpha       = ObjectAnimator.ofFloat(view, "alpha", 1, 1);
		AnimatorSet animatorSet    = new AnimatorSet();
		animatorSet.play(translation).with(alpha);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(inDuration);
		animatorSet.start();
	}

	public static void slideInRight(View view) {
		ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", view.getMeasuredWidth(), 0);
		ObjectAnimator alpha       = ObjectAnimator.ofFloat(view, "alpha", 1, 1);
		AnimatorSet animatorSet    = new AnimatorSet();
		animatorSet.play(translation).with(alpha);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(inDuration);
		animatorSet.start();
	}
	
	public static void slideOutRight(View view) {
		ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth());
		ObjectAnimator alpha       = ObjectAnimator.ofFloat(view, "alpha", 1, 1);
		AnimatorSet animatorSet    = new AnimatorSet();
		animatorSet.play(translation).with(alpha);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(outDuration);
		animatorSet.start();
	}

}
