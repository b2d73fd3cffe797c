/*
 * Serializable holder for sounds keyed by string; the map is null until setSounds runs, and its
 * getter returns the stored map itself.
 */
package com.melberix.lunar.bean;

import com.dranorel.creativestore.bean.SoundVO;

import java.io.Serializable;
import java.util.Map;

public class SoundsVO implements Serializable {

    private Map<String, SoundVO> sounds;


    public Map<String, SoundVO> getSounds() {
        return sounds;
    }

    public void setSounds(Map<String, SoundVO> sounds) {
        this.sounds = sounds;
    }

}
