/*
 * Launch activity that fills the base activity's text and font settings, runs its setup, and then
 * looks for an executable su binary at common locations. If one is found it shows a dialog saying
 * the device has a security risk and the app will exit, and ends the process when that dialog is
 * dismissed.
 */
package tw.com.misaza.android.happytomato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.yxzplatform.KZActivity;

import java.io.File;

public class MainActivity extends KZActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 如果要把設定寫死在這裡的話，寫法如下：
        mMainApp.setProperty("OK", "確定");
        // These values are set before super.onCreate so they are already in place when the base
        // class setup runs.
        mMainApp.setProperty("Cancel", "取消");
        mMainApp.setProperty("Preparing", "正在準備文件，請稍候...");
        mMainApp.setProperty("Extracting","遊戲展開過程不產生流量，請各位主公不要擔心哦！");
        mMainApp.setProperty("ExtractError", "展開遊戲失敗，請釋放更多的存儲空間後重試。");
        mMainApp.setProperty("LoadingGame", "正在載入遊戲，請稍候...");
        mMainApp.setProperty("FontName", "font.ttf");
        mMainApp.setProperty("FontSizeScale", "0.9");
        mMainApp.setProperty("ADMOB_PUBLISHER_ID", "YOUR_ADMOB_PUBLISHER_ID");
        // 以此類推添加其他的設定！

        // 進行初始化
        super.onCreate(savedInstanceState);
        try {
            // Checks stop at the first su path that exists and is executable.
            String[] su = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su"};
            for (int i=0;i<su.length;i++){
                File f = new File(su[i]);
                if (f.exists() && f.canExecute()){
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("检测到设备存在安全隐患，程序即将退出")
                            .setPositiveButton("确定", null)
                            .create();
                    // Exit happens on dismiss, so both the confirm button and closing the dialog
                    // another way end the app.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    // Runs only if killProcess has not already ended the process.
                                    System.exit(0);
                                }
                            });
                    dialog.show();
                    // Skips the remaining paths so only one dialog is shown.
                    return;
                }
            }
        } catch (Exception e){
            // A file check that throws is only logged, and the activity keeps running.
            e.printStackTrace();
        }
    }
}
