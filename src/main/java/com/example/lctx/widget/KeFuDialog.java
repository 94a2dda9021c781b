/*
 * Shows the kefu_tel string resource in a dialog. The call button dismisses the dialog and starts
 * ACTION_DIAL with a tel: URI, so the dialer opens with the number filled in but does not call.
 * Cancel only dismisses.
 */
package com.example.lctx.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.lctx.R;

/**
 * 客服电话: shows the hotline and dials it on request.
 */
public class KeFuDialog extends Dialog {

	public KeFuDialog(final Context context) {
		super(context, R.style.mydialog_style);
		setContentView(R.layout.kefu_dialog);
		final String tel = context.getResources().getString(R.string.kefu_tel);
		((TextView) findViewById(R.id.kefu_tel)).setText(tel);
		findViewById(R.id.kefu_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		findViewById(R.id.kefu_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
