/*
 * Static helpers for the user data directory, preferences, random IDs, collision-free names, a
 * default background style and leftover autosave detection. Both naming methods add the name they
 * return to the given set, so repeated calls with one set keep yielding new names.
 */
package com.melberix.creativestore.jsbridge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.StyleVO;

import java.io.File;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Pattern;

public class CreateConfigUtils {

    /**
     * 获取用户数据存储的路径
     *
     * @return 目录
     */
    public static String getBasePath(Context mContext) {
        // The files directory path gets /nemo_users_db/ appended, so the result ends with a slash.
        return mContext.getFilesDir() + "/nemo_users_db/";
    }

    /**
     * 获取限制参数的sp
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSp(Context mContext) {
        return CreativeStoreUtils.getInstance().getApplication().getSharedPreferences("nemo", Context.MODE_PRIVATE);
    }

    public static String createUUId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Counts the trailing number up until the set accepts the name: abc12 with abc12 taken yields
     * abc13, abc with abc taken yields abc1, and an unused name comes back unchanged.
     */
    public static String buildNewName(String originName, HashSet<String> nameSet) {
        BigInteger nameInt = new BigInteger("0");
        int last = originName.length() - 1;
        int i = originName.length() - 1;
        String numStr = "";
        String preStr = "";
        // Stops at the first non-digit from the right; a name made only of digits leaves an empty
        // prefix.
        while (i >= 0) {
            if (originName.substring(last).matches("^[0-9]*$")) {
                //如果是数字 则在numStr在里面加
                numStr = originName.substring(last);
                preStr = originName.substring(0, last);
                last--;
                i--;
            } else {
                break;
            }
        }
        if (!TextUtils.isEmpty(numStr)) {
            nameInt = new BigInteger(numStr);
        } else {
            preStr = originName;
        }
        while (!nameSet.add(originName)) {
            nameInt = nameInt.add(new BigInteger("1"));
            originName = preStr + nameInt.toString();
        }
        return originName;
    }

    /**
     * 获取新文件名
     * 1.判断filePath是否以"-"加数字结尾(排除abcdef-这种情况),如果是则取"-"之前的字符串
     * 2.如果不是以数字结尾,则新文件名: filePath+ "-" + 1
     * 3.判断新的文件名字是否在没有在nameSet中 如果不在则返回,否则执行 filename+ 1 直到文件名不在nameSet中
     */
    public static String getNewFileName(String filename, HashSet<String> nameSet) {
        // Matches a hyphen optionally followed by digits at the end; the endsWith check leaves
        // only a real -digits suffix for the first branch.
        Pattern pattern = Pattern.compile("-(\\d+)?$");
        if (pattern.matcher(filename).find() && !filename.endsWith("-")) {
            int lastDescPos = filename.lastIndexOf("-");
            String filePrefix = filename.substring(0, lastDescPos + 1);
            long suffix = Long.valueOf(filename.substring(lastDescPos + 1, filename.length()));
            // The suffix is always incremented before the first check, so the input name itself is
            // never returned: draw-3 gives draw-4 or higher, draw gives draw-1, and draw- gives
            // draw--1.
            while (true) {
                suffix += 1;
                filename = filePrefix + suffix;
                if (nameSet.add(filename)) {
                    break;
                }
            }
        } else {
            String filePrefix = filename + "-";
            long suffix = 0;
            while (true) {
                suffix += 1;
                filename = filePrefix + suffix;
                if (nameSet.add(filename)) {
                    break;
                }
            }
        }
        return filename;
    }


    public static StyleVO getDefaultBgStyle(String name, boolean isLandscape) {
        StyleVO styleVO = new StyleVO();
        styleVO.setId(createUUId());
        styleVO.setName(name);
        if (isLandscape) {
            // The texture is a relative resource path, while path points to the same image inside
            // the app's webview assets.
            styleVO.setTexture("res/drawable/default_empty_background_landscape.png");
            styleVO.path = "file:///android_asset/webview/res/drawable/default_empty_background_landscape.png";
        } else {
            styleVO.setTexture("res/drawable/default_empty_background.png");
            styleVO.path = "file:///android_asset/webview/res/drawable/default_empty_background.png";
        }
        return styleVO;
    }

    //检查作品所在目录下是否有自动保存的临时文件
    public static boolean hasAutoSaveFile(String bcmPath) {
        boolean hasTempFile = false;
        // Looks only in the directory containing bcmPath; the suffixes are the temporary copies
        // that the save callbacks delete once their writes succeed.
        int index = bcmPath.lastIndexOf("/");
        String path = bcmPath.substring(0, index);
        File file = new File(path);
        if (!file.exists()) {
            return hasTempFile;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.getName().endsWith("bcmc") || f.getName().endsWith("metac")
                    || f.getName().endsWith("userimgc") || f.getName().endsWith("coverc")) {
                hasTempFile = true;
                break;
            }
        }
        return hasTempFile;
    }


}
