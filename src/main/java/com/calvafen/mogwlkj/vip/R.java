package com.calvafen.mogwlkj.vip;

public final class R {
    private R() {
    }
    
    public static final class color {
        public static final int cs_vip_group_1 = 0x7f060059;
        
        public static final int cs_vip_group_2 = 0x7f06005a;
        
        private color() {
        }
    }
    
    public static final class drawable {
        public static final int db_vip_bg = 0x7f080187;
        
        public static final int db_vip_group_item_top = 0x7f080188;
        
        public static final int db_vip_pay_btn = 0x7f080189;
        
        public static final int ds_vip_group_bottom = 0x7f080199;
        
        public static final int ds_vip_group_item = 0x7f08019a;
        
        public static final int ds_vip_pay_al_bg = 0x7f08019b;
        
        public static final int ds_vip_pay_al_check = 0x7f08019c;
        
        public static final int ds_vip_pay_wx_bg = 0x7f08019d;
        
        public static final int ds_vip_pay_wx_check = 0x7f08019e;
        
        public static final int ic_ali_pay_end = 0x7f0801fe;
        
        public static final int ic_vip_al_pay_checked = 0x7f080261;
        
        public static final int ic_vip_ali_pay = 0x7f080262;
        
        public static final int ic_vip_func_desc = 0x7f080263;
        
        public static final int ic_vip_group_info_bottom = 0x7f080264;
        
        public static final int ic_vip_group_info_bottom1 = 0x7f080265;
        
        public static final int ic_vip_group_item_bg_n = 0x7f080266;
        
        public static final int ic_vip_group_item_bg_s = 0x7f080267;
        
        public static final int ic_vip_group_tips_bg = 0x7f080268;
        
        public static final int ic_vip_info_desc = 0x7f080269;
        
        public static final int ic_vip_logo = 0x7f08026a;
        
        public static final int ic_vip_pay_normal = 0x7f08026b;
        
        public static final int ic_vip_pay_style_title = 0x7f08026c;
        
        public static final int ic_vip_ts_logo = 0x7f08026d;
        
        public static final int ic_vip_wechat_pay = 0x7f08026e;
        
        public static final int ic_vip_wx_pay_checked = 0x7f08026f;
        
        private drawable() {
        }
    }
    
    public static final class id {
        public static final int llContent = 0x7f0a05b3;
        
        public static final int llNewPrice = 0x7f0a05b5;
        
        public static final int rbAl = 0x7f0a0676;
        
        public static final int rbWx = 0x7f0a0683;
        
        public static final int rgPayStyle = 0x7f0a068c;
        
        public static final int rvVipGroup = 0x7f0a06a3;
        
        public static final int titleBar = 0x7f0a073c;
        
        public static final int tvFirstTips = 0x7f0a0778;
        
        public static final int tvMoneyLogo = 0x7f0a077f;
        
        public static final int tvNewPrice = 0x7f0a0781;
        
        public static final int tvOriginalPrice = 0x7f0a0783;
        
        public static final int tvTips = 0x7f0a0794;
        
        public static final int tvToPay = 0x7f0a0798;
        
        public static final int tvUnit = 0x7f0a079a;
        
        public static final int tvVipType = 0x7f0a079f;
        
        public static final int tvVipUrl = 0x7f0a07a0;
        
        private id() {
        }
    }
    
    public static final class layout {
        public static final int activity_vip = 0x7f0d0036;
        
        public static final int list_item_vip_group_info = 0x7f0d01d5;
        
        private layout() {
        }
    }
}
