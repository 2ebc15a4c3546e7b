package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IShare;

/**
 * 分享模块
 *
 */
public class TPFShare extends TPFAbsModule<IShare> {

    private volatile static TPFShare instance;

    /** QQ分享 */
    private IShare qq;
    /** 微信分享 */
    private IShare wechat;

    /**
     * The instance is created lazily with double-checked locking on a volatile field.
     */
    public static TPFShare getInstance() {
        if (instance == null) {
            synchronized (TPFShare.class) {
                if (instance == null) {
                    instance = new TPFShare();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    public void init() {
        // Either facade may be null, and share then skips that platform.
        qq = (IShare) FacadeLocator.getInstance().get(47);
        wechat = (IShare) FacadeLocator.getInstance().get(48);
    }

    /**
     * 分享
     *
     * @param json
     * <pre>
     *            json格式为{
     *            "url": "",
     *            "platform": "",
     *            "summary": "",
     *            "title": "",
     *            "imageUrl?": "",
     *            "imageData?": "",
     *            "route?": "",
     *            "miniId?": "",
     *            }
     *            </pre>
     * <br>
     *            - url: 分享的内容
     * <br>
     *            - platform: 分享的平台，1为微信好友，2为微信朋友圈，3为微信收藏，4为QQ，5为QQ空间，6为微信小程序
     * <br>
     *            - summary: 分享内容的解释说明
     * <br>
     *            - title: 分享内容的标题
     * <br>
     *            - imageUrl:
     *            微信表示图片链接，微信会自动下载该链接来显示图片；QQ解析后生成图片文件然后分享出去
     * <br>
     *            - imageData: 微信表示小图，2:3比例，最大32K
     * <br>
     *            - route: 仅微信小程序需要填的字段，小程序跳转的页面路径
     * <br>
     *            - miniId: 仅微信小程序需要填的字段，小程序原始ID
     */
    public void share(String json) {
        TPFSdkInfo info = new TPFSdkInfo(json);
        String platform = info.getString("platform");
        // QQ platforms "4" and "5" go to qq, WeChat platforms "1", "2", "3" and "6" to wechat; any
        // other value, including a missing field, does nothing. The raw json string, not the
        // parsed info, goes to the facade.
        if ("4".equals(platform) || "5".equals(platform)) {
            if (null != qq) {
                qq.share(json);
            }
        }
        if ("1".equals(platform) || "2".equals(platform) || "3".equals(platform) || "6".equals(platform)) {
            if (null != wechat) {
                wechat.share(json);
            }
        }
    }
}
