/*
 * Shows one goods comment: car logo, license, model, date, text, store name, a star rating, up to
 * four photos and an optional view-all row. The constructors only store the context. initViews
 * must run before displayView fills anything in: it inflates view_goods_comment, adds it as the
 * only child, looks up the subviews and wires their click listeners. displayView copies a
 * GoodsCommentModel into the subviews and records the full-size photo URLs in image1 to image4.
 * The photo click listeners later send those URLs to ViewPhotoActivity, and taps on the view-all
 * text go to the callback field when one is set.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ViewPhotoActivity;
import com.jalvano.chebaoapp.model.GoodsCommentModel;
import com.jalvano.chebaoapp.utils.ImageUtil;

public class GoodsSingleCommentView extends LinearLayout {

    /**
     * Root of the inflated layout; every lookup in configViews searches under it, so it is null
     * until initViews runs.
     */
    private View mRoot;
    private Context context;
    private ImageView ivCarLogo;
    private TextView tvCarLisence, tvCarModel, tvDate;
    private TextView tvContent, tvStoreName;
    private TextView tvViewAllComment;
    private ImageView ivImage1, ivImage2, ivImage3, ivImage4;
    /**
     * Full-size URLs of the photos in the four slots, written by displayView and read by the click
     * listeners; a field stays null until a comment with that many photos is bound.
     */
    private String image1, image2, image3, image4;
    private RelativeLayout rlImageContainer, rlViewAllContainer;
    private RatingBar ratingBar;

    private RelativeLayout rlContentContainer;

    /**
     * Set by the owner of this view; the view-all click handler checks it for null, so leaving it
     * unset makes the tap do nothing.
     */
    public GoodsSingleCommentViewCallback callback;

    public GoodsSingleCommentView(Context context) {
        super(context);
        this.context = context;
    }

    public GoodsSingleCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GoodsSingleCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public void initViews(Context context, ViewGroup viewGroup) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewGroup only supplies layout params for the inflated root; attachToRoot false keeps
        // the root out of viewGroup, and addView then places it under this view.
        mRoot = inflater.inflate(R.layout.view_goods_comment, viewGroup, false);
        addView(mRoot);
        configViews();
    }

    private void configViews() {
        tvCarLisence = (TextView) mRoot.findViewById(R.id.tv_car_license);
        tvCarModel = (TextView) mRoot.findViewById(R.id.tv_car_model);

        tvDate = (TextView) mRoot.findViewById(R.id.tv_date);

        tvContent = (TextView) mRoot.findViewById(R.id.tv_content);
        tvStoreName = (TextView) mRoot.findViewById(R.id.tv_store_name);

        tvViewAllComment = (TextView) mRoot.findViewById(R.id.tv_view_all_comment);
        tvViewAllComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onViewAllCommentClick();
                }
            }
        });

        ivCarLogo = (ImageView) mRoot.findViewById(R.id.iv_car_logo);

        ivImage1 = (ImageView) mRoot.findViewById(R.id.iv_image1);
        ivImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoViewImage(image1);
            }
        });
        ivImage2 = (ImageView) mRoot.findViewById(R.id.iv_image2);
        ivImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoViewImage(image2);
            }
        });
        ivImage3 = (ImageView) mRoot.findViewById(R.id.iv_image3);
        ivImage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoViewImage(image3);
            }
        });
        ivImage4 = (ImageView) mRoot.findViewById(R.id.iv_image4);
        ivImage4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoViewImage(image4);
            }
        });

        // All four photo slots start hidden; displayView reveals only as many as the bound comment
        // has photos.
        ivImage1.setVisibility(View.GONE);
        ivImage2.setVisibility(View.GONE);
        ivImage3.setVisibility(View.GONE);
        ivImage4.setVisibility(View.GONE);

        rlImageContainer = (RelativeLayout) mRoot.findViewById(R.id.rl_images_container);
        rlViewAllContainer = (RelativeLayout) mRoot.findViewById(R.id.rl_view_all_comment_container);

        ratingBar = (RatingBar) mRoot.findViewById(R.id.ratingbar_overall);

    }

    /**
     * Opens ViewPhotoActivity for one photo, passing its URL as image_path, with is_hide_del and
     * is_remote_url both set to true.
     */
    private void gotoViewImage(String imageUrl) {
        Intent intent = new Intent(context, ViewPhotoActivity.class);
        intent.putExtra("image_path", imageUrl);
        intent.putExtra("is_hide_del", true);
        intent.putExtra("is_remote_url", true);
        context.startActivity(intent);
    }

    /**
     * Binds one comment. isLimitLine caps the text at three lines with an ending ellipsis,
     * otherwise it is unlimited. Any other exception is swallowed and the binding stops there, so
     * later fields keep old values and the view-all row is not updated.
     */
    public void displayView(GoodsCommentModel model, boolean isShowViewAll, boolean isLimitLine) {
        try {

            // Only configViews sets tvCarLisence, so this check skips binding until initViews has
            // run; a null model also skips it, though the view-all row below is still updated.
            if (model != null && tvCarLisence != null) {

                // Both branches set max lines and ellipsize, so a view bound earlier with the
                // limit loses it when rebound without it.
                if (isLimitLine) {
                    tvContent.setMaxLines(3);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvContent.setEllipsize(null);
                }

                ImageUtil.displayImage(model.car_logo, ivCarLogo, context);
                tvCarLisence.setText(model.car_license);
                tvCarModel.setText(model.car_serie_name);
                tvDate.setText(model.time);
                tvContent.setText(model.content);
                tvStoreName.setText(model.store_name);
                // overall_score should parse as an int; a null or decimal string clears the rating
                // and the rest of the binding continues.
                try {
                    ratingBar.setProgress(Integer.parseInt(model.overall_score));
                } catch (NumberFormatException e) {
                    ratingBar.setProgress(0);
                }

                // 图片列表
                if (model.image != null && model.image.size() > 0) {
                    // The four slots are hidden again before the loop, so a comment with fewer
                    // photos than the previous one shows only its own; two photos, for example,
                    // leave slots 3 and 4 GONE.
                    rlImageContainer.setVisibility(View.VISIBLE);
                    ivImage1.setVisibility(View.GONE);
                    ivImage2.setVisibility(View.GONE);
                    ivImage3.setVisibility(View.GONE);
                    ivImage4.setVisibility(View.GONE);
                    // Index i maps to slot i+1. Photos from index 4 on match no branch and are not
                    // shown, and each shown slot loads and stores original_url.
                    for (int i = 0; i < model.image.size(); i++) {
                        GoodsCommentModel.GoodsCommentItemImageItemModel image = model.image.get(i);
                        String thumbImg = image.thumb_url;
                        String fullImg = image.original_url;

                        if (i == 0) {
                            this.image1 = fullImg;
                            ivImage1.setVisibility(View.VISIBLE);
                            ImageUtil.displayImage(fullImg, ivImage1, context);
                        }
                        if (i == 1) {
                            this.image2 = fullImg;
                            ivImage2.setVisibility(View.VISIBLE);
                            ImageUtil.displayImage(fullImg, ivImage2, context);
                        }
                        if (i == 2) {
                            this.image3 = fullImg;
                            ivImage3.setVisibility(View.VISIBLE);
                            ImageUtil.displayImage(fullImg, ivImage3, context);
                        }
                        if (i == 3) {
                            this.image4 = fullImg;
                            ivImage4.setVisibility(View.VISIBLE);
                            ImageUtil.displayImage(fullImg, ivImage4, context);
                        }

                    }
                } else {
                    // With no photo list, or an empty one, the whole photo row is hidden.
                    rlImageContainer.setVisibility(View.GONE);
                }
            }

            // This runs even when the model is null, so a caller can toggle the view-all row on
            // its own.
            if (isShowViewAll)
                rlViewAllContainer.setVisibility(View.VISIBLE);
            else
                rlViewAllContainer.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the owner of this view to react when the view-all text is tapped.
     */
    public interface GoodsSingleCommentViewCallback {
        void onViewAllCommentClick();
    }
}
