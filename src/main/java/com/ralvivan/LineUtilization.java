/*
 * Computes line utilisation for each direction as current rate over maximum rate times 100,
 * formatted with two decimals. It reads the rate keys the base parser builds from the channel and
 * "Max" lines. Any failure leaves "0", and collect in LineInfoBase then appends "%".
 */
package com.ralvivan;

/**
 * Line utilization in percent: current rate divided by the maximum rate.
 */
class LineUtilization extends LineInfoBase {
	
	public LineUtilization() {
        displayName = "NameVl_Bi";
        upSourceKey = "phy_up";
        downSourceKey = "phy_down";
        unit = "%";
    }
	
	
	
    public Object getUpValue() {

        String BiStr="0";
		try
        {
            String ChnType=(String) getRaw("Channel");

			String CurrentSpeedOrg=(String) getRaw("Upstream rate");
            XdslLog.logVerbose("TAG", "CurrentSpeedOrg = " + CurrentSpeedOrg);
            
            String MaxSpeedOrg=(String) getRaw("Upstream Max rate");

			// For example, "800 Kbps" over "1000 Kbps" gives 0.8 and "80.00". A rate whose unit is
			// not exactly "Kbps" makes new Float throw, and the catch turns that into "0".
			float fCurrentSpeed=new Float(CurrentSpeedOrg.replace("Kbps", "").trim());

			XdslLog.logVerbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);

			float fMaxSpeed=new Float(MaxSpeedOrg.replace("Kbps", "").trim());
            float fBi=fCurrentSpeed/fMaxSpeed;
            XdslLog.logVerbose("TAG", "Bi = " + fBi);
            String formatted = String.format("%.2f", fBi*100);

			
			// 0/0 formats as "NaN" and x/0 as "Infinity", and both contain an n. So missing keys,
			// which read as "0", or a zero maximum keep the result at "0".
			if(formatted.contains("N")||formatted.contains("n"))
				XdslLog.logError("Bi", "CurrentSpeedOrg:"+CurrentSpeedOrg+"  MaxSpeedOrg:"+MaxSpeedOrg+"  Bi:"+formatted);
			else
				BiStr = formatted;
           
        }
        catch (Exception e)
        {
			
        }
		return BiStr;
    }



    public Object getDownValue() {
        String BiStr="0";
        try
        {
            String ChnType=(String) getRaw("Channel");
            String CurrentSpeedOrg=(String) getRaw("Downstream rate");
			String MaxSpeedOrg=(String) getRaw("Downstream Max rate");
			float fCurrentSpeed=new Float(CurrentSpeedOrg.replace("Kbps", "").trim());
			
			String ss=MaxSpeedOrg.replace("Kbps", "");
			ss=ss.trim();	
			XdslLog.logWarn("ssssssssss  MaxSpeed=",ss);
			float fMaxSpeed=new Float(ss);
            
            XdslLog.logVerbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);
			
            float fBi=fCurrentSpeed/fMaxSpeed;
			fBi*=100;
            String formatted = String.format("%.2f", fBi);
           XdslLog.logVerbose("TAG", "Bi = " + fBi);
		   
			if(formatted.contains("N")||formatted.contains("n"))
				XdslLog.logError("Bi", "CurrentSpeedOrg:"+CurrentSpeedOrg+"  MaxSpeedOrg:"+MaxSpeedOrg+"  Bi:"+formatted);
			else
				BiStr = formatted;
        }
        catch (Exception e) {
        
        }
		return BiStr;
    }
}
