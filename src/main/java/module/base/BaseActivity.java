/*
 * Base for the app's screens. onCreate sets the subclass layout, binds views, finds the optional
 * normal and error pages, and registers on EventBus if asked. It then sets up the toolbar and
 * status bar, and calls initData last, so subclasses can rely on views and title being in place
 * there. Shared helpers cover one reusable loading dialog, an alarm popup for a PlanBean, resource
 * lookups and child fragment transactions. Image, video and media pickers request runtime
 * permissions, some after an explanation dialog whose skip flags live in SharedPreferences, then
 * launch PictureSelector with a request code. onActivityResult matches that code and passes the
 * resulting paths to one of the selection hooks.
 */
package module.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.camera.ImageTakeActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import module.bean.PlanBean;
import module.common.dialog.LoadingDialog;
import module.ext.UIExtKt;
import module.util.ImageUtil;
import module.util.SDCardUtil;
import module.util.SharedPreferencesUtil;
import module.util.TimeUtil;
import module.util.image.ImageManager;
import module.util.image.GlideEngine;
import module.widget.dialog.DialogUtil;
import module.widget.dialog.DialogWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends SupportActivity {
    /**
     * onCreate sets both to this. Helpers pass mContext as the Context for dialogs, permissions
     * and pickers, so they must not run before onCreate.
     */
    public BaseActivity mContext;
    public BaseActivity mThis;
    protected View mRootView;

    protected Toolbar toolbar;
    protected AppBarLayout appBar;
    protected TextView tvToolbarTitle;
    protected LayoutInflater inflater;
    protected Unbinder unbinder;

    /**
     * Optional views with ids pageNormal and pageError. They stay null when the layout lacks them,
     * and every use checks for null.
     */
    protected View pageNormal, pageError;
    /**
     * Re-read from the "agreementPrivacy" preference on each resume. onPause reuses the value read
     * then, so an analytics pause follows only a matching analytics resume.
     */
    protected boolean isAgree;
    /**
     * Created on the first showProgressDialog call and reused for the activity's lifetime.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Static, so every activity instance shares it when showing or dismissing its loading dialog.
     */
    private static final Object PROGRESS_DIALOG_LOCK = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and the findViewById calls below, or they
        // find nothing.
        setContentView(getContentViewId());

        mContext = this;
        mThis = this;
        inflater = getLayoutInflater();
        unbinder = ButterKnife.bind(this);
        // android.R.id.content is the container that holds the layout set above.
        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        pageNormal = findViewById(R.id.pageNormal);
        pageError = findViewById(R.id.pageError);

        // Tapping the error page retries through getData, which subclasses override to reload.
        if (pageError != null) {
            pageError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });
        }
        if (useEventBus()) { // 如果要使用eventbus请将此方法返回true
            // The isRegistered guard keeps the same subscriber from being registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                EventBus.builder().throwSubscriberException(false).build();
            }
        }
        initToolbar();
        initStatusBar();
        // initData runs last, so subclasses see bound views, the toolbar and the title already set
        // up.
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session starts only once the user has accepted the agreement, as recorded
        // in preferences.
        isAgree = (boolean) SharedPreferencesUtil.get("agreementPrivacy", false);
        if (isAgree) {
            MobclickAgent.onResume(BaseActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAgree) {
            MobclickAgent.onPause(BaseActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, so its window is not left
        // attached to a finished activity.
        dismissProgressDialog();
        super.onDestroy();
        inflater = null;
        if (unbinder != null) {
            // This clears the ButterKnife-bound fields on this activity.
            unbinder.unbind();
        }
        // This mirrors the registration in onCreate; the isRegistered check skips unregistering an
        // instance that was never registered.
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        System.gc();
    }

    protected abstract int getContentViewId();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Checked both in onCreate and onDestroy, so an override should return the same value for the
     * activity's whole life.
     */
    public boolean useEventBus() {    // 子类如果要使用EventBus,将此方法重写返回true即可
        return false;
    }

    @Subscribe
    public void onMsgReceived(String msg) { // 只要注册了EventBus，子类的所有onMsgReceived都会收到所有源的MSG

    }

    /**
     * Receives the compressed paths for CHOOSE_REQUEST results; paths and originals are
     * index-aligned.
     */
    protected void onImageSelected(List<String> paths, List<LocalMedia> originals) {
    }

    /**
     * Receives the original paths for request code 190, from selectMediaCamera and
     * selectMediaGallery.
     */
    protected void onMediaSelected(List<String> paths, List<LocalMedia> originals) {
    }

    /**
     * Receives the original paths for request code 189, from selectVideoCamera and
     * selectVideoGallery.
     */
    protected void onVideoSelected(List<String> paths, List<LocalMedia> originals) {
    }

    /**
     * Retry hook run when the error page is tapped; by default it does nothing.
     */
    public void getData() {
    }


    public void showNormalPage() {
        if (pageNormal != null) {
            pageNormal.setVisibility(View.VISIBLE);
        }
        if (pageError != null) {
            pageError.setVisibility(View.GONE);
        }
    }

    public void showErrorPage() {
        if (pageNormal != null) {
            pageNormal.setVisibility(View.GONE);
        }
        if (pageError != null) {
            pageError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validation hook; the default always passes, and subclasses override it with real checks.
     */
    protected boolean inputCheck() {
        boolean result = true;

        return result;
    }

    //---------------------------------------------------------------【规划AlarmToast弹窗】---------------------------------------------------------------
    public void showAlarmDialog(PlanBean bean) {
        // Dialogs must be created and shown on the main thread, so posting here lets callers on
        // any thread use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlarmDialog(mContext)
                        .setData(bean)
                        .show();
            }
        });
    }

    class AlarmDialog extends DialogWrapper {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_remark)
        TextView tvRemark;

        @OnClick({R.id.tv_cancel})
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
            }
        }

        public AlarmDialog(Context context) {
            super(context);
            // This uses the activity's inflater field, which onDestroy sets to null, so the dialog
            // must be built while the activity is alive.
            View view = inflater.inflate(R.layout.dialog_alarm, null);
            ButterKnife.bind(this, view);
            // Touches outside do not close it; the cancel view's onClick dismisses it.
            contentView(view).width(0.9f).canceledOnTouchOutside(false);
        }

        /**
         * Call this after construction, because the constructor binds the views written here. It
         * returns this so show() can be chained.
         */
        public AlarmDialog setData(PlanBean bean) {
            tvName.setText("萌宠：" + bean.getPet_name());

            // Today's calendar with the plan's hour and minute set; only HH:mm is shown, so the
            // date and seconds do not matter. For example, hour 8 and minute 5 show "08:05".
            Calendar NextOccurTime = Calendar.getInstance();
            NextOccurTime.set(Calendar.HOUR_OF_DAY, bean.getHour_expression());
            NextOccurTime.set(Calendar.MINUTE, bean.getMinute_expression());
            tvTime.setText(TimeUtil.long2String("HH:mm", NextOccurTime.getTimeInMillis()));
            ImageManager.load(bean.getNote_type_icon(), ivIcon);
            tvType.setText(bean.getNote_type_name() + "时间到啦~");
            tvRemark.setText("备注：" + bean.getInfo());
            // The remark row is hidden when info is null or empty.
            tvRemark.setVisibility(TextUtils.isEmpty(bean.getInfo()) ? View.GONE : View.VISIBLE);
            return this;
        }
    }

    //---------------------------------------------------------------【Toolbar】---------------------------------------------------------------
    public void initToolbar() {
        // Both views are optional; a layout without a toolbar id skips all action-bar setup.
        appBar = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The bar's own title is turned off, because setTitle draws the title itself.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // A "title" intent extra overrides the activity label. With extra "Settings", the
            // toolbar shows "Settings"; with no extra, getTitle() supplies the label.
            CharSequence title = getIntent().getStringExtra("title");
            setTitle(title == null ? getTitle() : title);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            this.tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
            if (tvToolbarTitle != null) {
                tvToolbarTitle.setText(title);
            } else {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // home is the up arrow enabled in initToolbar; it finishes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initStatusBar() {
        // toolbar may be null here when the layout has none; it is passed on as is.
        StatusBarUtil.setTransparentForImageView(mContext, toolbar);
        StatusBarUtil.setLightMode(mContext);
    }

    //---------------------------------------------------------------【Loading】---------------------------------------------------------------
    public void showProgressDialog(String msg) {

        // Under the lock, creating the dialog and showing it happen as one step, so two callers
        // cannot each create a dialog.
        synchronized (PROGRESS_DIALOG_LOCK) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mContext);
            }

            // A null or empty message shows the default "正在加载".
            loadingDialog.setMsg(TextUtils.isEmpty(msg) ? "正在加载" : msg);

            // Calling this while the dialog is visible only updates the text.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Has no effect before the first showProgressDialog, since no dialog exists yet.
     */
    public void setProgressDialogCancelable(boolean cancelable) {
        if (loadingDialog != null) {
            loadingDialog.cancelable(cancelable);
        }
    }

    /**
     * Unlike showProgressDialog, this passes msg unchanged and does nothing while the dialog is
     * hidden.
     */
    public void updateProgressDialog(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMsg(msg);
        }
    }

    public void dismissProgressDialog() {
        // The dialog object is kept after dismiss, so the next show reuses it.
        synchronized (PROGRESS_DIALOG_LOCK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public int getDimensionById(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public int getColorById(int id) {
        return getResources().getColor(id);
    }

    public ColorStateList getColorStateListById(int id) {
        return getResources().getColorStateList(id);
    }

    public static int getColorById(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static Drawable getDrawableById(Context context, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // The bounds are set to the intrinsic size so the drawable can go straight to APIs such as
        // TextView.setCompoundDrawables, which draw with its existing bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public Drawable getDrawableById(int id) {
        return getDrawableById(mContext, id);
    }

    protected Drawable getDrawableByIdMultiplyColor(int id, int color) {
        // mutate lets the tint change this copy only, not other users of the same cached drawable
        // state.
        return ImageUtil.setDrawableColor(getDrawableById(id).mutate(), color);
    }

    public String[] getStringArrayById(int id) {
        return mContext.getResources().getStringArray(id);
    }

    //--------------------------------------------------【Fragment相关-多级Fragment】--------------------------------------------------
    // 此法添加fragment后自动toFront，即前台可见
    protected void addChildFragment(int contentView, Fragment addFragment) {
        // Defaults to commitNow, so the fragment is attached when this returns.
        addChildFragment(contentView, addFragment, true);
    }

    /**
     * isCommitImmediately 为true时用commitNow立即提交，否则用commit提交
     */
    protected void addChildFragment(int contentView, Fragment addFragment, boolean isCommitImmediately) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(contentView, addFragment).show(addFragment);
        if (isCommitImmediately) {
            // commitNow runs the transaction synchronously; commit schedules it to run later on
            // the main thread.
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    protected void hideChildFragment(Fragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All hides go into one transaction; an empty argument list commits an empty transaction.
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        transaction.commitNow();
    }

    // 隐藏Fragment
    protected void replaceChildFragment(Fragment toHideFragment) {
        // This one-argument overload only hides the fragment; nothing is replaced.
        getSupportFragmentManager().beginTransaction().hide(toHideFragment).commitNow();
    }

    // 替换Fragment
    protected void replaceChildFragment(int contentView, Fragment toShowFragment) {
        // replace removes any fragments already in that container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(contentView, toShowFragment).commitNow();
    }
    //--------------------------------------------------【番外】--------------------------------------------------

    public void selectImageCamera() {
        // The flag is set after camera and storage were granted through requestCameraPermission;
        // if set, the explanation dialog is skipped.
        boolean isGranted = (boolean) SharedPreferencesUtil.get("key_permission_camera_store_dialog", false);
        if (isGranted) {
            requestCameraPermission();
        } else {
            DialogUtil.showMsgDialog(mContext,
                    (mContext.getResources().getString(R.string.permission_purpose_camera_storage)),
                    (mContext.getResources().getString(R.string.permission_negative)),
                    (mContext.getResources().getString(R.string.permission_positive)),
                    (di, id) -> {
                        di.dismiss();
                        // Only button id 1 goes on to the permission request; any other button
                        // just closes the dialog.
                        if (id == 1) {
                            requestCameraPermission();
                        }
                    }
            );
        }
    }

    public void selectImageGallery(int maxSelect) {
        // Either recorded grant, from the camera-and-storage flow or the storage flow, skips the
        // explanation dialog.
        boolean isGalleryGranted = SharedPreferencesUtil.get("key_permission_camera_store_dialog", false);
        boolean isCameraGranted = SharedPreferencesUtil.get("key_permission_store_dialog", false);

        if (isGalleryGranted || isCameraGranted) {
            requestGalleryPermission(maxSelect);
        } else {
            DialogUtil.showMsgDialog(mContext,
                    (mContext.getResources().getString(R.string.permission_purpose_gallery_storage)),
                    (mContext.getResources().getString(R.string.permission_negative)),
                    (mContext.getResources().getString(R.string.permission_positive)),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (which == 1) {
                            requestGalleryPermission(maxSelect);
                        }
                    }
            );
        }
    }

    /**
     * Asks for storage with no explanation dialog and crops to an x:y aspect, such as 1,1 for
     * square. The result comes back as CHOOSE_REQUEST and reaches onImageSelected.
     */
    public void selectImageGallery(int maxSelect, int x, int y) {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        // RxPermissions emits true only when all the listed permissions are granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    PictureSelector.create(mContext)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(maxSelect)
                            .minSelectNum(1)
                            .isCamera(false)
                            .enableCrop(true)
                            .compress(true)
                            .cropCompressQuality(100)
                            .withAspectRatio(x, y)
                            .selectionMode(maxSelect > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    // On denial only a toast shows and no picker opens.
                    UIExtKt.myToast("您需要该权限来选择图片");
                }
            }
        });
    }

    /**
     * Records video of up to 60 seconds; request code 189 routes the result to onVideoSelected.
     */
    protected void selectVideoCamera() {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    PictureSelector.create(mContext)
                            .openCamera(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .enableCrop(true)
                            .compress(true)
                            .recordVideoSecond(60)
                            .cropCompressQuality(100)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .forResult(189);
                } else {
                    UIExtKt.myToast("您需要该权限来打开摄像机");
                }
            }
        });
    }

    /**
     * Shares request code 189 with selectVideoCamera, so both end in onVideoSelected.
     */
    protected void selectVideoGallery(int maxSelect) {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    PictureSelector.create(mContext)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(maxSelect)
                            .minSelectNum(1)
                            .isCamera(false)
                            .enableCrop(false)
                            .compress(true)
                            .cropCompressQuality(100)
                            .selectionMode(maxSelect > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .forResult(189);
                } else {
                    UIExtKt.myToast("您需要该权限来选择视频");
                }
            }
        });
    }

    /**
     * The camera may capture either kind (ofAll); request code 190 routes the result to
     * onMediaSelected.
     */
    protected void selectMediaCamera() {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    PictureSelector.create(mContext)
                            .openCamera(PictureMimeType.ofAll())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .enableCrop(true)
                            .compress(true)
                            .recordVideoSecond(60)
                            .cropCompressQuality(100)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .forResult(190);
                } else {
                    UIExtKt.myToast("您需要该权限来打开摄像机");
                }
            }
        });
    }

    /**
     * Shares request code 190 with selectMediaCamera, so both end in onMediaSelected.
     */
    protected void selectMediaGallery(int maxSelect) {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    PictureSelector.create(mContext)
                            .openGallery(PictureMimeType.ofAll())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(maxSelect)
                            .minSelectNum(1)
                            .isCamera(false)
                            .enableCrop(false)
                            .compress(true)
                            .cropCompressQuality(100)
                            .selectionMode(maxSelect > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .forResult(190);
                } else {
                    UIExtKt.myToast("您需要该权限来选择媒体文件");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("------------------------ BaseActivity onActivityResult");
        // Cancelled or failed picks are ignored without a message.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {      // 获取压缩后的图片路径
                List<LocalMedia> selectList;
                // A null result does nothing; an empty list shows a failure toast.
                if (PictureSelector.obtainMultipleResult(data) != null) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList == null || selectList.isEmpty()) {
                        UIExtKt.myToast("选择图片失败");
                    } else {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia localMedia : selectList) {
                            paths.add(localMedia.getCompressPath());
                        }
                        onImageSelected(paths, selectList);
                    }
                }

            } else if (requestCode == 189) {      // 获取视频路径
                List<LocalMedia> selectList;
                if (PictureSelector.obtainMultipleResult(data) != null) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList == null || selectList.isEmpty()) {
                        UIExtKt.myToast("选择视频失败");
                    } else {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia localMedia : selectList) {
                            paths.add(localMedia.getPath());
                        }
                        onVideoSelected(paths, selectList);
                    }
                }

            } else if (requestCode == 190) {      // 获取媒体文件路径
                List<LocalMedia> selectList;
                if (PictureSelector.obtainMultipleResult(data) != null) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList == null || selectList.isEmpty()) {
                        UIExtKt.myToast("选择媒体文件失败");
                    } else {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia localMedia : selectList) {
                            paths.add(localMedia.getPath());
                        }
                        onMediaSelected(paths, selectList);
                    }
                }
            }
        }
    }


    /**
     * After a grant, the gallery opens and the storage key is saved so later calls skip the
     * explanation. A denial saves nothing, so the dialog appears again next time.
     */
    private void requestGalleryPermission(int maxSelect) {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    openGallery(maxSelect);
                    SharedPreferencesUtil.put("key_permission_store_dialog", true);
                }
            }
        });
    }

    /**
     * On a grant, the camera opens and the camera-and-storage key is saved, which later lets
     * selectImageCamera and selectImageGallery skip their dialogs.
     */
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                openCamera();
                SharedPreferencesUtil.put("key_permission_camera_store_dialog", true);
            }
        });
    }

    /**
     * Captures a single image with cropping; the result arrives as CHOOSE_REQUEST.
     */
    public void openCamera() {
        PictureSelector.create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .enableCrop(true)
                .compress(true)
                .cropCompressQuality(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Unlike selectImageGallery(int, int, int), this does not crop and runs no permission request
     * of its own.
     */
    public void openGallery(int maxSelect) {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxSelect) // 最大选择几张
                .minSelectNum(1) // 最小选择几张
                .isCamera(false) // 是否显示拍照按钮
                .enableCrop(false) // 是否裁剪
                .compress(true) // 是否压缩图片
                .cropCompressQuality(100) // 压缩质量
                .selectionMode(maxSelect > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)  // 是否多选
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //--------------------------------------------------【自定义页面-拍照】--------------------------------------------------
    public void startImageTakeActivity(String mType) {
        // The camera-only key is saved by the two-argument requestCameraPermission; either it or
        // the camera-and-storage key skips the explanation.
        boolean isRejected = (boolean) SharedPreferencesUtil.get("key_permission_camera_dialog", false);
        boolean isCameraGranted = (boolean) SharedPreferencesUtil.get("key_permission_camera_store_dialog", false);
        if (isCameraGranted || isRejected) {
            // SDCardUtil.init runs before each launch of ImageTakeActivity, here and after a fresh
            // grant.
            SDCardUtil.init(this);
            Intent i = new Intent(this, ImageTakeActivity.class);
            // The "from" extra carries mType to ImageTakeActivity.
            i.putExtra("from", mType);
            startActivity(i);
        } else {
            DialogUtil.showMsgDialog(mContext,
                    (mContext.getResources().getString(R.string.permission_purpose_camera)),
                    (mContext.getResources().getString(R.string.permission_negative)),
                    (mContext.getResources().getString(R.string.permission_positive)),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (which == 1) {
                            // This calls the two-argument overload, which requests CAMERA only.
                            requestCameraPermission(mContext, mType);
                        }
                    }
            );
        }
    }

    public void gotoImageTakeActivity(Activity activity, String mType) {
    }

    private void requestCameraPermission(Activity activity, String type) {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        // Only CAMERA is requested here, unlike the no-argument overload, which also asks for
        // storage.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                SDCardUtil.init(this);
                SharedPreferencesUtil.put("key_permission_camera_dialog", true);
                Intent i = new Intent(this, ImageTakeActivity.class);
                i.putExtra("from", type);
                startActivity(i);
            }
        });
    }

}
