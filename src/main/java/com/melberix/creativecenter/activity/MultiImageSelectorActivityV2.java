/*
 * Lets the user pick one image and hands it back as a file copy. onCreate launches the system
 * content picker, and onActivityResult copies the chosen content through copy before finishing,
 * whatever the outcome. The result is set only when the pick succeeded and the copy finished.
 */
package com.melberix.creativecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import cn.melberix.android.sketch.model.ResultInfo;

/**
 * 从相册选一张图作为素材：系统选图后复制到 select_path 目录（背景为 .jpg，其余 .webp），以 "resultInfo"
 * 返回（与画板的结果相同）
 */
public class MultiImageSelectorActivityV2 extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has a picker pending, so it is not launched twice.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        String suffix = getIntent().getIntExtra("select_type", 0) == 3 ? ".jpg" : ".webp";
        // The random UUID gives each pick a fresh file name in the target directory.
        String path = new File(getIntent().getStringExtra("select_path"), UUID.randomUUID() + suffix).getPath();
        // Short-circuiting means copy runs only for an accepted pick with a Uri; otherwise no
        // result is set and the caller sees RESULT_CANCELED.
        if (requestCode == PICK && resultCode == RESULT_OK && uri != null && copy(uri, path)) {
            Intent result = new Intent();
            result.putExtra("resultInfo", new ResultInfo(path, getIntent().getStringExtra("select_title"), 0f, 0f));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private boolean copy(Uri uri, String path) {
        File dest = new File(path);
        if (dest.getParentFile() != null) {
            // If the directories cannot be made, opening the output stream throws and copy returns
            // false.
            dest.getParentFile().mkdirs();
        }
        // Try-with-resources closes both streams, including on the failure path.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
