/*
 * A full-screen camera screen that aims at one side of an ID card, decodes preview frames, then
 * takes a photo and returns the cropped image. onResume builds a fresh CameraManager. Once the
 * surface exists, initCamera opens the camera and creates a DecodeHandler, which calls back into
 * showValidFrame, showPositionTip, showTakeButton and handleIdentityResult. A successful decode or
 * the take button triggers takePicture. pictureCallback hands the bytes to a PhotoProcessThread,
 * which saves and crops them off the main thread, and resultHandler returns the crop path and
 * identity data before finishing. onPause quits the handler and closes the camera so that onResume
 * can start over.
 */
package io.github.prirotra.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dl.sdk.zcamera.camera.AmbientLightManager;
import com.dl.sdk.zcamera.camera.CameraManager;
import com.dl.sdk.zcamera.camera.InactivityTimer;

import io.github.prirotra.iddetect.R;
import io.github.prirotra.iddetect.util.BmpUtil;
import io.github.prirotra.view.OcrCameraFaceView;
import io.github.prirotra.view.OcrCameraMaskView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OcrCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private CameraManager cameraManager;
    private boolean surfaceReady;//surface是否准备好
    private InactivityTimer inactivityTimer;
    private AmbientLightManager ambientLightManager;
    private OcrCameraFaceView faceView;
    private OcrCameraMaskView maskView;
    private ImageView backView;

    private int idCardType;
    /**
     * Set only by handleIdentityResult. It stays null when the photo comes from the take button
     * without a decode, and the result extra then carries null.
     */
    private IdentityInfo identityInfo = null;

    /**
     * Created in initCamera only when null and dropped in onPause, so each resume gets a new
     * handler and a new decode thread.
     */
    private DecodeHandler decodeHandler = null;

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null)
            throw new IllegalStateException("No SurfaceHolder provided");
        // Without this check, a late surfaceCreated after onResume has already opened the camera
        // would open the driver a second time.
        if (cameraManager.isOpen()) {
            System.out.println("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created after openDriver because its constructor starts the preview
            // and requests a frame. If openDriver throws, the catch blocks only log, and no
            // handler is made.
            if (decodeHandler == null)
                decodeHandler = new DecodeHandler(this, this.cameraManager, this.idCardType);
            cameraManager.setPictureCallback(this.pictureCallback);
        } catch (IOException e) {
            System.out.println(e);
        } catch (RuntimeException e) {
            System.out.println("Unexpected error initializing camera" + e);
        }
    }

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File file = getExternalFilesDir("ocr");
            if (!file.exists())
                file.mkdirs();
            // Each shot's base path is the app's external "ocr" folder plus the current time in
            // milliseconds, e.g. .../ocr/1234567. processPhoto then appends _original.png and
            // _clip.png to it.
            String imagePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis();
            // Saving and cropping run on a separate thread so that the camera callback returns at
            // once.
            PhotoProcessThread photoProcessThread = new OcrCameraActivity.PhotoProcessThread(data, imagePath, camera);
            photoProcessThread.start();
        }
    };

    private void saveBytesToFile(byte[] data, String path) {
        //data是一个byte数组，保存到path指定的本地文件
        File file = new File(path);
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(data);
            output.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (output != null)
                try {
                    output.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }
    }

    private class PhotoProcessThread extends Thread {
        private byte[] imageData;
        private String imagePath;
        private Camera camera;

        PhotoProcessThread(byte[] imageData, String imagePath, Camera camera) {
            this.imageData = imageData;
            this.imagePath = imagePath;
            this.camera = camera;
        }

        /**
         * Writes the raw bytes to disk and decodes that file back into a Bitmap. It then crops the
         * card area with BmpUtil.clipOcrBitmap, saves the crop and returns the crop's path.
         */
        public String processPhoto(byte[] imageData, String imagePath) {
            //保存拍摄到的原始页面
            String originalImagePath = imagePath + "_original.png";
            saveBytesToFile(imageData, originalImagePath);
            //切割出身份证区域的图片
            Bitmap originalImage = BitmapFactory.decodeFile(originalImagePath);
            Bitmap clipImage = BmpUtil.clipOcrBitmap(originalImage);
            String clipImagePath = imagePath + "_clip.png";
            BmpUtil.saveBmpFile(clipImage, clipImagePath);
            return clipImagePath;
        }

        @Override
        public void run() {
            super.run();
            // The message is obtained from resultHandler, so sending it reaches that handler. A
            // what of 1 with the path means success; 0 means no path.
            Message message = resultHandler.obtainMessage();
            String clipPath = processPhoto(imageData, imagePath);
            int what = 0;
            if (clipPath != null) {
                message.obj = clipPath;
                what = 1;
            }
            message.what = what;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * This is created while the activity is constructed, so the no-argument Handler binds to the
     * main thread's looper and the result is applied there.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 1 reaches setResult and finish; any other code leaves the camera screen
            // open.
            if (msg.what == 1) {
                String clipImagePath = (String) msg.obj;
                if (clipImagePath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("ocr_photo_path", clipImagePath);
                    intent.putExtra("OCR_IDENTITYINFO", identityInfo);
                    // The caller reads the crop path under ocr_photo_path and the IdentityInfo,
                    // which may be null, under OCR_IDENTITYINFO.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    };

    /**
     * Starts the screen for a result. The card side travels as its int value under "type", and
     * onCreate reads it back.
     */
    public static void open(Activity activity, IDCardEnum cardType, int requestCode) {
        Intent intent = new Intent(activity, OcrCameraActivity.class);
        intent.putExtra("type", cardType.getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    public DecodeHandler getDecodeHandler() {
        return this.decodeHandler;
    }

    /**
     * Called by DecodeHandler after a successful decode. The info is kept for the result Intent,
     * and a photo is taken right away.
     */
    public void handleIdentityResult(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
        takePicture();
    }

    public void initViews() {
        this.backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        findViewById(R.id.iv_take).setOnClickListener(this);
        faceView = findViewById(R.id.mask_face_view);
        maskView = findViewById(R.id.mask_view);
        String tipText;
        // Only the portrait side keeps the face outline view; any other type value hides that view
        // and shows the emblem-side tip.
        if (idCardType == IDCardEnum.FaceEmblem.getValue()) {
            tipText = "身份证人面像置于框内";
        } else {
            faceView.setVisibility(View.GONE);
            tipText = "身份证国徽面置于框内";
        }
        maskView.setTipText(tipText);
        // Hidden until DecodeHandler relays ocr_hand through showTakeButton.
        findViewById(R.id.iv_take).setVisibility(View.GONE);
    }

    public void takePicture() {
        this.cameraManager.takePicture();
    }

    public void showTakeButton() {
        findViewById(R.id.iv_take).setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showValidFrame: it restores the side-specific tip and sets the text background and
     * border back to the normal color.
     */
    public void showPositionTip() {
        String tip;
        if (this.idCardType == IDCardEnum.FaceEmblem.getValue()) {
            tip = "身份证人像面置于框内";
        } else{
            tip = "身份证国徽面置于框内";
        }
        maskView.setTipText(tip);
        int idcardNormalColor = getResources().getColor(R.color.idcard_normal_color);
        maskView.setTextBackColor( idcardNormalColor );
        maskView.setBorderColor( idcardNormalColor );
    }

    /**
     * Switches the text background and border to the valid color and asks the user to bring the
     * card edges close to the frame.
     */
    public void showValidFrame(){
        maskView.setTextBackColor(getResources().getColor(R.color.idcard_valid_color));
        maskView.setTipText("身份证四周贴近边框");
        int validColor = getResources().getColor(R.color.idcard_valid_color);
        maskView.setBorderColor(validColor);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back)
            finish();
        else if(v.getId() == R.id.iv_take)
            takePicture();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while aiming.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ocrcamera);

        this.idCardType = getIntent().getIntExtra("type", IDCardEnum.FaceEmblem.getValue());
        this.surfaceReady = false;
        this.inactivityTimer = new InactivityTimer(this);
        this.ambientLightManager = new AmbientLightManager(this);
        initViews();

    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The volume keys switch the torch. Returning true consumes the key, so the volume
            // does not change.
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Quitting and nulling the handler stops the decode thread and lets initCamera build a new
        // one on the next resume.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        cameraManager.stopPreview();
        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
        // While the surface is not ready, onResume adds this callback; removing it here keeps the
        // next onResume from registering it twice.
        if (surfaceReady == false) {
            SurfaceView surfaceView = findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {

        super.onResume();

        // CameraManager is created here, not in onCreate(), so that it is recreated on every resume.
        this.cameraManager = new CameraManager(getApplication());

        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (surfaceHolder == null)
            System.out.println("*** WARNING *** surfaceCreated() gave us a null surface!");
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            initCamera(surfaceHolder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so that the next onResume waits for surfaceCreated instead of opening the camera
        // on a surface that no longer exists.
        this.surfaceReady = false;
    }
}
