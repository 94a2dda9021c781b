/*
 * Shows a prize-draw dialog that, when shown, posts the user id to a draw url in the background
 * and then reveals the prize, a miss view, or a toast. The activity's prize list decides whether
 * the returned name counts as a win. Result strings double as status codes: "0" for a network or
 * parse failure, "1" when the reply holds no item, otherwise the prize name. The dialog cannot be
 * dismissed until the reply is handled.
 */
package com.example.lctx.widget;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.R;
import com.example.lctx.UserWrapActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PrizeShow extends Dialog{

	TextView prizename;
	View progress;
	View failContainer;
	View luck;
	String id;
	String url;
	int soundid;
	SoundPool sp;
	/**
	 * The same list object the activity holds, so later changes there are seen here.
	 */
	public ArrayList<String> prizelist;


	View contain;
	public PrizeShow(UserWrapActivity context,String id,String url,SoundPool sp,int soundid) {
		super(context, R.style.mydialog_style);
		this.prizelist=context.prizelist;
		setContentView(R.layout.prizeshow);
		prizename=(TextView) findViewById(R.id.prizename);
		progress=findViewById(R.id.prizeshow_pro);
		failContainer=findViewById(R.id.prize_fail_container);
		luck=findViewById(R.id.prize_luck);
		findViewById(R.id.prize_continue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.prizecancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Blocks back-press and outside taps while the draw is pending; onPostExecute turns
		// cancelling back on.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.id=id;
		this.url=url;
		this.sp=sp;
		this.soundid=soundid;
	}
	
	@Override
	public void show() {
		super.show();
		// Each show starts a new draw request, so showing the dialog twice posts twice.
		new ShowAsync().execute("");
	}

	
	class ShowAsync extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost(url);
			// Stays "0" when the status is not 200 or an IOException occurs; Jackson's parse
			// errors are IOExceptions too and end up here.
			String result="0";
			ArrayList<NameValuePair> myList=new ArrayList<NameValuePair>();
			myList.add(new BasicNameValuePair("Username", id));
			myList.add(new BasicNameValuePair("Type", "手机摇一摇"));
			HttpEntity entity;
			try {
				entity = new UrlEncodedFormEntity(myList,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result=EntityUtils.toString(response.getEntity());
					Log.v("step", "返回抽奖结果"+result);
					// Only a body containing "item" is parsed into a PrizeResult, whose name then
					// replaces the raw body.
					if(result.contains("item")){
						ObjectMapper mapper=new ObjectMapper();
						PrizeResult res=mapper.readValue(result, PrizeResult.class);
						result=res.getName();
					}else{
						result="1";
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				result="0";
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			setCancelable(true);
			if(result.equals("0")){
				Toast.makeText(getContext(), "联网有问题！", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("1")){
				Toast.makeText(getContext(), "不好意思，服务正在更新！", Toast.LENGTH_SHORT).show();
			}
			else if(!result.equals("")){
				boolean found=false;
				// A name found in the list hides the fail container; no match hides the luck view
				// instead, so only one of the two is hidden.
				for(String item:prizelist){
					if(item.equals(result)){
						prizename.setText(item);
						failContainer.setVisibility(View.GONE);
						found=true;
						break;
					}
				}
				progress.setVisibility(View.GONE);
				if(!found)
					luck.setVisibility(View.GONE);
				// The sound plays for both a win and a miss.
				sp.play(soundid, 1,1, 0, 0, 1);
				super.onPostExecute(result);
			}
		}
	}

}
