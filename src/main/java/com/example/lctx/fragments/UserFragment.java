/*
 * Shows the user page: a header background sized to the screen width, a logged-in or logged-out
 * panel, menu entries that open other activities, and an avatar that can be replaced from the
 * camera or the gallery. onCreate registers with EventBus, reads the current user from
 * MainActivity and builds the one click listener that onCreateView and initView then attach to the
 * entries. Entries other than login, register, about and online service need a user and otherwise
 * open the login screen. onResume and User events both refresh the panels. Changing the avatar
 * chains activity results: a camera or gallery result starts ClipActivity, whose returned path is
 * decoded into the avatar view.
 */
package com.example.lctx.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lctx.ActivateActivity;
import com.example.lctx.ClipActivity;
import com.example.lctx.LoginFragment;
import com.example.lctx.MainActivity;
import com.example.lctx.R;
import com.example.lctx.TalKActivity;
import com.example.lctx.UserAccount;
import com.example.lctx.UserWrapActivity;
import com.example.lctx.User_PersonAct;
import com.example.lctx.User_Vip_Act;
import com.example.lctx.company.AboutCompany;
import com.example.lctx.util.User;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserFragment extends Fragment {
	View.OnClickListener onclickListener;
	// 相机拍摄的照片存储的位置
	public String photoSavePath;
	// 相机拍摄的照片存储的文件名
	public String photoSaveName;
	/**
	 * Created on first use in showPopupWindow and reused afterwards.
	 */
	private PopupWindow popWindow;
	public static final int PHOTOZOOM = 0; // 从图库得到图片
	public static final int PHOTOTAKE = 1; // 从照相获得图片
	public static final int CROPREQCODE = 3; // 剪切后图片标识
	public static final int IMAGE_COMPLETE = 2; // 截取图片完成标识
	MainActivity activity;
	TextView activate;
	View nologinView, loginView;
	ImageView img_setting;
	RelativeLayout userbg;
	TextView userid;
	Boolean logined = false;
	TextView username;
	private User user;
	private LayoutInflater layoutInflater;
	View content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		content = inflater.inflate(R.layout.main_user, null);

		userbg = (RelativeLayout) content.findViewById(R.id.user_bgcontent);
		content.findViewById(R.id.user_register).setOnClickListener(
				onclickListener);
		content.findViewById(R.id.user_login).setOnClickListener(
				onclickListener);
		activate = (TextView) content.findViewById(R.id.activate);
		nologinView = content.findViewById(R.id.user_state_layout1);
		loginView = content.findViewById(R.id.user_state_layout2);
		userid = (TextView) content.findViewById(R.id.homefragment_user_userid);
		username = (TextView) content
				.findViewById(R.id.homefragment_user_name);
		content.findViewById(R.id.user_person).setOnClickListener(
				onclickListener);
		content.findViewById(R.id.user_club).setOnClickListener(onclickListener);
		content.findViewById(R.id.user_account).setOnClickListener(
				onclickListener);
		content.findViewById(R.id.user_wrap).setOnClickListener(onclickListener);
		content.findViewById(R.id.user_settings).setOnClickListener(
				onclickListener);
		content.findViewById(R.id.user_aboutuser).setOnClickListener(
				onclickListener);
		content.findViewById(R.id.user_kefuonline).setOnClickListener(
				onclickListener);

		img_setting = (ImageView) content.findViewById(R.id.user_img_setting);
		// The bitmap is decoded only to read its aspect ratio; the background keeps the image
		// proportions at full screen width.
		ViewGroup.LayoutParams layoutParams = userbg.getLayoutParams();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mine_img1);
		int screenW = this.getResources().getDisplayMetrics().widthPixels;
		float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();

		// Example: a 750x400 image on a 1080-pixel-wide screen gives ratio 0.5333 and a height of
		// 576.
		layoutParams.height = (int) (screenW * ratio);
		userbg.setLayoutParams(layoutParams);
		userbg.setBackgroundResource(R.drawable.mine_img1);
		initView();
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// The host must be MainActivity, otherwise this cast throws.
		activity = (MainActivity) getActivity();
		user = activity.getCurUser();
		// 获得图片路径
		photoSavePath = getActivity().getSharedPreferences("share",
				Context.MODE_PRIVATE).getString("photoSavePath", "");
		// Built in onCreate because onCreateView, which runs afterwards, attaches this listener to
		// every entry.
		onclickListener = new View.OnClickListener() {
			// Held across clicks; the inner switch assigns it before it is used.
			Intent intent;

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.user_login:
					intent = new Intent(getActivity(), LoginFragment.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				case R.id.user_register:
					intent = new Intent(getActivity(), LoginFragment.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					break;

				case R.id.user_aboutuser:
					intent = new Intent(getActivity(), AboutCompany.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				case R.id.user_kefuonline:
					intent = new Intent(getActivity(), TalKActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					break;

				default:
					// Without a user, every entry reaching this branch opens the login screen
					// instead.
					if (user == null) {
						intent = new Intent(getActivity(), LoginFragment.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					}
					switch (v.getId()) {
					// The avatar opens the photo chooser and starts no activity.
					case R.id.user_img_setting:
						showPopupWindow(v);
						return;
					case R.id.user_person:
						intent = new Intent(getActivity(),
								User_PersonAct.class);
						break;
					case R.id.user_club:
						intent = new Intent(getActivity(), User_Vip_Act.class);
						break;
					case R.id.user_account:
						intent = new Intent(getActivity(), UserAccount.class);
						break;
					case R.id.user_wrap:
						intent = new Intent(getActivity(),
								UserWrapActivity.class);
						break;
					case R.id.user_settings:
						// Settings does nothing when clicked.
						return;
					case R.id.activate:
						intent = new Intent(getActivity(), ActivateActivity.class);
						break;
					}
					// The opened activity receives the current user as the "user" extra.
					intent.putExtra("user", user);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				}

			}
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		user = ((MainActivity) getActivity()).getCurUser();

		// An account name of "no" is treated the same as having no user.
		if (user == null || user.getAccountname().equals("no")) {
			loginView.setVisibility(View.GONE);
			nologinView.setVisibility(View.VISIBLE);
		} else {
			username.setText(user.getName());
			userid.setText(user.getAccountname());
			loginView.setVisibility(View.VISIBLE);
			nologinView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initView() {
		// Underlines the activate text.
		activate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		activate.setOnClickListener(onclickListener);
		img_setting.setOnClickListener(onclickListener);

		// The avatar is stored as the account name plus ".png" in photoSavePath; decoding joins
		// the strings directly, so photoSavePath is expected to end with a separator for both to
		// name the same file.
		if (user != null) {
			File file = new File(photoSavePath, user.getAccountname() + ".png");
			if (file.exists()) {
				img_setting.setImageBitmap((BitmapFactory
						.decodeFile(photoSavePath + user.getAccountname()
								+ ".png")));
			}

		}
	}

	/**
	 * 相册按钮响应
	 */
	private void showPopupWindow(View v) {

		// 设置PopupWindow的View
		if (popWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			// A full-screen, focusable window holding the camera, album and cancel options.
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			initPop(view);
		}
		// 设置PopupWindow的弹出和消失效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// An empty background drawable is needed for PopupWindow to close on outside touches and
		// the back key.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}

	public void initPop(View view) {
		TextView photograph = (TextView) view.findViewById(R.id.photograph);

		TextView albums = (TextView) view.findViewById(R.id.albums);

		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// 得到图片名称
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";

				// 图片拍出后保存路径
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Log.v("step", "图片设置路径" + photoSavePath + "文件名" + photoSaveName);
				// 获取url
				Uri imageUri = Uri
						.fromFile(new File(photoSavePath, photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT the camera writes the picture to this file, so the PHOTOTAKE
				// result needs no returned data.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择图片，换区图片路径
				popWindow.dismiss();
				// Asks any app able to provide an image; the result is handled as PHOTOZOOM.
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}

		});
	}

	/**
	 * EventBus calls this on the main thread when a User is posted, switching the page to the
	 * logged-in panel with that user's name, id and avatar.
	 */
	public void onEventMainThread(User event) {
		this.user = event;
		username.setText(event.getName());
		userid.setText(event.getAccountname());
		File file = new File(photoSavePath, user.getAccountname() + ".png");
		if (file.exists()) {
			img_setting.setImageBitmap((BitmapFactory.decodeFile(photoSavePath
					+ user.getAccountname() + ".png")));
		}
		loginView.setVisibility(View.VISIBLE);
		nologinView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		EventBus.getDefault().unregister(this);
	}

	public String path;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM: // 从图库读取照片
				if (data != null) {
					// 获得图片uri
					Uri selectImage = data.getData();
					// 获得图片路径
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the returned content Uri to a file path through the DATA column of
					// its first row.
					Cursor c = activity.managedQuery(selectImage,
							filePathColumn, null, null, null);
					int columnIndex = c
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					c.moveToFirst();
					path = c.getString(columnIndex);
					Intent intent = new Intent(activity, ClipActivity.class);
					intent.putExtra("accountid", user.getAccountname());
					intent.putExtra("path", path);
					// ClipActivity gets the account id and source path, and its result comes back
					// as IMAGE_COMPLETE.
					startActivityForResult(intent, IMAGE_COMPLETE);
					break;
				}
				// A gallery result without data returns without calling super.
				return;
			case PHOTOTAKE: // 从照相机得到图片
				// Rebuilt from the path and name set when the camera was launched.
				path = photoSavePath + photoSaveName;
				Intent intent = new Intent(activity, ClipActivity.class);
				intent.putExtra("accountid", user.getAccountname());
				intent.putExtra("path", path);
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// 获得返回图片路径，重新设置图片
				String temppath = data.getStringExtra("path");
				// Shows the clipped image from the path ClipActivity returned in its "path" extra.
				img_setting.setImageBitmap(BitmapFactory.decodeFile(temppath));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
