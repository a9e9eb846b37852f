package com.quadero.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 演示页: 整页显示一种颜色.
 */
public class ColorFragment extends Fragment {

	private static final String KEY_COLOR = "color";

	/**
	 * @param color 页面的颜色(ARGB)
	 */
	public static ColorFragment newInstance(int color) {
		ColorFragment fragment = new ColorFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_COLOR, color);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(getArguments().getInt(KEY_COLOR));
		return view;
	}
}
