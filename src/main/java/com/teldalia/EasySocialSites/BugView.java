package com.teldalia.EasySocialSites;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the screens that EasySocialSites swaps in with setContentView; suspendViews calls
 * unbug() on the old one before the next replaces it.
 */
public abstract class BugView extends LinearLayout {

	public BugView(Context context) {
		super(context);
	}

	/**
	 * Runs on the outgoing screen only, before its successor is set.
	 */
	public abstract void unbug();
}
