/*
 * Shows a modal settings dialog for picking how the network is configured (DHCP, PPPoE or static
 * IP) and for editing the fields of the chosen mode. The constructor inflates the layout, looks up
 * the views and opens the dialog at once. The radio group's checked button decides which inputs
 * are visible, and each mode reloads its saved values through UnitTool. On the positive button the
 * inputs are saved, turned into a SpeedTestOpenApi net config and applied. The dialog then closes,
 * and that config goes to the listener together with a JSON object of speed-test parameters built
 * from the App config URLs.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.UnitTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PopNetSetDialog extends BasePopSetDialog{
	
	public Context context;
	public LayoutInflater factory;
	public View textEntryView;
	/**
	 * Called once the positive button has built a config without an exception; it receives the
	 * speed-test JSON and the net config.
	 */
	public AbstractParamSetListener setListener;
	public static String TAG = "PopNetSetDialog";
	/**
	 * Static, so every instance shares it; closeSetDialog dismisses whichever dialog was created
	 * last.
	 */
	public static AlertDialog setAlert;
	
	/**
	 * Compared only against 358 and 375, which limit the dialog to a single mode; any other value
	 * shows every option the layout has.
	 */
	public int  bDisplayControl = 0 ;
	/**
	 * Stays null until the positive button builds a config, and is set back to null when building
	 * one throws.
	 */
	public SpeedTestOpenApi.Netconfigurate netConfigParam = null ;
	/**
	 * 网络配置方式（1:DHCP 2:PPPoE 3:StaticIP）
	 */
	public int iwhichTypeNet = 1 ;

	public RadioGroup RadioGroup_selectType ;//选择类型（选择什么网络的RadioGroup）
	public RadioButton radioButton_DHCP ; //选择类型（DHCP） 
	public RadioButton radioButton_PPPoE ; //选择类型（PPPoE） 
	public RadioButton radioButton_Static ;//选择类型（Static）
	public EditText accountEdit ;
	public EditText passwordEdit ;
	public EditText Ip_edit ;
	public EditText Mask_edit ;
	public EditText Gateway_edit ;
	public EditText DNS_edit ; 
	/**
	 * These two labels are shared: PPPoE mode labels them account and password, and static mode
	 * relabels them IP and subnet mask.
	 */
	public TextView PPPOEaccount_IP_Textview ;
	public TextView PPPOEpassword_Mask_Textview ; 
	public TextView textView_gateway ;
	public TextView textView_DNS ;

	public PopNetSetDialog(Context context , int bDisplayControl , AbstractParamSetListener setListener) {
		this.context = context ;
		this.setListener = setListener ;
		this.bDisplayControl = bDisplayControl ;
		
		factory = LayoutInflater.from(this.context);
		textEntryView = factory.inflate(R.layout.dialog_netset, null);
		PPPOEaccount_IP_Textview = (TextView)  textEntryView.findViewById(R.id.textView_account) ;
		PPPOEpassword_Mask_Textview = (TextView)  textEntryView.findViewById(R.id.textView_password) ;
		accountEdit = (EditText) textEntryView.findViewById(R.id.editText_account) ;
		passwordEdit = (EditText) textEntryView.findViewById(R.id.editText_password) ;
		Mask_edit=(EditText) textEntryView.findViewById(R.id.editText_mask);
		Gateway_edit=(EditText) textEntryView.findViewById(R.id.editText_gateway);
		DNS_edit = (EditText) textEntryView.findViewById(R.id.editText_DNS);
		textView_gateway = (TextView) textEntryView.findViewById(R.id.textView_gateway);
		textView_DNS = (TextView) textEntryView.findViewById(R.id.textView_DNS);
		RadioGroup_selectType = (RadioGroup) textEntryView.findViewById(R.id.netmethod);
		
        Ip_edit=(EditText) textEntryView.findViewById(R.id.editText_static_ip);
        radioButton_DHCP = (RadioButton) textEntryView.findViewById(R.id.radio_DHCP);
        radioButton_Static = (RadioButton) textEntryView.findViewById(R.id.radio_STAICIP);
        radioButton_PPPoE = (RadioButton) textEntryView.findViewById(R.id.radio_PPPOE);
        // Called last, because the view lookups above must be done before the dialog and its
        // listener use them.
        opendialog();
	}
	
	public void getConfigReSetView(){
		
		// Reads the saved mode, defaulting to 1 (DHCP); any stored value other than 1 or 2 falls
		// through to static IP below.
		iwhichTypeNet = UnitTool.getConfig(this.context, "whichType", 1);
		// A restricted display overrides the saved mode, so the only visible button is also the
		// one that gets checked.
		if(bDisplayControl == 358 ){
			//弹窗只有DHCP选项
			radioButton_DHCP.setVisibility(View.VISIBLE);
			radioButton_PPPoE.setVisibility(View.GONE);
			radioButton_Static.setVisibility(View.GONE);
			//记录保存的值也改为DHCP
			iwhichTypeNet = 1 ;
		}else if(bDisplayControl == 375 ){
			//弹窗只有PPPOE选项
			radioButton_DHCP.setVisibility(View.GONE);
			radioButton_PPPoE.setVisibility(View.VISIBLE);
			radioButton_Static.setVisibility(View.GONE);
			//记录保存的值也改为PPPoE
			iwhichTypeNet = 2 ;
		}

		if(iwhichTypeNet == 1){
			//当前是选择DHCP
			RadioGroup_selectType.check(R.id.radio_DHCP);
			dhcpViewCtl();
		}else if( iwhichTypeNet == 2 ){
			//当前是选择PPPoE
			RadioGroup_selectType.check(R.id.radio_PPPOE);
			pppoeViewCtl();
		}else{
		//当前选择的是Static
			RadioGroup_selectType.check(R.id.radio_STAICIP);
			staticIPViewCtl();
		}
	}	
	
   /**
    * Hides every input and both label rows, because DHCP needs no user input.
    */
   public void dhcpViewCtl(){
	   Log.v(TAG , "本次选取的是DHCP");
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
   
   public void pppoeViewCtl() {
	   Log.v(TAG , "本次选取的是PPPoE");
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
		
		// Switching to this mode reloads the saved account and password, replacing anything typed
		// and not yet saved; both default to "test".
		accountEdit.setText(UnitTool.getConfig(this.context, "Account", "test"));
		passwordEdit.setText(UnitTool.getConfig(this.context, "Password", "test"));
		PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts) ;
		PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);
   }
   
   public void staticIPViewCtl() {
	   Log.v(TAG , "本次选取的是静态IP");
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
	    
	    // The IP label is set from a literal string, while the other labels come from string
	    // resources.
	    PPPOEaccount_IP_Textview.setText("IP：");
		PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
		  // Loads the saved static values, falling back to the literal defaults when a key has not
		  // been saved.
		  Ip_edit.setText(UnitTool.getConfig(this.context, "staticIP", "192.168.200.5"));
		  Gateway_edit.setText(UnitTool.getConfig(this.context, "Gateway", "192.168.200.254"));
		  Mask_edit.setText(UnitTool.getConfig(this.context, "Mask", "255.255.255.0"));
		  DNS_edit.setText(UnitTool.getConfig(this.context, "DNS", "114.114.114.114"));
		  // With display control 358 the IP and gateway are replaced by fixed addresses, while the
		  // saved mask and DNS are kept.
		  if(bDisplayControl == 358 ){
			  //固定的静态地址
			  Ip_edit.setText("192.168.2.221");
			  Gateway_edit.setText("192.168.2.1");
		  } else if(bDisplayControl == 375 ){
				 Ip_edit.setText(UnitTool.getConfig(this.context, "staticIP", "192.168.200.5"));
				 Gateway_edit.setText(UnitTool.getConfig(this.context, "Gateway", "192.168.200.254"));
				 Mask_edit.setText(UnitTool.getConfig(this.context, "Mask", "255.255.255.0"));
				 DNS_edit.setText(UnitTool.getConfig(this.context, "DNS", "114.114.114.114"));
		  }
   }
   
   
	public void opendialog() {

	   getConfigReSetView();
	   RadioGroup_selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the checked id from the group rather than the checkedId argument; any id other
			// than DHCP or PPPoE is treated as static IP.
			int radioButId =  group.getCheckedRadioButtonId();
			switch(radioButId){
			 case R.id.radio_DHCP: {
		    	 dhcpViewCtl();
		    	 break ;
		     }
			 case R.id.radio_PPPOE: {
		    	 pppoeViewCtl() ;
		    	 break ;
		     }
			 default : {
		    	 staticIPViewCtl();
		    	 break ;
		     }
		     }
			
		}
	   });
	   
	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
	   // The negative button also closes the dialog after its click handler runs.
	   builder.setInverseBackgroundForced(true);
	   builder.setView(textEntryView);
	   builder.setTitle(R.string.settings);

	   builder.setNegativeButton(R.string.key_canncel_exit,
	     new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	    	  Log.e(TAG , "点击KEY"+whichButton);
	      }
	     });
	   
	   
	   // The listener is null here because AlertDialog.getButton returns a button only after
	   // show(); the real handler is attached below.
	   builder.setPositiveButton(R.string.settings, null);
	   setAlert = builder.create();
	   // Only the negative button can close the dialog, since touches outside it are ignored.
	   setAlert.setCanceledOnTouchOutside(false);
	   setAlert.show();
	   // The positive button does not close the dialog itself: onKeyDownPositiveButton closes it
	   // once the net config is built, so refused input can be corrected.
	   setAlert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
	     new View.OnClickListener() {
	      public void onClick(View v) {
	    	  Log.e(TAG , "点击KEY"+DialogInterface.BUTTON_POSITIVE);
	    	  // onKeyDownPositiveButton runs only when UnitTool.doubleClickControl returns true
	    	  // for this button id.
	    	  if(UnitTool.doubleClickControl(DialogInterface.BUTTON_POSITIVE)){
	    	  	  onKeyDownPositiveButton();
	    	  }

	      }
	     });
	 
	  }


	@Override
	public void closeSetDialog() {
		if(setAlert != null){
			setAlert.dismiss();
		}
	}

	
	/**
	 * Expects iwhichTypeNet to be set already. It saves only the fields of the current mode, so
	 * switching modes keeps the other modes' stored values. Example: mode 3 writes staticIP,
	 * Gateway, Mask and DNS, then whichType = 3.
	 */
	public void savecofigParam(){
		if( iwhichTypeNet == 2 ){
    		//账号密码
    		UnitTool.saveConfig(context, "Account" ,accountEdit.getText().toString().trim()) ;
    		UnitTool.saveConfig(context, "Password",passwordEdit.getText().toString().trim()) ;
      }else if( iwhichTypeNet == 3 ){
 	    	UnitTool.saveConfig(context,"staticIP",Ip_edit.getText().toString().trim() ) ;
 	    	UnitTool.saveConfig(context, "Gateway",Gateway_edit.getText().toString().trim() ) ;
 	    	UnitTool.saveConfig(context, "Mask", Mask_edit.getText().toString().trim()) ;
 	    	UnitTool.saveConfig(context, "DNS", DNS_edit.getText().toString().trim()) ;
 	    }
		
		UnitTool.saveConfig(this.context, "whichType", this.iwhichTypeNet);

	}
	
	
	/**
	 * 点击确定按钮后，设置对应的配置参数
	 */
	public void onKeyDownPositiveButton(){
    	// Each case saves before building the config, so the fields and mode stay stored even when
    	// the SpeedTestOpenApi builder then throws.
    	try{
		    int radioButtonId = RadioGroup_selectType.getCheckedRadioButtonId();
		    switch (radioButtonId) {
				case R.id.radio_DHCP: {
					this.iwhichTypeNet = 1 ;
					savecofigParam();
					netConfigParam = SpeedTestOpenApi.getParamToDHCP();
					break ;
				}
				case R.id.radio_PPPOE:{
					this.iwhichTypeNet = 2 ;
					savecofigParam();
					netConfigParam = SpeedTestOpenApi.getParamToPPPoe(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
					break ;
				}
				case R.id.radio_STAICIP: {
					this.iwhichTypeNet = 3 ;
					savecofigParam();
					netConfigParam = SpeedTestOpenApi.getParamToStaticIP(Ip_edit.getText().toString().trim(), Gateway_edit.getText().toString().trim(), 
							                                         Mask_edit.getText().toString().trim(), DNS_edit.getText().toString().trim() );
					break ;
				}
		    }
	    }catch(Exception e ){
	    	//传入参数值错误
	    	 netConfigParam = null ;
	    	 e.printStackTrace();
             Log.e( TAG , "参数异常赋值");
             Toast.makeText(this.context, R.string.key_param_err_order_send_false, 1).show();	    	
             return ; //不再运行后面的语句
	    }
	    // Closes before applying the config. A failure in setNetWork is only printed, and the
	    // listener is still called with netConfigParam.
	    closeSetDialog();
	    
        //设置网络参数
        try {
			SpeedTestOpenApi.setNetWork(netConfigParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	//获取测速参数
    	 JSONObject speedtestParam = GenSpeedTestParam();
    	 setListener.onClickParamSetCallback(speedtestParam , netConfigParam);
	}
	/**
	 * Puts the fixed values method = 3 and threadNumber = 5, then the download and upload URL
	 * lists from App.getConfig(), each joined by changeUrlToString. A JSONException is printed,
	 * and the object is returned with whatever keys were put before it.
	 */
	public JSONObject GenSpeedTestParam(){
		JSONObject json = new JSONObject();
		try {
			json.put("method", 3);
			json.put("threadNumber", 5);
			String[] downloadUrls = App.getConfig().downloadUrls();
			String[] uploadUrls = App.getConfig().uploadUrls();
			json.put("url",changeUrlToString(downloadUrls));
			json.put("upurl",changeUrlToString(uploadUrls));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  json;
	}

	/**
	 * Joins the URLs with "|" and skips empty entries, returning "" for a null or empty array. The
	 * separator depends only on the index not being last. Example: ["a","","b"] gives "a|" at i=0,
	 * skips i=1 and adds "b" at i=2, so "a|b". ["a","b",""] gives "a|b|".
	 */
	private  String changeUrlToString(String[] urls){
		String ss = "";
		if(urls != null && urls.length>0){
			for(int i = 0;i<urls.length;i++){
				String s = urls[i];
				if(!"".equals(s)){
					ss += s;
					if(i <urls.length-1){
						ss += "|";
					}
				}
			}
		}

		Log.d(TAG, "changeUrlToString: "+ss);
		return ss;
	}
	

}
