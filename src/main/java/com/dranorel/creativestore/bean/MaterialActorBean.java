/*
 * Describes one material item that can be listed, picked, managed in a collection and turned into
 * a SoundVO. Instances come from a sound entry, a recording, an uploaded file or a MIDI file
 * through the constructor and the static factories, each filling a different subset of fields. The
 * selection and delete-mode flags notify data-binding observers when set through their setters.
 * Each conversion method chooses the id differently: a fresh random id, or the local path.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.MaterialSoundBean;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MaterialActorBean extends BaseObservable implements Serializable {
    private int id;
    private String name;
    private String path;
    private int category_id;
    /**
     * Remote addresses: the first entry becomes a sound's URL in convertSound, and more than one
     * entry makes the item animatable (see canAnim).
     */
    private List<String> url;
    private CenterPoint centerPoint;
    private String ext;
    private boolean needRename = false;
    private List<String> resourcePathList;
    /**
     * Public and transient, so Java serialization drops the selection state. Only setSelected also
     * notifies bound views; writing the field directly does not.
     */
    public transient boolean isSelected;
    /**
     * Remote URL used as the sound URL by the recording and MIDI conversions. It has no setter and
     * is assigned directly from outside.
     */
    public String qiniuUrl;


    public MaterialActorBean() {
    }

    /**
     * Wraps a sound entry: its id and name, with its single URL as the only element of a new url
     * list.
     */
    public MaterialActorBean(MaterialSoundBean soundBean) {
        this.id = soundBean.getId();
        this.url = new ArrayList<>();
        url.add(soundBean.getUrl());
        this.name = soundBean.getName();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CenterPoint getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(CenterPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    /**
     * Creates the list lazily on first access, even after setResourcePathList(null). Callers
     * always get a non-null list, and anything they add stays in this bean.
     */
    public List<String> getResourcePathList() {
        if (resourcePathList == null) {
            resourcePathList = new ArrayList<>();
        }
        return resourcePathList;
    }

    public void setResourcePathList(List<String> resourcePathList) {
        this.resourcePathList = resourcePathList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        // Raises BR.selected so views bound to the selection refresh.
        notifyPropertyChanged(BR.selected);
    }

    public int getId() {
        return id;
    }

    /**
     * 收藏素材的本地状态：1 已在本地，2 未下载（或下载失败），3 下载中
     */
    private int itemType;
    /**
     * 收藏管理：可删除，以及是否选中待删除
     */
    private boolean collectDeleteAble;
    private boolean deleteSelect;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCollectDeleteAble() {
        return collectDeleteAble;
    }

    public void setCollectDeleteAble(boolean collectDeleteAble) {
        this.collectDeleteAble = collectDeleteAble;
        notifyPropertyChanged(BR.collectDeleteAble);
    }

    public boolean isDeleteSelect() {
        return deleteSelect;
    }

    public void setDeleteSelect(boolean deleteSelect) {
        this.deleteSelect = deleteSelect;
    }

    /**
     * Builds a bean for a local recording: the extension is fixed to aac, name and path are taken
     * as given, and id and url stay unset.
     */
    public static MaterialActorBean createRecordBean(String name, String filePath) {
        MaterialActorBean actorBean = new MaterialActorBean();
        actorBean.setExt("aac");
        actorBean.name = name;
        actorBean.path = filePath;
        return actorBean;
    }

    public void setNeedRename(boolean needRename) {
        this.needRename = needRename;
    }

    /**
     * Strips the last extension only when a dot sits after the first character: "song.mp3" becomes
     * "song", while ".hidden" and "noext" stay unchanged. The bean is also marked for renaming. A
     * null name throws NullPointerException.
     */
    public static MaterialActorBean createUploadBean(String name, String path, String format) {
        MaterialActorBean actorBean = new MaterialActorBean();
        actorBean.setExt(format);
        actorBean.setNeedRename(true);
        if (name.lastIndexOf(".") > 0) {
            actorBean.name = name.substring(0, name.lastIndexOf("."));
        } else {
            actorBean.name = name;
        }
        actorBean.path = path;
        return actorBean;
    }

    /**
     * Gives the sound a fresh random UUID on every call, so two conversions of the same bean yield
     * different ids. The URL stays unset when the url list is null or empty.
     */
    public SoundVO convertSound(String type) {
        SoundVO soundVO = new SoundVO();
        soundVO.setId(UUID.randomUUID().toString());
        soundVO.setName(name);
        soundVO.setExt(type);
        if (url != null && url.size() > 0) {
            soundVO.setUrl(url.get(0));
        }
        return soundVO;
    }

    /**
     * Uses the local path as the sound id, so converting the same recording twice gives the same
     * id; the URL comes from qiniuUrl.
     */
    public SoundVO convertRecordSound(String type) {
        SoundVO soundVO = new SoundVO();
        soundVO.setId(this.path);
        soundVO.setName(name);
        soundVO.setExt(type);
        soundVO.setUrl(qiniuUrl);
        return soundVO;
    }

    /**
     * Same as convertRecordSound but with the extension fixed to mid.
     */
    public SoundVO convertMidiSound() {
        SoundVO soundVO = new SoundVO();
        soundVO.setId(this.path);
        soundVO.setName(name);
        soundVO.setExt("mid");
        soundVO.setUrl(qiniuUrl);
        return soundVO;
    }

    /**
     * Stores name, path and extension exactly as given, with no extension stripping and no rename
     * flag.
     */
    public static MaterialActorBean parseFromMidiBean(String name, String path, String ext) {
        MaterialActorBean actorBean = new MaterialActorBean();
        actorBean.name = name;
        actorBean.path = path;
        actorBean.ext = ext;
        return actorBean;
    }

    /**
     * True only with at least two URLs: a list of 3 gives true, while a list of 1, an empty list
     * or null gives false.
     */
    public boolean canAnim() {
        return url != null && url.size() > 1;
    }


    @Override
    public String toString() {
        return "MaterialActorBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", category_id=" + category_id +
                '}';
    }
}
