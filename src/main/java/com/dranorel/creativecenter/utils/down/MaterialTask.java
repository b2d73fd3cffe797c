/*
 * Bundles one download, optional unzip parameters and a uuid into a queue entry; the queue manager
 * looks entries up by uuid and hands copies of them to its listener.
 */
package com.dranorel.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.zip.UnzipInfo;

public class MaterialTask {

    private DownloadFile downloadFile;
    private UnzipInfo unZipInfo;
    private String uuid;
    public MaterialTask(String uuid, DownloadFile downloadFile, UnzipInfo unZipInfo){
        this.uuid = uuid;
        this.downloadFile = downloadFile;
        this.unZipInfo = unZipInfo;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    public UnzipInfo getUnZipInfo() {
        return unZipInfo;
    }
    public String getUuid() {
        return uuid;
    }

    /**
     * Shallow copy: the new task shares the DownloadFile and UnzipInfo objects. Since equals is
     * not overridden, a copy never matches the original in a Vector lookup.
     */
    public MaterialTask copy(){
        return new MaterialTask(uuid,downloadFile,unZipInfo);
    }


    @Override
    public String toString() {
        return "MaterialTask{" +
                "uuid='" + uuid + '\'' +
                ", downloadFile=" + downloadFile +
                ", unZipInfo=" + unZipInfo +
                '}';
    }
}
