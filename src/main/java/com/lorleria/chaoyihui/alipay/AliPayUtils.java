/*
 * Drives a recharge paid through Alipay in three steps. Each step is a network call on a new
 * thread, shows a loading popup, and returns its result on the UI thread. loadStoreGood fetches
 * the item, loadStoreOrder creates an order for it, and goStoreOrderHandler hands the order string
 * to PayTask and shows the outcome. storeGoodId, fixed at construction, ties the steps to one
 * item. A failed step ends with a toast and does not call the next step.
 */
package com.lorleria.chaoyihui.alipay;

import com.alipay.sdk.app.PayTask;
import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.entity.EStoreGood;
import com.lorleria.chaoyihui.entity.EStoreOrder;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.Utils;

import java.math.BigDecimal;

/**
 * 支付宝支付：读取充值商品、生成订单并支付
 */
public class AliPayUtils {
	private ChaoYiHuiSubActivity activity;
	private HttpConnector httpConnector;
	private String storeGoodId;

	/**
	 * @param storeGoodId 充值商品ID
	 */
	public AliPayUtils(ChaoYiHuiSubActivity activity, HttpConnector httpConnector, String storeGoodId) {
		this.activity = activity;
		this.httpConnector = httpConnector;
		this.storeGoodId = storeGoodId;
	}

	/**
	 * 读取充值商品，成功后在UI线程回调（参数为EStoreGood）
	 */
	public void loadStoreGood(ISimpleValueHandle onLoadedHandle) {
		loadStoreGood(null, onLoadedHandle);
	}

	/**
	 * 读取充值商品，成功后在UI线程回调（参数为EStoreGood）
	 * @param inBackgroundHandle 读取商品后在后台线程执行，先于onLoadedHandle
	 */
	public void loadStoreGood(final ISimpleHandle inBackgroundHandle, final ISimpleValueHandle onLoadedHandle) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
		new Thread() {
			@Override
			public void run() {
				// inBackgroundHandle runs on this worker thread even when the fetch returned null,
				// always before the UI callback.
				final EStoreGood eStoreGood = httpConnector.getStoreGood(storeGoodId);
				if (inBackgroundHandle != null) {
					inBackgroundHandle.handle();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading popup is hidden before either outcome is shown.
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						if (eStoreGood == null) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("数据加载失败，请稍后再试");
						} else {
							onLoadedHandle.handle(eStoreGood);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 为用户生成quantity份此商品的订单，然后支付
	 */
	public void loadStoreOrder(final EUser user, final String quantity) {
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在生成订单..");
		new Thread() {
			@Override
			public void run() {
				// user must not be null, since user.id is read on the worker thread. quantity is
				// sent as text.
				final EStoreOrder eStoreOrder = httpConnector.sendStoreOrder(storeGoodId, user.id, quantity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						if (eStoreOrder == null) {
							AppChaoYiHui.getSingleton().alertUtil.showToast("订单生成失败，请稍后再试");
						} else {
							goStoreOrderHandler(eStoreOrder);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 用支付宝支付已生成的订单（UI线程调用），结果以对话框显示
	 */
	public void goStoreOrderHandler(EStoreOrder eStoreOrder) {
		final String orderInfo = getOrderInfo(eStoreOrder);
		AppChaoYiHui.getSingleton().alertUtil.showLoading("正在支付..");
		new Thread() {
			@Override
			public void run() {
				// pay blocks until the payment flow returns its result string, which is why it
				// runs on a worker thread.
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
						showPayResult(result);
					}
				});
			}
		}.start();
	}

	/**
	 * 检查是否可以使用支付宝支付（需要网络），可以时在UI线程执行onReadyHandle
	 */
	public void checkAliPayEnvironment(ISimpleHandle onReadyHandle) {
		// When getCurrentNetWorkType returns 3, the alert is shown and onReadyHandle is not
		// called. Any other value runs onReadyHandle at once, on the calling thread.
		if (Utils.getCurrentNetWorkType() == 3) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("温馨提示", "无网络连接，暂时无法使用支付宝支付，请检查网络后再试。");
		} else {
			onReadyHandle.handle();
		}
	}

	/**
	 * 订单信息（商户网站唯一订单号、商品名称、详情、金额、服务器异步通知地址）
	 */
	private String getOrderInfo(EStoreOrder eStoreOrder) {
		// Going through Float.toString keeps the decimal digits the float prints, then rounds
		// half-up to two places. Example: 12.5 gives '12.50' and 0.125 gives '0.13'.
		String totalFee = new BigDecimal(Float.toString(eStoreOrder.Price)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
		// Each value is placed as it is between double quotes, and the pairs are joined by '&'.
		return "service=\"mobile.securitypay.pay\""
				+ "&_input_charset=\"utf-8\""
				+ "&out_trade_no=\"" + eStoreOrder.StoreOrderID + "\""
				+ "&subject=\"" + eStoreOrder.Name + "\""
				+ "&body=\"" + eStoreOrder.Body + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&notify_url=\"" + AppConstant.URL_NOTIFY_URL + "\""
				+ "&payment_type=\"1\""
				+ "&it_b_pay=\"30m\"";
	}

	/**
	 * 显示支付结果：9000 成功，8000 确认中，6001 取消，其它为失败
	 */
	private void showPayResult(String result) {
		String resultStatus = getResultStatus(result);
		if ("9000".equals(resultStatus)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("支付成功", "订单支付成功，感谢您的支持！");
		} else if ("8000".equals(resultStatus)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("支付结果确认中", "支付结果正在确认中，请稍后查看。");
		} else if ("6001".equals(resultStatus)) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("支付已取消", "您已取消支付，订单未付款。");
		} else {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("支付失败", "订单支付失败，订单未付款。");
		}
	}

	/**
	 * 支付结果中的resultStatus，例如 "resultStatus={9000};memo={};result={…}" 得 "9000"
	 */
	private String getResultStatus(String result) {
		if (result == null)
			return null;
		String key = "resultStatus={";
		// Trace of the example: the key starts at 0, start moves past '{' to 14, the next '}' is
		// at 18, so substring(14, 18) is '9000'. Without the key or the closing brace the result
		// is null, and showPayResult reports that as a failure.
		int start = result.indexOf(key);
		if (start < 0)
			return null;
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
