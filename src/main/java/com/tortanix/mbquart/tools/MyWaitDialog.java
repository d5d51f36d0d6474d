/*
 * Builds one centered, untitled, screen-wide Dialog from the wait_dialog layout on the first
 * showWaitDialog call and reuses it afterwards. Later calls only show it again, so their Context
 * and text are ignored, and setWaitText must be used to change the text.
 */
package com.tortanix.mbquart.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortanix.mbquart.R;

public class MyWaitDialog {

    private Dialog wait_dialog = null;
    private TextView tv_wait;


    public void showWaitDialog(Context mContext,String str){
        if(wait_dialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wait_dialog, null);
            tv_wait = view.findViewById(R.id.tv_wait);
            tv_wait.setText(str);
            wait_dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            wait_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            wait_dialog.setContentView(view);
            wait_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    }
                    // Returning false hands every key, the back key included, to the dialog's
                    // default handling; the empty check above changes nothing.
                    return false;
                }
            });

            Window dialogWindow = wait_dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is set to the display's full pixel width, so the dialog spans the screen.
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); // 宽度
            dialogWindow.setAttributes(lp);
        }
        // A failed show is swallowed, leaving the dialog hidden with nothing reported; isShow then
        // returns 0.
        try{//某些情况弹出对话框会有异常
            wait_dialog.show();
        }catch (Exception e){
        }
    }

    public void setWaitText(String str){
        if(tv_wait != null){
            MyLog.getInstance().PrintLog("myupdate","setWaitText2----------------");
            tv_wait.setText(str);
        }
    }

    public void stopWaitDialog(){
        if(wait_dialog != null){
            wait_dialog.cancel();
        }
    }

    /**
     * Returns 1 when showing, 0 when built but hidden or cancelled, and -1 before the first
     * showWaitDialog.
     */
    public int isShow(){
        if(wait_dialog != null){
            return wait_dialog.isShowing()?1:0;
        }else{
            return -1;
        }
    }
}
