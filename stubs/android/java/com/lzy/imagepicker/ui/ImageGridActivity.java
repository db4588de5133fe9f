// Stand-in for the image picker library (com.lzy.imagepicker), which can't be had here: lists the pictures
// found on the device's storage (and a camera cell when asked); a tap picks one, or with a limit above one
// toggles it until 完成. It returns them with RESULT_CODE_ITEMS; a single picture is cut to the focus
// frame's shape and saved at the output size when crop is on.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_CAMERA = 1001;
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<ImageItem> chosen = new ArrayList<>();
    private ImagePicker picker;
    private TextView done;
    private BaseAdapter adapter;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        final List<File> found = new ArrayList<>();
        // Pictures are found by walking external storage at most five folder levels deep, skipping
        // hidden names and the top-level Android folder. The library lists them through the
        // MediaStore instead, grouped into folders.
        collect(Environment.getExternalStorageDirectory(), 0, found);
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        if (picker.isShowCamera()) {
            paths.add(null);
        }
        for (File f : found) {
            paths.add(f.getAbsolutePath());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        done.setPadding(24, 24, 24, 24);
        done.setBackgroundColor(Color.DKGRAY);
        done.setTextColor(Color.WHITE);
        done.setOnClickListener(v -> finishWith(chosen));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            public int getCount() {
                return paths.size();
            }

            public Object getItem(int position) {
                return paths.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public int getViewTypeCount() {
                return 2;
            }

            public int getItemViewType(int position) {
                return paths.get(position) == null ? 0 : 1;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                String path = paths.get(position);
                if (path == null) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(Color.GRAY);
                    camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    return camera;
                }
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setPadding(6, 6, 6, 6);
                image.setBackgroundColor(isChosen(path) ? Color.RED : Color.TRANSPARENT);
                picker.getImageLoader().displayImage(ImageGridActivity.this, path, image, size, size);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (paths.get(position) == null) {
                openCamera();
            } else {
                // A tap toggles the picture or returns it. The library, in multi mode, opens a
                // preview screen on a tap instead.
                pick(paths.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        showCount();
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null || depth > 4) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".") || (depth == 0 && name.equals("android"))) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, depth + 1, out);
            } else if (name.matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                out.add(f);
            }
        }
    }

    private boolean isChosen(String path) {
        for (ImageItem item : chosen) {
            if (item.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private void showCount() {
        done.setText("完成(" + chosen.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void pick(String path) {
        ImageItem item = new ImageItem();
        // A limit of one or less stands for single mode, because this stub has no multi-mode
        // setting as the library's picker does.
        if (picker.getSelectLimit() <= 1) {
            // With crop on, the centre is cut out at once and no crop screen is shown. The library
            // first lets the user place the frame.
            item.path = picker.isCrop() ? crop(path) : path;
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
            return;
        }
        if (isChosen(path)) {
            for (int i = chosen.size() - 1; i >= 0; i--) {
                if (chosen.get(i).path.equals(path)) {
                    chosen.remove(i);
                }
            }
        } else if (chosen.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            item.path = path;
            chosen.add(item);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** The middle of the picture in the focus frame's proportions, scaled to the output size; the original path if it can't be read. */
    private String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        float ratio = picker.getFocusWidth() / (float) picker.getFocusHeight();
        int w = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int h = Math.min(source.getHeight(), Math.round(w / ratio));
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(cut, picker.getOutPutX(), picker.getOutPutY(), true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }

    private void openCamera() {
        photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo.length() > 0) {
            paths.add(picker.isShowCamera() ? 1 : 0, photo.getAbsolutePath());
            pick(photo.getAbsolutePath());
        }
    }
}
