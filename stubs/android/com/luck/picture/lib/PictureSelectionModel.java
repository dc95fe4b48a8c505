// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served on Maven Central.
// Written from the app's call sites: the options of one pick. forResult starts Android's own
// picker for a result: the gallery (ACTION_GET_CONTENT, several images when MULTIPLE) or the
// camera (ACTION_IMAGE_CAPTURE). Options that only the real library's own screens can honour
// (crop frame, rotation, zoom, preview, grid size, thumbnail size, camera tile, preselection) are
// accepted and kept, but Android's pickers do not use them.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private final Activity mActivity;
    private final boolean mCamera;
    final int mimeType;
    int maxSelectNum = 9;
    int minSelectNum = 0;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean enableCrop;
    boolean showCropFrame;
    boolean rotateEnabled;
    boolean scaleEnabled;
    int aspectRatioX;
    int aspectRatioY;
    boolean previewImage;
    boolean isCamera;
    float sizeMultiplier = 1f;
    boolean compress;
    final List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        this.mimeType = mimeType;
        mCamera = camera;
        if (camera) {
            selectionMode = PictureConfig.SINGLE;
            maxSelectNum = 1;
        }
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Columns of the gallery grid; the system picker chooses its own. */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    /** With compression, each result also gets a compressed copy (LocalMedia.compressPath). */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        selectionMedia.clear();
        if (selected != null) {
            selectionMedia.addAll(selected);
        }
        return this;
    }

    /** Opens the picker; the activity gets the result in onActivityResult(requestCode, ...). */
    public void forResult(int requestCode) {
        Intent intent;
        if (mCamera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        PictureSelector.sPendingModel = this;
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mCamera ? "没有可用的相机" : "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }
}
