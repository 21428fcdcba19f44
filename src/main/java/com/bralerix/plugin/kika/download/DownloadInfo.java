package com.bralerix.plugin.kika.download;

/**
 * What is downloaded, of which type, and how far it has come.
 */
public class DownloadInfo {
    private Object mDownloadObj;
    private int mType;
    private int mPercent;

    public Object getDownloadObj() {
        return mDownloadObj;
    }

    public void setDownloadObj(Object downloadObj) {
        mDownloadObj = downloadObj;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getPercent() {
        return mPercent;
    }

    void setPercent(int percent) {
        mPercent = percent;
    }
}
