/*
 * Runs a shake-to-draw screen. On creation it fetches the prize names from the server with Volley
 * and lists each distinct one as a row. While resumed it listens to the accelerometer: a strong
 * shake starts a looping sound, and the next calm reading stops it and opens a PrizeShow dialog
 * built with the user id, the same endpoint, the SoundPool and the second loaded sound. The ring
 * and handling flags tie these steps together, so one shake yields one dialog and no new shake
 * starts until that dialog is dismissed. The sensor listener, animation and request queue are
 * started in onResume and stopped in onPause.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.lctx.util.User;
import com.example.lctx.widget.PrizeShow;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 *  摇一摇抽奖活动
 *  从服务器获取礼品列表
 *  摇一摇随机取礼品
 *
 */
public class UserWrapActivity extends Activity implements SensorEventListener {
	SensorManager sensorManager=null;
	Vibrator vibrator=null;
	AnimationDrawable anim=null;
	PrizeShow dialog=null;
	RequestQueue queue;
	SoundPool sp=null;
	File prizes=null;
	/**
	 * Maps a small key (0 = shake sound, 1 = match sound) to the sample id that SoundPool.load
	 * returned; play and PrizeShow take these ids, not raw resource ids.
	 */
	private HashMap<Integer, Integer> spMap;
	// the stream that play() returned for the looping shake sound; stop() takes this, not the sound id
	int shakeStream;
	/**
	 * True from a strong shake until the next calm reading; while it is set, the looping shake
	 * sound is playing.
	 */
	boolean ring=false;
	/**
	 * True while a PrizeShow dialog is open; it blocks new shakes and is cleared only by the
	 * dialog's dismiss listener.
	 */
	boolean handling=false;
	String userid;
	/**
	 * Distinct prize names shown in container, excluding entries that contain 谢谢; filled when the
	 * list response arrives.
	 */
	public ArrayList<String> prizelist;
	LinearLayout container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wrap);
		// 加速度感应
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// 初始化震动
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 动画效果
		ImageView wrap = (ImageView)this.findViewById(R.id.wrap_anim);
		anim = (AnimationDrawable)wrap.getDrawable();
		// 音效
		spMap=new HashMap<Integer,Integer>();
		// Allows at most one stream at a time, so a new play takes over any sound still playing.
		sp=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		spMap.put(0, sp.load(this, R.raw.shake_first_two_frame, 1));
		spMap.put(1, sp.load(this, R.raw.shake_init_match, 1));
		container=(LinearLayout)findViewById(R.id.prizes);
		// newRequestQueue already starts the queue; onPause and onResume stop and restart it along
		// with the sensor and the animation.
		queue=Volley.newRequestQueue(this);
		queue.add(new StringRequest(this.getResources().getString(R.string.baseurl)+"api/iprizedo",new Response.Listener<String>() {
			// 去除列表中的重复项
			public List<String> removeDuplicate(List<String> list){
				HashSet<String> set=new HashSet<String>(list);
				list.clear();
				list.addAll(set);
				return list;
			}
			@Override
			public void onResponse(String response) {
				Log.v("step", "输出获取的精品列表"+response);
				// A reply counts as valid only if it contains 谢谢 somewhere; otherwise a short
				// error toast is shown and nothing is parsed.
				if(response.contains("谢谢")){
					ObjectMapper mapper=new ObjectMapper();
					try {
						// The body must be a JSON array of strings; a parse failure is only
						// logged, leaving prizelist unset and adding no rows.
						String[] prizes=mapper.readValue(response, String[].class);
						// Converts a row height of 42 dp to pixels, truncated by the cast; at
						// density 2.0 that is 84 px.
						int textviewHeight =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
						prizelist=new ArrayList<String>();
						// Labeled so that a repeated name skips straight to the next prize; for
						// example, [A, 谢谢, A, B] yields rows A and B only.
						nextPrize:
						for(int i=0;i<prizes.length;i++){
							if(!prizes[i].contains("谢谢")){
							  for(String name:prizelist){
								  if(name.equals(prizes[i]))//禁止重复记录
									  continue nextPrize;
							  }
								prizelist.add(prizes[i]);
								TextView tv=new TextView(UserWrapActivity.this);
								tv.setBackgroundResource(R.drawable.bottom_border1);
								// Uses the container's width as measured when the response
								// arrives.
								tv.setWidth(container.getWidth());
								tv.setHeight(textviewHeight);
								tv.setGravity(Gravity.CENTER_VERTICAL);
								container.addView(tv);
								tv.setText(prizes[i]);
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(UserWrapActivity.this, "返回数据错误", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(UserWrapActivity.this, "网络连接有问题！", Toast.LENGTH_SHORT).show();
			}
		}));
		
		// userid stays null if the intent carries no user; it is passed unchanged to PrizeShow.
		User user = this.getIntent().getParcelableExtra("user");
		if(user!=null){
			userid=user.getId();
		}
		 
	}
	/* 每次Activity之前触发。
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, 
																	 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
																	 SensorManager.SENSOR_DELAY_NORMAL);
		queue.start();
		//主界面开始摇一摇动画效果
		anim.start();

	}
	/*当Activity暂停时触发
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//强制结束监听传感器，减轻app负荷
		sensorManager.unregisterListener(this);
		//主界面结束摇一摇动画效果
		anim.stop();	
		queue.stop();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases all loaded samples, so the ids in spMap no longer refer to anything.
		if(sp!=null){
			sp.release();
		}
	}
	/* 
	 * 监察到手机摇动事件触发
	 * 输入 SensorEvent event 
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		//获取手机传感器类型
		int sensorType = event.sensor.getType();

		//传感器提供的各维度数据 values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		// Only X and Y are tested, in m/s² (gravity is about 9.8). For example, X = 18 starts a
		// shake, and a later reading with X or Y under 2.5, such as X = 1.2, ends it. Because the
		// branches are else-if, a reading that is still strong never reaches the calm test.
		if(sensorType ==Sensor.TYPE_ACCELEROMETER){
			if ((Math.abs(values[0])>17||Math.abs(values[1])>17)) {//take on phone
				// Starting needs both flags clear, so more strong readings during the same shake,
				// or while a dialog is open, do nothing.
				if (!ring&&!handling) {
					anim.stop();
					ring=true;
					// A loop count of -1 repeats the sound at full volume on both channels until
					// it is stopped.
					shakeStream=sp.play(spMap.get(0), 1, 1, 0, -1, 1);
				}
             }
			else if ((Math.abs(values[0])<2.5||Math.abs(values[1])<2.5)) {//
            	 // Acts only right after a shake; calm readings at other times are ignored.
            	 if (ring) {
            		 //主界面继续摇一摇动画效果
            		 if (anim!=null) {
            			 anim.start();
					}
            		 sp.stop(shakeStream);
            		 ring=false;
            		 // Set before the dialog opens, so the next strong reading cannot start
            		 // another shake until onDismiss clears it.
            		 handling=true;

                	 // spMap.get(1) gives the dialog the loaded match sound together with the
                	 // shared SoundPool.
                	 this.dialog=new PrizeShow(this,this.userid,this.getResources().getString(R.string.baseurl)+"api/iprizedo",sp,spMap.get(1));//传入BASEURL,传入抽小礼品接口地址
                	 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//还原点击屏幕状态
						@Override
						public void onDismiss(DialogInterface dialog) {
							handling=false;
						}
					});
                	 dialog.show();
				}
             }
			else if ((Math.abs(values[0])> 4||Math.abs(values[1])> 4)) { //laying on the table
            	 //putting the phone on table will lead phone to rest
             }
		}
	}
	/* 
	 * 这里可以添加动态调整传感器的感应灵敏度
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	//点击退出
	public void exitlick(View v){
		finish();
	}

	
}
