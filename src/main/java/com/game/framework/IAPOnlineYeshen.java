/*
 * Adapts the NoxSDKPlatform payment SDK to InterfaceIAP. The constructor starts SDK initialisation
 * through YeshenWrapper. A purchase checks init, network and login, then asks the server for an
 * order id through IAPWrapper. It then sends a consume request priced in fen. Every outcome,
 * including init results, is reported as a numeric code through payResult to
 * IAPWrapper.onPayResult. The order response writes mOrderId, which payInSDK reads, so payInSDK
 * only runs after a successful order request.
 */
package com.game.framework;

import android.content.Context;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.game.Util.SdkHttpListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineYeshen implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineYeshen";

    /**
     * Default callback address; payInSDK passes it through IAPWrapper.replaceNotifyURL on each
     * payment and stores the result back, so later payments start from the already replaced value.
     */
    private String notifyUrl = "http://pay.game.example/v5/YeshenPayNotice/payNotice/";
    private Context mContext = null;
    /**
     * Always this instance; it is handed to initSDK and onPayResult so results are tied to this
     * adapter.
     */
    private InterfaceIAP mAdapter = null;

    /**
     * Stays empty, and getOrderId returns "", until an order response with status "ok" arrives.
     */
    private String mOrderId = "";
    private String mChannelProductId= "";

    /**
     * Picks the logging overload by whether an exception accompanies the message.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    /**
     * Logging errors are caught here so a failing logger never breaks the calling payment step.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public IAPOnlineYeshen(Context context) {
        mContext = context;
        mAdapter = this;
        // Init is only posted to the main thread here and finishes later, which is why
        // payForProduct checks isInited before paying.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // Version and id queries all delegate to the YeshenWrapper singleton.
        return YeshenWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return YeshenWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
       return YeshenWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("payForProduct(" + productInfo.toString() + ")invoked!");

        // Checks run on the main thread in a fixed order: not initialised reports 1, no network
        // reports 3, and only then is login considered.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!YeshenWrapper.getInstance().isInited()){
                    payResult(1,"init fail");
                    return;
                }

                if (!PluginHelper.networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }

                // A user who is not logged in is logged in first; the order request follows only
                // on login success, and login failure reports 1.
                if(YeshenWrapper.getInstance().isLogined()){
                    getPayOrderId(productInfo);//hook 获取orderId;
                } else {
                    //登录
                    YeshenWrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, "login fail,msg:"+msg);
                        }
                        @Override
                        public void onSuccessed(int code, String msg) {
                            getPayOrderId(productInfo);//hook 获取orderId;
                        }
                    });
                }
            }
        });
    }

    /**
     * Matches by name against all public methods, inherited ones included, so "payForProduct" and
     * also "toString" both return true; overloads are not distinguished.
     */
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ") invoked!");

        boolean ret = false;
        Method[] methods = IAPOnlineYeshen.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Init success reports code 5 and failure reports 6; initSDK returning false
                // reports 6 at once, without waiting for the listener.
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        payResult(6,msg);
                    }
                    @Override
                    public void onSuccessed(int code, String msg) {
                        payResult(5,msg);
                    }
                };
                if(!YeshenWrapper.getInstance().initSDK(mContext,cpInfo,mAdapter,listener)){
                    payResult(6,"initSDK false");
                }

            }
        });
    }

    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        // The order info combines the product info with the current user id; a null result reports
        // code 4 and no request is sent.
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, YeshenWrapper.getInstance().getUserID());
        if (orderInfo == null) {
            payResult(4, "something is null");
            return;
        }
        orderInfo.put("plugin_id",getPluginId());
        LogD("orderInfo:" + orderInfo.toString());
        IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String content) {
                LogD("getPayOrderId onResponse:"+content);
                try {
                    // The response must be JSON with status "ok" and a data object holding
                    // order_id and channel_product_id; a missing key throws JSONException, which
                    // reports 1.
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    if(status!=null&&status.equals("ok")){
                        JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                        mOrderId = dataJsonObj.getString("order_id");
                        mChannelProductId = dataJsonObj.getString("channel_product_id");

                        payInSDK(productInfo);
                    } else {
                        payResult(1, "status error");
                    }

                } catch (JSONException e) {
                    LogE("getPayOrderId response error",e);
                    payResult(1, "getPayOrderId onResponse error");
                }
            }

            @Override
            public void onError() {
                payResult(1, "getPayOrderId onError");
            }
        });
    }

    private void payInSDK(Hashtable<String, String>  productInfo) {
        try {
            notifyUrl = IAPWrapper.replaceNotifyURL(mAdapter.getClass(), notifyUrl);/*地址赋值*/

            // A missing or non-numeric Product_Price or Product_Count throws here and ends in the
            // catch at the bottom, reporting 1 before any SDK call.
            float productPrice = Float.parseFloat(productInfo.get("Product_Price"));
            int productCount = Integer.parseInt(productInfo.get("Product_Count"));
            // Amount in fen, rounded to the nearest fen: price "6.0" and count 2 give 6.0 × 2 × 100
            // = 1200, and "0.53" × 1 gives 53.
            long money = Math.round(productCount*productPrice*100.0);
            String ext = productInfo.get("EXT");
            String productName = productInfo.get("Product_Name");
            String desc = productInfo.get("Product_Desc");
            // The description falls back to the product name when Product_Desc is absent.
            if (desc==null){
                desc = productInfo.get("Product_Name");
            }

            /*计费参数*/
            final KSConsumeEntity ksConsumeEntity = new KSConsumeEntity();
            ksConsumeEntity.setGoodsTitle(productName);
            ksConsumeEntity.setGoodsOrderId(mOrderId);
            //商品描述
            ksConsumeEntity.setGoodsDesc(desc);
            //透传参数
            ksConsumeEntity.setPrivateInfo(ext);
            //计费（单位：分） ，OrderCoin为long类型
            ksConsumeEntity.setOrderCoin(money);
            //回调地址
            ksConsumeEntity.setNotifyUrl(notifyUrl);

            LogD("pay params:");

            // The consume call is only posted here, so anything thrown inside this Runnable
            // happens later and is outside the surrounding try block.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity, new OnConsumeListener() {
                        @Override
                        public void finish(NoxEvent<KSConsumeEntity> noxEvent) {
                            // SDK status 0 maps to 0 (success), 1510 and 1503 to 1 (failure) and
                            // 1509 to 2 (cancel); any other status reports nothing. The message is
                            // the event object's text, or a fixed default when that object is
                            // null.
                            if (noxEvent.getStatus() == 0) {  //消费支付成功
                                payResult(0, noxEvent.getObject()!=null?noxEvent.getObject().toString():"pay successs");
                            }else if (noxEvent.getStatus() == 1510) { //消费失败
                                payResult(1, noxEvent.getObject()!=null?noxEvent.getObject().toString():"pay fail");
                            }else if (noxEvent.getStatus() == 1509) { //消费取消
                                payResult(2, noxEvent.getObject()!=null?noxEvent.getObject().toString():"pay cancel");
                            }else if (noxEvent.getStatus() == 1503) {
                                payResult(1, noxEvent.getObject()!=null?noxEvent.getObject().toString():"pay fail");
                            }

                        }
                    });
                }
            });

        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * Single exit point for results. Codes used: 0 success, 1 failure, 2 cancel, 3 no network, 4
     * no order info, 5 init success, 6 init failure.
     */
    public void payResult(int ret,String msg) {
        LogD("payResult( " + ret + ", " +msg+ ") invoked!");
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }
}
