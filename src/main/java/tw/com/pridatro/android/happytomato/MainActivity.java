/*
 * Sets up the main screen by storing button labels, progress and error messages, a font file and
 * scale, and an ad publisher ID as properties on the inherited app object, then runs the base
 * activity's creation.
 */
package tw.com.pridatro.android.happytomato;

import android.os.Bundle;

import com.android.yxzplatform.KZActivity;

public class MainActivity extends KZActivity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		
    	mMainApp.setProperty("OK", "確定");
    	mMainApp.setProperty("Cancel", "取消");
    	
    	mMainApp.setProperty("Preparing", "正在準備文件，請稍候...");
    	mMainApp.setProperty("Extracting", "遊戲展開過程不產生流量，請各位主公不要擔心哦！");
    	mMainApp.setProperty("ExtractError", "展開遊戲失敗，請釋放更多的存儲空間後重試。");
    	mMainApp.setProperty("LoadingGame", "正在載入遊戲，請稍候...");

    	mMainApp.setProperty("FontName", "font.ttf");
    	mMainApp.setProperty("FontSizeScale", "0.9");
    	
    	mMainApp.setProperty("ADMOB_PUBLISHER_ID","YOUR_ADMOB_PUBLISHER_ID");
    	
    	
        // Called only after every property is set, so the values are already in place while the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
