/*
 * Shows the user passed in the intent (name, account name, and a saved profile picture if one
 * exists) along with a list of that user's prizes. The prize list is fetched from the server on
 * every resume by the getMyPrizes AsyncTask. Its background step returns either a status code or
 * the JSON body, and its UI step parses that body into Prize objects. The adapter is bound to the
 * prizes list once in onCreate, so each fetch replaces that list's contents in place and then
 * notifies the adapter.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.util.User;
import com.example.lctx.widget.MyPrizeListAdapter;
import com.example.lctx.widget.Prize;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*用户个人页面，展示用户信息和奖品列表
 *调用服务器get方法，按用户ID获取奖品列表
 */

public class User_PersonAct extends Activity {
	TextView name,id;
	ImageView userpic;
	User user;
	MyPrizeListAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is changed in place rather than reassigned for
	 * the ListView to see updates.
	 */
	ArrayList<Prize> prizes=new ArrayList<Prize>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_person);
		name=(TextView)findViewById(R.id.user_person_name);
		id=(TextView)findViewById(R.id.user_person_account);
		//ListView展示我的奖品
		ListView prizeview=(ListView)findViewById(R.id.user_person_prizes);
	
		adapter=new MyPrizeListAdapter(this, prizes);
		prizeview.setAdapter(adapter);
		// The "user" extra is required: initView and the background fetch dereference it without a
		// null check.
		user = this.getIntent().getParcelableExtra("user");
		userpic=(ImageView)findViewById(R.id.user_person_pic);

		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new task on each resume, because an AsyncTask instance can run only once; the
		// list is replaced, not appended, so repeated resumes do not duplicate rows.
		new getMyPrizes().execute("");
	}
	private void initView() {
		name.setText(user.getName());
		id.setText(user.getAccountname());
		SharedPreferences shares = this.getSharedPreferences("share", Activity.MODE_PRIVATE);
		String photoSavePath = shares.getString("photoSavePath", "");
		// The picture is expected as <accountname>.png under the directory saved in the "share"
		// preferences; if it is absent, the layout's default image stays.
		File file = new File(photoSavePath, user.getAccountname() + ".png");
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(photoSavePath + user.getAccountname() + ".png");
			userpic.setImageBitmap(bm);
		}
	}
	//点击退出
	public void exitlick(View v){
		finish();
	}
	//背景任务获取服务器用户奖品数据
	class getMyPrizes extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
    		HttpClient client=new DefaultHttpClient();
    		// Result codes: "0" means a non-200 status or an exception, and "1" means a 200 reply
    		// that lacks "id" in any letter case; any other value is the body itself.
    		String result="0";
    		try {
    			HttpGet get=new HttpGet(getResources().getString(R.string.baseurl)+"api/iprizedo/"+user.getUserid());
    			HttpResponse response=client.execute(get);
    			if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
    				String string = EntityUtils.toString(response.getEntity());
    				if (string!=null&&string.toLowerCase().contains("id")) {
						// The whole body is lowercased, so both keys and values reach Jackson in
						// lower case.
						result=string.toLowerCase();
					}else {
						result="1";
					}
    			}
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    		} catch (Resources.NotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// Only a real body is parsed; on "0" or "1" the list keeps its previous contents.
			if(!result.equals("0")&&!result.equals("1")){
				ObjectMapper mapper=new ObjectMapper();
				try {
					// If reading fails, the exception is only logged, and the previous list stays
					// on screen because clear runs only after a successful read.
					Prize[] objs=mapper.readValue(result,Prize[].class);
					prizes.clear();
					prizes.addAll(Arrays.asList(objs));
					adapter.notifyDataSetChanged();
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
		
	}
}
