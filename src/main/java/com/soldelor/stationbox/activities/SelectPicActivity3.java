/*
 * A dialog-style Activity offers two sources for an image, the system camera or the gallery, and
 * gives the chosen file's path back to the activity that launched it. takePhoto and pickPhoto
 * start the external app with request code 1 or 2, and its answer flows through onActivityResult
 * into doPhoto. createCameraIntent picks the camera's output path before launch and stores it in
 * mCameraFilePath, which also survives recreation; gallery answers are turned into a path by
 * getRealFilePath. When a path is found, the launching Intent is returned carrying it and the
 * activity closes.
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
public class SelectPicActivity3 extends Activity implements View.OnClickListener {

	// doPhoto tells camera and gallery results apart by this request code: a camera may answer with
	// an empty Intent.
	public static final int SELECT_PIC_BY_TAKE_PHOTO3 = 1;

	// Gallery request code; doPhoto handles every code other than 1 as a gallery answer.
	public static final int SELECT_PIC_BY_PICK_PHOTO3 = 2;

	private static final String TAG3 = "SelectPicActivity3";

	// These button fields and dialogLayout3 are only used inside initView to attach this activity
	// as listener.
	private Button takePhotoBtn3;

	private Button pickPhotoBtn3;

	private Button cancelBtn3;

	private Uri photoUri;

	// Path resolved by the latest doPhoto call; logged at its end even when still null.
	private String picPath3;

	// Written on every camera launch, kept in the saved state, and read back by doPhoto for the
	// camera result.
	private String mCameraFilePath;

	private LinearLayout dialogLayout3;

	// Intent that started this activity, stored by initView; doPhoto fills in the path and returns
	// it as the result.
	private Intent lastIntent3;

	// Extra key for the returned path; the caller has to read the result with this key.
	public static final String KEY_PHOTO_PATH3 = "photo_path3";

	public static final String KEY_PHOTO_Data3 = "photo_Data3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, otherwise its findViewById calls return null and
		// setting listeners throws.
		setContentView(R.layout.select_pic_layout3);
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
		// Saved under the same key that onCreate restores, so a camera answer after recreation
		// still has its path.
		outState.putString("mCameraFilePath", mCameraFilePath);
	}

	private void initView() {
		dialogLayout3 = (LinearLayout) findViewById(R.id.dialog_layout3);
		// Tapping the dialog's background closes it with no result.
		dialogLayout3.setOnClickListener(this);

		takePhotoBtn3 = (Button) findViewById(R.id.btn_take_photo3);
		takePhotoBtn3.setOnClickListener(this);

		pickPhotoBtn3 = (Button) findViewById(R.id.btn_pick_photo3);
		pickPhotoBtn3.setOnClickListener(this);

		cancelBtn3 = (Button) findViewById(R.id.btn_cancel3);
		cancelBtn3.setOnClickListener(this);

		lastIntent3 = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout3:
			finish();
			break;
		case R.id.btn_take_photo3:
			takePhoto();
			break;
		case R.id.btn_pick_photo3:
			pickPhoto();
			break;
		// The cancel button reaches this default case and closes the dialog.
		default:
			finish();
		}
	}

	/**
	 * 拍照获取相片
	 */
	private void takePhoto() {

		String status = Environment.getExternalStorageState();

		// The photo goes into the public DCIM directory, so the camera starts only when external
		// storage is mounted; otherwise a toast appears and the dialog remains.
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			startActivityForResult(createCameraIntent(),
					SELECT_PIC_BY_TAKE_PHOTO3);

		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册中获取相片
	 */
	private void pickPhoto() {
		startActivityForResult(createDefaultOpenableIntent(),
				SELECT_PIC_BY_PICK_PHOTO3);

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
		// mkdirs returns false once the directory exists; that result is ignored.
		fileDir.mkdirs();
		// Each launch gets a fresh name from the current milliseconds, e.g. 1700000000000 makes a
		// name ending in "1700000000000.jpg".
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
		// Any touch not consumed by a child view lands here, so a tap off the buttons dismisses
		// the dialog.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		Log.e("aaa", requestCode + "," + resultCode);
		// Results other than OK are ignored and the dialog stays up for another choice.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 解析路径
	 */
	public static String getRealFilePath(Context context, Uri contentUri) {
		// No URI, no path: returns null.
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
					// A missing DATA column yields -1 here and a null result.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// Closed on both the row-found and no-row paths.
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
		if (requestCode == SELECT_PIC_BY_TAKE_PHOTO3 && resultCode == RESULT_OK) {
			// When no file exists at the saved path, nothing is returned and no toast shows; the
			// dialog stays open.
			File image = new File(mCameraFilePath);
			if (image.exists()) {
				// 通知图库更新
				imageUri = Uri.fromFile(image);
				// Tells the media scanner about the new file so the gallery lists it.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
				Log.e("cc", "" + resultCode);
				picPath3 = imageUri.getPath();

				if (picPath3 != null) {
					lastIntent3.putExtra("IsTACK", true);
					lastIntent3.putExtra(KEY_PHOTO_PATH3, picPath3);
					// The result has to be set before finish to reach the caller.
					setResult(Activity.RESULT_OK, lastIntent3);
					finish();
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
			}
		} else {

			// A missing or unresolvable URI gives null here, which ends in the error toast with
			// the dialog still open.
			picPath3 = getRealFilePath(this, imageUri);
			Log.e(TAG3, "imagePath1 = " + (imageUri != null ? imageUri.getPath() : null));
			Log.e(TAG3, "imagePath2 = " + picPath3);

			if (picPath3 != null) {
				lastIntent3.putExtra("IsTACK", true);
				lastIntent3.putExtra(KEY_PHOTO_PATH3, picPath3);
				setResult(Activity.RESULT_OK, lastIntent3);
				finish();
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}
		}
		Log.e(TAG3, "imagePath = " + picPath3);
	}

}
