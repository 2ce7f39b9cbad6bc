package com.tradplus.ads.base.bean;

/* Stand-in for the TradPlus ads SDK (served only from TradPlus's own repository): ads never fill. */
public class TPAdError {
    public final String errorMsg;

    public TPAdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
