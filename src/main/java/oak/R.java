package oak;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cellFont = 0x7f030058;
        public static final int cellHeight = 0x7f030059;
        public static final int cellHorizontalBorderWidth = 0x7f03005a;
        public static final int cellSelectedTextColor = 0x7f03005b;
        public static final int cellTextColor = 0x7f03005c;
        public static final int cellTextSize = 0x7f03005d;
        public static final int cellVerticalBorderWidth = 0x7f03005e;
        public static final int cellWidth = 0x7f03005f;
        public static final int dataCellDrawable = 0x7f030086;
        public static final int dataCellSelectedDrawable = 0x7f030087;
        public static final int dataCellSelectedTextColor = 0x7f030088;
        public static final int dataCellTextColor = 0x7f030089;
        public static final int footerHeight = 0x7f0300be;
        public static final int headerHeight = 0x7f0300c7;
        public static final int horizontalDividingLineColor = 0x7f0300d0;
        public static final int horizontalDividingLineWidth = 0x7f0300d1;
        public static final int leftFooterCornerCellDrawable = 0x7f030119;
        public static final int leftFooterCornerCellSelectedDrawable = 0x7f03011a;
        public static final int leftHeaderCornerCellDrawable = 0x7f03011b;
        public static final int leftHeaderCornerCellSelectedDrawable = 0x7f03011c;
        public static final int oakAllowSingleTap = 0x7f030139;
        public static final int oakAngle = 0x7f03013a;
        public static final int oakAnimateOnClick = 0x7f03013b;
        public static final int oakAspectRatio = 0x7f03013c;
        public static final int oakBottomOffset = 0x7f03013d;
        public static final int oakCancelDrawable = 0x7f03013e;
        public static final int oakColors = 0x7f03013f;
        public static final int oakContent = 0x7f030140;
        public static final int oakDirection = 0x7f030141;
        public static final int oakFillColor = 0x7f030142;
        public static final int oakFont = 0x7f030143;
        public static final int oakGlareColor = 0x7f030144;
        public static final int oakHandle = 0x7f030145;
        public static final int oakMask = 0x7f030146;
        public static final int oakMinTextSize = 0x7f030147;
        public static final int oakOverlay = 0x7f030148;
        public static final int oakPositions = 0x7f030149;
        public static final int oakProgressBarDrawable = 0x7f03014a;
        public static final int oakRatioHeight = 0x7f03014b;
        public static final int oakRatioWidth = 0x7f03014c;
        public static final int oakSvgFillStart = 0x7f03014d;
        public static final int oakSvgFillTime = 0x7f03014e;
        public static final int oakSvgImageSizeX = 0x7f03014f;
        public static final int oakSvgImageSizeY = 0x7f030150;
        public static final int oakSvgTraceTime = 0x7f030151;
        public static final int oakSvgTraceTimePerGlyph = 0x7f030152;
        public static final int oakTopMargin = 0x7f030153;
        public static final int oakTopOffset = 0x7f030154;
        public static final int showFooter = 0x7f030189;
        public static final int stickyColumnCellDrawable = 0x7f030198;
        public static final int stickyColumnCellSelectedDrawable = 0x7f030199;
        public static final int stickyColumnCellSelectedTextColor = 0x7f03019a;
        public static final int stickyColumnCellTextColor = 0x7f03019b;
        public static final int stickyColumns = 0x7f03019c;
        public static final int stickyFooterCellDrawable = 0x7f03019d;
        public static final int stickyFooterCellSelectedDrawable = 0x7f03019e;
        public static final int stickyFooterCellSelectedTextColor = 0x7f03019f;
        public static final int stickyFooterCellTextColor = 0x7f0301a0;
        public static final int stickyHeaderCellDrawable = 0x7f0301a1;
        public static final int stickyHeaderCellSelectedDrawable = 0x7f0301a2;
        public static final int stickyHeaderCellSelectedTextColor = 0x7f0301a3;
        public static final int stickyHeaderCellTextColor = 0x7f0301a4;
        public static final int verticalDividingLineColor = 0x7f0301e5;
        public static final int verticalDividingLineWidth = 0x7f0301e6;
    }

    public static final class drawable {
        private drawable() {}

        public static final int back = 0x7f070054;
        public static final int button_bg = 0x7f070058;
        public static final int button_bg_pressed = 0x7f070059;
        public static final int forward = 0x7f07007e;
        public static final int refresh = 0x7f070108;
        public static final int web_button_bg = 0x7f070118;
        public static final int wta_logo_subtitle = 0x7f070119;
    }

    public static final class id {
        private id() {}

        public static final int animated_logo = 0x7f080024;
        public static final int logo_subtitle = 0x7f080097;
        public static final int oak_content = 0x7f0800ba;
        public static final int oak_menu_back = 0x7f0800bb;
        public static final int oak_menu_forward = 0x7f0800bc;
        public static final int oak_menu_open_in_broswer = 0x7f0800bd;
        public static final int oak_menu_refresh = 0x7f0800be;
        public static final int progress = 0x7f0800cf;
        public static final int webview = 0x7f08013d;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_fragment_host = 0x7f0a001c;
        public static final int animated_wta_logo_fragment = 0x7f0a0022;
        public static final int webview = 0x7f0a005e;
    }

    public static final class string {
        private string() {}

        public static final int content = 0x7f0e0052;
        public static final int oak_test = 0x7f0e0108;
        public static final int open_in_browser = 0x7f0e0109;
        public static final int refresh_in_menu = 0x7f0e011d;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] AnimatedSvgView = {
            0x7f03014d, 0x7f03014e, 0x7f03014f, 0x7f030150, 0x7f030151,
            0x7f030152
        };
        public static final int AnimatedSvgView_oakSvgFillStart = 0;
        public static final int AnimatedSvgView_oakSvgFillTime = 1;
        public static final int AnimatedSvgView_oakSvgImageSizeX = 2;
        public static final int AnimatedSvgView_oakSvgImageSizeY = 3;
        public static final int AnimatedSvgView_oakSvgTraceTime = 4;
        public static final int AnimatedSvgView_oakSvgTraceTimePerGlyph = 5;
        public static final int[] AspectRatioLayout = {
            0x7f03013c
        };
        public static final int AspectRatioLayout_oakAspectRatio = 0;
        public static final int[] BeastTextView = {
            0x7f03013a, 0x7f03013f, 0x7f030149
        };
        public static final int BeastTextView_oakAngle = 0;
        public static final int BeastTextView_oakColors = 1;
        public static final int BeastTextView_oakPositions = 2;
        public static final int[] ButtonWithFont = {
            0x7f030143
        };
        public static final int ButtonWithFont_oakFont = 0;
        public static final int[] CancelEditText = {
            0x7f03013e, 0x7f030143
        };
        public static final int CancelEditText_oakCancelDrawable = 0;
        public static final int CancelEditText_oakFont = 1;
        public static final int[] CheckBoxWithFont = {
            0x7f030143
        };
        public static final int CheckBoxWithFont_oakFont = 0;
        public static final int[] CustomCircularProgressBar = {
            0x7f03014a
        };
        public static final int CustomCircularProgressBar_oakProgressBarDrawable = 0;
        public static final int[] MaskedImageView = {
            0x7f030142, 0x7f030144, 0x7f030146, 0x7f030148
        };
        public static final int MaskedImageView_oakFillColor = 0;
        public static final int MaskedImageView_oakGlareColor = 1;
        public static final int MaskedImageView_oakMask = 2;
        public static final int MaskedImageView_oakOverlay = 3;
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f030139, 0x7f03013b, 0x7f03013d, 0x7f030140, 0x7f030141,
            0x7f030145, 0x7f030153, 0x7f030154
        };
        public static final int MultiDirectionSlidingDrawer_oakAllowSingleTap = 0;
        public static final int MultiDirectionSlidingDrawer_oakAnimateOnClick = 1;
        public static final int MultiDirectionSlidingDrawer_oakBottomOffset = 2;
        public static final int MultiDirectionSlidingDrawer_oakContent = 3;
        public static final int MultiDirectionSlidingDrawer_oakDirection = 4;
        public static final int MultiDirectionSlidingDrawer_oakHandle = 5;
        public static final int MultiDirectionSlidingDrawer_oakTopMargin = 6;
        public static final int MultiDirectionSlidingDrawer_oakTopOffset = 7;
        public static final int[] RatioLinearLayout = {
            0x7f03014b, 0x7f03014c
        };
        public static final int RatioLinearLayout_oakRatioHeight = 0;
        public static final int RatioLinearLayout_oakRatioWidth = 1;
        public static final int[] ResizedTextView = {
            0x7f030147
        };
        public static final int ResizedTextView_oakMinTextSize = 0;
        public static final int[] SpreadsheetView = {
            0x7f030058, 0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f03005c,
            0x7f03005d, 0x7f03005e, 0x7f03005f, 0x7f030086, 0x7f030087,
            0x7f030088, 0x7f030089, 0x7f0300be, 0x7f0300c7, 0x7f0300d0,
            0x7f0300d1, 0x7f030119, 0x7f03011a, 0x7f03011b, 0x7f03011c,
            0x7f030189, 0x7f030198, 0x7f030199, 0x7f03019a, 0x7f03019b,
            0x7f03019c, 0x7f03019d, 0x7f03019e, 0x7f03019f, 0x7f0301a0,
            0x7f0301a1, 0x7f0301a2, 0x7f0301a3, 0x7f0301a4, 0x7f0301e5,
            0x7f0301e6
        };
        public static final int SpreadsheetView_cellFont = 0;
        public static final int SpreadsheetView_cellHeight = 1;
        public static final int SpreadsheetView_cellHorizontalBorderWidth = 2;
        public static final int SpreadsheetView_cellSelectedTextColor = 3;
        public static final int SpreadsheetView_cellTextColor = 4;
        public static final int SpreadsheetView_cellTextSize = 5;
        public static final int SpreadsheetView_cellVerticalBorderWidth = 6;
        public static final int SpreadsheetView_cellWidth = 7;
        public static final int SpreadsheetView_dataCellDrawable = 8;
        public static final int SpreadsheetView_dataCellSelectedDrawable = 9;
        public static final int SpreadsheetView_dataCellSelectedTextColor = 10;
        public static final int SpreadsheetView_dataCellTextColor = 11;
        public static final int SpreadsheetView_footerHeight = 12;
        public static final int SpreadsheetView_headerHeight = 13;
        public static final int SpreadsheetView_horizontalDividingLineColor = 14;
        public static final int SpreadsheetView_horizontalDividingLineWidth = 15;
        public static final int SpreadsheetView_leftFooterCornerCellDrawable = 16;
        public static final int SpreadsheetView_leftFooterCornerCellSelectedDrawable = 17;
        public static final int SpreadsheetView_leftHeaderCornerCellDrawable = 18;
        public static final int SpreadsheetView_leftHeaderCornerCellSelectedDrawable = 19;
        public static final int SpreadsheetView_showFooter = 20;
        public static final int SpreadsheetView_stickyColumnCellDrawable = 21;
        public static final int SpreadsheetView_stickyColumnCellSelectedDrawable = 22;
        public static final int SpreadsheetView_stickyColumnCellSelectedTextColor = 23;
        public static final int SpreadsheetView_stickyColumnCellTextColor = 24;
        public static final int SpreadsheetView_stickyColumns = 25;
        public static final int SpreadsheetView_stickyFooterCellDrawable = 26;
        public static final int SpreadsheetView_stickyFooterCellSelectedDrawable = 27;
        public static final int SpreadsheetView_stickyFooterCellSelectedTextColor = 28;
        public static final int SpreadsheetView_stickyFooterCellTextColor = 29;
        public static final int SpreadsheetView_stickyHeaderCellDrawable = 30;
        public static final int SpreadsheetView_stickyHeaderCellSelectedDrawable = 31;
        public static final int SpreadsheetView_stickyHeaderCellSelectedTextColor = 32;
        public static final int SpreadsheetView_stickyHeaderCellTextColor = 33;
        public static final int SpreadsheetView_verticalDividingLineColor = 34;
        public static final int SpreadsheetView_verticalDividingLineWidth = 35;
        public static final int[] TextViewWithFont = {
            0x7f030143
        };
        public static final int TextViewWithFont_oakFont = 0;
    }
}
