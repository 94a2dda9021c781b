/*
 * Shows three share targets and forwards whichever one is tapped to a caller-supplied
 * ShareListener, passing the tapped view so the caller can tell targets apart by id; with no
 * listener set, taps do nothing.
 */
package com.example.lctx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.lctx.R;

public class ShareDialog extends Dialog{
	private ShareListener mListener;
	public ShareDialog(Context context) {
		super(context);
		setContentView(R.layout.shareapp_dialog_layout);
		findViewById(R.id.shareapp_target1).setOnClickListener(listener);
		findViewById(R.id.shareapp_target2).setOnClickListener(listener);
		findViewById(R.id.shareapp_target3).setOnClickListener(listener);
	}
	public ShareListener getmListener() {
		return mListener;
	}
	public void setmListener(ShareListener mListener) {
		this.mListener = mListener;
	}
	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor attaches it.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   if(mListener!=null){
			   mListener.sharetotarget(v);
		   }
		}
	};
	public interface ShareListener{
		void sharetotarget(View source);
	}
	
}
