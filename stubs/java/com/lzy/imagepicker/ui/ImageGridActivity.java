// Stand-in for the imagepicker library's ImageGridActivity (com.lzy.imagepicker, not served by
// any registry). The camera and the gallery are the device's: with "TAKE" it asks the device camera
// app for a photo saved to an app file; otherwise it shows a grid of the images found on the
// device (MediaStore, else DCIM/Pictures in external storage) and returns the picked ones, up to
// ImagePicker's select limit. Result: 1004 with "extra_result_items" (ArrayList<ImageItem>).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_TAKE = 1001;

    private File mTakeImageFile;
    private final List<ImageItem> mImages = new ArrayList<>();
    private final ArrayList<ImageItem> mSelected = new ArrayList<>();
    private Button mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("TAKE", false)) {
            if (savedInstanceState != null) {
                mTakeImageFile = new File(savedInstanceState.getString("take_image_file"));
            } else {
                takePicture();
            }
            return;
        }
        loadImages();
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        final int border = (int) (4 * getResources().getDisplayMetrics().density);
        final GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(ImageGridActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setPadding(border, border, border, border);
                }
                ImageItem item = mImages.get(position);
                // A picked image gets a green frame.
                imageView.setBackgroundColor(mSelected.contains(item) ? Color.rgb(0x4C, 0xAF, 0x50) : Color.TRANSPARENT);
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, size, size);
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mImages.get(position);
                int limit = ImagePicker.getInstance().getSelectLimit();
                if (mSelected.contains(item)) {
                    mSelected.remove(item);
                } else if (mSelected.size() >= limit) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(item);
                }
                adapter.notifyDataSetChanged();
                updateButton();
            }
        });
        mBtnOk = new Button(this);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(mSelected);
            }
        });
        updateButton();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mBtnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void updateButton() {
        mBtnOk.setText("完成(" + mSelected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
        mBtnOk.setEnabled(!mSelected.isEmpty());
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addImage(new File(cursor.getString(0)));
            }
            cursor.close();
        }
        if (mImages.isEmpty()) {
            scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            Collections.sort(mImages, (a, b) -> Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified()));
        }
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                scan(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                addImage(file);
            }
        }
    }

    private void addImage(File file) {
        if (file.isFile()) {
            mImages.add(toItem(file));
        }
    }

    private static ImageItem toItem(File file) {
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        return item;
    }

    private void takePicture() {
        // The app's own pictures folder, under the external-storage root the FileProvider shares.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + getPackageName() + "/files/" + Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        mTakeImageFile = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTakeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTakeImageFile != null) {
            outState.putString("take_image_file", mTakeImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE) {
            return;
        }
        if (resultCode == RESULT_OK && mTakeImageFile.length() > 0) {
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(toItem(mTakeImageFile));
            returnItems(items);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra("extra_result_items", items);
        setResult(1004, data);
        finish();
    }
}
