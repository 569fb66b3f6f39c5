package com.soldelor.stationbox.activities;

import com.soldelor.stationbox.R;

/**
 * 选择照片Dialog for photo slot 5: SelectPicActivity with slot 5's layout and buttons, returned as photo_path5.
 */
public class SelectPicActivity5 extends SelectPicActivity {

	public static final String KEY_PHOTO_PATH5 = "photo_path5";

	{
		layoutId = R.layout.select_pic_layout5;
		dialogLayoutId = R.id.dialog_layout5;
		takePhotoId = R.id.btn_take_photo5;
		pickPhotoId = R.id.btn_pick_photo5;
		cancelId = R.id.btn_cancel5;
		photoPathKey = KEY_PHOTO_PATH5;
	}
}
