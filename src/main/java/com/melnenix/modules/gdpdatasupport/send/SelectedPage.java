package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPPageData;

/**
 * One page picked for a send or a paste: its number, its data and its name. Its size in config
 * bytes weights the send's progress.
 */
public class SelectedPage {

    private final int pageNum;
    private final GDPPageData pageData;
    private final String pageName;

    public SelectedPage(int pageNum, GDPPageData pageData, String pageName) {
        this.pageNum = pageNum;
        this.pageData = pageData;
        this.pageName = pageName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public GDPPageData getPageData() {
        return pageData;
    }

    public String getPageName() {
        return pageName;
    }

    /** The number of config bytes the page sends. */
    public int getNumBytes() {
        return pageData.getConfigByteArray().length;
    }
}
