package com.gmail.fenyeer.alarm;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int textColor = 0x7f010001;
        public static final int backgroundTransparent = 0x7f010002;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int clock_dial=0x7f020002;
        public static final int clock_hour=0x7f020003;
        public static final int clock_minute=0x7f020004;
        public static final int delete=0x7f020005;
        public static final int finished=0x7f020006;
        public static final int set=0x7f020009;
        
        public static final int icon = 0x7f020007;
        public static final int list_icon=0x7f020008;
        public static final int share=0x7f02000a;
    }
    public static final class id {
        public static final int clockView=0x7f0a0002;
        public static final int dismiss = 0x7f0a0004;
        public static final int snooze=0x7f0a0003;
        public static final int info=0x7f0a0001;
        
        public static final int clock_layout = 0x7f0a0006;
        
        public static final int base_layout=0x7f0a0005;
        public static final int alarms_list = 0x7f0a0007;
        
        public static final int digitalClock=0x7f0a0009;
        public static final int timeDisplay = 0x7f0a000a;
        public static final int label = 0x7f0a000b;
        public static final int daysOfWeek = 0x7f0a000c;
        public static final int alarmButton = 0x7f0a000d;
        public static final int app = 0x7f0a000e;
        public static final int appIcon = 0x7f0a000f;
        
        public static final int progress_text=0x7f0a0010;
        public static final int notification=0x7f0a0011;
        public static final int title=0x7f0a0012;
        public static final int description=0x7f0a0013;
        public static final int progress_bar=0x7f0a0014;
        public static final int add_alarm=0x7f0a0015;
        public static final int setting=0x7f0a0016;
        public static final int share=0x7f0a0017;
        public static final int delete_alarm=0x7f0a0018;
        public static final int done=0x7f0a0019;
        public static final int adView=0x7f0a0008;
        public static final int root=0x7f0a0000;
    }
    public static final class layout {
        public static final int alarm_alert=0x7f030000;
        public static final int alarm_clock=0x7f030001;
        public static final int alarm_time=0x7f030002;
        public static final int clock=0x7f030003;
        public static final int umeng_download_notification = 0x7f030004;
    }
    public static final class menu {
        public static final int alarm_clock_menu=0x7f090000;
        public static final int set_alarm_menu=0x7f090001;
    }
    
    public static final class raw {
        public static final int in_call_alarm=0x7f050000;
        
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        
        public static final int yes = 0x7f080001;
        public static final int no = 0x7f080002;
        
        public static final int max_alarm_title = 0x7f080003;
        public static final int max_alarm_msg = 0x7f080004;
        
        public static final int day_of_week_month_format = 0x7f080005;
        
        public static final int toast_alarm_format_day = 0x7f080006;
        public static final int toast_alarm_format_hour = 0x7f080007;
        public static final int toast_alarm_format_minute = 0x7f080008;
        public static final int toast_alarm_format=0x7f080009;
        public static final int toas_alarm_format_least=0x7f08000a;
        public static final int open_alarm = 0x7f08000b;
        public static final int close_alarm_message = 0x7f08000c;
        
        public static final int error = 0x7f08000d;
        public static final int dberror = 0x7f08000e;
        public static final int select_action = 0x7f08000f;
        public static final int edit_alarm = 0x7f080012;
        public static final int delete_alarm = 0x7f080011;
        public static final int delete_alarm_note = 0x7f080014;
        public static final int done_alarm = 0x7f080013;
        public static final int setting = 0x7f080015;
        public static final int share = 0x7f080016;
        public static final int alarm_alart_close= 0x7f080017;
        public static final int add_alarm = 0x7f080010;
        public static final int alarm_alert_snooze_text=0x7f080019;
        public static final int alarm_alert_dismiss_text=0x7f080018;
        
        //monday ~ sunday
        public static final int monday = 0x7f080030;
        public static final int tuesday = 0x7f080031;
        public static final int wednesday = 0x7f080032;
        public static final int thursday = 0x7f080033;
        public static final int friday = 0x7f080034;

        public static final int saturday = 0x7f080035;
        public static final int sunday = 0x7f080036;
        
        public static final int mon = 0x7f080037;
        public static final int tues = 0x7f080038;
        public static final int wed = 0x7f080039;
        public static final int thur = 0x7f08003a;
        public static final int fri = 0x7f08003b;

        public static final int sat = 0x7f08003c;
        public static final int sun = 0x7f08003d;
        
        //loop alarm
        public static final int loop0 = 0x7f08003e;
        public static final int loop1 = 0x7f08003f;
        public static final int loop5 = 0x7f080040;
        public static final int loop10 = 0x7f080041;
        public static final int loop15 = 0x7f080042;
        public static final int loop20 = 0x7f080043;
        public static final int loop25 = 0x7f080044;
        public static final int loop30 = 0x7f080045;
        public static final int loop45 = 0x7f080046;
        public static final int loop60 = 0x7f080047;
        
        public static final int language_title = 0x7f080048;
        public static final int system=0x7f080049;
        
        public static final int pre_alarm_title=0x7f080025;
        public static final int pre_alarm_open=0x7f080026;
        public static final int pre_alarm_open_on_summary=0x7f080027;
        public static final int pre_alarm_open_off_summary=0x7f080028;
        
        public static final int pre_alarm_time=0x7f080029;
        public static final int pre_alarm_label=0x7f08002a;
        public static final int pre_alarm_ring=0x7f08002b;
        public static final int pre_alarm_vibrate=0x7f08002c;
        public static final int pre_alarm_loop=0x7f08002d;
        public static final int pre_alarm_loop_summary=0x7f08002e;
        public static final int pre_alarm_loop_summary_default=0x7f08002f;
        
        public static final int every_day = 0x7f08001e;
        public static final int never = 0x7f08001d;
        public static final int period=0x7f08001c;
        public static final int day_concat = 0x7f08001f;
        public static final int default_label = 0x7f080020;
        public static final int sleep = 0x7f080024;
        public static final int get_up = 0x7f080023;

        public static final int set_nickname_title = 0x7f080021;
        public static final int default_nickname = 0x7f080022;
        
        public static final int am = 0x7f08001a;
        public static final int pm = 0x7f08001b;
        
        public static final int close_ad = 0x7f08004a;
        public static final int close_ad_summary_on = 0x7f08004b;
        public static final int close_ad_summary_off = 0x7f08004c;
        
        public static final int share_text = 0x7f08004d;
        
    }
    
    public static final class xml {
        public static final int setting=0x7f040001;
        public static final int alarm_prefs = 0x7f040000;

    }
    public static final class array {
    	public static final int days_of_week = 0x7f060000;
    	public static final int days_of_week_short = 0x7f060001;
    	public static final int alarm_longclick_action = 0x7f060002;
    	public static final int loop_list = 0x7f060003;
    	public static final int loop_values_list = 0x7f060004;
    	
    	public static final int language_entries_list = 0x7f060005;
    	public static final int language_entryvalues_list = 0x7f060006;
    }
    public static final class color {
    	public static final int ampm_on=0x7f070001;
    	public static final int ampm_off=0x7f070000;
    	public static final int white=0x7f070002;
    	public static final int red=0x7f070003;
    	public static final int ltgrey = 0x7F070004;
    }

    public static final class styleable {
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        public static final int net_youmi_android_AdView_textColor = 1;
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
    };
}
