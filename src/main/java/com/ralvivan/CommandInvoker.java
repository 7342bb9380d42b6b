/*
 * Holds the ONU device chosen for a module type, the list of registered commands and the current
 * communication session. It runs a command only when the command's mask matches the current PON
 * type. Command handlers call addRequest from their execute(CommandInvoker) to register a Command
 * keyed by portIndex, and findRequest later returns it. execute reads the PON type from the
 * OnuSessionState singleton; a PON type other than GPON or EPON throws InvalidParameterException.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/*
* 命令运行的主要逻辑位于此处
* */
public class CommandInvoker {

    private OnuSession connection;

    private CommandExecutor commandSender;

    /**
     * Registered commands in insertion order; entries with the same portIndex are all kept, but
     * findRequest only ever returns the first of them.
     */
    private ArrayList<Command> pendingRequests;

    private OnuDevice device;

    public CommandInvoker(Context context, OnuConst.OnuType type, PowerFactory.PowerControl itmsSource) {
        pendingRequests = new ArrayList<>();
        // Each supported module type gets its own device class, and the device is given this
        // invoker through setCallback; any other type throws, so no invoker exists without a
        // device.
        switch (type) {
            case TypeA:
                device = new OnuDeviceController(context, itmsSource);
                device.setCallback(this);
                break;
            case TypeB:
                device = new OnuDeviceImpl(context, itmsSource);
                device.setCallback(this);
                break;
            case TypeBBosa:
                device = new OnuController(context, itmsSource);
                device.setCallback(this);
                break;
            case TypeC:
                device = new OnuDeviceController2(context, itmsSource);
                device.setCallback(this);
                break;
            case TypeCSmart:
                device = new OnuDriverTypeCSmart(context, itmsSource);
                device.setCallback(this);
                break;
            default:
                throw new IllegalStateException("不识别的模块类型，请联系厂家更新SDK");
        }
    }
    /**
     * 添加命令
     * */
    public void addRequest(Command request) {
        pendingRequests.add(request);
    }

    /**
     * 查找命令
     * */
    public Command findRequest(int portIndex) {
        for (Command command : pendingRequests) {
            if (command.portIndex == portIndex) {
                return command;
            }
        }
        return null;
    }
    /**
     * 设置用于通信的会话
     * */
    public void setConnection(OnuSession connection)
    {
        this.connection = connection;
        this.commandSender = null;
    }
    /**
     * 获取用于通信的会话
     * */
    public OnuSession getConnection() {
        return connection;
    }

    /**
     * 命令与 ONU 当前状态校验
     * @throws IOException
     * @throws InterruptedException
     * */
    public <V> V execute(Command command, Object...args) throws IOException, InterruptedException{

        if (command != null) {
            int filter;
            // Each PON type maps to one bit. Under GPON, a command whose lastErrorCode is 65536
            // passes because 65536 & 65536 > 0. Under EPON, 131072 & 65536 is 0, so execute
            // returns null without touching the session.
            OnuConst.PonType ponType = OnuSessionState.getInstance().getPonType();
            switch (ponType) {
                case GPON:
                    filter = 65536;
                    break;
                case EPON:
                    filter = 131072;
                    break;
                default:
                    throw new InvalidParameterException("未知的ONU状态");
            }

            if ((filter & command.lastErrorCode) > 0) {
                if (connection == null) {
                    throw new IllegalStateException("ONU未连接成功");
                }
                // Created lazily and bound to the connection current at that moment; a later
                // setConnection discards it so the next command uses the new session.
                if (commandSender == null) {
                    commandSender = new CommandExecutor(connection);
                }
                return commandSender.execute(command, args);
            }
        }
        return null;
    }
    /**
     * 获取设备
     * */
    public OnuDevice getDevice() {
        return device;
    }
}
