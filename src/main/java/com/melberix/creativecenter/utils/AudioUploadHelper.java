/*
 * Runs a file copy and a media-store query on CreativeThreadPoolUtil's pool and reports back
 * through a handler bound to the main looper, so both callbacks run on the UI thread.
 * moveFileToPath copies a bean's file into a record folder and reports success; queryAllAudio
 * builds MaterialUploadBean entries from the external audio table. Exceptions in the background
 * work are caught and turn into false or a shorter list.
 */
package com.melberix.creativecenter.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melberix.creativecenter.bean.MaterialUploadBean;
import com.melberix.creativestore.utils.CreativeThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本地音频的查询与导入，结果在主线程回调
 */
public class AudioUploadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface MoveCallBack {
        void onResult(boolean success);
    }

    public interface QueryCallBack {
        void onResult(List<MaterialUploadBean> audios);
    }

    /**
     * 复制到 parentPath/record/&lt;uuid&gt;.&lt;extName&gt;；没有 uuid 时生成一个
     */
    public static void moveFileToPath(MaterialUploadBean bean, String parentPath, Context context, MoveCallBack callBack) {
        CreativeThreadPoolUtil.post(() -> {
            boolean ok;
            try {
                // Mutates the bean: a uuid set here stays on it, so copying the same bean again
                // reuses the file name and overwrites the earlier copy.
                if (bean.uuid == null) {
                    bean.uuid = UUID.randomUUID().toString();
                }
                File dest = new File(parentPath + "/record/" + bean.uuid + "." + bean.extName);
                // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
                // constructor throws and the result is false.
                dest.getParentFile().mkdirs();
                // try-with-resources closes both streams even when a read or write fails.
                try (InputStream in = new FileInputStream(bean.path); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            // The posted lambda needs an effectively final copy of ok.
            boolean result = ok;
            MAIN.post(() -> callBack.onResult(result));
        });
    }

    /**
     * 媒体库中的全部音频
     */
    public static void queryAllAudio(Context context, QueryCallBack callBack) {
        CreativeThreadPoolUtil.post(() -> {
            List<MaterialUploadBean> list = new ArrayList<>();
            String[] columns = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
            // A null cursor yields an empty list; an exception mid-loop keeps the entries read so
            // far.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    MaterialUploadBean bean = new MaterialUploadBean();
                    bean.audioName = cursor.getString(0);
                    bean.path = cursor.getString(1);
                    bean.audioSize = cursor.getLong(2);
                    // The extension is the text after the last dot: song.mp3 gives mp3, while a
                    // name without a dot or a null name gives an empty string.
                    int dot = bean.audioName == null ? -1 : bean.audioName.lastIndexOf('.');
                    bean.extName = dot < 0 ? "" : bean.audioName.substring(dot + 1);
                    list.add(bean);
                }
            } catch (Exception ignored) {
            }
            MAIN.post(() -> callBack.onResult(list));
        });
    }
}
