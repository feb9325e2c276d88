package com.talrator.edit;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int bsb_active_color = 0x7f0400a7;
        public static final int bsb_bubble_gap = 0x7f0400a8;
        public static final int bsb_bubble_height = 0x7f0400a9;
        public static final int bsb_bubble_text_color = 0x7f0400aa;
        public static final int bsb_bubble_text_size = 0x7f0400ab;
        public static final int bsb_max = 0x7f0400ac;
        public static final int bsb_min = 0x7f0400ad;
        public static final int bsb_progress = 0x7f0400ae;
        public static final int bsb_step = 0x7f0400af;
        public static final int bsb_thumb_color = 0x7f0400b0;
        public static final int bsb_thumb_size = 0x7f0400b1;
        public static final int bsb_thumb_stroke_color = 0x7f0400b2;
        public static final int bsb_thumb_stroke_width = 0x7f0400b3;
        public static final int bsb_track_color = 0x7f0400b4;
        public static final int bsb_track_height = 0x7f0400b5;

        private attr() {
        }
    }

    public static final class color {
        public static final int cs_erase_func_text = 0x7f060058;

        private color() {
        }
    }

    public static final class drawable {
        public static final int db_cutting_progress = 0x7f080172;
        public static final int db_item_modify_md5 = 0x7f08017b;
        public static final int db_modify_md5_new = 0x7f08017f;
        public static final int db_modify_md5_old = 0x7f080180;
        public static final int db_range_thumb_left = 0x7f080184;
        public static final int db_range_thumb_right = 0x7f080185;
        public static final int ds_eraser_original = 0x7f080194;
        public static final int ds_eraser_paint = 0x7f080195;
        public static final int ic_cutting_arrow_left = 0x7f080206;
        public static final int ic_cutting_arrow_right = 0x7f080207;
        public static final int ic_eraser_backtrack = 0x7f08020c;
        public static final int ic_eraser_next = 0x7f08020d;
        public static final int ic_eraser_original_n = 0x7f08020e;
        public static final int ic_eraser_original_s = 0x7f08020f;
        public static final int ic_eraser_paint_n = 0x7f080210;
        public static final int ic_eraser_paint_s = 0x7f080211;
        public static final int ic_eraser_reset = 0x7f080212;
        public static final int ic_modify_md5_change = 0x7f08024c;
        public static final int ic_modify_md5_tips = 0x7f08024d;
        public static final int ic_range_arrow_left = 0x7f080255;
        public static final int ic_range_arrow_right = 0x7f080256;
        public static final int ic_record_pause = 0x7f080257;
        public static final int ic_record_start = 0x7f080258;
        public static final int ic_recording_revoke = 0x7f080259;

        private drawable() {
        }
    }

    public static final class id {
        public static final int brushSeekBar = 0x7f0a01a8;
        public static final int checkSwitch = 0x7f0a01cc;
        public static final int clBottom = 0x7f0a01d1;
        public static final int cropFrameView = 0x7f0a01f3;
        public static final int flPlayerContainer = 0x7f0a0271;
        public static final int flTimeline = 0x7f0a0274;
        public static final int flVideoContainer = 0x7f0a0275;
        public static final int hsvTimeline = 0x7f0a0295;
        public static final int ipvImage = 0x7f0a02b2;
        public static final int ivBacktrack = 0x7f0a02be;
        public static final int ivChange = 0x7f0a02c9;
        public static final int ivFrame = 0x7f0a02cf;
        public static final int ivNext = 0x7f0a02d5;
        public static final int ivPlayerState = 0x7f0a02d9;
        public static final int ivRecord = 0x7f0a02da;
        public static final int ivReset = 0x7f0a02db;
        public static final int ivReverseFrame = 0x7f0a02dc;
        public static final int llBottom = 0x7f0a05b2;
        public static final int llSpeed = 0x7f0a05b6;
        public static final int llTimeline = 0x7f0a05b7;
        public static final int playerView = 0x7f0a064a;
        public static final int rangeSelector = 0x7f0a0670;
        public static final int range_arrow_left = 0x7f0a0671;
        public static final int range_arrow_right = 0x7f0a0672;
        public static final int range_thumb_left = 0x7f0a0673;
        public static final int range_thumb_right = 0x7f0a0674;
        public static final int rbFourThree = 0x7f0a0679;
        public static final int rbFree = 0x7f0a067a;
        public static final int rbNineSixteen = 0x7f0a067c;
        public static final int rbOneOne = 0x7f0a067d;
        public static final int rbOriginal = 0x7f0a067e;
        public static final int rbPaint = 0x7f0a067f;
        public static final int rbSixteenNine = 0x7f0a0680;
        public static final int rbThreeFour = 0x7f0a0681;
        public static final int rgCuttingSize = 0x7f0a0689;
        public static final int rgFuncGroup = 0x7f0a068b;
        public static final int rvList = 0x7f0a06a2;
        public static final int sbSpeed = 0x7f0a06b0;
        public static final int seekBar = 0x7f0a06d4;
        public static final int speedSelectView = 0x7f0a06f0;
        public static final int swReverse = 0x7f0a0716;
        public static final int titleBar = 0x7f0a073c;
        public static final int tvConfirm = 0x7f0a0771;
        public static final int tvEndTime = 0x7f0a0776;
        public static final int tvMD5 = 0x7f0a077e;
        public static final int tvPaintText = 0x7f0a0784;
        public static final int tvProgressTime = 0x7f0a0785;
        public static final int tvRevoke = 0x7f0a0787;
        public static final int tvSpeed = 0x7f0a078c;
        public static final int tvSpeedMax = 0x7f0a078d;
        public static final int tvSpeedMin = 0x7f0a078e;
        public static final int tvStartTime = 0x7f0a078f;
        public static final int tvSumDuration = 0x7f0a0790;
        public static final int tvTips = 0x7f0a0794;
        public static final int tvType = 0x7f0a0799;
        public static final int tvVideoDuration = 0x7f0a079b;
        public static final int vRecordMask = 0x7f0a07e4;
        public static final int vTimeIndicator = 0x7f0a07e5;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_cutting_duration = 0x7f0d0020;
        public static final int activity_cutting_size = 0x7f0d0021;
        public static final int activity_eraser = 0x7f0d0024;
        public static final int activity_modify_md5 = 0x7f0d0029;
        public static final int activity_video_fast = 0x7f0d0032;
        public static final int activity_video_recording = 0x7f0d0033;
        public static final int activity_video_reverse = 0x7f0d0034;
        public static final int dialog_modify_md5_tips = 0x7f0d00cd;
        public static final int item_cutting_frame = 0x7f0d00ee;
        public static final int item_recording_frame = 0x7f0d00f3;
        public static final int list_item_modify_md5 = 0x7f0d01d1;
        public static final int speed_select_view = 0x7f0d023d;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] BrushSeekBar = {attr.bsb_active_color, attr.bsb_bubble_gap, attr.bsb_bubble_height, attr.bsb_bubble_text_color, attr.bsb_bubble_text_size, attr.bsb_max, attr.bsb_min, attr.bsb_progress, attr.bsb_step, attr.bsb_thumb_color, attr.bsb_thumb_size, attr.bsb_thumb_stroke_color, attr.bsb_thumb_stroke_width, attr.bsb_track_color, attr.bsb_track_height};
        public static final int BrushSeekBar_bsb_active_color = 0x00000000;
        public static final int BrushSeekBar_bsb_bubble_gap = 0x00000001;
        public static final int BrushSeekBar_bsb_bubble_height = 0x00000002;
        public static final int BrushSeekBar_bsb_bubble_text_color = 0x00000003;
        public static final int BrushSeekBar_bsb_bubble_text_size = 0x00000004;
        public static final int BrushSeekBar_bsb_max = 0x00000005;
        public static final int BrushSeekBar_bsb_min = 0x00000006;
        public static final int BrushSeekBar_bsb_progress = 0x00000007;
        public static final int BrushSeekBar_bsb_step = 0x00000008;
        public static final int BrushSeekBar_bsb_thumb_color = 0x00000009;
        public static final int BrushSeekBar_bsb_thumb_size = 0x0000000a;
        public static final int BrushSeekBar_bsb_thumb_stroke_color = 0x0000000b;
        public static final int BrushSeekBar_bsb_thumb_stroke_width = 0x0000000c;
        public static final int BrushSeekBar_bsb_track_color = 0x0000000d;
        public static final int BrushSeekBar_bsb_track_height = 0x0000000e;

        private styleable() {
        }
    }
}
