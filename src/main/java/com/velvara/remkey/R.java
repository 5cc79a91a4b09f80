package com.velvara.remkey;

/**
 * Master object file: a reference to all sub-objects
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int font_size=0x7f040002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_about=0x7f09002f;
        public static final int action_button_names=0x7f09002d;
        public static final int action_exit=0x7f090030;
        public static final int action_save_settings=0x7f09002c;
        public static final int action_send_msg=0x7f09002e;
        public static final int btAltF4=0x7f090019;
        public static final int btAltTab=0x7f090011;
        public static final int btAudio1=0x7f09001e;
        public static final int btAudio2=0x7f09001f;
        public static final int btBksp=0x7f090022;
        public static final int btDown=0x7f090028;
        public static final int btEnter=0x7f090020;
        public static final int btEsc=0x7f09001d;
        public static final int btKbd=0x7f090021;
        public static final int btLamp=0x7f090015;
        public static final int btLeft=0x7f09000f;
        public static final int btMouseL=0x7f090013;
        public static final int btMouseR=0x7f090024;
        public static final int btMute=0x7f09000d;
        public static final int btNext=0x7f090026;
        public static final int btPic=0x7f090023;
        public static final int btPlayPause=0x7f090016;
        public static final int btPowOff=0x7f09001c;
        public static final int btPrev=0x7f090014;
        public static final int btRight=0x7f090025;
        public static final int btSaveButtonNames=0x7f090008;
        public static final int btSendMsg=0x7f09002a;
        public static final int btSleep=0x7f090017;
        public static final int btStop=0x7f090018;
        public static final int btTV=0x7f09001b;
        public static final int btTeamV=0x7f090029;
        public static final int btUp=0x7f090010;
        public static final int btVideo=0x7f09001a;
        public static final int btWin=0x7f090012;
        public static final int edAdr1=0x7f09000c;
        public static final int edAdr2=0x7f09000b;
        public static final int edAudio1=0x7f090001;
        public static final int edAudio2=0x7f090004;
        public static final int edLamp=0x7f090006;
        public static final int edPic=0x7f090005;
        public static final int edSendMsg=0x7f09002b;
        public static final int edSleep=0x7f090007;
        public static final int edTV=0x7f090003;
        public static final int edTeamV=0x7f090000;
        public static final int edVideo=0x7f090002;
        public static final int relativeLayout1=0x7f09000a;
        public static final int scrollView1=0x7f090009;
        public static final int sbVol=0x7f09000e;
        public static final int txtVol=0x7f090027;
    }
    public static final class integer {
        public static final int MAX_BUTTON_STR_LEN=0x7f050000;
    }
    public static final class layout {
        public static final int activity_button_names=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_send_msg=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_about=0x7f060004;
        public static final int action_button_names=0x7f060002;
        public static final int action_exit=0x7f060005;
        public static final int action_save_settings=0x7f060001;
        public static final int action_send_msg=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int str_CmdDone=0x7f06000b;
        public static final int str_SettingsSaved=0x7f06000a;
        public static final int str_WifiPowerOn=0x7f060009;
        public static final int str_about=0x7f060007;
        public static final int str_about_www=0x7f060008;
        public static final int str_btAltF4=0x7f060027;
        public static final int str_btAltTab=0x7f060021;
        public static final int str_btAudio1=0x7f060024;
        public static final int str_btAudio2=0x7f060025;
        public static final int str_btBksp=0x7f06001f;
        public static final int str_btDown=0x7f060019;
        public static final int str_btEnter=0x7f060017;
        public static final int str_btEsc=0x7f06001d;
        public static final int str_btKbd=0x7f060020;
        public static final int str_btLamp=0x7f060029;
        public static final int str_btLeft=0x7f06001a;
        public static final int str_btMouseL=0x7f060015;
        public static final int str_btMouseR=0x7f060016;
        public static final int str_btNext=0x7f060014;
        public static final int str_btPic=0x7f060026;
        public static final int str_btPlayPause=0x7f060011;
        public static final int str_btPowOff=0x7f06002a;
        public static final int str_btPrev=0x7f060013;
        public static final int str_btRight=0x7f06001b;
        public static final int str_btSaveButtonNames=0x7f060006;
        public static final int str_btSendMsg=0x7f06000c;
        public static final int str_btSleep=0x7f060028;
        public static final int str_btStop=0x7f060012;
        public static final int str_btTV=0x7f060022;
        public static final int str_btTeamV=0x7f06001e;
        public static final int str_btUp=0x7f060018;
        public static final int str_btVideo=0x7f060023;
        public static final int str_btVolMute=0x7f060010;
        public static final int str_btWin=0x7f06001c;
        public static final int str_edAdr1Def=0x7f06000d;
        public static final int str_edAdr2Def=0x7f06000e;
        public static final int str_txtVolDef=0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
