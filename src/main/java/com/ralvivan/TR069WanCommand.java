/*
 * Switches a WAN interface between PPPoE and DHCP addressing by building a prolinecmd
 * waniptypechange shell line from a Wan bean. The device's reply is reported back as a
 * Wan.ErrorNO. execute queues a command whose onuInfo points back at this handler. buildCommand
 * turns the bean into the line to send, and parseResponse maps the reply's prompt check to SUCCESS
 * or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class TR069WanCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			// The command's id fields come from the EG_MODIFY_TR069_WAN constant: portIndex holds
			// its ordinal and deviceName holds its name text.
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_MODIFY_TR069_WAN.ordinal();
			command.deviceName = CommandId2.EG_MODIFY_TR069_WAN.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;

			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		Wan.ErrorNO no = null;
		boolean result = CommandResultParser.parsePrompt(buf);

		// The prompt check's boolean becomes an enum, so a true result gives SUCCESS and anything
		// else gives FAIL.
		if (result) {
			no = Wan.ErrorNO.SUCCESS;
		} else {
			no = Wan.ErrorNO.FAIL;
		}
		return (V) no;
	}

	@Override
	public String buildCommand(Object... params) {
		String format = null;
		Object[] param = TextParser.checkArgs(1, params);
		Wan cWan = (Wan) param[0];
		// The single argument must be a non-null Wan, or IllegalStateException is thrown before
		// any text is built.
		if (cWan == null) {
			throw new IllegalStateException();
		}

		String index = cWan.getIndex();
		Wan.NetModel newMode = cWan.getNetModel();
		String type = null;
		String uname = null;
		String password = null;

		switch (newMode) {
		case PPPOE:
			type = "pppoe";
			Wan.PPPoE pppoe = cWan.getPppoe();
			uname = pppoe.getUser();
			password = pppoe.getPassword();
			format = "prolinecmd waniptypechange ifindex %s waniptype %s username '%s' password '%s'";
			// Inside the template's single quotes, each quote in the user name or password becomes
			// '\'' so the value stays one shell word. For example, ab'c is sent as 'ab'\''c'.
			// String.valueOf turns a null into the text null first.
			format = String.format(format, index, type, String.valueOf(uname).replace("'", "'\\''"),
					String.valueOf(password).replace("'", "'\\''"));
			break;
		case DHCP:
			type = "dhcp";
			format = String
					.format("prolinecmd waniptypechange ifindex %s waniptype %s",
							index, type);
			break;
		// Any net model other than PPPOE or DHCP yields a bare newline instead of a
		// waniptypechange line.
		default:
			format = "\n";
			break;
		}
		return format;
	}

}
