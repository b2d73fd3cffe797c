/*
 * Helpers for storage paths, shared preferences, random UUIDs, two ways of picking a name not yet
 * in a set, a default background style chosen by orientation, and a check for auto-save files next
 * to a path. Both naming methods add the name they return to the caller's set, so repeated calls
 * with the same set never hand out the same name twice.
 */
package com.dranorel.creativestore.jsbridge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.StyleVO;

import java.io.File;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateConfigUtils {

    public static String getBasePath(Context context){
        // The result ends with a slash, so callers can append a file name directly.
        return context.getFilesDir() + "/nemo_users_db/";
    }

    public static SharedPreferences getSp(Context context){
        return CreativeStoreUtils.getInstance().getApplication().getSharedPreferences("nemo",Context.MODE_PRIVATE);
    }

    public static String createUUId(){
        return UUID.randomUUID().toString();
    }

    /**
     * Splits off the longest run of trailing digits as a counter and bumps it until the set
     * accepts the name; a free name comes back unchanged. Example: with "level12" taken, the base
     * is "level" and the counter is 12, giving "level13"; "a007" taken gives "a8" because the
     * counter drops its leading zeros; "cat" taken gives "cat1".
     */
    public static String buildNewName(String newName,HashSet<String> nameList){
        BigInteger bigInteger = new BigInteger("0");
        int start = newName.length() - 1;
        int endIndex = newName.length() - 1;

        String number="";
        String newNewName = "";
        // start and endIndex move together, so start stays at zero or above; an all-digit name
        // such as "42" leaves an empty base.
        while (endIndex >=0 && (newName.substring(start).matches("^[0-9]*$"))){
            number = newName.substring(start);
            newNewName = newName.substring(0,start);
            start--;
            endIndex--;
        }

        if(TextUtils.isEmpty(number)){
            newNewName = newName;
        }else{
            // BigInteger holds digit runs of any length without overflow.
            bigInteger = new BigInteger(number);
        }

        // The first add tries the unchanged name, so the loop body runs only on a clash.
        while (!nameList.add(newName)){
            bigInteger = bigInteger.add(new BigInteger("1"));
            newName = newNewName + bigInteger.toString();
        }

        return newName;
    }


    /**
     * Unlike buildNewName, this always changes the name. A name ending in a hyphen and digits has
     * that number bumped; anything else gets "-1", "-2" and so on appended. Example: "scene-3"
     * gives "scene-4" if free, "scene" gives "scene-1", and "scene-" fails the format test and
     * gives "scene--1".
     */
    public static String getNewFileName(String newFileName,HashSet<String> uuidSet){
        //生成新的文件名
        String oldFileName = newFileName;
        Pattern p = Pattern.compile("-(\\d+)?$");  //-数字
        Matcher matcher = p.matcher(newFileName);
        if(matcher.find() && !newFileName.endsWith("-")){
            //符合规定格式
            int index = oldFileName.lastIndexOf("-");
            String prefix = oldFileName.substring(0,index+1);
            // A digit run past the long range makes Long.valueOf throw NumberFormatException.
            long startLong = Long.valueOf(oldFileName.substring(index+1,oldFileName.length()));

            do {
                startLong = startLong + 1;
                newFileName = prefix + startLong;
            }while (!uuidSet.add(newFileName));

        }else{
            //不符合规定格式
            long startLong = 0;
            String prefix = oldFileName + "-";
            do {
                startLong = startLong + 1;
                newFileName = prefix + startLong;
            }while (!uuidSet.add(newFileName));
        }
        return newFileName;
    }

    public static StyleVO getDefaultBgStyle(String name, boolean isHorizontal){
        StyleVO vo = new StyleVO();

        vo.setId(CreateConfigUtils.createUUId());
        //保存原始名称
        vo.setName(name);
        if(isHorizontal){
            vo.setTexture("res/drawable/default_empty_background_landscape.png");
            vo.path = "file:///android_asset/webview/res/drawable/default_empty_background_landscape.png";
        }else {
            vo.setTexture("res/drawable/default_empty_background.png");
            vo.path = "file:///android_asset/webview/res/drawable/default_empty_background.png";
        }

        return vo;
    }

    public static boolean hasAutoSaveFile(String autoSaveFileDir){
        // Cuts the argument at its last slash to get the parent directory, so "/a/b/auto" checks
        // "/a/b"; an argument with no slash makes substring throw.
        int index = autoSaveFileDir.lastIndexOf("/");
        String path = autoSaveFileDir.substring(0,index);

        File dir = new File(path);
        if(!dir.exists()){
            return false;
        }

        boolean hasAutoSaveFile = false;
        // Any file whose name ends in one of the four suffixes counts, and the loop stops at the
        // first match.
        for (File file : dir.listFiles()) {
            if(file.getName().endsWith("bcmc")){
                hasAutoSaveFile = true;
                break;
            }else if (file.getName().endsWith("metac")){
                hasAutoSaveFile = true;
                break;
            }else if(file.getName().endsWith("userimgc")){
                hasAutoSaveFile = true;
                break;
            }else if(file.getName().endsWith("coverc")){
                hasAutoSaveFile = true;
                break;
            }
        }

        return hasAutoSaveFile;
    }

}
