/*
 * Splash screen that moves on to MainActivity after a fixed delay while it tries to show a loading
 * advertisement. init requests the ad; when one is returned, setData loads its picture into
 * iv_start and makes the image open the ad's link in a browser. Error codes and transport failures
 * both end up as a toast and do not stop the timer. The timer task starts MainActivity and closes
 * the splash, and onDestroy cancels it.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talraria.talraria.R;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.LoadAd;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class StartActivity extends BaseActivity{
    private ImageView iv_start ;
    /**
     * One timer per activity instance, used for the single delayed switch to MainActivity.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        init();
        // This is a one-shot task that runs 3000 ms after creation, whether or not the ad has
        // loaded.
        timer.schedule(new timetask(),3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Backing out of the splash before the 3 s pass does not open the main screen.
        timer.cancel();
    }

    private void init(){
        iv_start = findViewById(R.id.iv_start);
        ApiManager.getInstance().getLoadAd(new MyCallback<ApiResult<LoadAd>>() {
            @Override
            public void doSuccess(Response<ApiResult<LoadAd>> response) {
                if (!isFinishing()) {
                    ApiResult<LoadAd> apiResult = response.body();
                    if (apiResult.getCode() == ResultCode.Success.code) {
                        if (apiResult.getData()!=null){
                            setData(apiResult.getData());
                        }
                    } else {
                        // A non-success code is turned into an ApiException and passed to
                        // doFailure, so server errors and network errors show the same toast.
                        doFailure(new ApiException(apiResult.getCode(),apiResult.getMsg()));
                    }
                }
            }
            @Override
            public void doFailure(ApiException t) {
                if (!isFinishing()) {
                    Custom_Toast.initToast( StartActivity.this, t.getMessage());
                }
            }
        });
    }
    private void setData(LoadAd loadAd){
        String imgUrl = loadAd.getPic();
        // Relative picture paths get the fixed media host prefix, so "ad/1.jpg" becomes that
        // prefix followed by "ad/1.jpg"; values that already start with http: or https: are used
        // as they are.
        if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
            imgUrl = "http://media.example/" + imgUrl;
        }
        // The bundled start image is shown while the picture loads and stays if loading fails.
        GlideApp
                .with(this)
                .load(imgUrl)
                .error(R.drawable.startpng)
                .placeholder(R.drawable.startpng)
                .into(iv_start);
        // The ad link is stored as a view tag under R.id.img, and the click listener reads it back
        // from the clicked view.
        iv_start.setTag(R.id.img,loadAd.getUrl());
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openBrowser(StartActivity.this, (String) v.getTag(R.id.img));
            }
        });
    }
    /**
     * Timer runs this on its own background thread, not on the main thread, and it starts
     * MainActivity and finishes the splash from there.
     */
    private class timetask extends TimerTask{
        @Override
        public void run() {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
        }
    }
}
