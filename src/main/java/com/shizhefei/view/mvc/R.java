package com.shizhefei.view.mvc;

public final class R {
    public static final class anim {
        public static final int anim_loading = 2130968577;
    }
    
    public static final class attr {
        public static final int layoutManager      = 2130771968;
        public static final int ptr_content        = 2130771973;
        public static final int ptr_duration_to_close = 2130771976;
        public static final int ptr_duration_to_close_header = 2130771977;
        public static final int ptr_header         = 2130771972;
        public static final int ptr_keep_header_when_refresh = 2130771979;
        public static final int ptr_pull_to_fresh  = 2130771978;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130771975;
        public static final int ptr_resistance     = 2130771974;
        public static final int ptr_rotate_ani_time = 2130771980;
        public static final int reverseLayout      = 2130771970;
        public static final int spanCount          = 2130771969;
        public static final int stackFromEnd       = 2130771971;
    }
    
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099648;
    }
    
    public static final class drawable {
        public static final int bg_no_data         = 2130837515;
        public static final int ic_loading_1       = 2130837559;
        public static final int ic_loading_10      = 2130837560;
        public static final int ic_loading_11      = 2130837561;
        public static final int ic_loading_12      = 2130837562;
        public static final int ic_loading_2       = 2130837563;
        public static final int ic_loading_3       = 2130837564;
        public static final int ic_loading_4       = 2130837565;
        public static final int ic_loading_5       = 2130837566;
        public static final int ic_loading_6       = 2130837567;
        public static final int ic_loading_7       = 2130837568;
        public static final int ic_loading_8       = 2130837569;
        public static final int ic_loading_9       = 2130837570;
        public static final int ic_loading_peel    = 2130837571;
        public static final int icon_no_data       = 2130837600;
        public static final int ptr_rotate_arrow   = 2130837608;
    }
    
    public static final class id {
        public static final int btn_checkmore      = 2131165371;
        public static final int button1            = 2131165373;
        public static final int item_touch_helper_previous_elevation = 2131165184;
        public static final int layout_checkmore   = 2131165370;
        public static final int progressBar1       = 2131165374;
        public static final int ptr_classic_header_rotate_view = 2131165319;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131165318;
        public static final int ptr_classic_header_rotate_view_header_text = 2131165316;
        public static final int ptr_classic_header_rotate_view_header_title = 2131165317;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131165320;
        public static final int textView1 = 2131165208;
    }
    
    public static final class layout {
        public static final int cube_ptr_classic_default_header = 2130903077;
        public static final int cube_ptr_simple_loading = 2130903078;
        public static final int layout_listview_foot = 2130903109;
        public static final int load_empty = 2130903111;
        public static final int load_error = 2130903112;
        public static final int load_ing = 2130903113;
    }
    
    public static final class string {
        public static final int cube_ptr_hours_ago = 2131230728;
        public static final int cube_ptr_last_update = 2131230725;
        public static final int cube_ptr_minutes_ago = 2131230727;
        public static final int cube_ptr_pull_down = 2131230720;
        public static final int cube_ptr_pull_down_to_refresh = 2131230721;
        public static final int cube_ptr_refresh_complete = 2131230724;
        public static final int cube_ptr_refreshing = 2131230723;
        public static final int cube_ptr_release_to_refresh = 2131230722;
        public static final int cube_ptr_seconds_ago = 2131230726;
    }
    
    public static final class styleable {
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrClassicHeader = new int[] { R.attr.ptr_rotate_ani_time };
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] PtrFrameLayout = new int[] { R.attr.ptr_header, R.attr.ptr_content, R.attr.ptr_resistance, R.attr.ptr_ratio_of_header_height_to_refresh, R.attr.ptr_duration_to_close, R.attr.ptr_duration_to_close_header, R.attr.ptr_pull_to_fresh, R.attr.ptr_keep_header_when_refresh };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView = new int[] { 16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd };
    }
}
