/*
 * A plain data holder for update settings, with defaults for the dialog and notification text,
 * colors as hex strings, dp-style sizes, a width ratio pair, and download state such as the target
 * URL, download id and file name.
 */
package com.jalvano.libs.jekunmodule.update;

public class JMUpdateViewModel  {
    public  String    updateTitle           = "Message";
    public  String    updateMessage         = "You Can Update To A New Version App";
    public  String    notifyTitle           = "版本更新" ;
    public  String    notifyMessage         = "下载中" ;
    public  String    appCHName             = "JalvaNoProduct";
    public  String    appENName             = "JalvaNo";
    /**
     * Uses the same dotted numeric form that isHeigherVersion parses.
     */
    public  String    newVersion            = "0.0.0";
    public  boolean   isFinishDownload      = false;
    public  float     dialogTitleFontsize   = 12 ;
    public  float     dialogMessageFontsize = 12 ;
    public  String    titleColorString      = "#000000";
    public  String    messageColorString    = "#000000";
    public  String    cancelTextColorString = "#919193";
    public  String    confirmTextColorString= "#1a5aec";
    public  String    lineColorString       = "#a7a7a8";
    public  float     titleContainerHeight  = 50 ;
    public  float     bottomContainerHeight = 50 ;
    public  float     lineWidth             = 0.5f ;
    /**
     * The default ratio pair is 2 for the screen and 1 for the dialog.
     */
    public  int       dialogWidthToScreenForScreenValue     = 2 ;
    public  int       dialogWidthToScreenForDialogWidthValue     = 1 ;
    public  boolean   isUseDefaultProgressUI= false ;
    public  boolean   isShowNewestVersionTip= false ;
    /**
     * Has no initializer, so it starts false, as do the other uninitialized fields that default to
     * null or 0.
     */
    public  boolean   isForce               ;
    public  String    targetUrl;
    public  long      downloadid;
    public  String    downloadFileName;

}
