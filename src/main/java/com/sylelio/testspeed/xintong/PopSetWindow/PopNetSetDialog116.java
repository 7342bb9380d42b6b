/*
 * Shows an AlertDialog where the user picks DHCP, PPPoE or static IP network settings, then hands
 * a network config and fixed speed test parameters to a listener. The constructor inflates the
 * layout in iniView. Then opendialog either skips the dialog and calls back at once, or restores
 * the last saved choice from UnitTool config and shows the dialog. Radio changes toggle which
 * fields are visible through the three ViewCtl methods. The positive button saves the input,
 * builds the config through SuperModuleNetSetOpenApi, closes the dialog and calls
 * onClickParamSetCallback; the dialog handle is a static field shared by all instances.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.UnitTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果设置成功根据不同的测试方法不同，将所有结果返回到主线程
 * 
 */
public class PopNetSetDialog116 extends BasePopSetDialog  {
	public static String TAG = "PopSetDialogFactory";
	public View  textEntryView;
	public TextView PPPOEaccount_IP_Textview,PPPOEpassword_Mask_Textview,textView_gateway,textView_DNS;
	public EditText accountEdit,passwordEdit,Mask_edit,Gateway_edit,DNS_edit,Ip_edit;
	//提示帐号，密码框
	public LayoutInflater factory;
	public Context  context;
	public BasePopSetDialog.AbstractParamSetListener setListener;
	/**
	 * Static, so every instance shares it and closeSetDialog dismisses whichever dialog was
	 * created last.
	 */
	public static AlertDialog setAlert = null;
	/**
	 * Mode switch read by opendialog, getConfigReSetView and staticIPViewCtl: 102 skips the
	 * dialog, and 358 and 375 each leave a single radio button visible.
	 */
	public int bDisplayControl = 0;
	/**
	 * Stays null until the positive button builds a config, and is reset to null when building
	 * throws.
	 */
	public SuperModuleNetSetOpenApi.BaseNetconfigurate netConfigParam = null;

	public RadioGroup RadioGroup_selectType;
	public RadioButton radioButton_DHCP,radioButton_PPPoE,radioButton_Static;
	/**
	 * Type codes used here and under the config key "whichType": 1 is DHCP, 2 is PPPoE, 3 is
	 * static IP.
	 */
	public int iwhichTypeNet = 1;
	/**
	 * iniView must run before opendialog because opendialog uses the inflated views; with mode 102
	 * the listener is called back from inside this constructor.
	 */
	public PopNetSetDialog116(Context instance_,int bDisplayControl_,BasePopSetDialog.AbstractParamSetListener listener_){
		context = instance_;
		setListener= listener_;
		bDisplayControl = bDisplayControl_;
		iniView();	
		opendialog();
	}
	/**
	 * Only looks the views up; their visibility and text are set later by the ViewCtl methods.
	 */
	public  void iniView(){
		factory = LayoutInflater.from(context);
		textEntryView = factory
				.inflate(R.layout.dialog_netset, null);
		
		PPPOEaccount_IP_Textview = (TextView)textEntryView.findViewById(R.id.textView_account);
		PPPOEpassword_Mask_Textview  = (TextView)textEntryView.findViewById(R.id.textView_password);
		accountEdit = (EditText) textEntryView.findViewById(R.id.editText_account);
		passwordEdit = (EditText) textEntryView.findViewById(R.id.editText_password);		
		Mask_edit = (EditText) textEntryView.findViewById(R.id.editText_mask);		
		Gateway_edit = (EditText) textEntryView.findViewById(R.id.editText_gateway);
		DNS_edit = (EditText) textEntryView.findViewById(R.id.editText_DNS);
		textView_gateway = (TextView) textEntryView.findViewById(R.id.textView_gateway);
		textView_DNS = (TextView) textEntryView.findViewById(R.id.textView_DNS);
		
		RadioGroup_selectType = (RadioGroup) textEntryView.findViewById(R.id.netmethod);
		Ip_edit = (EditText) textEntryView.findViewById(R.id.editText_static_ip);
		radioButton_DHCP = (RadioButton) textEntryView.findViewById(R.id.radio_DHCP);
		radioButton_Static = (RadioButton) textEntryView.findViewById(R.id.radio_STAICIP);
		radioButton_PPPoE = (RadioButton) textEntryView.findViewById(R.id.radio_PPPOE);

	}
	/**
	 * Restores the saved type, defaulting to 1, and lets the mode override it; for example, a
	 * saved 3 with mode 358 becomes 1. Any value other than 1 or 2 selects static IP. This runs
	 * before the change listener is attached, so check() does not reach that listener, which is
	 * why each branch calls its ViewCtl method directly.
	 */
	public void  getConfigReSetView(){
		iwhichTypeNet = UnitTool.getConfig(context, "whichType", 1);
		if(bDisplayControl==358)	{//只允许DHCP
			radioButton_DHCP.setVisibility(View.VISIBLE);
			radioButton_PPPoE.setVisibility(View.GONE);
			radioButton_Static.setVisibility(View.GONE);
			iwhichTypeNet = 1;
		} else if(bDisplayControl==375){//只允许PPPoE
			radioButton_DHCP.setVisibility(View.GONE);
			radioButton_PPPoE.setVisibility(View.VISIBLE);
			radioButton_Static.setVisibility(View.GONE);
			iwhichTypeNet = 2;
		}
		
		if(iwhichTypeNet == 1){
			RadioGroup_selectType.check(R.id.radio_DHCP);
			dhcpViewCtl();
		}else if(iwhichTypeNet == 2){
			RadioGroup_selectType.check(R.id.radio_PPPOE);
			pppoeViewCtl();
		}else{
			RadioGroup_selectType.check(R.id.radio_STAICIP);
			staticIPViewCtl();	
		}
	}
	/**
	 * DHCP needs no input, so every field and label is hidden.
	 */
	public void dhcpViewCtl(){
		Log.v(TAG, "本次选取的是DHCP");
		PPPOEaccount_IP_Textview.setVisibility(View.GONE);
		passwordEdit.setVisibility(View.GONE);
		accountEdit.setVisibility(View.GONE);
		PPPOEpassword_Mask_Textview.setVisibility(View.GONE);
		Mask_edit.setVisibility(View.GONE);
		Gateway_edit.setVisibility(View.GONE);
		DNS_edit.setVisibility(View.GONE);
		textView_gateway.setVisibility(View.GONE);
		textView_DNS.setVisibility(View.GONE);
		Ip_edit.setVisibility(View.GONE);	
	}
	/**
	 * The account and password labels are shared with static IP, so their text is set back here.
	 * The fields are refilled from saved config on each switch, so unsaved edits are lost when the
	 * user changes type.
	 */
	public void pppoeViewCtl(){
		Log.v(TAG, "本次选取的是PPPoE");
		PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
		passwordEdit.setVisibility(View.VISIBLE);
		accountEdit.setVisibility(View.VISIBLE);
		PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
		Mask_edit.setVisibility(View.GONE);
		Gateway_edit.setVisibility(View.GONE);
		DNS_edit.setVisibility(View.GONE);
		textView_gateway.setVisibility(View.GONE);
		textView_DNS.setVisibility(View.GONE);
		Ip_edit.setVisibility(View.GONE);
    	accountEdit.setText(UnitTool.getConfig(context,"Account", "test"));
    	passwordEdit.setText(UnitTool.getConfig(context,"Password", "test"));
		PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);
		PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);
	}

	/**
	 * Reuses the account label as "IP：" and the password label for the subnet mask, then fills the
	 * four fields from saved config with fixed defaults.
	 */
	public void  staticIPViewCtl(){
		
		Log.v(TAG, "本次选取的是静态IP");
		PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
		PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
		textView_gateway.setVisibility(View.VISIBLE);
		textView_DNS.setVisibility(View.VISIBLE);
		passwordEdit.setVisibility(View.GONE);
		accountEdit.setVisibility(View.GONE);
		Mask_edit.setVisibility(View.VISIBLE);
		Gateway_edit.setVisibility(View.VISIBLE);
		DNS_edit.setVisibility(View.VISIBLE);
		Ip_edit.setVisibility(View.VISIBLE);
		PPPOEaccount_IP_Textview.setText("IP：");
		PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
		Ip_edit.setText(UnitTool.getConfig(context,"staticIP", "192.168.200.5"));			
		Gateway_edit.setText(UnitTool.getConfig(context,"gateway", "192.168.200.254"));			
		Mask_edit.setText(UnitTool.getConfig(context,"Mask", "255.255.255.0"));
		DNS_edit.setText(UnitTool.getConfig(context,"DNS", "114.114.114.114"));
		
		
		// With mode 358 the IP and gateway are overwritten with fixed addresses; with 375 the same
		// keys are read again, so the fields do not change.
		if(bDisplayControl==358)	{
			Ip_edit.setText("192.168.2.221");			
			Gateway_edit.setText("192.168.2.1");			
		 }  else if(bDisplayControl==375){		
			 Ip_edit.setText(UnitTool.getConfig(context,"staticIP", "192.168.200.5"));			
			 Gateway_edit.setText(UnitTool.getConfig(context,"gateway", "192.168.200.254"));			
			 Mask_edit.setText(UnitTool.getConfig(context,"Mask", "255.255.255.0"));
			 DNS_edit.setText(UnitTool.getConfig(context,"DNS", "114.114.114.114"));
		 }	
	}
	public void  opendialog(){
		// netConfigParam is still null here, so the listener receives a null config along with the
		// default test parameters.
		if(bDisplayControl==102){//不弹出对话框，直接返回默认参数
			JSONObject object =GenSpeedTestParam();
		     setListener.onClickParamSetCallback(object,netConfigParam);	     
		}else{	
			getConfigReSetView();
			RadioGroup_selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	int id = group.getCheckedRadioButtonId();
		         	if(id ==R.id.radio_DHCP){
		         		dhcpViewCtl();
		        	}else if(id ==R.id.radio_PPPOE){ 
		        		pppoeViewCtl();
		        	}else { 
		        		staticIPViewCtl();
		         }             
	           }
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setInverseBackgroundForced(true);
			builder.setView(textEntryView);
			builder.setTitle(R.string.settings);
			builder.setNegativeButton(R.string.key_canncel_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e(TAG, "点击KEY"+which);
					setListener.onClickCancelCallback();
				}
			}); 
			// No listener is passed here; the real handler is attached after show(), because
			// getButton only returns the button once the dialog is shown.
			builder.setPositiveButton(R.string.settings, null);
			PopNetSetDialog116.setAlert = builder.create();
			// Neither an outside touch nor the back key cancels, so the user can only leave
			// through one of the two buttons.
			PopNetSetDialog116.setAlert.setCanceledOnTouchOutside(false);
			PopNetSetDialog116.setAlert.setCancelable(false);
			PopNetSetDialog116.setAlert.show();
			// The positive button does not close the dialog itself: onKeyDownPositiveButton() closes
			// it once the net config is built, so refused input can be corrected.
			PopNetSetDialog116.setAlert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, "点击KEY"+DialogInterface.BUTTON_POSITIVE);
					// The handler proceeds only when UnitTool.doubleClickControl returns true for
					// this button id.
					if(	UnitTool.doubleClickControl(	DialogInterface.BUTTON_POSITIVE))
					  onKeyDownPositiveButton();
				}
			});
		}	
	}
	@Override
	public void  closeSetDialog(){
		// The null check covers mode 102, where no dialog is ever built.
		if(PopNetSetDialog116.setAlert!=null)PopNetSetDialog116.setAlert.dismiss();
    }
    
    /**
     * Callers must set iwhichTypeNet first. DHCP (1) stores only the type key, and text is trimmed
     * the same way as in the builder calls.
     */
    public void savecofigParam(){
    	if(iwhichTypeNet == 2){//PPPOE
    		UnitTool.saveConfig(context, "Account", accountEdit.getText().toString().trim());
    		UnitTool.saveConfig(context, "Password", passwordEdit.getText().toString().trim());
    	}else if(iwhichTypeNet == 3){//指定IP 
    		UnitTool.saveConfig(context, "staticIP", Ip_edit.getText().toString().trim());			
    		UnitTool.saveConfig(context, "gateway", Gateway_edit.getText().toString().trim());			
    		UnitTool.saveConfig(context, "Mask", Mask_edit.getText().toString().trim());
    		UnitTool.saveConfig(context, "DNS", DNS_edit.getText().toString().trim());
    	} 
    	UnitTool.saveConfig(context, "whichType", iwhichTypeNet);//保存用户上次的选择
    }
	/**
	 * Each case sets iwhichTypeNet before saving, so the saved type matches the checked button. If
	 * no button is checked, nothing is saved and netConfigParam keeps its previous value. The
	 * dialog closes only when the config is built; on refused input it stays open.
	 */
	public void onKeyDownPositiveButton(){
		// Any exception from saving or from the SuperModuleNetSetOpenApi getters lands in the
		// catch below.
		try {
			switch(RadioGroup_selectType.getCheckedRadioButtonId()){
			case R.id.radio_DHCP:{ 
				 iwhichTypeNet = 1;
				savecofigParam();
				netConfigParam=SuperModuleNetSetOpenApi.getParamToDHCP();				
				break;
			}
			case R.id.radio_PPPOE:{
				iwhichTypeNet = 2;
				savecofigParam();
				netConfigParam=SuperModuleNetSetOpenApi.getParamToPPPoe(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());				
				break;
			}
			case R.id.radio_STAICIP:{ 
				iwhichTypeNet = 3;
				savecofigParam();
				netConfigParam=SuperModuleNetSetOpenApi.getParamToStaticIP(Ip_edit.getText().toString().trim(), Gateway_edit.getText().toString().trim(), Mask_edit.getText().toString().trim(), DNS_edit.getText().toString().trim());
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			// Clearing the field means a failed attempt leaves no stale config. The early return
			// skips closing, so the user can correct the fields and press again.
			netConfigParam = null;
			e.printStackTrace();
			Log.e(TAG, "参数异常赋值");
			Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
			return ;
		}
		// The dialog is closed before the listener is called, and the test parameters are rebuilt
		// fresh for each call.
		closeSetDialog();
		JSONObject object =GenSpeedTestParam();
	     setListener.onClickParamSetCallback(object,netConfigParam);
	     
	}

	/**
	 * Returns fixed defaults that ignore the dialog input, for example
	 * {"threadnumber":5,"testtime":15,"method":3}. A JSONException is only printed, and the object
	 * is returned holding whatever keys were already put.
	 */
	public JSONObject GenSpeedTestParam()
	{
		/** 默认值 */
		JSONObject object = new JSONObject();
		try {
			object.put("threadnumber", 5);
			object.put("testtime",15);
			object.put("method", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
		 
	   
}
