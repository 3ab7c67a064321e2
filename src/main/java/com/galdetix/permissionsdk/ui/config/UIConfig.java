package com.galdetix.permissionsdk.ui.config;

/**
 * Texts and button looks of a permission dialog; empty texts and 0 colours / resources keep the defaults.
 */
public class UIConfig {

    public String title;

    public String positiveBtnText;

    public String negativeBtnText;

    public int positiveBtnTextColor;

    public int negativeBtnTextColor;

    public int positiveBtnBgRes;

    public int negativeBtnBgRes;

    public int positiveBtnBgColor;

    public int negativeBtnBgColor;

    public int positiveBtnBorderColor;

    public int negativeBtnBorderColor;
}
