/*
 * Records the id and name of one removed sound.
 */
package com.melberix.lunar.bean;

import com.dranorel.creativestore.bean.SoundVO;

import java.io.Serializable;

public class SoundRemovePropertyInfo implements Serializable{

   private String sound_name;
   private String sound_id;

   public SoundRemovePropertyInfo(SoundVO sound){
           // A null sound returns early, leaving both fields null instead of throwing.
           if(sound == null){
                   return;
           }
           sound_id = sound.getId();
           sound_name = sound.getName();

   }

}
