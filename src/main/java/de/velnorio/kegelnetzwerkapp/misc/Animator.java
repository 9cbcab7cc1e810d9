/*
 * Hides views up front and later reveals them with one shared scale-in or scale-out animation;
 * animate is meant to follow init.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.velnorio.kegelnetzwerkapp.R;

public class Animator {
	public static void init(View... views) {
		for (View view : views) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * All views share one Animation instance, so they scale together; scaleIn picks scale_in,
	 * otherwise scale_out.
	 */
	public static void animate(Context context, boolean scaleIn, View... views) {
		Animation animation;
		if (scaleIn) {
			animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		} else {
			animation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		}

		for (View view : views) {
			// The view is made visible before its animation starts, so a view hidden by init
			// appears as it scales.
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}
}
