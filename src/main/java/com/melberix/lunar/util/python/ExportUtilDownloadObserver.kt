/*
 * Translates download emissions into OnExportListener calls. Each value is forwarded as progress;
 * 100 also marks the export finished and reports success. An error reports failure with the
 * error's text.
 */
package com.melberix.lunar.util.python

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class ExportUtilDownloadObserver : Observer<Int> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Int) {
        ExportUtil.exportListener?.onExporting(t)
        if (t == 100) {
            ExportUtil.isFinish = true
            ExportUtil.exportListener?.onExportSuccess()
        }
    }

    override fun onError(e: Throwable) {
        ExportUtil.exportListener?.onExportFailed(e.toString())
    }

    override fun onComplete() {
    }
}
