/*
 * Shows one view, set through setContent, inside the layoutRoot holder of a fragment layout that
 * is inflated once and reused; setContent must run before the view is created.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.velnorio.kegelnetzwerkapp.R;

public class TabFragment extends Fragment {
	private View content;
	private ViewGroup rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment, container, false);
		}
		final LinearLayout contentHolder = (LinearLayout) rootView.findViewById(R.id.layoutRoot);
		// The reused root may still hold the content from an earlier call, and adding a view that
		// already has a parent throws, so the holder is cleared first.
		contentHolder.removeAllViews();
		contentHolder.addView(content);
		return rootView;
	}

	public void setContent(View content) {
		this.content = content;
	}
}
