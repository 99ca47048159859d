package com.selbedex.mybc.task.x5webview;

public interface AndroidInterface {

    /**
     * Keys of the result map passed back to JS, as built by GarleVelPay.getResult.
     */
    String JSKEY_CODE = "code";
    String JSKEY_DATA = "data";
    String JSKEY_MESSAGE = "message";
    String JSKEY_CALLBACK = "callback";

    String JSKEY_EXCEPTION = "xviewException";


    void callBackJsByAndroid(String jsMethod, String value);

    /**
     * Request code used when opening the system browser; keep it distinct from other request codes
     * in the same activity.
     */
    int REQUESTCODE_JUMP_TO_BROWSER = 200;//跳转到系统浏览器请求码

    /**java js 通信方法名*/
    String sJavaScriptFunction = "xview";

    /**
     * 地理定位开启功能
     */
    String XVIEW_LOCATION = "xviewLocation";

    /**
     * app更新
     */
    String XVIEW_UPDATE_APP = "xviewUpdateApp";

    /**
     * 扫描二维码
     */
    String XVIEW_SCAN_BARCODE = "xviewScanBarcode";

    /**
     * 微信登录 支付 微信分享
     */
    String XVIEW_LOGIN_PAY_SHARE = "xviewLoginPayShare";

    /**
     * 请求获取通讯录
     */
    String XVIEW_GET_ADDRESS_BOOK = "xviewGetAddressBook";

    /**
     * 获取手机android信息appCode , appName
     */
    String XVIEW_APP_VERSION = "xviewAppVersion";

    /**
     * 调用手机拨号
     */
    String XVIEW_CALL_PHONE = "xviewCallPhone";

    /**
     * 选择视频 上传视频
     */
    String XVIEW_SELECT_VIDEO_UPLOAD = "xviewSelectVideoUpload";



    /**
     * 拍摄小视频上传
     */
    String XVIEW_RECORD_VIDEO = "xviewRecordVideo";

    /**
     * android返回 webview上级页面
     */
    String XVIEW_WEB_BACK = "xviewWebBack";

    /**
     * android跳转原生页面 推送qq聊天
     */
    String XVIEW_PUSH_QQ = "xviewPushQQ";

    /**
     * android跳转原生页面 推送应用内H5
     */
    String XVIEW_PUSH_WEB = "xviewPushWeb";

    /**
     * js退出app
     */
    String XVIEW_EXIT_APP = "xviewExitApp";

    /**
     * android保持地理位置功能，js主动选择
     */
    String XVIEW_OPEN_KEEP_LOCATION = "xviewOpenKeepLocation";


    //H5 选择图片并上传

    String XVIEW_UPLOAD_IMAGE = "xviewUploadImage";

    /**
     * 调用webview内核视频播放
     */
    String XVIEW_PLAY_AUDIO = "xviewPlayAudio";

    /**
     * 调用录音
     */
    String XVIEW_RECORD_AUDIO = "xviewRecordAudio";


    /**
     * WebView启动，缓存初始化接口
     */
    String XVIEW_GET_APP_CACHE = "xviewGetAppCache";

    /**
     * 返回H5 保存进度
     */
    String XVIEW_SAVE_IMAGE_TO_GALLERY = "xviewSaveImageToGallery";

    /**
     * android文本复制
     */
    String XVIEW_TEXT_TO_CLIPBOARD = "xviewTextToClipboard";

    /**
     * Each XVIEW_ value is the method name sent from JS, so changing a string breaks the matching
     * H5 call.
     */
    String XVIEW_NAVIGATION = "xviewNavigation";

    /**
     * 启动页面跳转至h5（极光推送启动）
     */
    String XVIEW_SPLASH_JPUSH = "xviewSplashPush";

    /**
     * (设置用户极光推送唯一标识)JPush 设置Alias
     */
    String XVIEW_SET_JPUSH_ALIAS = "xviewSetJPushAlias";

    /**
     * H5接收极光推送透传
     */
    String XVIEW_RECEIVE_JPUSH = "xviewReceiveJPush";

    /**
     *  上传任意文件
     */
    String XVIEW_UPLOAD_FILE = "xviewUploadFile";
    /**
     * 设计到上传类APi
     * @param type
     * 配合 AndroidInterface.XVIEW_UPLOAD_FILE APi使用
     * 1-获取身份证照片
     * 2-企业营业执照
     * 3-其他申请资质
     * 4-收取营养分照片
     * 5-供应商签订合同
     * 6-头像
     * 7-申请采购资质
     * 8-上传支付凭据
     * 9-供应商签订合同(付款申请)
     * 10-供应商签订合同(逾期申请)
     * 11-商品退货申请
     */
    String XVIEW_CHOOSER_FILE_TYPE = "xviewChooserFileType";


    /**
     * 连连支付
     */
    String XVIEW_PAYPAL = "xviewPaypal";



}
