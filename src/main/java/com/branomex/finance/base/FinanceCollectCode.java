/*
 * Holds the string codes for collected events and page visits, grouped in blocks of ten thousand
 * by their first digit, with the 0xxxx block for app-wide events such as launch and exceptions. A
 * screen visit uses an In/Out pair whose Out code is one above its In code, while a single action
 * gets one code. Because the codes are strings, leading zeros survive: "00001" stays five
 * characters, where as an int it would be 1. PageCode bundles one such pair, and
 * FinanceBaseFragmentActivity.onCreate calls initPageCodeMap for the static pageCodeMap on every
 * activity creation.
 */
package com.branomex.finance.base;

import java.util.HashMap;

/**
 * Constants only: every field is public static final String except pageCodeMap, which is a mutable
 * static map.
 */
public class FinanceCollectCode {
	//个人中心
	public static final String kCollectPersonalCenterCode = "10000";
	//登录
	public static final String kCollectLoginCode = "10002";
	//注册成功
	public static final String kCollectRegisterCode = "10001";
	//注册协议
	public static final String kCollectRegisterProtocolCode = "10003";
	//重置密码
	public static final String kCollectResetPasswordCode = "10004";
	//修改姓名
	public static final String kCollectModifyNameCode = "10005";
	//修改身份证号码
	public static final String kCollectModifyCardNumCode = "10006";
	//修改手机号码 
	public static final String kCollectModifyMobileNumCode = "10007";
	//修改登录密码
	public static final String kCollectModifyPasswordCode = "10008";
	//退出登录
	public static final String kCollectLogoutCode = "10009";
	//关于页面
	public static final String kCollectAboutCJIACode = "10010";
	//提交意见反馈
	public static final String kCollectFeedbackCode = "10011";
	//管家-未支付订单列表
	public static final String kCollectOrderListCode = "10012";
	//管家-订单详情
	public static final String kCollectOrderContentCode = "10013";
	//管家-未支付详情页面
	public static final String kCollectOrderDetailCode = "10014";
	//管家-待支付点击 去支付
	public static final String kCollectWaitForPayCode = "10015";
	//管家-已支付详情页-取消订单
	public static final String kCollectCancelOrderCode = "10016";
	//管家-已支付详情页-马上支付
	public static final String kCollectPayOrderCode = "10017";
	//管家-支付页面
	public static final String kCollectPayWithAliPayCode = "10018";
	//我的管家
	public static final String kCollectHouseKeepingCode = "10019";
	//联系队长
	public static final String kCollectContactManagerCode = "10020";
	//查看管家订单
	public static final String kCollectEnergyOrderListCode = "10021";
	//我的tab页
	public static final String kCollectFragmentPersonIn = "10022";
	/**
	 * The In partner is 10022 and this Out code is 10023; the same +1 step holds for each In/Out
	 * pair in this class.
	 */
	public static final String kCollectFragmentPersonOut = "10023";
	//登录页面
	public static final String kCollectLoginPageIn = "10024";
	/**
	 * These page codes, 10024 and 10025, are separate from kCollectLoginCode, 10002, which is a
	 * single code with no Out partner.
	 */
	public static final String kCollectLoginPageOut = "10025";
	//重置密码1页面
	public static final String kCollectResetPasswordStep1PageIn = "10026";
	/**
	 * Step 1 of the password reset takes 10026/10027 and step 2 the next pair, 10028/10029.
	 */
	public static final String kCollectResetPasswordStep1PageOut = "10027";
	//重置密码2页面
	public static final String kCollectResetPasswordStep2PageIn = "10028";
	public static final String kCollectResetPasswordStep2PageOut = "10029";
	//注册页面
	public static final String kCollectRegisterPageIn = "10030";
	public static final String kCollectRegisterPageOut = "10031";
	//注册协议页面
	public static final String kCollectRegisterProtocolPageIn = "10032";
	/**
	 * The protocol page pair, 10032/10033, is distinct from the single
	 * kCollectRegisterProtocolCode, 10003.
	 */
	public static final String kCollectRegisterProtocolPageOut = "10033";
	//个人信息页面
	public static final String kCollectPersonalInfoPageIn = "10034";
	public static final String kCollectPersonalInfoPageOut = "10035";
	//个人信息-修改用户资料
	public static final String kCollectChangeUserInfoPageIn = "10036";
	public static final String kCollectChangeUserInfoPageOut = "10037";
	//个人信息-修改手机号
	public static final String kCollectChangeMobileStep1PageIn = "10038";
	public static final String kCollectChangeMobileStep1PageOut = "10039";
	/**
	 * Step 2 of the mobile change has no comment of its own and continues the step 1 numbers:
	 * 10038/10039, then 10040/10041.
	 */
	public static final String kCollectChangeMobileStep2PageIn = "10040";
	public static final String kCollectChangeMobileStep2PageOut = "10041";
	//我的订单页面
	public static final String kCollectMyOrderPageIn = "10042";
	public static final String kCollectMyOrderPageOut = "10043";
	//我的订单详情页面
	public static final String kCollectMyOrderDetailPageIn = "10044";
	public static final String kCollectMyOrderDetailPageOut = "10045";
	//我的订单-支付保留费页面
	public static final String kCollectPayReservationOrderPageIn = "10046";
	public static final String kCollectPayReservationOrderPageOut = "10047";
	//我的能源单
	public static final String kCollectMyUtilityBillPageIn = "10048";
	public static final String kCollectMyUtilityBillPageOut = "10049";
	//我的能源单详情页面
	public static final String kCollectMyUtilityBillDetailPageIn = "10050";
	/**
	 * The utility bill list takes 10048/10049 and its detail page the next pair, 10050/10051.
	 */
	public static final String kCollectMyUtilityBillDetailPageOut = "10051";
	//我的管家账单
	public static final String kCollectMyServiceBillPageIn = "10052";
	public static final String kCollectMyServiceBillPageOut = "10053";
	//关于我们
	public static final String kCollectAboutUsPageIn = "10054";
	/**
	 * This pair, 10054/10055, and the next one, 10056/10057, are separate page codes.
	 */
	public static final String kCollectAboutUsPageOut = "10055";
	//关于页面
	public static final String kCollectAboutCjiaPageIn = "10056";
	/**
	 * kCollectAboutCjiaPageIn differs from kCollectAboutCJIACode only in letter case; Java names
	 * are case-sensitive, so both exist, holding 10056 and 10010.
	 */
	public static final String kCollectAboutCjiaPageOut = "10057";
	//意见反馈
	public static final String kCollectFeedbackPageIn = "10058";
	/**
	 * The feedback pair is the last pair in this block; the next two codes, 10060 and 10061, are
	 * singles.
	 */
	public static final String kCollectFeedbackPageOut = "10059";
	//个人主页-我的钱包
	public static final String kCollectPersonalWallet = "10060";
	//个人主页-房东资源管理
	public static final String kCollectPersonalOwner = "10061";

	//租房Module
	public static final String kCollectHomeCode = "20000";
	//搜索情况
	public static final String kCollectSelectCityCode = "20001";
	// 公寓进入详情
	public static final String kCollectHouseDetailCode = "20002";
	// 公寓进入image详情
	public static final String kCollectHouseImageCode = "20003";
	// 公寓-周边-轨道交通
	public static final String kCollectHouseAroundCode = "20004";
	// 公寓-周边-餐饮
	public static final String kCollectAroundFoodCode = "20005";
	// 公寓-周边-购物
	public static final String kCollectAroundShoppingCode = "20006";
	// 公寓-周边-娱乐设施
	public static final String kCollectAroundEntertainmentCode = "20007";
	// 公寓-周边-地铁
	public static final String kCollectAroundSubwayCode = "20008";
	// 公寓-周边-银行
	public static final String kCollectAroundBankCode = "20009";
	// 预约房间进入房间详情
	public static final String kCollectRoomDetailCode = "20010";
	// 预约房间 相当于checkInDetail
	public static final String kCollectRoomBookingCode = "20011";
	// 房间 预定
	public static final String kCollectRoomReservationCode = "20012";
	// 预定 相当于确认按钮
	public static final String kCollectReservationProtocolCode = "20013";
	//租房Tab页面
	public static final String kCollectFragmentHomeIn = "20014";
	/**
	 * The 2xxxx block starts with singles 20000 to 20013, and this home tab pair follows at
	 * 20014/20015.
	 */
	public static final String kCollectFragmentHomeOut = "20015";
	//公寓租房类型详情
	public static final String kCollectTenementRoomTypeDetailPageIn = "20016";
	public static final String kCollectTenementRoomTypeDetailPageOut = "20017";
	//公寓租房类型详情加载更多
	public static final String kCollectRoomTypeDetailLoadMore = "20018";
	//公寓租房类型详情收起
	public static final String kCollectRoomTypeDetailPutAway = "20019";
	//公寓租房类型列表预约看房
	public static final String kCollectRoomTypeListAppointRoom = "20020";
	//公寓租房类型详情预约看房
	public static final String kCollectRoomDetailWindowAppointRoom = "20021";
	//房间列表图片轮播
	public static final String kCollectRoomImageBrowsePageIn = "20022";
	public static final String kCollectRoomImageBrowsePageOut = "20023";
	//公寓高级设施
	public static final String kCollectApartmentRimPageIn = "20024";
	public static final String kCollectApartmentRimPageOut = "20025";
	//预约看房
	public static final String kCollectAppointRoomPageIn = "20026";
	public static final String kCollectAppointRoomPageOut = "20027";
	//预约看房成功
	public static final String kCollectAppointRoomSuccessPageIn = "20032";
	/**
	 * Declared before the 20028 to 20031 pairs below although its numbers are higher; declaration
	 * order has no effect on the values.
	 */
	public static final String kCollectAppointRoomSuccessPageOut = "20033";
	//预约成功-查看日程
	public static final String kCollectAppointSuccessSchedule = "20034";
	//预约成功-继续预约看房
	public static final String kCollectAppointSuccessAppointContinue = "20035";
	//预定
	public static final String kCollectReservationRoomPageIn = "20028";
	/**
	 * 20028/20029 and the next pair fill the numbers between 20027 and 20032.
	 */
	public static final String kCollectReservationRoomPageOut = "20029";
	//预定协议
	public static final String kCollectReservationRoomProtocolPageIn = "20030";
	public static final String kCollectReservationRoomProtocolPageOut = "20031";


	//日程Module
	// view进入日程的详情
	public static final String kCollectScheduleCode = "30000";
	// 联系队长
	public static final String kCollectScheduleContactManagerCode = "30001";
	// 线路规划
	public static final String kCollectRouteCode = "30002";
	// 路线导航
	public static final String kCollectRouteNavigationCode = "30003";
	//附近浏览
	public static final String kCollectTrafficLinePageIn = "30004";
	/**
	 * The 3xxxx block mixes singles 30000 to 30003 with the pairs 30004/30005 and 30006/30007.
	 */
	public static final String kCollectTrafficLinePageOut = "30005";
	//日程tab页
	public static final String kCollectFragmentScheduleIn = "30006";
	public static final String kCollectFragmentScheduleOut = "30007";

	//管家Module
	// 管家进入列表
	public static final String kCollectServiceCode = "40000";
	// 打扫管家功能
	public static final String kCollectCleaningCode = "40001";
	// 维修管家功能
	public static final String kCollectRepairCode = "40002";
	// 洗衣管家功能
	public static final String kCollectWashClothesCode = "40003";
	//管家Tab页面
	public static final String kCollectFragmentServiceIn = "40004";
	/**
	 * The 4xxxx block has singles 40000 to 40003 and two pairs up to 40007.
	 */
	public static final String kCollectFragmentServiceOut = "40005";
	//预约服务
	public static final String kCollectAppointServicePageIn = "40006";
	public static final String kCollectAppointServicePageOut = "40007";

	//钱包管理
	public static final String kCollectWalletManagerPageIn = "50010";
    /**
     * 50010/50011 is declared before 50000; no constant here uses 50012 to 50015, and numbering
     * resumes at 50016.
     */
    public static final String kCollectWalletManagerPageOut = "50011";
	//我的钱包
	public static final String kCollectWalletPageIn = "50000";
    public static final String kCollectWalletPageOut = "50001";
	//余额提现页面
	public static final String kCollectBalanceExtractPageIn = "50002";
	public static final String kCollectBalanceExtractPageOut = "50003";
	//余额提现成功页面
	public static final String kCollectBalanceExtractSuccessPageIn = "50004";
	/**
	 * The balance extract page, 50002/50003, and its success page, 50004/50005, are consecutive
	 * pairs.
	 */
	public static final String kCollectBalanceExtractSuccessPageOut = "50005";
	//选择银行卡（回传实例）页面
	public static final String kCollectChoiceBankPageIn = "50006";
	public static final String kCollectChoiceBankPageOut = "50007";
	//添加银行卡（自助提交）页面
	public static final String kCollectAddBankCardPageIn = "50008";
	public static final String kCollectAddBankCardPageOut = "50009";
	//支付密码管理页面
	public static final String kCollectPayPasswordManagerPageIn = "50016";
	/**
	 * The pay password pages use 50016 to 50023 in four pairs: manager, reset, setting and change.
	 */
	public static final String kCollectPayPasswordManagerPageOut = "50017";
	//重置支付密码页面
	public static final String kCollectPayPasswordManagerResetPageIn = "50018";
	public static final String kCollectPayPasswordManagerResetPageOut = "50019";
	//设置支付密码页面
	public static final String kCollectPayPasswordSettingPageIn = "50020";
	public static final String kCollectPayPasswordSettingPageOut = "50021";
	//修改支付密码页面
	public static final String kCollectPayPasswordManageChangePageIn = "50022";
	public static final String kCollectPayPasswordManageChangePageOut = "50023";
	//我的银行卡page
	public static final String kCollectMyBankListPageIn = "50024";
	/**
	 * The codes from 50026 through 50034 are singles with no Out partner.
	 */
	public static final String kCollectMyBankListPageOut = "50025";
	//点击绑定银行卡
	public static final String kCollectWalletBalanceExtract = "50026";
	//余额提现-选择银行卡
    public static final String kCollectBalanceExtractChoiceBank = "50027";
	//佣金提现
	public static final String kCollectCommonYieldsExtract = "50028";
	//佣金提现-选择省
	public static final String kCollectChoiceProvince = "50029";
	//佣金提现-选择市
	public static final String kCollectChoiceCity = "50030";
	//佣金提现-添加新银行卡
	public static final String kCollectNewBankCardYieldsExtract = "50031";
	//验证旧支付密码
	public static final String kCollectPayPasswordChangeCheckOldPassword = "50032";
	//设置新支付密码
	public static final String kCollectPayPasswordChangeSetNewPassword = "50033";
	//删除银行卡
	public static final String kCollectDeleteBank = "50034";


	//管家申请Module
	//房东认证page
	public static final String kCollectOwnerAuthenticationPageIn = "60000";
	/**
	 * The 6xxxx block runs its pairs from 60000/60001 up to 60019, then has singles 60020 to
	 * 60024.
	 */
	public static final String kCollectOwnerAuthenticationPageOut = "60001";
	//房源地址page--房东认证，新增房源
	public static final String kCollectHouseResourceLocationPageIn = "60002";
	public static final String kCollectHouseResourceLocationPageOut = "60003";
	//认证审核中page
	public static final String kCollectApplyingOwnerPageIn = "60004";
	public static final String kCollectApplyingOwnerPageOut = "60005";
	//房东page
	public static final String kCollectOwnerPageIn = "60006";
	public static final String kCollectOwnerPageOut = "60007";
	//管理page--房东
	public static final String kCollectOperatePageIn = "60008";
	public static final String kCollectOperatePageOut = "60009";
	//租房详情page--管理--房源
	public static final String kCollectOperateDetailPageIn = "60010";
	public static final String kCollectOperateDetailPageOut = "60011";
	//收益page--房东
	public static final String kCollectYieldsPageIn = "60012";
	public static final String kCollectYieldsPageOut = "60013";
	//收益详情page -- 收益
	public static final String kCollectYieldsDetailPageIn = "60014";
	public static final String kCollectYieldsDetailPageOut = "60015";
	//房源资源管理page--房东 / 新增房源
	public static final String kCollectHouseResourceManagePageIn = "60016";
	public static final String kCollectHouseResourceManagePageOut = "60017";
	/**
	 * The detail page pair shares the comment above and directly follows the manage pair, at
	 * 60018/60019.
	 */
	public static final String kCollectHouseResourceManageDetailPageIn = "60018";
	public static final String kCollectHouseResourceManageDetailPageOut = "60019";
	//新增房源--管理
	public static final String kCollectMyOperate = "60020";
	//新增房源--收益
	public static final String kCollectYields = "60021";
	//新增资源--房源
	public static final String kCollectHourseResource = "60022";
	//新增房源--收益--提现
	public static final String kCollectYieldsBalanceExtract = "60023";
	//添加房间图片
    public static final String kCollectHourseResourceImage = "60024";


	//全局参数
	// 应用启动
	public static final String kCollectAppLaunchCode = "00001";
	// 切换至foreground
	public static final String kCollectAppForeground = "00003";
	// 切换至background
	public static final String kCollectAppBackground = "00002";
	// 全局异常捕获
	public static final String kCollectAllExceptionCode = "00000";

	/**
	 * Bundles one page's entry and exit codes; new PageCode(kCollectLoginPageIn,
	 * kCollectLoginPageOut) holds "10024" and "10025".
	 */
	public static class PageCode {
		/**
		 * Stores both arguments as given, without checks, so either may be null.
		 */
		public PageCode(String in, String out) {
			inCode = in;
			outCode = out;
		}
		/**
		 * Public and not final, so any holder of a PageCode can replace its codes after
		 * construction.
		 */
		public String inCode;
		public String outCode;
	}

	/**
	 * Public, static and not final, so both the map and its entries can be replaced from anywhere;
	 * it starts empty.
	 */
	public static HashMap<String, PageCode> pageCodeMap = new HashMap<>();
    /**
     * Called from FinanceBaseFragmentActivity.onCreate on every activity creation; the body only
     * checks whether pageCodeMap is empty and returns, adding no PageCode.
     */
    public static void initPageCodeMap() {
        if (!pageCodeMap.isEmpty()) return;
    }
}
