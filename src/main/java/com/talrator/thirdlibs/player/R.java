package com.talrator.thirdlibs.player;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_player_pause = 2131231315;
        public static final int ic_player_playing = 2131231316;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_play = 2131362226;
        public static final int player_view = 2131363403;
        public static final int progress_loading = 2131363418;

        private id() {}
    }

    public static final class layout {
        public static final int custom_player_view = 2131558582;

        private layout() {}
    }
}
