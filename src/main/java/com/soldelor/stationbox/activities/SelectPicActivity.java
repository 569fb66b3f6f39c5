/*
 * Shows a dialog where the user takes a photo with the camera or picks one from the gallery, then
 * returns the file path to the caller. onClick starts one of two requests, and onActivityResult
 * passes successful ones to doPhoto, which resolves a path and finishes with RESULT_OK. The
 * camera's target path is kept in mCameraFilePath between takePhoto and doPhoto. Subclasses set
 * the protected layout, id and key fields in an initializer, which runs before onCreate reads
 * them.
 */
package com.soldelor.stationbox.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.soldelor.stationbox.R;

import java.io.File;

/**
 * 选择照片Dialog for photo slot 1: take a photo or pick one from the gallery, returned as photo_path1.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes; doPhoto treats any code other than SELECT_PIC_BY_TAKE_PHOTO as a gallery
	 * pick.
	 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;

	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	public static final String KEY_PHOTO_PATH1 = "photo_path1";

	// The slot's layout, buttons and result key (SelectPicActivity5 sets its own).
	protected int layoutId = R.layout.select_pic_layout;
	protected int dialogLayoutId = R.id.dialog_layout;
	protected int takePhotoId = R.id.btn_take_photo;
	protected int pickPhotoId = R.id.btn_pick_photo;
	protected int cancelId = R.id.btn_cancel;
	protected String photoPathKey = KEY_PHOTO_PATH1;

	private String mCameraFilePath;

	private Intent lastIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViewById(dialogLayoutId).setOnClickListener(this);
		findViewById(takePhotoId).setOnClickListener(this);
		findViewById(pickPhotoId).setOnClickListener(this);
		findViewById(cancelId).setOnClickListener(this);
		// The result is sent back in the caller's own Intent, so its extras come back with the
		// path added.
		lastIntent = getIntent();
		// Lets the camera be handed a file:// Uri.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The camera's file path survives the activity being recreated while the camera is open.
		if (savedInstanceState != null) {
			mCameraFilePath = savedInstanceState.getString("mCameraFilePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCameraFilePath", mCameraFilePath);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == takePhotoId) {
			takePhoto();
		} else if (v.getId() == pickPhotoId) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PIC_BY_PICK_PHOTO);
		} else {
			finish();
		}
	}

	/**
	 * 拍照获取相片
	 */
	private void takePhoto() {
		// With no mounted external storage there is nowhere to put the camera's file, so only a
		// toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File fileDir = new File(file.getPath() + "/Images/");
			fileDir.mkdirs();
			// The name includes the current time in ms, so later shots get new file names and do
			// not overwrite earlier ones.
			mCameraFilePath = fileDir.getPath() + System.currentTimeMillis() + ".jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
			startActivityForResult(cameraIntent, SELECT_PIC_BY_TAKE_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, outside the buttons, closes the dialog.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery leaves the dialog open with nothing returned.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 照片的存放路径: the camera's result is its file, with or without an Intent; else the gallery's Uri.
	 */
	private void doPhoto(int requestCode, Intent data) {
		String picPath;
		if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) {
			File image = new File(mCameraFilePath);
			// The camera can report success without writing the file; then nothing is returned and
			// the dialog stays open.
			if (!image.exists()) {
				return;
			}
			Uri imageUri = Uri.fromFile(image);
			// 通知图库更新
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
			picPath = imageUri.getPath();
		} else {
			// A null result from this lookup falls through to the error toast below.
			picPath = SelectPicActivity2.getRealFilePath(this, data.getData());
		}
		if (picPath != null) {
			lastIntent.putExtra("IsTACK", true);
			lastIntent.putExtra(photoPathKey, picPath);
			setResult(Activity.RESULT_OK, lastIntent);
			finish();
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}
	}
}
