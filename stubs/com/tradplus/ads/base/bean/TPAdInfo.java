package com.tradplus.ads.base.bean;

/* Stand-in for the TradPlus ads SDK (served only from TradPlus's own repository): ads never fill. */
public class TPAdInfo {
    public String adSourceName;
}
