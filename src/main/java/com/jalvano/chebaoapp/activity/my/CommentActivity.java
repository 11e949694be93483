/*
 * Collects a comment for an order (four star ratings, free text and up to four photos), posts it
 * through CommentNetwork and acts on the server reply. onCreate reads the order number, SKU id,
 * list positions, goods list and a tag from the launching intent. The tag decides what happens
 * after a successful submit. Photos come from the camera or gallery through the TakePhoto base
 * class and go into the shared CommViewModel, which CommPhotoView reads on each refresh. After
 * success the activity sets a result, closes related screens or broadcasts an update, and then
 * either shows the information dialog built from the reply or finishes after a short delay.
 */
package com.jalvano.chebaoapp.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ViewPhotoActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.dialog.HomepageInfomationDialog;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.InfomationDetailData;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.network.CommentNetwork;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.CommPhotoView;
import com.jalvano.chebaoapp.viewModel.my.CommViewModel;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommentActivity extends TakePhotoActivity {
    private static final String TAG = "CommentActivity";

    /**
     * 查看图片的请求码
     */
    private static int kViewPhotoCode = 100001;
    private ProgressDialog mProgressDialog;

    /**
     * Shows the picked photos held in viewModel and reports taps through its callback; it must be
     * refreshed after any change to the model's pictures.
     */
    @ViewInject(R.id.view_comm_photo)
    private CommPhotoView commPhotoView;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_right)
    private TextView tv_commit;
    @ViewInject(R.id.iv_goods_img)
    private ImageView iv_goods_img;
    @ViewInject(R.id.et_input_suggestion)
    private EditText et_input_suggestion;
    @ViewInject(R.id.ratingbar_overall)
    private RatingBar ratingbar_overall;
    @ViewInject(R.id.ratingbar_attitude)
    private RatingBar ratingbar_attitude;
    @ViewInject(R.id.ratingbar_efficiency)
    private RatingBar ratingbar_efficiency;
    @ViewInject(R.id.ratingbar_quality)
    private RatingBar ratingbar_quality;

    /**
     * 评价视图模型
     */
    private CommViewModel viewModel = new CommViewModel();
    /**
     * 套餐订单评价接口
     */
    private String order_comment_url = "";
    /**
     * 商品评价接口
     */
    private String goods_order_comment_url = "";
    /**
     * 请求地址
     */
    private String requestUrl = "";
    /**
     * 订单编号
     */
    private String order_number = "";
    /**
     * 态度评分
     */
    private String attitude_score = "";
    /**
     * 效率评分
     */
    private String efficency_score = "";
    /**
     * 品质评分
     */
    private String quality_score = "";
    /**
     * 性价比评分
     */
    private String price_score = "";
    /**
     * 评价内容
     */
    private String content = "";
    /**
     * 标志，0为套餐订单，1为商品单个评价，2为商品多个评价
     */
    private int tag = 1;

    /**
     * Read from the intent and sent with every submission; it is null when the extra is absent.
     */
    private String goods_sku_id = "";
    /**
     * 评论提交成功 将请求码set回去，保证评论列表为可评论的
     */
    private int selectPosition;
    /**
     * Position of this order in the caller's outer list; it is passed back only in the
     * updateComment broadcast.
     */
    private int listPosition;
    /**
     * Goods of the order; in the tag 2 case onCommentSubmitSuccess marks the commented entry and
     * scans the list for any that can still be commented.
     */
    private List<GoodsBasicData> list;

    /**
     * The capture file created in onTakePhotoClick uses this relative path, so each camera shot
     * overwrites the previous one.
     */
    private String pictureFromCameraFilePathSubPath =
            "/temp/asjdfkjsdf1.jpg";
    /**
     * Full path of that same capture file, which takeSuccess compresses after the camera returns.
     */
    private String pictureFromCameraFilePath =
            Environment.getExternalStorageDirectory() + pictureFromCameraFilePathSubPath;
    private Uri imageUri;

    KProgressHUD hud = null;
    private Request mRequest;
    private CommentNetwork network;
    /**
     * Tip image shown or hidden by CommPhotoView through onHideTips.
     */
    @ViewInject(R.id.iv_get_red_packet_tip)
    private ImageView ivGetRedPacketTip;
    private int overall_score;
    /**
     * Set by the source dialog and read by takeSuccess. It decides whether to compress the capture
     * file with Luban or to use the compressed path TakePhoto returns for a gallery pick.
     */
    private boolean isFromCamera = false;
    /**
     * Created only in showInfomationDialog, after a successful submit whose reply carries lottery
     * data.
     */
    private HomepageInfomationDialog infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        ViewUtils.inject(this);
        network = new CommentNetwork(this);

        // Extras are read before initViews because the view setup reads the goods image and store
        // name from viewModel.
        order_number = getIntent().getStringExtra("order_number");
        selectPosition = getIntent().getIntExtra("selectPosition", 0);
        listPosition = getIntent().getIntExtra("listPosition", 0);
        goods_sku_id = getIntent().getStringExtra("goods_sku_id");
        list = (List<GoodsBasicData>) getIntent().getSerializableExtra("goodsList");
        // A missing tag gives -1, which matches none of the 0, 1 or 2 branches after submit,
        // though it is still sent as "-1".
        tag = getIntent().getIntExtra("tag", -1);

        // Only non-null extras overwrite the view model's defaults.
        if (getIntent().getStringExtra("goods_image") != null) {
            viewModel.goodsImage = getIntent().getStringExtra("goods_image");
        }
        if (getIntent().getStringExtra("store_name") != null) {
            viewModel.storeName = getIntent().getStringExtra("store_name");
        }

        initViews();
        // Builds the two comment URLs from the server address once the views are set up.
        initNetwork();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initNavigation();
        initCommPhotoView();
        initSubmit();
        initGoodsImage();
        initStoreName();
    }

    private void initStoreName() {
        // A null or empty name shows 门店评价; otherwise the suffix is appended, so a store named A
        // shows A-评价.
        tv_store_name.setText( (viewModel.storeName == null || viewModel.storeName.equals("")) ? "门店评价" : viewModel.storeName + "-评价"
        );
    }

    /**
     * 初始化CommPhotoView
     */
    private void initCommPhotoView() {
        commPhotoView.initViews(this, null, viewModel);
        commPhotoView.callback = new CommPhotoView.CommPhotoViewCallback() {
            @Override
            public void onTakePhotoClick() {
                // viewModel decides when the photo slots are full; in that case only a toast is
                // shown and no picker opens.
                if (viewModel.isFull()) {
                    Toast.makeText(CommentActivity.this, "非常抱歉，照片分享最多4张，" +
                            "感谢您的支持！", Toast.LENGTH_LONG).show();
                } else {
                    // This compression config is applied only on the gallery path; camera shots
                    // are compressed later by compressImage.
                    CompressConfig config = new CompressConfig
                            .Builder()
                            .setMaxSize(50 * 1000)
                            .setMaxPixel(1200)
                            .create();

                    // Item 0 is the camera and item 1 the gallery; the click handler receives that
                    // index as which.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this, 0);
                    builder.setTitle("选择一种方式");
                    builder.setItems(new CharSequence[]
                            {"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(TAG, "onClick: " + which);
                            if (which == 0) {
                                isFromCamera = true;
                                File file = new File(Environment.getExternalStorageDirectory(),
                                        pictureFromCameraFilePathSubPath);
                                // The parent folder under external storage is created first so the
                                // capture file can be written there.
                                if (!file.getParentFile().exists())
                                    file.getParentFile().mkdirs();
                                imageUri = Uri.fromFile(file);
                                // The outcome arrives later in takeSuccess, takeFail or
                                // takeCancel.
                                getTakePhoto().onPickFromCapture(imageUri);
                            }
                            if (which == 1) {
                                isFromCamera = false;
                                getTakePhoto().onEnableCompress(config, true);
                                getTakePhoto().onPickFromGallery();
                            }
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFirstClick(String path) {
                // All four photo slots open the same viewer with the tapped path.
                gotoViewPic(path);
            }

            @Override
            public void onSecondClick(String path) {
                gotoViewPic(path);
            }

            @Override
            public void onThirstClick(String path) {
                gotoViewPic(path);
            }

            @Override
            public void onFourthClick(String path) {
                gotoViewPic(path);
            }

            @Override
            public void onHideTips(boolean hide) {
                if (hide) {
                    ivGetRedPacketTip.setVisibility(View.GONE);
                } else {
                    ivGetRedPacketTip.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * 初始化Submit事件
     */
    private void initSubmit() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrderComment();
            }
        });
    }


    private void initGoodsImage() {
        if (viewModel.goodsImage != null && !viewModel.goodsImage.equals("")) {
            ImageUtil.displayImage(viewModel.goodsImage, iv_goods_img, CommentActivity.this);
        }
    }

    /**
     * 提交评论
     */
    private void submitOrderComment()
    {
        // Ratings are cast to int, so a half-star value such as 3.5 is sent as 3.
        viewModel.overAll = (int)ratingbar_overall.getRating();
        viewModel.attitude = (int)ratingbar_attitude.getRating();
        viewModel.efficiency = (int)ratingbar_efficiency.getRating();
        viewModel.quality = (int)ratingbar_quality.getRating();
        viewModel.content = et_input_suggestion.getText().toString().trim();
        // Validation is done by the view model; a false result stops the submit before any request
        // is made.
        if (!viewModel.isSubmitValid(this)) return;
        // Empty text is replaced only after validation, so blank input is sent as the default 好评.
        if (viewModel.content.equals(""))
            viewModel.content = "好评";
        if (tag == 0)
            requestUrl = order_comment_url;
        else if (tag == 1 || tag == 2)
            requestUrl = goods_order_comment_url;

        // Pictures keep slot order and skip empty slots, so with only the first and third set the
        // list is [first, third].
        ArrayList<String> pics = new ArrayList<String>();
        if (StringUtil.isNotEmpty(viewModel.firstPic)) {
            pics.add(viewModel.firstPic);
        }
        if (StringUtil.isNotEmpty(viewModel.secondPic)) {
            pics.add(viewModel.secondPic);
        }
        if (StringUtil.isNotEmpty(viewModel.thirstPic)) {
            pics.add(viewModel.thirstPic);
        }
        if (StringUtil.isNotEmpty(viewModel.fourthPic)) {
            pics.add(viewModel.fourthPic);
        }
        // Arguments go as strings in this order: tag, order number, SKU id, the overall, attitude,
        // efficiency and quality scores, a fixed "5", the text and the picture paths.
        network.submitCommentsGoods(String.valueOf(this.tag), order_number, goods_sku_id
                , String.valueOf(viewModel.overAll), String.valueOf(viewModel.attitude)
                , String.valueOf(viewModel.efficiency), String.valueOf(viewModel.quality)
                , "5", viewModel.content, pics, new BaseNetworkContact() {
                    @Override
                    public void success(Object info, Object extra) {
                        // The success payload is treated as a JSON string and parsed into
                        // OrderDetailType before it is handled.
                        OrderDetailType response = new Gson().fromJson((String) info, OrderDetailType.class);
                        onCommentSubmitSuccess(response);
                    }

                    @Override
                    public void fail(Object info, Object extra, String str) {

                    }

                    @Override
                    public void networkFail(String string) {

                    }
                });
    }

    /**
     * Waits 500 ms on an RxJava timer and finishes the screen when the timer emits.
     */
    private void delayFinish() {
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long tick) {
                finish();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onCommentSubmitSuccess(OrderDetailType response) {
        // The server reports success as the string "true"; any other value goes to the error
        // branch.
        boolean status = response.success.equals("true")? true:false;
        if (status) {
            Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
            OrderListData data = response.data;
            // Without data nothing follows the toast, so the screen stays open.
            if (data != null) {
                // Any exception in the follow-up steps is caught and printed, which skips the
                // dialog or delayed finish that would come after.
                try {
                    InfomationDetailData infoData = data.lottery_log;

                    if (tag == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("position", selectPosition);
                        // Package orders return result code 112 with the selected position to the
                        // caller.
                        setResult(112, intent);
                    } else if (tag == 1) {
                        // A single goods comment closes the package order list, goods order detail
                        // and goods order list screens through AppManager.
                        AppManager.finishActivity(PackageOrderListActivity.class);
                        AppManager.finishActivity(GoodsOrderDetailActivity.class);
                        AppManager.finishActivity(GoodsOrderListActivity.class);
                    } else if (tag == 2) {
                        // The entry just commented is marked as done before the scan for entries
                        // still left.
                        list.get(selectPosition).is_could_create_comment = 0;
                        int temp = 0;
                        // temp counts the entries scanned before the first one that can still be
                        // commented. With flags [0, 1, 0] the loop stops at index 1 with temp 1,
                        // so result code 22 is set and the broadcast is sent. With [0, 0, 0] temp
                        // reaches 3, equal to the size, and GoodsCommentActivity is closed.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).is_could_create_comment == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("position", selectPosition);
                                setResult(22, intent);
                                break;
                            } else temp++;
                        }
                        if (temp == list.size()) {
                            // 所有的商品都已经被评价
                            AppManager.finishActivity(GoodsCommentActivity.class);
                        } else {
                            Intent intent = new Intent();
                            // The updateComment broadcast carries both positions so a receiver can
                            // update the matching row.
                            intent.setAction("updateComment");
                            intent.putExtra("listPosition", listPosition);
                            intent.putExtra("selectPosition", selectPosition);
                            sendBroadcast(intent);
                        }
                    }
                    // When the reply carries lottery data, the dialog is shown instead of the
                    // screen finishing.
                    if (infoData != null) {
                        showInfomationDialog(infoData);
                    } else {
                        delayFinish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                // Status 401 sends the user to LoginActivity without finishing this screen. A
                // failed reply with null data throws here and is caught below.
                if (response.data.status.equals("401")) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, response.data.message, Toast.LENGTH_SHORT).show();

                    // The reported path depends on tag; with tag -1 it stays empty.
                    String url = "";
                    if(tag == 0)
                        url = "v1/package-order/comment";
                    else if(tag == 1 || tag == 2)
                        url = "/order/comment";
                    // The server message is reported through ErrorInfoManage under the screen name
                    // EvaluateActivity.
                    ErrorInfoManage.get(this, "EvaluateActivity",
                            response.data.message, url,
                            "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the viewer for a result with kViewPhotoCode; onActivityResult then reads the deletion
     * flag it returns.
     */
    private void gotoViewPic(String path) {
        Intent intent = new Intent(this, ViewPhotoActivity.class);
        intent.putExtra("image_path", path);
        startActivityForResult(intent, kViewPhotoCode);
    }

    /**
     * 初始化标题栏
     */
    private void initNavigation() {
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title.setText("评价");
    }

    private void initNetwork() {
        // The package order and goods order comment paths are appended to the server address from
        // CustomConfig.
        order_comment_url = CustomConfig.getServerip() + "/package-order/comment";
        goods_order_comment_url = CustomConfig.getServerip() + "/order/comment";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned is_delete_pic of true removes pic_path from the model; a viewer closed
        // with no data changes nothing.
        if (requestCode == kViewPhotoCode) {
            if (data != null) {
                boolean isDeleted = data.getBooleanExtra("is_delete_pic", false);
                String picPath = data.getStringExtra("pic_path");
                if (isDeleted) {
                    viewModel.removePicture(picPath);
                    commPhotoView.refresh();
                }
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.i(TAG, "takeSuccess: " + result.getImages().size());
        Log.i(TAG, "takeSuccess: " + pictureFromCameraFilePath);
        // Only the first returned image is used; an empty result changes nothing.
        if (result.getImages().size() > 0) {
            String compressPath = ((TImage) result.getImages().get(0)).getCompressPath();
            // Camera shots ignore TakePhoto's compressed path and compress the fixed capture file
            // instead, because compression was enabled only for the gallery pick.
            if (isFromCamera) {
                compressImage(pictureFromCameraFilePath, "", this);
            } else {
                viewModel.addPicture(compressPath);
                commPhotoView.refresh();
            }
        }
    }

    /**
     * Compresses the file with Luban at gear 3, naming the output after the current time in
     * milliseconds. On success it adds the output path to the model and refreshes the photo view.
     */
    public void compressImage(String path, String flag, Context context) {
        File imgFile = new File(path);

        Luban.get(this)
                .load(imgFile)                     //传入要压缩的图片
                .putGear(3)      //设定压缩档次
                .setFilename("" + System.currentTimeMillis())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, "onSuccess luban: " + file.getPath());
                        viewModel.addPicture(file.getPath());
                        commPhotoView.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression is only logged, so the photo is not added.
                        Log.i(TAG, "onError: " + e.getMessage());
                    }
                }).launch();    //启动压缩
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.i(TAG, "takeCancel: cancel");
    }

    /**
     * Shows the reply's lottery information in a HomepageInfomationDialog after 500 ms. The dialog
     * cannot be dismissed by the back key or outside taps, and this path does not call
     * delayFinish.
     */
    private void showInfomationDialog(InfomationDetailData data) {
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long tick) {
                // The timer calls back on its own thread; a dialog is made on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoDialog = new HomepageInfomationDialog(1,
                                CommentActivity.this, CommentActivity.this, data, null);
                        infoDialog.setCanceledOnTouchOutside(false);
                        infoDialog.setCancelable(false);
                        infoDialog.show();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
