/*
 * Shows up to four local photos and a take-photo button inside a layout inflated by initViews,
 * with each slot's visibility driven by paths held in a CommViewModel. initViews must be called
 * first, because refresh and the click handlers use views and the view model that only it sets.
 * Each click goes to the public callback and is followed by refresh, so a path the callback
 * changes synchronously shows at once. refresh displays each slot whose path is non-empty and
 * tells the callback whether any photo is shown.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.viewModel.my.CommViewModel;

import java.io.File;

public class CommPhotoView extends LinearLayout {

    /**
     * Context Glide uses in refresh; it is replaced by the one passed to initViews.
     */
    private Context context;

    private CommViewModel viewModel;

    /**
     * Set directly by the host. While it is null, clicks do nothing and refresh skips onHideTips,
     * including the refresh inside initViews if the callback is set afterwards.
     */
    public CommPhotoViewCallback callback;

    //图片
    private TextView tvPicCount;

    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirstImageView;
    private ImageView fourthImageView;

    private ImageView takePhotoImageView;

    /**
     * The constructors only keep the context; no child views exist until initViews inflates them.
     */
    public CommPhotoView(Context context) {
        super(context);
        this.context = context;
    }

    public CommPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflates view_comm_photo without attaching it to the container, adds it as a child of this
     * layout, wires the clicks and fills the slots from the view model.
     */
    public void initViews(Context context, ViewGroup container, CommViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_comm_photo, container, false);
        this.addView(layout);
        initImages(layout);
        refresh();
    }

    private void initImages(View layout) {
        tvPicCount = layout.findViewById(R.id.tv_pic_count);

        takePhotoImageView = layout.findViewById(R.id.iv_take_photo);
        // The refresh after the callback shows a photo the callback has already written into the
        // view model. Paths set later need another refresh call.
        takePhotoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onTakePhotoClick();
                    refresh();
                }
            }
        });

        firstImageView = layout.findViewById(R.id.iv_first);
        firstImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // Each slot passes its own current path from the view model to its callback
                    // method.
                    callback.onFirstClick(viewModel.firstPic);
                    refresh();
                }
            }
        });
        secondImageView = layout.findViewById(R.id.iv_second);
        secondImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onSecondClick(viewModel.secondPic);
                    refresh();
                }
            }
        });
        thirstImageView = layout.findViewById(R.id.iv_thirst);
        thirstImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onThirstClick(viewModel.thirstPic);
                    refresh();
                }
            }
        });
        fourthImageView = layout.findViewById(R.id.iv_fourth);
        fourthImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFourthClick(viewModel.fourthPic);
                    refresh();
                }
            }
        });
    }

    /**
     * Hides all four slots and the hint text, then shows only the slots with a non-empty path.
     * Each path must be non-null, because length() is called on it.
     */
    public void refresh() {
        firstImageView.setVisibility(View.GONE);
        secondImageView.setVisibility(View.GONE);
        thirstImageView.setVisibility(View.GONE);
        fourthImageView.setVisibility(View.GONE);

        tvPicCount.setVisibility(View.GONE);

        boolean hasPhoto = false;

        if (viewModel.firstPic.length() > 0) {
            // Glide loads the local file into the slot asynchronously; the slot is made visible
            // right away.
            Glide.with(context).load(new File(viewModel.firstPic))
                    .into(firstImageView);
            firstImageView.setVisibility(View.VISIBLE);
            hasPhoto = true;
        }

        if (viewModel.secondPic.length() > 0) {
            Glide.with(context).load(new File(viewModel.secondPic))
                    .into(secondImageView);
            secondImageView.setVisibility(View.VISIBLE);
            hasPhoto = true;
        }

        if (viewModel.thirstPic.length() > 0) {
            Glide.with(context).load(new File(viewModel.thirstPic))
                    .into(thirstImageView);
            thirstImageView.setVisibility(View.VISIBLE);
            hasPhoto = true;
        }

        if (viewModel.fourthPic.length() > 0) {
            Glide.with(context).load(new File(viewModel.fourthPic))
                    .into(fourthImageView);
            fourthImageView.setVisibility(View.VISIBLE);
            hasPhoto = true;
        }

        // The hint text appears only when no slot has a photo. For example, with only the third
        // path set, one slot shows and the text stays hidden.
        if (hasPhoto) {
            tvPicCount.setVisibility(View.GONE);
        } else {
            tvPicCount.setVisibility(View.VISIBLE);
        }

        if (null != callback) {
            callback.onHideTips(hasPhoto);
        }

    }

    /**
     * Events reported to the host. onHideTips receives true when at least one slot is visible.
     */
    public interface CommPhotoViewCallback {

        public void onTakePhotoClick();

        public void onFirstClick(String path);

        public void onSecondClick(String path);

        public void onThirstClick(String path);

        public void onFourthClick(String path);

        public void onHideTips(boolean hasPhoto);

    }
}
