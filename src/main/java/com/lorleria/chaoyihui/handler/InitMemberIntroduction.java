/*
 * Fills a list screen with fixed question-and-answer text that needs no server call. init builds
 * an adapter over an empty list and registers the loader with ListUtils.getPageView. The loader
 * picks one of four sets of entries from the type given to init. Taps on items do nothing.
 */
package com.lorleria.chaoyihui.handler;

import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.adapter.MemberIntroductionAdapter;
import com.lorleria.chaoyihui.entity.EMemberIntroduction;
import com.lorleria.chaoyihui.entity.EPageView;
import com.lorleria.chaoyihui.interfaces.IListViewInitHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValue2ReturnHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InitMemberIntroduction implements IListViewInitHandle {
	private ChaoYiHuiSubActivity activity;
	private EPageView ePageView;
	/**
	 * The loader reads this field rather than the init parameter, so the type stored at init time
	 * chooses the text.
	 */
	private int type;

	@Override
	public EPageView init(ChaoYiHuiSubActivity activity, View container,
			Object obj, ListUtils listUtils, HttpConnector httpConnector,
			final int type) {
		this.activity = activity;
		this.type = type;

		// The background colour differs from the commodity lists, which use the list item colour.
		activity.findViewById(R.id.rlParentLayout).setBackgroundColor(
				activity.getResources().getColor(R.color.subbg));
		final ArrayList<EMemberIntroduction> datas = new ArrayList<EMemberIntroduction>();
		MemberIntroductionAdapter adapter = new MemberIntroductionAdapter(
				datas, activity);
		// 固定的说明内容，只在第一页返回
		ISimpleValue2ReturnHandle loadDatasHandle = new ISimpleValue2ReturnHandle() {
			@Override
			public Object handle(Object query, Object page) {
				List<EMemberIntroduction> data = null;
				int pageInt = (Integer) page;
				// Returning null for every page after the first means one list of entries makes up
				// the whole content, and paging yields nothing more.
				if (pageInt != 1) {
					return null;
				}
				data = new ArrayList<EMemberIntroduction>();
				// Each of the three member-introduction constants selects its own block of title
				// and body entries, four, four and three in order.
				if (InitMemberIntroduction.this.type == AppConstant.TYPE_MEMBER_INTRODUCTION_1) {
					data.add(new EMemberIntroduction(
							"No.1  换了新SIM卡后，登陆潮翼汇，所有兑换过的奖品和潮币都不见了！这是怎么回事？",
							"答：亲亲，这是由于您的账号在换卡前没有绑定手机，现在登录的已经是一个新的账号。不用担心，您只需到潮翼汇官网（http://www.official-site.example）下载【账户异常申请表】，"
									+ "填写您账号的详细信息上传至系统，工作人员审核后通过后台即会帮您找回，审核期为十五个工作日内。"
									+ "（申请表请点击官网底部“账户异常申请”进行获取）"));
					data.add(new EMemberIntroduction(
							"No.2  奖品已经过了兑换期还能去兑换吗？",
							"答：不可以。奖品若过了兑换期则无法领取，亲们要注意奖品的截止兑换时间，可在【我的战绩】中查看商品详情。"));
					data.add(new EMemberIntroduction(
							"No.3  兑换了奖品到商家店面去领取，商家不给兑换怎么办？",
							"答：每一家与潮翼汇合作的商家都是有签订合法的协议，如果商家没有尽到义务，潮翼汇有权起诉违约商家。所以请亲们放心！如果您真的遇到这样不讲诚信的商家，请第一时间联系或留言客服，细诉情况，潮翼汇将为您争取您该得的权益！非常抱歉跟这样不守诚信的商家合作，我们会发出公告并把该商家列入黑名单，也需要提高商家的质量，杜绝出现这种恶劣事件。"));
					data.add(new EMemberIntroduction(
							"No.4  到商家领取奖品，输入商家验证码的时候总是显示错误。",
							"答：请亲不用担心，这是因为您所处的位置信号欠佳，导致您的数据跟后台无法连接上。请稍后重试即可。"));
				} else if (InitMemberIntroduction.this.type == AppConstant.TYPE_MEMBER_INTRODUCTION_2) {
					data.add(new EMemberIntroduction("玩转潮翼汇会不会很难？",
							"玩转潮翼汇会不会很难？一点儿都不难！玩赚便利只需两步！不信这么简单，客官请接着往下看。"));

					data.add(new EMemberIntroduction("玩转第一步：领潮币",
							"每日签到、轻松分享，疯狂刮刮乐，关注【潮币印钞厂】，更多精彩活动任你玩，只需动动手指，潮币每天拿不停！"));
					data.add(new EMemberIntroduction("玩转第二步：换礼物",
							"每天关注【限免预告】、参加【马上开抢】，自助大餐、主题公园，美食券、大礼包、KTV，万能的潮币啥都能免费换，让你吃喝玩乐不花钱！"));
					data.add(new EMemberIntroduction("我兑换的礼物要去哪里领取？",
							"进入【我的战绩】，选择礼物查看【礼物详情】，用户根据其中的领取地址前往领取地点，在【礼物详情】界面由商家工作人员验证后即可领取。"));
				} else if (InitMemberIntroduction.this.type == AppConstant.TYPE_MEMBER_INTRODUCTION_3) {
					data.add(new EMemberIntroduction("潮币可以做什么？",
							"潮币可以做什么？抽奖、游戏、抢购……潮翼汇用户只要使用潮币即可享受全年丰富多彩的在线嘉年华体验！主题公园、KTV包厢、五星酒店自助餐等精彩缤纷的各式大礼包，潮币轻松换！"));
					data.add(new EMemberIntroduction("潮币获取方式",
							"打开潮翼汇，通过首页进入【潮币印钞厂】，通过每日签到、好友分享、幸运抽奖等活动等即可获得不同数量的潮币。"));
					data.add(new EMemberIntroduction("潮币查询方式?",
							"打开潮翼汇，点击界面下方导航栏的【我】即可查看个人当前潮币。"));
				} else {
					data.add(new EMemberIntroduction("六大收益,邀您共享",
							"优质推广资源   轻松参与\n吸引更多用户   品牌效应\n共享品牌资源   低成本高回报"));
					data.add(new EMemberIntroduction("火爆招商,耀世璀璨",
							"我们只为用户提供最优质的商品跟服务。只要你是优质商家，潮翼汇给你零门槛的合作机会！不用担心广告费，不用考虑推广渠道，赶快加入我们吧！"));
					data.add(new EMemberIntroduction("商家合作联系方式",
							"咨询电话：0000-12345678\n\n手机：\n13800000000 王小姐   \n\n咨询QQ：123456789（注明招商咨询）"));
				}
				return data;
			}
		};
		// 条目点击
		ISimpleValueHandle onItemClickHandle = new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
			}
		};
		// Unlike the commodity list, no pull mode, last-item listener or empty-tip flag is set
		// here, so those keep whatever getPageView sets.
		ePageView = listUtils.getPageView(activity, container, null, null,
				datas, adapter, obj, loadDatasHandle, onItemClickHandle);

		return ePageView;
	}

	/**
	 * No menu items are added for this screen.
	 */
	@Override
	public void initMenu(Menu menuRight, int type) {
	}

	@Override
	public EPageView getCurrentPageView() {
		return ePageView;
	}

}
