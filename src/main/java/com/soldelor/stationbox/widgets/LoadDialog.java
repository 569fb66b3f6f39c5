package com.soldelor.stationbox.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.stationbox.R;

/**
 * Loading indicator showing an animated image and a text, built as a plain Dialog with the
 * loading_dialog style.
 */
public class LoadDialog extends DialogFragment {
    /**
     * setLoadText only takes effect if called before onCreateDialog, which is where it is read.
     */
    private String loadText = "正在努力加载中";
    private Dialog loadDialog;
    private boolean cancelable=true;

    public LoadDialog() {
    }

    public void setLoadText(String text){
        loadText = text;
    }

    /**
     * Stores the flag for the inner dialog and hands it to the fragment too, which applies its own
     * flag to the dialog for the back key once the dialog exists.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public boolean isShowing(){
        if(loadDialog != null && loadDialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * Dismisses the inner dialog directly rather than the fragment. It does nothing before
     * onCreateDialog has run.
     */
    public void hide(){
        if(loadDialog != null)
            loadDialog.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_load_image);
        TextView tipTextView = (TextView) v.findViewById(R.id.tv_load_text);// 提示文字
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.loading);
        // 使用ImageView显示动画
        imageView.startAnimation(animation);
        tipTextView.setText(loadText);// 设置加载信息

        loadDialog = new Dialog(getContext(), R.style.loading_dialog);// 创建自定义样式dialog
        loadDialog.setCancelable(cancelable);// 是否可以按“返回键”消失
        loadDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
        loadDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return loadDialog;
    }
}
