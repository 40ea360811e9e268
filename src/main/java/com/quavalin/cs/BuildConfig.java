package com.quavalin.cs;

public final class BuildConfig {
    public static final String LAST_LOGIN_URL_LIST = "";

    public static final String APPLICATION_ID = "com.cbdpx.fx";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "yh_93_official";

    public static final int VERSION_CODE = 299;

    public static final String VERSION_NAME = "1.0.299";

    public static final boolean DEBUG = false;

    public static final boolean DEV = false;

    public static final boolean MULTI_LANG = false;

    public static final String CHANNEL_ID = "";

    public static final String APP_BUNDLE_ID = "";

    public static final boolean SHOW_REPAIR_BTN = false;

    public static final String[] WAIT_TIPS = {};

    public static final String[] UPDATE_FAILED = {"$url\n文件更新失败：$cause\n请在良好网络环境下重启应用！"};

    public static final boolean UPDATE = true;

    public static final String[] PROGRESS_TIPS = {"资源下载中"};

    public static final String[] QUIT_TIPS = {"确认退出游戏?"};

    public static final boolean ADAPDION = false;

    public static final String INIT_URL = "https://config.example/shdzhs/api/getjsconf?codeVersion=29";

    public static final String[] INIT_URL_LIST = {};

    public static final String[] REPAIR_TIPS = {"该操作会清除本地的补丁并重新下载补丁，请在良好的网络环境下进行。"};

    public static final String[] CONFIRM = {"确定"};

    public static final String[] CANCEL = {"取消"};

    public static final String[] LOAD_ERRO_TIP1 = {"加载初始配置失败！"};

    public static final String[] LOAD_ERRO_TIP2 = {"本地版本文件丢失！"};

    public static final String[] LOAD_ERRO_TIP3 = {"读取本地版本文件失败！"};

    public static final String[] LOAD_ERRO_TIP4 = {"请求最新版本信息文件失败："};

    public static final String[] LOAD_ERRO_TIP5 = {"更新本地版本信息文件失败！"};

    public static final boolean USE_PRESS_BACK = false;

    public static final String GET_IP_URL = "";

    public static final String TRACK_URL = "";

    public static final String TRACK_PFID = "";

    public static final String[] langCodes = {};

    public static final String[] assetsDir = {};

    public static final String CODE_VERSION = "29";

    public static final int regionNo = 0;
}
