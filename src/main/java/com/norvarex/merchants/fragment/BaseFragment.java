/*
 * Base fragment that creates a dialog helper bound to its host activity when the fragment is
 * created, for subclasses to use.
 */
package com.norvarex.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarex.util.dialog.DialogView;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {
	public DialogView dialogView;
	public static final String FRAGMENT_FILE_NAME = "fragment_info";
	public static final String FRAGMENT_INDEX = "index";
	public static int index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogView  =new DialogView((getActivity()));
	}

}
