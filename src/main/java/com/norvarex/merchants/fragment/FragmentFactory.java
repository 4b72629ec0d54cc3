/*
 * Maps a page position to a fragment, both for the home pager and for the inner pages of the first
 * tab. The two methods use separate position spaces, so 0 and 1 mean different fragments in each.
 */
package com.norvarex.merchants.fragment;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

	// 收入
	public static final int INCOME_FRAGMENT = 1;
	// 管理
	public static final int MANAGE_FRAGMENT = 2;
	// 更多
	public static final int MORE_FRAGMENT = 3;
	// 划单
	public static final int ROUNT_FRAGMENT = 0;
	// 划单输入
	public static final int ROUNT_INPUT_FRAGMENT = 1;
	// 划单列表
	public static final int ROUNT_LIST_FRAGMENT = 0;
	
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, BaseFragment> mFragements = new HashMap<Integer, BaseFragment>();
	private static Map<Integer, BaseFragment> mRountFragments = new HashMap<Integer, BaseFragment>();

	/**
	 * 创建划单页面内的 Fragment
	 */
	public static BaseFragment createRountFraments(int position) {
		// A fragment already held for the position is returned as is. Otherwise one is built, and
		// any position other than 0 or 1 returns null.
		BaseFragment fragment = mRountFragments.get(position);
		if (fragment == null) {
			switch (position) {
			case ROUNT_LIST_FRAGMENT:
				fragment = new RountListFragment();
				break;
			case ROUNT_INPUT_FRAGMENT:
				fragment = new RountInputFragment();
				break;
			default:
				break;
			}
		}
		return fragment;
	}
	public static BaseFragment createFragment(int position) {
		// Same lookup for the home pager: positions 0 to 3 build a fragment, and any other
		// position returns null.
		BaseFragment fragment = mFragements.get(position);
		if (fragment == null) {
			switch (position) {
			case ROUNT_FRAGMENT:
				fragment = new RountFragment();
				break;
			case INCOME_FRAGMENT:
				fragment = new IncomeFragment();
				break;
			case MANAGE_FRAGMENT:
				fragment = new ManageFragment();
				break;
			case MORE_FRAGMENT:
				fragment = new MoreFragment();
				break;
			default:
				break;
			}
		}
		return fragment;
	}
}
