/*
 * Offers four passport actions as buttons that share one click listener. Three of the actions need
 * the user returned by MainActivity.getCurUser(). Without a user they open LoginFragment as an
 * activity with a slide animation. With a user they start OrderActivity with a product name and a
 * price of 128, or start ActivateActivity, passing the user along. The fourth button posts a
 * UrlEvent on the default EventBus instead of starting a screen. The fragment stays registered
 * with EventBus from onCreate to onDestroy.
 */
package com.example.lctx.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lctx.ActivateActivity;
import com.example.lctx.LoginFragment;
import com.example.lctx.MainActivity;
import com.example.lctx.OrderActivity;
import com.example.lctx.R;
import com.example.lctx.util.EmptyEvent;
import com.example.lctx.util.UrlEvent;

import de.greenrobot.event.EventBus;

public class PassportFragment extends Fragment {
	View rootView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated anew on each call, unlike the cached views in the near fragments.
		rootView = inflater.inflate(R.layout.main_passport, null);
		
		rootView.findViewById(R.id.pay_btn1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.pay_btn2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.passport_act).setOnClickListener(clickListener);
		rootView.findViewById(R.id.passport_dz).setOnClickListener(clickListener);
		
		return rootView;
	}
	
	View.OnClickListener clickListener= new View.OnClickListener() {
		// This field is shared across clicks, and each branch overwrites it before use.
		Intent intent = null;
		@Override
		public void onClick(View v) {
			// The cast needs the host to be MainActivity; any other host throws
			// ClassCastException.
			MainActivity activity = (MainActivity) getActivity();
			switch (v.getId()) {
			case R.id.pay_btn1:
				//开通护照
				if(activity.getCurUser() == null){
					intent = new Intent(getActivity(),
							LoginFragment.class);
					startActivity(intent);			
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					intent  = new Intent(getActivity(),
							OrderActivity.class);
					intent.putExtra("user", activity.getCurUser());
					intent.putExtra("goodname", "购买护照");
					// The price goes in as an int extra, so the receiver must read it with
					// getIntExtra.
					intent.putExtra("goodprice", 128);
					startActivity(intent);
				}
				
				break;
				
			case R.id.pay_btn2:
				//护照续费
				if(activity.getCurUser() == null){
					intent = new Intent(getActivity(),
							LoginFragment.class);
					startActivity(intent);			
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					intent  = new Intent(getActivity(),
							OrderActivity.class);
					intent.putExtra("user", activity.getCurUser());
					intent.putExtra("goodname", "护照续费");
					intent.putExtra("goodprice", 128);
					startActivity(intent);
				}
				
				break;

			case R.id.passport_act:
				//护照激活
				if(activity.getCurUser() == null){
					intent = new Intent(getActivity(),
							LoginFragment.class);
					startActivity(intent);			
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					// This local Intent shadows the listener's field for this branch only.
					Intent intent = new Intent(getActivity(), ActivateActivity.class);
					intent.putExtra("user", activity.getCurUser());
					startActivity(intent);
				}
				
				break;


			case R.id.passport_dz:
				//护照定制
				UrlEvent event = new UrlEvent("ZiJiahuzhao/dingzhi","");
				publicEvent(event);
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

    /**
     * An empty handler, so this class has an EventBus subscriber method for EmptyEvent.
     */
    public void onEventMainThread(EmptyEvent e) {
    	
    }
    
	/**
	 * Posts the event to the default bus, which delivers it to every subscriber registered for
	 * UrlEvent.
	 */
	public void publicEvent(UrlEvent event){
		EventBus.getDefault().post(event);
	}
}
