/*
 * Serializable holder for the sounds being added; the constructor keeps the given list reference,
 * null included.
 */
package com.melberix.lunar.bean;

import com.dranorel.creativestore.bean.SoundVO;

import java.io.Serializable;
import java.util.List;

public class SoundAddPropertyInfo implements Serializable{

        private List<SoundVO> sounds;

        public SoundAddPropertyInfo(List<SoundVO> sounds){
                this.sounds = sounds;
        }

}
