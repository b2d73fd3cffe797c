package cn.melberix.cv.imview.listener

interface OnSensorTrackerEventListener {

    fun onSendIMMessage(fromPage: String, page: String, clickEvt: String, clickEvtName: String, status: String, clickFrom: String)

    fun onQuickCopyClick(fromPage: String, page: String, clickEvt: String, clickEvtName: String)

    /**
     * The empty default body lets implementers skip handling camera clicks.
     */
    fun onIMCameraClick(fromPage: String, page: String) {

    }
}
