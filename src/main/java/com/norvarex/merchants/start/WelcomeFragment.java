/*
 * Shows one page of a four-page welcome guide, choosing its image from the "index" argument that
 * newInstance stores. Only the last page (index 3) can be acted on: a tap or a leftward swipe
 * clears the first-start flag, opens LoginActivity and closes the host activity. onCreateView must
 * run before onActivityCreated, because it stores the root view that onActivityCreated searches
 * for the image.
 */
package com.norvarex.merchants.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;

@SuppressLint("InflateParams")
public class WelcomeFragment extends Fragment implements Contanls{

	/**
	 * Inflated root, kept so onActivityCreated can look up the image view inside it.
	 */
	private View view;
	private ImageView itemImageView;
	
	/**
	 * The index goes into the arguments bundle rather than a field, because the bundle is restored
	 * when Android re-creates the fragment.
	 */
	public static WelcomeFragment newInstance(int index) {
		WelcomeFragment adatperFragment = new WelcomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		adatperFragment.setArguments(bundle);
		return adatperFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// The null parent means the container's layout params are not applied to the root; the
		// InflateParams suppression on the class covers this call.
		view=inflater.inflate(R.layout.fragment_start, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		itemImageView=(ImageView) view.findViewById(R.id.imageview_viewpager_item);
		// Requires creation through newInstance; any index outside 0–3 falls to default and leaves
		// the layout's own image unchanged.
		int index = getArguments().getInt("index");
		switch (index) {
		case 0:
			itemImageView.setImageResource(R.drawable.welcome_001);
			break;
		case 1:
			itemImageView.setImageResource(R.drawable.welcome_002);
			break;
		case 2:
			itemImageView.setImageResource(R.drawable.welcome_003);
			break;
		case 3:
			itemImageView.setImageResource(R.drawable.welcome_004);
			itemImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Passes false for the first-start key, then opens login, then finishes, so
					// Back cannot return to the guide.
					MySharepreferences.putBoolean(getActivity(), "first_start_app_filename", "first_start_app_key", false);
					getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					getActivity().finish();
				}
			});
			itemImageView.setOnTouchListener(new View.OnTouchListener() {
				
				// Holds the x of the previous event, not of the first touch, because the else
				// branch moves it forward on every short move.
				int startX=0;
				boolean leaving=false;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX=(int) event.getRawX();
						break;
					case MotionEvent.ACTION_MOVE:
						// a swipe to the left on the last page leaves the guide
						int currentX=(int) event.getRawX();
						// Once leaving is set, later moves are ignored so LoginActivity is not
						// started twice.
						if (leaving) {
							break;
						}
						// Needs more than 20 px left between two consecutive events: down at 300,
						// move to 290 (10) resets startX to 290, move to 265 (25) leaves.
						if (20<startX-currentX) {
							leaving=true;
							L.d("success");
							MySharepreferences.putBoolean(getActivity(), "first_start_app_filename", "first_start_app_key", false);
							getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
							getActivity().finish();
						}else {
							startX=(int) event.getRawX();
						}
						break;
					default:
						break;
					}
					// Returning false until leaving lets the view still handle the down and slow
					// moves itself, so the click listener keeps working; after leaving, events are
					// consumed.
					return leaving;
				}
			});
			break;
		default:
			break;
		}
	}
	
	
}
