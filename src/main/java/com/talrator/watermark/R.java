package com.talrator.watermark;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int db_add_video_bg = 2131231079;
        public static final int db_com_btn = 2131231083;
        public static final int db_edit_text_color_item = 2131231091;
        public static final int db_edit_text_input = 2131231092;
        public static final int db_edit_text_style = 2131231093;
        public static final int db_extract_copy_title = 2131231094;
        public static final int db_extract_edit = 2131231095;
        public static final int db_extract_save_cover = 2131231096;
        public static final int db_extract_video_index = 2131231097;
        public static final int db_parse_edit = 2131231105;
        public static final int ds_add_video_color_oval = 2131231120;
        public static final int ds_add_video_color_ring = 2131231121;
        public static final int ds_edit_text_style = 2131231123;
        public static final int ic_add_video_add_image = 2131231217;
        public static final int ic_add_video_alpha = 2131231218;
        public static final int ic_add_video_close = 2131231219;
        public static final int ic_add_video_color_def = 2131231220;
        public static final int ic_add_video_color_selected = 2131231221;
        public static final int ic_add_video_doodle = 2131231222;
        public static final int ic_add_video_image = 2131231223;
        public static final int ic_add_video_paint_brush = 2131231224;
        public static final int ic_add_video_replace_ = 2131231225;
        public static final int ic_add_video_right = 2131231226;
        public static final int ic_add_video_text = 2131231227;
        public static final int ic_add_video_text_line_spacing = 2131231228;
        public static final int ic_add_video_text_text_spacing = 2131231229;
        public static final int ic_custom_watermark_image = 2131231236;
        public static final int ic_custom_watermark_text = 2131231237;
        public static final int ic_edit_image_add = 2131231241;
        public static final int ic_edit_text_check_color = 2131231242;
        public static final int ic_extract_wx_share = 2131231251;
        public static final int ic_keyboard_hide = 2131231278;
        public static final int ic_parse_desc = 2131231314;
        public static final int ic_video_synthesis_add = 2131231328;

        private drawable() {}
    }

    public static final class id {
        public static final int banner = 2131362184;
        public static final int clBottom = 2131362257;
        public static final int clBottomContainer = 2131362258;
        public static final int clDoodle = 2131362260;
        public static final int clImage = 2131362262;
        public static final int clText = 2131362264;
        public static final int colorView = 2131362273;
        public static final int etInput = 2131362346;
        public static final int etText = 2131362347;
        public static final int etWatermarkText = 2131362348;
        public static final int flImageContainer = 2131362416;
        public static final int flPlayerContainer = 2131362417;
        public static final int flTextInputBar = 2131362419;
        public static final int flTimeline = 2131362420;
        public static final int flVideoContainer = 2131362421;
        public static final int flVideoPager = 2131362422;
        public static final int flWatermarkOverlay = 2131362423;
        public static final int frameLayout = 2131362431;
        public static final int hsvTimeline = 2131362453;
        public static final int imgColor = 2131362461;
        public static final int ivAdd = 2131362487;
        public static final int ivAddEnd = 2131362488;
        public static final int ivAddStart = 2131362489;
        public static final int ivAlphaDoodle = 2131362490;
        public static final int ivAlphaImage = 2131362491;
        public static final int ivCheck = 2131362506;
        public static final int ivClose = 2131362507;
        public static final int ivDesc = 2131362509;
        public static final int ivFrame = 2131362511;
        public static final int ivHideInput = 2131362513;
        public static final int ivHorSpacing = 2131362514;
        public static final int ivImage = 2131362516;
        public static final int ivPaintBrush = 2131362518;
        public static final int ivPlayerState = 2131362521;
        public static final int ivRight = 2131362525;
        public static final int ivVerSpacing = 2131362529;
        public static final int ivWatermarkOverlay = 2131362531;
        public static final int llBottom = 2131363250;
        public static final int llTimeline = 2131363255;
        public static final int mainLayout = 2131363271;
        public static final int maskView = 2131363273;
        public static final int ntsView = 2131363370;
        public static final int playerView = 2131363402;
        public static final int rbB = 2131363447;
        public static final int rbDef = 2131363448;
        public static final int rbI = 2131363451;
        public static final int rbU = 2131363458;
        public static final int rgFontStyle = 2131363466;
        public static final int rvColor = 2131363488;
        public static final int sbBgAlpha = 2131363498;
        public static final int sbBrushSize = 2131363499;
        public static final int sbDoodleAlpha = 2131363500;
        public static final int sbHorSpacing = 2131363501;
        public static final int sbImageAlpha = 2131363502;
        public static final int sbShadowRadius = 2131363503;
        public static final int sbStrokeWidth = 2131363505;
        public static final int sbTextAlpha = 2131363506;
        public static final int sbTextSize = 2131363507;
        public static final int sbVerSpacing = 2131363508;
        public static final int seekBar = 2131363540;
        public static final int seekBarFontSize = 2131363541;
        public static final int seekBarSize = 2131363542;
        public static final int swFullImage = 2131363605;
        public static final int textTabLayout = 2131363628;
        public static final int textVp2 = 2131363630;
        public static final int titleBar = 2131363644;
        public static final int titleBarView = 2131363645;
        public static final int tvAddImage = 2131363692;
        public static final int tvBold = 2131363693;
        public static final int tvContentTitle = 2131363699;
        public static final int tvCopyTitle = 2131363700;
        public static final int tvFrameTime = 2131363705;
        public static final int tvGet = 2131363706;
        public static final int tvImage = 2131363707;
        public static final int tvImageWatermark = 2131363708;
        public static final int tvReplaceImage = 2131363718;
        public static final int tvSaveCover = 2131363720;
        public static final int tvSaveImage = 2131363721;
        public static final int tvSaveVideo = 2131363722;
        public static final int tvSize = 2131363723;
        public static final int tvText = 2131363730;
        public static final int tvTextWatermark = 2131363731;
        public static final int tvTips = 2131363732;
        public static final int tvVideoIndex = 2131363740;
        public static final int tvWatermarkOverlay = 2131363745;
        public static final int vColorRing = 2131363811;
        public static final int vTimeIndicator = 2131363813;
        public static final int vpVideo = 2131363837;

        private id() {}
    }

    public static final class layout {
        public static final int activity_add_video = 2131558429;
        public static final int activity_custom_watermark = 2131558431;
        public static final int activity_edit_image_watermark = 2131558434;
        public static final int activity_edit_text_watermark = 2131558435;
        public static final int activity_extract = 2131558437;
        public static final int activity_remove_video = 2131558442;
        public static final int activity_resource_parse = 2131558444;
        public static final int activity_video_synthesis = 2131558453;
        public static final int fragment_extract_image = 2131558625;
        public static final int fragment_extract_video = 2131558626;
        public static final int fragment_text_background = 2131558631;
        public static final int fragment_text_color = 2131558632;
        public static final int fragment_text_shadow = 2131558633;
        public static final int fragment_text_size = 2131558634;
        public static final int fragment_text_spacing = 2131558635;
        public static final int fragment_text_stroke = 2131558636;
        public static final int list_item_add_video_color = 2131558861;
        public static final int list_item_edit_text_color = 2131558862;
        public static final int list_item_extract_image = 2131558863;
        public static final int list_item_video_frame = 2131558868;

        private layout() {}
    }

    public static final class string {
        public static final int text_u = 2131886596;

        private string() {}
    }
}
