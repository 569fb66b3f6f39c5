/*
 * A dialog-style Activity lets the user take a picture with the system camera or pick one from the
 * gallery, then returns the image's file path to the activity that started it. Clicks go to
 * takePhoto or pickPhoto, which start the external app with request code 1 or 2. The answer comes
 * back through onActivityResult to doPhoto. For the camera, createCameraIntent chooses the output
 * path up front and keeps it in mCameraFilePath; for the gallery, getRealFilePath turns the
 * returned URI into a path. On success the caller's own Intent comes back carrying that path, and
 * the activity finishes.
 */
package com.soldelor.stationbox.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldelor.stationbox.R;

import java.io.File;

/**
 * 选择照片Dialog
 */
@SuppressLint({ "NewApi", "NewApi" })
public class SelectPicActivity2 extends Activity implements View.OnClickListener {

	// doPhoto tells camera and gallery results apart by this request code: a camera may answer with
	// an empty Intent.
	public static final int SELECT_PIC_BY_TAKE_PHOTO2 = 1;

	// Gallery request code. doPhoto treats every request code other than 1 as a gallery result.
	public static final int SELECT_PIC_BY_PICK_PHOTO2 = 2;

	private static final String TAG2 = "SelectPicActivity2";

	// The three button fields and dialogLayout2 are only used in initView to attach this activity
	// as click listener.
	private Button takePhotoBtn2;

	private Button pickPhotoBtn2;

	private Button cancelBtn2;

	private Uri photoUri;

	// Last path resolved by doPhoto; it is logged at the end of each result, even when it stayed
	// null.
	private String picPath2;

	// Set on each camera launch and kept in the saved state; doPhoto reads it back for the
	// camera result.
	private String mCameraFilePath;

	private LinearLayout dialogLayout2;

	// The Intent this activity was started with, captured in initView; doPhoto adds the path to it
	// and returns it as the result.
	private Intent lastIntent2;

	// Extra name under which the chosen path is returned; the caller must read it with this same
	// key.
	public static final String KEY_PHOTO_PATH2 = "photo_path2";

	public static final String KEY_PHOTO_Data2 = "photo_Data2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, or every findViewById there returns null
		// and the listener calls throw.
		setContentView(R.layout.select_pic_layout2);
		initView();
		// The camera's file path survives the activity being recreated while the camera is open.
		if (savedInstanceState != null) {
			mCameraFilePath = savedInstanceState.getString("mCameraFilePath");
		}

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, using the same key, so a camera result after
		// recreation still finds the file.
		outState.putString("mCameraFilePath", mCameraFilePath);
	}

	private void initView() {
		dialogLayout2 = (LinearLayout) findViewById(R.id.dialog_layout2);
		// A tap on the dialog background dismisses it without a result.
		dialogLayout2.setOnClickListener(this);

		takePhotoBtn2 = (Button) findViewById(R.id.btn_take_photo2);
		takePhotoBtn2.setOnClickListener(this);

		pickPhotoBtn2 = (Button) findViewById(R.id.btn_pick_photo2);
		pickPhotoBtn2.setOnClickListener(this);

		cancelBtn2 = (Button) findViewById(R.id.btn_cancel2);
		cancelBtn2.setOnClickListener(this);

		lastIntent2 = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout2:
			finish();
			break;
		case R.id.btn_take_photo2:
			takePhoto();
			break;
		case R.id.btn_pick_photo2:
			pickPhoto();
			break;
		// The cancel button has no case of its own and ends here, closing the dialog.
		default:
			finish();
		}
	}

	/**
	 * 拍照获取相片
	 */
	private void takePhoto() {

		String status = Environment.getExternalStorageState();

		// The camera writes into the public DCIM directory, so it is only started when external
		// storage is mounted; otherwise a toast shows and the dialog stays open.
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			startActivityForResult(createCameraIntent(),
					SELECT_PIC_BY_TAKE_PHOTO2);

		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册中获取相片
	 */
	private void pickPhoto() {
		startActivityForResult(createDefaultOpenableIntent(),
				SELECT_PIC_BY_PICK_PHOTO2);

	}

	/**
	 * 调取相机
	 */
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// 根据文件地址创建文件
		File file = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File fileDir = new File(file.getPath() + "/Images/");
		// The return value of mkdirs is not checked; it is false when the directory already
		// exists, which is the normal case after the first photo.
		fileDir.mkdirs();
		// The current time in milliseconds makes a new file name on each launch, e.g.
		// 1700000000000 gives a name ending in "1700000000000.jpg".
		mCameraFilePath = fileDir.getPath() + System.currentTimeMillis()
				+ ".jpg";

		// 把文件地址转换成Uri格式
		Uri imageUri = Uri.fromFile(new File(mCameraFilePath));

		// 设置系统相机拍摄照片完成后图片文件的存放地址
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return cameraIntent;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择");
		return chooserIntent;
	}

	private Intent createDefaultOpenableIntent() {
		return new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach here, so tapping outside the buttons closes
		// the dialog.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		Log.e("aaa", requestCode + "," + resultCode);
		// Cancelled or failed results are dropped, leaving the dialog open for another try.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 解析路径
	 */
	public static String getRealFilePath(Context context, Uri contentUri) {
		// A null URI resolves to a null path.
		if (null == contentUri)
			return null;

		final String scheme = contentUri.getScheme();
		String data = null;
		if (scheme == null)
			data = contentUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(contentUri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					// getColumnIndex returns -1 when the column is absent, which leaves the result
					// null.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was read.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 照片的存放路径
	 */
	private void doPhoto(int requestCode, int resultCode, Intent data) {
		// resultCode=-1 是成功选择
		Log.e("bb", "" + resultCode);
		Uri imageUri = null;
		if (data != null && resultCode == RESULT_OK) {
			imageUri = data.getData();
		}
		// The camera's request code means the camera result, with or without an Intent. A gallery
		// Intent without a URI takes the else branch and ends at the toast.
		if (requestCode == SELECT_PIC_BY_TAKE_PHOTO2 && resultCode == RESULT_OK) {
			// If the camera produced no file at that path, nothing happens: no toast, no result,
			// and the dialog stays open.
			File image = new File(mCameraFilePath);
			if (image.exists()) {
				// 通知图库更新
				imageUri = Uri.fromFile(image);
				// Asks the media scanner to index the new file so it shows up in the gallery.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
				Log.e("cc", "" + resultCode);
				picPath2 = imageUri.getPath();

				if (picPath2 != null) {
					// setResult has to come before finish, or the caller gets no data.
					lastIntent2.putExtra("IsTACK", true);
					lastIntent2.putExtra(KEY_PHOTO_PATH2, picPath2);
					setResult(Activity.RESULT_OK, lastIntent2);
					finish();
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
			}
		} else {

			// Null here, from an Intent without URI or an unresolvable one, leads to the error
			// toast and keeps the dialog open.
			picPath2 = getRealFilePath(this, imageUri);
			Log.e(TAG2, "imagePath1 = " + (imageUri != null ? imageUri.getPath() : null));
			Log.e(TAG2, "imagePath2 = " + picPath2);

			if (picPath2 != null) {
				lastIntent2.putExtra("IsTACK", true);
				lastIntent2.putExtra(KEY_PHOTO_PATH2, picPath2);
				setResult(Activity.RESULT_OK, lastIntent2);
				finish();
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}
		}
		Log.e(TAG2, "imagePath = " + picPath2);
	}

}
