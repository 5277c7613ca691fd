/*
 * Lets the user compose a new discussion post with a title, body text and photos, then publishes
 * it. Photos are picked from the album or taken with the camera through a popup, after the
 * matching runtime permission is granted. onActivityResult hands each chosen Uri to the
 * PhotoAdapter, which was built over the datas list that the validation and encoding steps read.
 * Publishing runs checkAndRelease, then images2Base64 to fill ImagesBases, then releasedDiscuss,
 * which sends the form through ApiManager.addTopic. The hardware back key and the toolbar back
 * button both ask for confirmation before closing.
 */
package com.talraria.talraria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.adapter.PhotoAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.utils.ImageTools;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.views.Modify_My_PopWindow;
import com.talraria.talraria.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ReleasedDiscussActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;
    @BindView(R.id.my_recycle)
    RecyclerView my_recycle;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;

    private PhotoAdapter photoAdapter;
    /**
     * Set by goCamera to the file the camera should write, and read in onActivityResult; it stays
     * empty until the camera has been opened once.
     */
    private String CameraPath = "";
    /**
     * The same list instance is given to the PhotoAdapter, so the adapter and this activity work
     * on one list; final keeps that reference fixed.
     */
    private final List<Uri> datas = new ArrayList<>();
    /**
     * Holds every selected photo encoded as text, rebuilt by images2Base64 just before each
     * release.
     */
    private StringBuilder ImagesBases = new StringBuilder();
    /**
     * Created on the first tap of the add button and reused after that; any activity result
     * dismisses it.
     */
    private Modify_My_PopWindow popWindow;
    /**
     * Taken from the "type" extra and sent with the post; Bundle.getInt yields 0 when the key is
     * absent.
     */
    private int type = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_released_discuss);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        toolbar_title.setText(R.string.str_releasedDiscuss);
        toolbar_action.setText(R.string.str_released);
        toolbar_action.setOnClickListener(listener);
        toolbar_back.setOnClickListener(listener);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            type = bundle.getInt("type");
        }

        // 去掉前一Activity提前将键盘顶起的效果
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 计算显示的条数
        int itemTopicWidth = Tools.dip2px(this, 90);
        // Integer division drops the remainder: if 90 dp converts to 270 px, a 1080 px wide screen
        // gives 4 columns, and a 1000 px screen gives 3.
        int colCount = Tools.getScreenWidth(this) / itemTopicWidth;
        GridLayoutManager gl = new GridLayoutManager(ReleasedDiscussActivity.this, colCount);
        my_recycle.setLayoutManager(gl);

        // The adapter receives addListener, which opens the camera and album popup.
        photoAdapter = new PhotoAdapter(ReleasedDiscussActivity.this, datas, addListener);
        my_recycle.setAdapter(photoAdapter);
    }


    /**
     * Request code 1 is matched by the first case in onRequestPermissionsResult, which opens the
     * album once access is granted.
     */
    public void selectFromPhoto() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            goSelectPhoto();
        }
    }

    /**
     * Request code 2 is matched by the second case, which opens the camera once access is granted.
     */
    public void selectFromCamera() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2);
        } else {
            goCamera();
        }
    }

    private void goSelectPhoto() {
        Tools.OpenAlbum(this);
    }

    private void goCamera() {
        // The file is named from the current time in milliseconds, and the returned path is kept
        // so that onActivityResult can turn it into a Uri.
        CameraPath = Tools.OpenCamera(this, Constant.RequestCode.OpenCamera, "GuJie", new Date().getTime() + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goSelectPhoto();
                } else {
                    Custom_Toast.initToast(this, "需要开启权限后才能选择图片，你拒绝了权限，请去设置中的权限管理开启");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goCamera();
                } else {
                    Custom_Toast.initToast(this, "需要开启权限后才能打开照像机，你拒绝了权限，请去设置中的权限管理开启");
                }
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity closes only through the dialog's
        // positive button; the negative button just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.create();
            builder.setMessage("确定放弃发布？");
            builder.setTitle("提示");

            builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            builder.setNegativeButton("别~要发布", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void checkAndRelease() {
        if (et_title.getText().toString().length() <= 0) {
            Custom_Toast.initToast(this, "必须填写标题");
        } else if (et_content.getText().toString().length() <= 0 && datas.size() == 0) {
            Custom_Toast.initToast(this, "必须填写帖子内容或者选择一张图片");
        } else {

            // The photos are encoded before the request map is built, so ImagesBases already holds
            // them when releasedDiscuss reads it.
            if (datas.size() > 0) {
                images2Base64();
            }
            releasedDiscuss();
        }
    }

    /**
     * Shared by the toolbar back and action views; the back branch shows the same confirmation as
     * the hardware back key.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_back:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReleasedDiscussActivity.this);
                    builder.create();
                    builder.setMessage("确定放弃发布？");
                    builder.setTitle("提示");

                    builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });

                    builder.setNegativeButton("别~要发布", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                    break;
                case R.id.toolbar_action:
                    checkAndRelease();
                    break;
            }
        }

    };
    /**
     * Given to the popup; the two ids belong to its camera and album entries, and any other id is
     * ignored.
     */
    View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_openCamera://调用照相机
                    selectFromCamera();
                    break;
                case R.id.tv_openAlbum://打开相册
                    selectFromPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The screen is dimmed and then the popup is shown, anchored at the bottom centre of
            // the R.id.ll view.
            Tools.MakeActivityDark(ReleasedDiscussActivity.this);
            if (popWindow == null) popWindow = new Modify_My_PopWindow(ReleasedDiscussActivity.this, imageListener);
            popWindow.showAtLocation((View) findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    };


    // 发布帖子
    private void releasedDiscuss() {
        // Title and body are trimmed here, and all images are sent as a single string.
        String accessToken = UserSaveUtil.getString(ReleasedDiscussActivity.this, "accessToken");
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        String images = ImagesBases.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);
        params.put("images", images);
        params.put("type", type + "");

        ApiManager.getInstance().addTopic(params, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (!isFinishing()) {
                    ApiResult<String> apiResult = response.body();
                    if (apiResult.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(ReleasedDiscussActivity.this, "发布成功！");
                        // On success the screen closes without setting a result, unlike the stock
                        // reply screen.
                        finish();
                    } else {
                        ApiManager.doApiResultException(ReleasedDiscussActivity.this, apiResult);
                    }
                }
            }

            @Override
            public void doFailure(ApiException t) {
                if (!isFinishing()) {
                    Custom_Toast.initToast(ReleasedDiscussActivity.this, t.getMessage());
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (popWindow != null) {
            popWindow.dismiss();
        }

        //打开相册
        if (requestCode == Constant.RequestCode.SelectPhoto) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                photoAdapter.addPhoto(uri);
            }
        }

        //相机
        if (requestCode == Constant.RequestCode.OpenCamera) {
            // CameraPath is empty if the camera was never opened, so no Uri is built in that case.
            if (resultCode == RESULT_OK && !Tools.isEmpty(CameraPath)) {
                Uri uri = Uri.fromFile(new File(CameraPath));
                photoAdapter.addPhoto(uri);
            }
        }
    }

    /**
     * Clears the buffer, then for each Uri resolves a file path, decodes the image and appends its
     * encoding. Uris that resolve to no path or to a missing file are skipped silently, and the
     * encodings are joined with no separator.
     */
    private void images2Base64() {
        ImagesBases.setLength(0);

        for (Uri uri : datas
                ) {

            String path = ImageTools.getRealFilePath(this, uri);
            if (!Tools.isEmpty(path)) {
                File oneFile = new File(path);
                if (oneFile.exists()) {
                    Bitmap bitmap = ImageTools.decodeBitmap(path, 100d);

                    ImagesBases.append(ImageTools.Image2Base64(bitmap));
                }
            }
        }
    }

}
