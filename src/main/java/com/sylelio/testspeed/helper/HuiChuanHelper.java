/*
 * Fills a CallResult with device, network and fixed report fields, flattens it into a
 * "|||"-separated plaintext record, and wraps that record, encoded by DesConvert with two random
 * keys, inside a <Request> XML body sent to the configured huiChuanUrl with OkHttpUtils. postData
 * and postZBData overwrite fields of the caller's CallResult before handing it to oldPostXML, so
 * the caller sees those changes afterwards. getPostData does the same preparation but returns the
 * body instead of sending it. Results reach an optional CallBackListener and a Toast, and the city
 * helpers convert between numeric codes and city names.
 */
package com.sylelio.testspeed.helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.model.ResultInfo;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.common.UMengUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.util.Random;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;

//回传接口
public class HuiChuanHelper
{
	private final static String TAG = "Speed";
	static boolean isLoading = false;
	/**
	 * Sends with no listener, so the outcome is reported only through the Toast and the log.
	 */
	public static void postData(final CallResult callResult)
	{
       postData(callResult, null);
	}

	/**
	 * Builds the same encoded request body that postData would send but makes no network call; it
	 * still overwrites fields of callResult and fires the three analytics events.
	 */
	public static String getPostData(final CallResult callResult){
		callResult.test_sharenum="";
		callResult.agent_status = "";
		callResult.events_id = "";
		callResult.prov_code = CommonUtil.getProvID();
		callResult.phone_type = Build.BRAND + "-" + Build.MODEL;

		// netcard_type depends only on the current network class: all cellular generations share
		// one code, Wi-Fi has its own, wired, VPN and other share one, and any other value from
		// getNetWorkType falls to the default.
		switch(NetUtil.getNetWorkType())
		{
			case NetUtil.NETWORK_2G:
			case NetUtil.NETWORK_3G:
			case NetUtil.NETWORK_4G:
				callResult.netcard_type = "19503";
				break;
			case NetUtil.NETWORK_WIFI:
				callResult.netcard_type = "19502";
				break;
			case NetUtil.NETWORK_ETHERNET:
			case NetUtil.NETWORK_VPN:
			case NetUtil.NETWORK_OTHER:
				callResult.netcard_type = "19501";
				break;

			default:
				callResult.netcard_type = "19500";
				break;
		}
		callResult.test_softver = "3.7.27";
		callResult.channel = CommonUtil.getProvChannel();
		callResult.band_type = "";
		callResult.test_mod = "18003";
		callResult.company_code = "";
		callResult.guid = "";
		// createContent has to run after the assignments above, because it reads these fields to
		// build the plaintext record.
		String data = createContent(callResult);
		Random random = new Random();
		// Each call draws a fresh pair in 0..65534; the same pair goes to DesConvert.encode and is
		// written as attributes of infomode, which is where getResult reads its pair before
		// decoding info.
		int random1 = random.nextInt(65535);
		int random2 = random.nextInt(65535);
		String content = "<Request>";
		content += "<infomode random1=\"" + random1 + "\" random2=\"" + random2 + "\" mode=\"0\" />";
		content += "<info>";
		content +=  DesConvert.encode(data, random1, random2);
		content += "</info>";
		content += "</Request>";
		// Only the network code and the two lengths are reported and logged, never the record
		// itself.
		UMengUtils.onEvent("message","回传数据："+ callResult.netcard_type);
		UMengUtils.onEvent("message","回传数据："+ data.length());
		UMengUtils.onEvent("message","回传数据："+ content.length());
		Log.e(TAG, "CallBackHelper-------->" + callResult.netcard_type);
		Log.e(TAG, "CallBackHelper-------->" + data.length());
		Log.e(TAG, "CallBackHelper-------->" + content.length());
		return content;
	}


	/**
	 * Performs the same field preparation as getPostData; callBackListener may be null, and every
	 * use of it below checks for that.
	 */
	public static void postData(final CallResult callResult, final CallBackListener callBackListener){
		callResult.test_sharenum="";
		callResult.agent_status = "";
		callResult.events_id = "";
		callResult.prov_code = CommonUtil.getProvID();
		callResult.phone_type = Build.BRAND + "-" + Build.MODEL;

		switch(NetUtil.getNetWorkType())
		{
			case NetUtil.NETWORK_2G:
			case NetUtil.NETWORK_3G:
			case NetUtil.NETWORK_4G:
				callResult.netcard_type = "19503";
				break;
			case NetUtil.NETWORK_WIFI:
				callResult.netcard_type = "19502";
				break;
			case NetUtil.NETWORK_ETHERNET:
			case NetUtil.NETWORK_VPN:
			case NetUtil.NETWORK_OTHER:
				callResult.netcard_type = "19501";
				break;

			default:
				callResult.netcard_type = "19500";
				break;
		}
		callResult.test_softver = "3.7.27";
		callResult.channel = CommonUtil.getProvChannel();
		callResult.band_type = "";
		callResult.test_mod = "18003";
		callResult.company_code = "";
		callResult.guid = "";
		oldPostXML(callResult, callBackListener);
	}

	/**
	 * Unlike postData, netcard_type is fixed whatever the real network is, and band_type is "3"
	 * instead of empty, so this record always carries that pair.
	 */
	public static void postZBData(final CallResult callResult, final CallBackListener callBackListener){
		callResult.test_sharenum="";
		callResult.agent_status = "";
		callResult.events_id = "";
		callResult.prov_code = CommonUtil.getProvID();
		callResult.phone_type = Build.BRAND + "-" + Build.MODEL;
		callResult.netcard_type = "19501";
		callResult.test_softver = "3.7.27";
		callResult.channel = CommonUtil.getProvChannel();
		callResult.band_type = "3";
		callResult.test_mod = "18003";
		callResult.company_code = "";
		callResult.guid = "";
		oldPostXML(callResult, callBackListener);
	}

	/**
	 * The request is asynchronous: this method returns before it finishes, and the listener is
	 * called later from the StringCallback.
	 */
	private static void oldPostXML(final CallResult callResult, final CallBackListener callBackListener){
		String data = createContent(callResult);
		Random random = new Random();
		int random1 = random.nextInt(65535);
		int random2 = random.nextInt(65535);
		String content = "<Request>";
		content += "<infomode random1=\"" + random1 + "\" random2=\"" + random2 + "\" mode=\"0\" />";
		content += "<info>";
		content +=  DesConvert.encode(data, random1, random2);
		content += "</info>";
		content += "</Request>";
		UMengUtils.onEvent("message","回传数据："+ callResult.netcard_type);
		UMengUtils.onEvent("message","回传数据："+ data.length());
		UMengUtils.onEvent("message","回传数据："+ content.length());
		Log.e(TAG, "CallBackHelper-------->" + callResult.netcard_type);
		Log.e(TAG, "CallBackHelper-------->" + data.length());
		Log.e(TAG, "CallBackHelper-------->" + content.length());
		// Connect, read and write timeouts are each 60000 ms, so a stalled phase can hold back the
		// error callback for up to a minute.
		OkHttpUtils
				.postString()
				.url(App.getConfig().huiChuanUrl())
				.content(content)
				.build()
				.readTimeOut(60000)
				.writeTimeOut(60000)
				.connTimeOut(60000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e(TAG, "失败-------->" + e.toString());
						Toast.makeText(App.getInstance(), "回传数据失败2"+e.getMessage(), Toast.LENGTH_SHORT).show();
						if(callBackListener!=null)
							callBackListener.result(false);
					}
					@Override
					public void onResponse(String response, int id) {
						try {
							if (callBackListener != null) {
								callBackListener.result(true);
							}
							Toast.makeText(App.getInstance(), "回传数据成功", Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(App.getInstance(), "回传数据失败"+ ex.getMessage(), Toast.LENGTH_SHORT).show();
							if(callBackListener!=null)
								callBackListener.result(false);
						}
						Log.e(TAG, "成功-------->" + response);
					}
				});
	}

	/**
	 * Parses a response: an infomode element supplies the key pair (1 and 2 if none appears), and
	 * the text after an info element is decoded with that pair into ResultInfo.Message. A result
	 * element starts a new ResultInfo and drops anything decoded before it. Errors inside the loop
	 * are printed and the partial item is returned, but an error from setInput propagates to the
	 * caller.
	 */
	private static ResultInfo getResult(String xml) throws Exception
	{
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		ResultInfo item = new ResultInfo();
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inStream, "UTF-8");
		try
		{
			int evtType = xmlParser.getEventType();
			int random1 = 1;
			int random2 = 2;
			while (evtType != XmlPullParser.END_DOCUMENT)
			{
				switch (evtType)
				{
					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						if ("result".toLowerCase().equals(tag.toLowerCase()))
						{
							item = new ResultInfo();
						}
						else if ("infomode".toLowerCase().equals(tag.toLowerCase()))
						{
							xmlParser.next();
							random1 = ConvertUtils.parseInteger(xmlParser.getAttributeValue(0));
							random2 = ConvertUtils.parseInteger(xmlParser.getAttributeValue(1));
						}
						else if ("info".toLowerCase().equals(tag.toLowerCase()))
						{
							xmlParser.next();
							String content = xmlParser.getText();
							content = DesConvert.dencode(content,random1,random2);
							item.Message = content;
						}
						break;
				}
				evtType = xmlParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns the name from the first entry whose text contains the decimal digits of id, with
	 * entries checked in the listed order; an unmatched id comes back as its digits. Matching is
	 * by substring, so city(791) passes over the 701 and 790 entries and returns 南昌, while
	 * city(79) already matches the 790 entry.
	 */
	public static String city(int id)
	{
		String Id = String.valueOf(id);
		if("701;鹰潭".contains(Id))
			return "鹰潭";
		if("790;新余".contains(Id))
			return "新余";
		if("791;南昌".contains(Id))
			return "南昌";
		if("792;九江".contains(Id))
			return "九江";
		if("793;上饶".contains(Id))
			return "上饶";
		if("794;抚州".contains(Id))
			return "抚州";
		if("795;宜春".contains(Id))
			return "宜春";
		if("796;吉安".contains(Id))
			return "吉安";
		if("797;赣州".contains(Id))
			return "赣州";
		if("798;景德镇".contains(Id))
			return "景德镇";
		if("799;萍乡".contains(Id))
			return "萍乡";
		if("780;省IDC".contains(Id))
			return "省IDC";
		return "" + Id;
	}

	/**
	 * Takes either a code or a name, since each entry holds both, and returns the code of the
	 * first entry containing it. For example "九江" and "792" both give "792". Null or empty input
	 * gives "", and an unmatched value is returned unchanged.
	 */
	public static String toCodecity(String city)
	{
		if(TextUtils.isEmpty(city))
			return "";
		if("701;鹰潭".contains(city))
			return "701";
		if("790;新余".contains(city))
			return "790";
		if("791;南昌".contains(city))
			return "791";
		if("792;九江".contains(city))
			return "792";
		if("793;上饶".contains(city))
			return "793";
		if("794;抚州".contains(city))
			return "794";
		if("795;宜春".contains(city))
			return "795";
		if("796;吉安".contains(city))
			return "796";
		if("797;赣州".contains(city))
			return "797";
		if("798;景德镇".contains(city))
			return "798";
		if("799;萍乡".contains(city))
			return "799";
		if("780;省IDC".contains(city))
			return "780";

		return "" + city;
	}

	/**
	 * Builds the plaintext record: a fixed namecode, then one <data> element holding 30 values in
	 * a fixed order, joined by "|||". A null or empty value becomes the literal NULL, so the field
	 * count and positions never change. Fields are identified only by position, so new ones must
	 * be added without reordering the existing ones.
	 */
	private static String createContent(CallResult callResult)
	{
		String content = "";
		content += "<namecode>XB_DX_TERM_SPEED_APP_DOWNUP</namecode>";
		content += "<datas>";
		content += "<data>";
		content += TextUtils.isEmpty(callResult.channel) ? "NULL" : callResult.channel;//渠道
		content += "|||";
		content += TextUtils.isEmpty(callResult.account) ? "NULL" : callResult.account;//手机号
		content += "|||";
		content += TextUtils.isEmpty(callResult.band_type) ? "NULL" : callResult.band_type;//类型
		content += "|||";
		content += TextUtils.isEmpty(callResult.band_width) ? "NULL" : callResult.band_width;//OLT侧下行带宽
		content += "|||";
		content += TextUtils.isEmpty(callResult.up_width) ? "NULL" : callResult.up_width;//OLT侧上行带宽
		content += "|||";
		content += TextUtils.isEmpty(callResult.crmband_width) ? "NULL" : callResult.crmband_width;//CRM侧下行带宽
		content += "|||";
		content += TextUtils.isEmpty(callResult.crmup_width) ? "NULL" : callResult.crmup_width;//CRM侧上行带宽
		content += "|||";
		content += TextUtils.isEmpty(callResult.test_softver) ? "NULL" : callResult.test_softver;//软件版本
		content += "|||";
		content += TextUtils.isEmpty(callResult.test_sharenum) ? "NULL" : callResult.test_sharenum;//AP下挂连接数量
		content += "|||";
		content += TextUtils.isEmpty(callResult.netcard_type) ? "NULL" : callResult.netcard_type;//上网方式
		content += "|||";
		// Lower-cases the value and removes every "m" in it, so "100M" becomes "100".
		content += TextUtils.isEmpty(callResult.netcard_width) ? "NULL" : callResult.netcard_width.toLowerCase().replace("m","");//PC侧带宽，去掉单位m
		content += "|||";
		content += TextUtils.isEmpty(callResult.test_wifistat) ? "NULL" : callResult.test_wifistat;//无线测速频率

		content += "|||";
		content += TextUtils.isEmpty(callResult.agent_status) ? "NULL" : callResult.agent_status;// 暂定赋值为空
		content += "|||";
		content += TextUtils.isEmpty(callResult.events_id)  ? "NULL" : callResult.events_id; //暂定赋值为空
		content += "|||";
		content += TextUtils.isEmpty(callResult.test_mod)  ? "NULL" : callResult.test_mod;
		content += "|||";
		content += TextUtils.isEmpty(callResult.test_dst)  ? "NULL" : callResult.test_dst;
		content += "|||";
		content += TextUtils.isEmpty(callResult.down_average)  ? "NULL" : callResult.down_average;
		content += "|||";
		content += TextUtils.isEmpty(callResult.down_minval)  ? "NULL" : callResult.down_minval;
		content += "|||";
		content += TextUtils.isEmpty(callResult.up_minval)  ? "NULL" : callResult.up_minval;
		content += "|||";
		content += TextUtils.isEmpty(callResult.up_maxval)  ? "NULL" : callResult.up_maxval;

		content += "|||";
		content += TextUtils.isEmpty(callResult.guid)  ? "NULL" : callResult.guid;
		content += "|||";
		content += TextUtils.isEmpty(callResult.prov_code)  ? "NULL" : callResult.prov_code;
		content += "|||";
		content += TextUtils.isEmpty(callResult.city_code)  ? "NULL" : callResult.city_code;
		content += "|||";
		content += TextUtils.isEmpty(callResult.location_code)  ? "NULL" : callResult.location_code;
		content += "|||";
		content += TextUtils.isEmpty(callResult.company_code)  ? "NULL" : callResult.company_code;

		content += "|||";
		content += TextUtils.isEmpty(callResult.phone_type)  ? "NULL" : callResult.phone_type;


		content += "|||";
		content += TextUtils.isEmpty(callResult.downt_flstatus)  ? "NULL" : callResult.downt_flstatus;
		content += "|||";
		content += TextUtils.isEmpty(callResult.upt_status)  ? "NULL" : callResult.upt_status;

		content += "|||";
		// down_maxval and up_average come last, apart from the other speed values, because
		// position rather than grouping fixes each field's place.
		content += TextUtils.isEmpty(callResult.down_maxval)  ? "NULL" : callResult.down_maxval;
		content += "|||";
		content += TextUtils.isEmpty(callResult.up_average)  ? "NULL" : callResult.up_average;
		content += "";
		content += "</data>";
		content += "</datas>";
		return content;
	}

	public static class JResult
	{
		public String result;
	}

	/**
	 * Receives true once any response arrives and false on a request error.
	 */
	public  interface CallBackListener{
		void result(Boolean result);
	}
}
