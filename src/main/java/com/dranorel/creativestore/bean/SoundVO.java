/*
 * Describes one sound: its id, name, URL, MIDI data and file extension, with helpers to classify,
 * copy and delete it. getExt never returns an empty value, because it falls back to "aac".
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class SoundVO extends BaseJsonBean {
    private String id;
    private String name;
    private String url;
    private String midi;
    private String ext = "aac";

    public void setMidi(String midi) {
        this.midi = midi;
    }

    /**
     * Writes the "aac" fallback back into the field, so a null or empty ext stays "aac" for later
     * reads and copies.
     */
    public String getExt() {
        if (TextUtils.isEmpty(ext)) {
            ext = "aac";
        }
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //判断是否是语音格式（aac 或 mp3）
    public boolean isRecordVoice() {
        //非空且不是网络地址的不算
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            return false;
        }
        // A null, empty or http URL reaches this extension check: ext "mp3" gives true and ext
        // "wav" gives false. A local path such as "/sdcard/a.aac" has already returned false
        // above.
        return getExt().equals("aac") || getExt().equals("mp3");
    }

    /**
     * New sound with a random UUID id, the given name and this extension; url and midi stay unset.
     */
    public SoundVO copyWithNewId(String newSoundName) {
        SoundVO copy = new SoundVO();
        copy.setExt(getExt());
        copy.setName(newSoundName);
        copy.setId(UUID.randomUUID().toString());
        return copy;
    }

    /**
     * Copies id, name, url and extension but not midi.
     */
    public SoundVO copyWithSame() {
        SoundVO copy = new SoundVO();
        copy.setExt(getExt());
        copy.setName(name);
        copy.setUrl(url);
        copy.setId(id);
        return copy;
    }

    /**
     * Deletes the file only if it exists; the result of delete() is not checked.
     */
    public void delRecordVoice(String filePath) {
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }
}
