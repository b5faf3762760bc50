/*
 * Every server and web address the app uses is kept here as a public static final string, grouped
 * by feature: account, profile edits, ads and news, property listings, clients, messages, points
 * and version checks. Most API entries join a path onto HOST, so changing HOST moves all of them
 * at once. The mobile page links are full addresses outside HOST and do not follow that change.
 * Several page links end in "=" or contain xxx and yyy placeholders, so callers must append or
 * substitute ids before making a request.
 */
package com.privaro.quademex.url;

public class URL_Quademex {

    //正式服
    public static final String HOST = "https://api.propertyapp.example/v1/" ;

    //登录
    public static final String LOGIN = HOST+"member/login/";
    //注册
    public static final String REGIST = HOST+"member/reg/";
    //个人资料页面
    public static final String PERSONDATA = HOST+"member/home/";
    //个人资料
    public static final String PERSONZILIAO = HOST+"member/myinfo/";

    //个人名片页面
    public static final String 个人名片 = HOST+"/m/member_card/" ;
    //个人名片链接
    public static final String 个人名片链接 = "https://www.propertyapp.example/m/member_card?uid=";

    //个人资料修改
    public static final String 修改头像 = HOST+"member/modavatar/" ;
    /**
     * Each profile field has its own edit endpoint under member/. Each is HOST followed by a path
     * with a trailing slash, so 修改性别 resolves to the v1 base address plus member/modsex/.
     */
    public static final String 修改服务宣言 = HOST + "member/modwords/";
    public static final String 修改出生日期 = HOST + "member/modbirth/";
    public static final String 修改性别 = HOST + "member/modsex/";
    /**
     * The store-code edit uses modbindorg/. The notice endpoint 门店码内信息 further down uses
     * modbindorg_ex/, so the two must be kept distinct when paths change.
     */
    public static final String 修改门店码 = HOST + "member/modbindorg/";
    public static final String 修改昵称 = HOST + "member/modnickname/";
    public static final String 修改手机号码 = HOST + "member/modmobile/";
    public static final String 修改密码 = HOST + "member/modpass/";
    public static final String 修改真实姓名 = HOST + "member/modrealname/";

    //修改过门店码的提示
    public static final String 门店码内信息 = HOST + "member/modbindorg_ex/" ;
    //图片上传
    public static final String UPIMG = HOST+"member/modavatar/";
    //获取验证码
    public static final String MOBILE = HOST+"system/send_sms_vcode/";
    //找回密码
    public static final String 找回密码 = HOST+"member/findpwd/";

    //首页广告列表
    public static final String 首页广告列表 = HOST + "adv/adv_list/";
    //资讯新闻列表
    public static final String NEWS = HOST+"news/news_list/";
    //楼盘动态详情
    public static final String 楼盘动态详情 = "https://www.propertyapp.example/m/house_news_body?id=";
    //资讯新闻详情
    public static final String XIANGQING = HOST+"news/show/";
    /**
     * This is a full page address that ends in "id=", so the caller appends the news id to it. It
     * is not built from HOST, unlike XIANGQING just above, which is the API endpoint for the same
     * news item.
     */
    public static final String 资讯新闻详情 = "https://www.propertyapp.example/m/news_body?id=";
    //楼盘列表
    public static final String 楼盘列表 = HOST + "house/house_list/" ;
    //楼盘详情
    public static final String 楼盘详情 = HOST + "house/house_detail/";
    //楼盘卖点
    public static final String 楼盘卖点 = HOST + "house/house_feature/";
    //楼盘图库
    public static final String 楼盘图库 = HOST + "house/house_album/";
    //楼盘简介
    public static final String 楼盘简介 = HOST + "house/house_intro/";
    //楼盘参数
    public static final String 楼盘参数 = HOST + "house/house_info/";
    //楼盘新闻列表
    public static final String 楼盘新闻列表 = HOST + "house/house_news_list/" ;
    //楼盘新闻内容项
    public static final String 楼盘新闻内容项 = HOST + "house/house_news_show/" ;

    //户型列表
    public static final String 户型列表 = HOST + "house/house_layout/";
    //报备楼盘列表
    public static final String 报备楼盘列表 = HOST + "house/consumer_house_list/" ;
    //报备楼盘
    public static final String 报备楼盘 = HOST + "consumer/submit_apply/";
    //添加客户
    public static final String 添加客户 = HOST + "consumer/consumer_add/" ;
    //申请托管，  报备带看
    public static final String 申请托管 = HOST + "consumer/entrust_submit/" ;
    //已认购已结佣客户列表
    public static final String 已认购已结佣客户列表 = HOST + "consumer/consumer_list_deals/" ;
    //客户列表  //筛选列表
    public static final String 客户列表 = HOST + "consumer/consumer_list/" ;
    /**
     * This holds exactly the same address as 客户列表. Both names point at one endpoint, so changing
     * the path of one without the other would split them onto different endpoints.
     */
    public static final String 筛选列表 = HOST + "consumer/consumer_list/" ;
    //委托客户列表
    public static final String 委托客户列表 = HOST + "consumer/consumer_list_entrust/" ;
    //客户报备详情
    public static final String 客户报备详情 = HOST + "consumer/entrust_detail/" ;
    //撤销托管
    public static final String 撤销托管 = HOST + "consumer/entrust_revoke/";
    //客户详情
    public static final String 客户详情 = HOST +"consumer/consumer_detail/";
    //添加回访记录
    public static final String 添加回访记录 = HOST + "message/message_add/";
    //楼盘分享链接    xxx 代表楼盘id，  yyy 代表用户id
    public static final String 楼盘分享链接 = "https://www.propertyapp.example/m/house_show/xxx/?uid=yyy" ;
    //报备预约到场阶段客户列表
    public static final String 报备预约到场阶段客户列表 = HOST + "consumer/house_consumer_list/" ;
    //二次预约
    public static final String 二次预约 = HOST + "consumer/reserve_again/" ;
    //到场预约
    public static final String 到场预约 = HOST + "consumer/reserve_first/" ;
    //将客户移至回收站
    public static final String 将客户移至回收站 = HOST + "consumer/consumer_delete/" ;
    //客户回收站列表
    public static final String 客户回收站列表 = HOST + "consumer/consumer_list_deleted/" ;
    //将回收站中的客户恢复至列表中
    public static final String 将回收站中的客户恢复至列表中 = HOST + "consumer/consumer_resume/" ;
    //永久删除客户
    public static final String 永久删除客户 = HOST + "consumer/consumer_byebye/" ;
    //站内信息列表
    public static final String 站内信息列表 = HOST + "pms/notify_list/" ;
    //站内信息详情
    public static final String 站内信息详情 = HOST + "pms/pms_read/" ;
    //判断消息是否读过
    public static final String 判断消息是否读过 = HOST + "pms/notify_read/" ;
    //意见反馈
    public static final String 意见反馈 = HOST + "system/feedback/" ;
    //积分签到
    public static final String 积分签到 = HOST + "integral/signin/" ;
    //积分商城链接
    public static final String 积分商城链接 = "https://www.propertyapp.example/mall/?uid=xxx&token=xxx" ;
    //积分规则链接
    public static final String 积分规则链接 = "https://www.propertyapp.example/html/news/jifenguize/" ;
    //积分列表
    public static final String 积分列表 = HOST + "integral/integral_list/" ;
    //佣金统计
    public static final String 佣金统计 = HOST + "member/mymoney/" ;
    //版本更新列表
    public static final String 版本更新列表 = HOST + "system/version/" ;

}
